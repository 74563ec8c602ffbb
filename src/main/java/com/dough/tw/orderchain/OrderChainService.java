/*
 * Builds order-chain requests for the API client and maps its answers into OrderChain objects.
 * Paged fetches wrap their filters in a Query that each returned Page keeps, so the next page
 * repeats the same filters with a new offset. Open chains come back as one unpaged list through
 * the same mapping. The static mapping turns each server node into an order, open-positions,
 * removal-group or transaction node, storing quantities unsigned and moving their sign into a long
 * or short side.
 */
package com.dough.tw.orderchain;

import androidx.annotation.Nullable;

import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.util.TwInstrumentUtil;
import com.dough.tw.util.TwOrderUtil;
import com.dough.util.NumberFormatUtil;
import com.dough.util.PaginatedResponse;
import com.dough.util.Pagination;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import standin.StandInModel.NodeData;
import standin.StandInModel.NodeLegData;
import standin.StandInModel.OrderChainData;
import standin.StandInModel.OrderChainComputedData;

import tasty.common.Percent;
import tasty.common.Quantity;

/** Fetches order chains (the trade histories of positions) from the server, a page at a time or those still open. */
@Reusable
public class OrderChainService {
    private final TwApiClient apiClient;

    @Inject
    public OrderChainService(TwApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /** The first page of the accounts' chains with activity in [startAt, endAt], newest first; all underlyings without one. */
    public PaginatedResponse<OrderChain> getOrderChains(List<Account> accounts, @Nullable Security underlying, boolean includeWinners,
                                                        boolean includeLosers, boolean includeOpen, boolean includeClosed, int perPage,
                                                        Date startAt, Date endAt) {
        // A linked set drops repeated accounts but keeps the caller's order; for example, accounts
        // with ids 1, 2, 1 send 1, 2.
        final Set<String> accountNumbers = new LinkedHashSet<>();
        accounts.forEach(account -> accountNumbers.add(account.getAccountId()));
        // A null underlying leaves the symbol filter empty, which asks for all underlyings; the
        // dates become Instants for the request.
        final Query query = new Query(accountNumbers, null == underlying ? null : TwSymbolUtil.INSTANCE.translate(underlying),
            includeWinners, includeLosers, includeOpen, includeClosed, perPage, startAt.toInstant(), endAt.toInstant());
        // The first page starts at offset zero.
        return fetch(query, 0);
    }

    /** The page after the given one, of the same query. */
    public PaginatedResponse<OrderChain> getOrderChainsNextPage(PaginatedResponse<OrderChain> previous) {
        // Only a page made here keeps its query; any other response gets an error message, and no
        // request is made.
        if (!(previous instanceof Page)) {
            final PaginatedResponse<OrderChain> response = new PaginatedResponse<>();
            response.setErrorMessage("Not a page of order chains");
            return response;
        }
        // The offset is taken from the previous page's next-pagination parameters, while the
        // stored query keeps the filters, dates and page size unchanged.
        final int pageOffset = Integer.parseInt(previous.getNextPaginationParams().get("page-offset"));
        return fetch(((Page) previous).query, pageOffset);
    }

    public WrappedRequestState<List<OrderChain>> fetchOpenOrderChains(List<Account> accounts) {
        // Accounts are handled the same way as in getOrderChains, and the answer goes through the
        // same chain mapping, with no paging.
        final Set<String> accountNumbers = new LinkedHashSet<>();
        accounts.forEach(account -> accountNumbers.add(account.getAccountId()));
        return this.apiClient.request((server, token) -> server.openOrderChains(token, accountNumbers))
            .thenApply(OrderChainService::toOrderChains);
    }

    private Page fetch(Query query, int pageOffset) {
        // The page object is created first and handed back to the caller, while the request's
        // callbacks fill it. On success they set the items and pagination and then setLoaded; on
        // failure they set an error message. Callers should read the page only once it is loaded
        // or has an error.
        final Page response = new Page(query);
        this.apiClient.request((server, token) -> server.orderChains(token, query.accountNumbers, query.underlyingSymbol,
                query.includeWinners, query.includeLosers, query.includeOpen, query.includeClosed, query.from, query.to, query.perPage,
                pageOffset))
            .thenAccept(page -> {
                response.setItems(toOrderChains(page.items));
                // Pagination is built from the server's per-page, offset and total counts, with
                // the item count taken from the list actually returned.
                response.setPagination(new Pagination(page.perPage, page.pageOffset, page.items.size(), page.totalItems));
                response.setLoaded();
            })
            .onError(error -> response.setErrorMessage(error.getErrorMessage()));
        return response;
    }

    /**
     * Holds the filters of one paged search, kept unchanged so that every later page asks for the
     * same thing.
     */
    private static final class Query {
        final Set<String> accountNumbers;
        @Nullable
        final String underlyingSymbol;
        final boolean includeWinners;
        final boolean includeLosers;
        final boolean includeOpen;
        final boolean includeClosed;
        final int perPage;
        final Instant from;
        final Instant to;

        Query(Set<String> accountNumbers, @Nullable String underlyingSymbol, boolean includeWinners, boolean includeLosers,
              boolean includeOpen, boolean includeClosed, int perPage, Instant from, Instant to) {
            this.accountNumbers = accountNumbers;
            this.underlyingSymbol = underlyingSymbol;
            this.includeWinners = includeWinners;
            this.includeLosers = includeLosers;
            this.includeOpen = includeOpen;
            this.includeClosed = includeClosed;
            this.perPage = perPage;
            this.from = from;
            this.to = to;
        }
    }

    /** A page that remembers its query, to ask for the next one. */
    private static final class Page extends PaginatedResponse<OrderChain> {
        final Query query;

        Page(Query query) {
            this.query = query;
        }
    }

    // region mapping
    static List<OrderChain> toOrderChains(List<OrderChainData> data) {
        // Keeps the server's order, with one chain per entry.
        final List<OrderChain> chains = new ArrayList<>(data.size());
        data.forEach(chain -> chains.add(toOrderChain(chain)));
        return chains;
    }

    /** The chain of the server's answer (or of a streamer message). */
    public static OrderChain toOrderChain(OrderChainData data) {
        // The underlying is parsed once and used both for the chain and for looking up its
        // notional multiplier.
        final Security underlying = TwSymbolUtil.INSTANCE.parse(data.underlyingSymbol);
        // Nodes are mapped in the server's order, and OrderChain's linking depends on that order
        // because it searches only later nodes.
        final List<OrderChainNode> nodes = new ArrayList<>(data.nodes.size());
        for (NodeData node : data.nodes) {
            nodes.add(toNode(node));
        }
        return new OrderChain(data.id, data.accountNumber, underlying, data.description,
            toComputedData(data.computedData, FuturesContract.lookupNotionalMultiplier(underlying)), nodes);
    }

    private static ComputedData toComputedData(OrderChainComputedData data, Quantity notionalMultiplier) {
        // Fees and commissions are built as debits, while the gains and costs keep their sign
        // through fromSigned. The open quantity's greatest common divisor falls back to
        // Quantity.ONE when it is zero or negative: 3 gives a quantity of 3, and 0 gives one, so
        // the value passed on is always positive.
        return new ComputedData(data.open, Cost.debit(data.totalFees), Cost.debit(data.totalCommissions),
            Cost.fromSigned(data.realizedGain), Cost.fromSigned(data.realizedGainWithFees), Cost.fromSigned(data.totalCost),
            Cost.fromSigned(data.totalCostPerUnit), TwInstrumentUtil.toTime(data.openedAt), TwInstrumentUtil.toTime(data.lastOccurredAt),
            data.durationMillis, data.gcdOpenQuantity > 0 ? quantity(data.gcdOpenQuantity) : Quantity.ONE, notionalMultiplier);
    }

    private static OrderChainNode toNode(NodeData node) {
        final Date occurredAt = TwInstrumentUtil.toTime(node.occurredAt);
        // The node type string picks the kind of node. Any type not listed here becomes a
        // transaction node built from the node's symbol, and its legs are ignored.
        switch (node.type) {
            case "order": {
                final List<OrderNodeLeg> legs = new ArrayList<>(node.legs.size());
                for (NodeLegData leg : node.legs) {
                    final Security security = TwInstrumentUtil.toSecurity(leg.symbol, leg.instrumentType);
                    // The leg's description joins the action, the unsigned quantity, the display
                    // symbol and the fill price as currency. For example, a leg with quantity -2
                    // and fill price 1.25 reads as the action, then 2, then the symbol, then @ and
                    // 1.25 formatted as currency.
                    legs.add(new OrderNodeLeg(security, TwOrderUtil.toAction(leg.action), quantity(leg.quantity),
                        leg.action + " " + quantity(leg.quantity).toHumanString() + " " + TwSymbolUtil.INSTANCE.translateForDisplay(security)
                            + " @ " + NumberFormatUtil.currency(leg.fillPrice)));
                }
                // A snapshot exists only when the underlying's price at fill is known. The implied
                // volatility inside it is optional and is read as a decimal, for example 0.25 for
                // 25 percent.
                final MarketStateSnapshot snapshot = null == node.underlyingPriceAtFill ? null
                    : new MarketStateSnapshot(occurredAt, node.underlyingPriceAtFill,
                        null == node.impliedVolatilityAtFill ? null : Percent.fromDecimal(node.impliedVolatilityAtFill));
                return new OrderNode(occurredAt, node.description, legs, snapshot);
            }
            case "open-positions": {
                final List<OpenPositionsEntry> entries = new ArrayList<>(node.legs.size());
                for (NodeLegData leg : node.legs) {
                    final Security security = TwInstrumentUtil.toSecurity(leg.symbol, leg.instrumentType);
                    // Direction moves from the quantity's sign into the side, so -3 gives quantity
                    // 3 and SHORT.
                    entries.add(new OpenPositionsEntry(security, quantity(leg.quantity), side(leg.quantity),
                        TwSymbolUtil.INSTANCE.translateForDisplay(security)));
                }
                return new OpenPositionsNode(occurredAt, node.description, entries);
            }
            case "option-removal-group": {
                final List<OptionRemovalGroupEntry> entries = new ArrayList<>(node.legs.size());
                for (NodeLegData leg : node.legs) {
                    // Uses the same sign split as open positions, but without a display text.
                    entries.add(new OptionRemovalGroupEntry(TwInstrumentUtil.toSecurity(leg.symbol, leg.instrumentType),
                        quantity(leg.quantity), side(leg.quantity)));
                }
                return new OptionRemovalGroupNode(occurredAt, node.description, entries);
            }
            default:
                return new TransactionNode(occurredAt, node.description, TwSymbolUtil.INSTANCE.parse(node.symbol));
        }
    }

    /**
     * Drops the sign. BigDecimal.valueOf goes through the double's shortest decimal string, so 1.1
     * stays 1.1 rather than becoming its binary expansion.
     */
    private static Quantity quantity(double value) {
        return Quantity.from(BigDecimal.valueOf(Math.abs(value)));
    }

    /**
     * Negative quantities are short; zero and positive ones are long.
     */
    private static PositionType side(double signedQuantity) {
        return signedQuantity < 0 ? PositionType.SHORT : PositionType.LONG;
    }
    // endregion
}
