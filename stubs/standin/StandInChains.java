/*
 * chains takes the accounts' Trade transactions sorted by execution time, then id. It merges legs
 * that share account, order id (or execution time, when there is no order id) and underlying into
 * one trade. Each trade goes into the open Builder for its account and underlying, and a builder
 * is built and removed as soon as all its running positions are flat. Builders still open are
 * built at the end. Builder and yearToDate share the static trade helper, which keeps a quantity
 * and average open price per symbol. latest reruns chains and keeps the matching chain whose last
 * trade is latest.
 */
package standin;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInModel.InstrumentData;
import standin.StandInModel.NodeData;
import standin.StandInModel.NodeLegData;
import standin.StandInModel.OrderChainComputedData;
import standin.StandInModel.OrderChainData;
import standin.StandInModel.TransactionData;
import standin.StandInModel.UnderlyingYearData;

/**
 * Stand-in for the tastytrade order chains service: it works out, from an account's trades, the chains of trades of
 * each underlying from opening a position until it is flat again, with their fees, costs and realized gains.
 */
class StandInChains {
    private final StandInMarket market;
    private final List<TransactionData> transactions;

    StandInChains(StandInMarket market, List<TransactionData> transactions) {
        this.market = market;
        this.transactions = transactions;
    }

    /** A chain being built: its trades' running positions and sums. */
    private final class Builder {
        final OrderChainData chain = new OrderChainData();
        final Map<String, double[]> positions = new LinkedHashMap<>();
        final Map<String, Double> opening = new LinkedHashMap<>();
        double realized;

        Builder(String accountNumber, String underlyingSymbol, TransactionData first) {
            this.chain.id = accountNumber + "-" + underlyingSymbol + "-" + first.id;
            this.chain.accountNumber = accountNumber;
            this.chain.underlyingSymbol = underlyingSymbol;
            this.chain.computedData = new OrderChainComputedData();
            this.chain.computedData.openedAt = first.executedAt;
        }

        void add(List<TransactionData> trade) {
            final OrderChainComputedData computed = this.chain.computedData;
            final NodeData node = new NodeData();
            node.type = "order";
            node.occurredAt = computed.lastOccurredAt = trade.get(0).executedAt;
            node.orderId = null == trade.get(0).orderId ? 0 : trade.get(0).orderId;
            final List<String> parts = new ArrayList<>();
            for (TransactionData leg : trade) {
                final InstrumentData instrument = StandInChains.this.market.instrument(leg.symbol);
                final double delta = leg.action.startsWith("Buy") ? leg.quantity : -leg.quantity;
                this.realized += trade(this.positions.computeIfAbsent(leg.symbol, s -> new double[2]), delta, leg.price, instrument.multiplier);
                if (this.chain.nodes.isEmpty()) {
                    this.opening.put(leg.symbol, delta);
                }
                computed.totalFees += leg.clearingFees + leg.regulatoryFees;
                computed.totalCommissions += leg.commission;
                computed.totalCost += "Future".equals(instrument.instrumentType) ? 0 : -delta * leg.price * instrument.multiplier;
                final NodeLegData nodeLeg = new NodeLegData();
                nodeLeg.symbol = leg.symbol;
                nodeLeg.instrumentType = instrument.instrumentType;
                nodeLeg.action = leg.action;
                nodeLeg.quantity = leg.quantity;
                nodeLeg.fillPrice = leg.price;
                node.legs.add(nodeLeg);
                parts.add(leg.action + " " + StandInTrading.formatNumber(leg.quantity) + " " + leg.symbol.trim());
            }
            node.description = String.join(", ", parts);
            this.chain.nodes.add(node);
        }

        boolean isFlat() {
            return this.positions.values().stream().allMatch(position -> Math.abs(position[0]) < 1e-9);
        }

        OrderChainData build() {
            final OrderChainComputedData computed = this.chain.computedData;
            computed.open = !isFlat();
            computed.realizedGain = this.realized;
            computed.realizedGainWithFees = this.realized - computed.totalFees - computed.totalCommissions;
            long unit = 0;
            for (double quantity : this.opening.values()) {
                unit = gcd(unit, Math.round(Math.abs(quantity)));
            }
            computed.gcdOpenQuantity = Math.max(1, unit);
            computed.totalCostPerUnit = computed.totalCost / computed.gcdOpenQuantity;
            computed.durationMillis = Instant.parse(computed.lastOccurredAt).toEpochMilli() - Instant.parse(computed.openedAt).toEpochMilli();
            this.chain.description = StandInAnalysis.strategyName(StandInChains.this.market, this.opening);
            if (computed.open) {
                final NodeData open = new NodeData();
                open.type = "open-positions";
                open.occurredAt = computed.lastOccurredAt;
                open.description = "Open positions";
                this.positions.forEach((symbol, position) -> {
                    if (Math.abs(position[0]) >= 1e-9) {
                        final NodeLegData leg = new NodeLegData();
                        leg.symbol = symbol;
                        leg.instrumentType = StandInChains.this.market.instrument(symbol).instrumentType;
                        leg.quantity = position[0];
                        leg.fillPrice = position[1];
                        open.legs.add(leg);
                    }
                });
                this.chain.nodes.add(open);
            }
            return this.chain;
        }
    }

    /**
     * Takes a trade of delta at the price into a running position (quantity, average open price); returns the gain it
     * realizes when it reduces the position.
     */
    private static double trade(double[] position, double delta, double price, double multiplier) {
        double realized = 0;
        if (0 == position[0] || Math.signum(position[0]) == Math.signum(delta)) {
            position[1] = (Math.abs(position[0]) * position[1] + Math.abs(delta) * price) / Math.abs(position[0] + delta);
        } else {
            realized = (price - position[1]) * Math.min(Math.abs(position[0]), Math.abs(delta)) * Math.signum(position[0]) * multiplier;
        }
        position[0] += delta;
        return realized;
    }

    private static long gcd(long a, long b) {
        return 0 == b ? a : gcd(b, a % b);
    }

    /** The chains of the accounts' trades, oldest first. */
    List<OrderChainData> chains(Set<String> accountNumbers) {
        final List<TransactionData> trades = new ArrayList<>();
        for (TransactionData transaction : this.transactions) {
            if (accountNumbers.contains(transaction.accountNumber) && "Trade".equals(transaction.transactionType)) {
                trades.add(transaction);
            }
        }
        trades.sort(Comparator.comparing((TransactionData t) -> t.executedAt).thenComparing(t -> t.id));
        // the legs of one order (or, without one, of one moment) are one trade
        final Map<String, List<TransactionData>> byTrade = new LinkedHashMap<>();
        trades.forEach(t -> byTrade.computeIfAbsent(t.accountNumber + "/" + (null != t.orderId ? t.orderId : t.executedAt) + "/"
                + t.underlyingSymbol, k -> new ArrayList<>()).add(t));
        final List<OrderChainData> chains = new ArrayList<>();
        final Map<String, Builder> open = new LinkedHashMap<>();
        for (List<TransactionData> trade : byTrade.values()) {
            final TransactionData first = trade.get(0);
            final String key = first.accountNumber + "/" + first.underlyingSymbol;
            final Builder builder = open.computeIfAbsent(key, k -> new Builder(first.accountNumber, first.underlyingSymbol, first));
            builder.add(trade);
            if (builder.isFlat()) {
                chains.add(open.remove(key).build());
            }
        }
        open.values().forEach(builder -> chains.add(builder.build()));
        return chains;
    }

    /**
     * Each underlying's realized gain, commissions and fees of the year, from all the account's trades: a trade of the
     * year that reduces a position realizes its price less the position's average open price.
     */
    List<UnderlyingYearData> yearToDate(String accountNumber, int year) {
        final List<TransactionData> trades = new ArrayList<>();
        for (TransactionData transaction : this.transactions) {
            if (accountNumber.equals(transaction.accountNumber) && "Trade".equals(transaction.transactionType)) {
                trades.add(transaction);
            }
        }
        trades.sort(Comparator.comparing((TransactionData t) -> t.executedAt).thenComparing(t -> t.id));
        final Map<String, double[]> positions = new LinkedHashMap<>();
        final Map<String, UnderlyingYearData> byUnderlying = new LinkedHashMap<>();
        for (TransactionData trade : trades) {
            final double multiplier = this.market.instrument(trade.symbol).multiplier;
            final double delta = trade.action.startsWith("Buy") ? trade.quantity : -trade.quantity;
            final double realized = trade(positions.computeIfAbsent(trade.symbol, s -> new double[2]), delta, trade.price, multiplier);
            if (Instant.parse(trade.executedAt).atZone(StandInTrading.MARKET_ZONE).getYear() == year) {
                final UnderlyingYearData data = byUnderlying.computeIfAbsent(trade.underlyingSymbol, underlying -> {
                    final UnderlyingYearData created = new UnderlyingYearData();
                    created.underlyingSymbol = underlying;
                    created.instrumentType = this.market.instrument(underlying).instrumentType;
                    return created;
                });
                data.realizedGain += realized;
                data.commissions += trade.commission;
                data.fees += trade.clearingFees + trade.regulatoryFees;
            }
        }
        return new ArrayList<>(byUnderlying.values());
    }

    /** The latest chain of the account's underlying (the one a trade just added to). */
    OrderChainData latest(String accountNumber, String underlyingSymbol) {
        OrderChainData latest = null;
        for (OrderChainData chain : chains(Set.of(accountNumber))) {
            if (chain.underlyingSymbol.equals(underlyingSymbol)
                    && (null == latest || chain.computedData.lastOccurredAt.compareTo(latest.computedData.lastOccurredAt) >= 0)) {
                latest = chain;
            }
        }
        return latest;
    }
}
