/*
 * Keeps every account's cash, positions, orders and transactions in memory, with one counter
 * shared by order, complex-order, fill and transaction ids, and checks, places and fills orders
 * against the market's quotes. Unlike a live market, an order here never rests partly filled: it
 * fills whole, in one fill per leg, the moment it becomes marketable, and each fill moves the
 * quotes and may set off other working orders.
 */
package standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import standin.StandInModel.AccountData;
import standin.StandInModel.BalanceData;
import standin.StandInModel.ComplexOrderData;
import standin.StandInModel.DataFile;
import standin.StandInModel.FillData;
import standin.StandInModel.InstrumentData;
import standin.StandInModel.LegData;
import standin.StandInModel.OrderData;
import standin.StandInModel.OrderResultData;
import standin.StandInModel.Page;
import standin.StandInModel.PositionData;
import standin.StandInModel.QuoteData;
import standin.StandInModel.TransactionData;

/**
 * Stand-in for the tastytrade accounts, orders and transactions API: it keeps the accounts' cash, positions,
 * orders and transactions, checks and places orders, fills the marketable ones at the quote (buying at the
 * ask, selling at the bid), and pushes each change on the account streamer. Balances and buying power follow
 * simplified margin rules from cash, positions and marks; a trade's cash settles on the next weekday.
 */
class StandInTrading {
    static final ZoneId MARKET_ZONE = ZoneId.of("America/New_York");
    /** How far (a share of the market price) a limit may cross the market before the dry run warns. */
    private static final double FAR_THROUGH_THE_MARKET = 0.05;
    private static final Set<String> OPEN_STATUSES = Set.of("Received", "Live", "Contingent");

    private final StandInMarket market;
    private final StandInAccountStreamer streamer;
    private final Map<String, AccountData> accounts = new LinkedHashMap<>();
    private final List<OrderData> orders;
    private final List<ComplexOrderData> complexOrders;
    private final List<TransactionData> transactions;
    private final StandInChains chains;
    private long nextId;
    private boolean checkingWorkingOrders;

    StandInTrading(DataFile data, StandInMarket market, StandInAccountStreamer streamer) {
        this.market = market;
        this.streamer = streamer;
        this.orders = data.orders;
        this.complexOrders = data.complexOrders;
        this.transactions = data.transactions;
        this.chains = new StandInChains(market, data.transactions);
        long maxId = 1000;
        for (AccountData account : data.accounts) {
            this.accounts.put(account.accountNumber, account);
            for (PositionData position : account.positions) {
                position.accountNumber = account.accountNumber;
                final InstrumentData instrument = market.instrument(position.symbol);
                position.instrumentType = instrument.instrumentType;
                position.underlyingSymbol = underlyingOf(instrument);
                position.multiplier = instrument.multiplier;
            }
        }
        for (ComplexOrderData complex : this.complexOrders) {
            maxId = Math.max(maxId, complex.id);
            for (OrderData order : ordersOf(complex)) {
                order.complexOrderId = complex.id;
                this.orders.add(order);
            }
        }
        // A Day order left open from an earlier day is expired only here, when the data is loaded,
        // and is stamped with its received time; a live broker expires Day orders at the close of
        // their session.
        final LocalDate today = LocalDate.now(MARKET_ZONE);
        for (OrderData order : this.orders) {
            maxId = Math.max(maxId, order.id);
            final boolean pastDay = Instant.parse(order.receivedAt).atZone(MARKET_ZONE).toLocalDate().isBefore(today);
            if (OPEN_STATUSES.contains(order.status) && "Day".equals(order.timeInForce) && pastDay) {
                order.status = "Expired";
                order.terminalAt = order.updatedAt = order.receivedAt;
            }
        }
        for (TransactionData transaction : this.transactions) {
            maxId = Math.max(maxId, transaction.id);
        }
        this.nextId = maxId + 1;
    }

    static String now() {
        return Instant.now().toString();
    }

    static String underlyingOf(InstrumentData instrument) {
        return null == instrument.underlyingSymbol ? instrument.symbol : instrument.underlyingSymbol;
    }

    AccountData account(String accountNumber) {
        final AccountData account = this.accounts.get(accountNumber);
        if (null == account) {
            throw new StandInException(404, "Unknown account " + accountNumber);
        }
        return account;
    }

    Collection<AccountData> accounts() {
        return this.accounts.values();
    }

    StandInChains chains() {
        return this.chains;
    }

    // region balances

    BalanceData balances(AccountData account) {
        final BalanceData balance = balances(account, account.cashBalance, account.positions);
        final LocalDate today = LocalDate.now(MARKET_ZONE);
        balance.settledCashBalance = account.cashBalance - unsettledCash(account, today);
        balance.dayTradeCount = dayTrades(account, today);
        balance.filledOrdersToday = (int) this.orders.stream().filter(order -> order.accountNumber.equals(account.accountNumber)
                && "Filled".equals(order.status) && null != order.terminalAt && day(order.terminalAt).equals(today)).count();
        return balance;
    }

    private BalanceData balances(AccountData account, double cash, List<PositionData> positions) {
        final BalanceData balance = new BalanceData();
        balance.accountNumber = account.accountNumber;
        balance.cashBalance = cash;
        double requirement = 0;
        for (PositionData position : positions) {
            final double mark = markOf(position);
            final double value = position.quantity * mark * position.multiplier;
            requirement += requirementOf(position);
            if (value < 0 && !"Future".equals(position.instrumentType)) {
                balance.shortValue += value;
            }
            switch (position.instrumentType) {
                case "Future":
                    balance.futuresUnrealizedProfitLoss += (mark - position.averageOpenPrice) * position.quantity * position.multiplier;
                    if (value >= 0) {
                        balance.longFuturesValue += value;
                    } else {
                        balance.shortFuturesValue += value;
                    }
                    break;
                case "Equity Option":
                    if (value >= 0) {
                        balance.longDerivativeValue += value;
                    } else {
                        balance.shortDerivativeValue += value;
                    }
                    break;
                case "Future Option":
                    if (value >= 0) {
                        balance.longFuturesDerivativeValue += value;
                    } else {
                        balance.shortFuturesDerivativeValue += value;
                    }
                    break;
                case "Cryptocurrency":
                    if (value >= 0) {
                        balance.longCryptocurrencyValue += value;
                    } else {
                        balance.shortCryptocurrencyValue += value;
                    }
                    break;
                case "Fixed Income Security":
                    balance.bondValue += value;
                    break;
                default:
                    if (value >= 0) {
                        balance.longEquityValue += value;
                    } else {
                        balance.shortEquityValue += value;
                    }
            }
        }
        balance.netLiquidatingValue = cash + balance.longEquityValue + balance.shortEquityValue + balance.longDerivativeValue
                + balance.shortDerivativeValue + balance.longFuturesDerivativeValue + balance.shortFuturesDerivativeValue
                + balance.futuresUnrealizedProfitLoss + cryptoValue(balance) + balance.bondValue;
        balance.maintenanceRequirement = isMargin(account) ? requirement : 0;
        balance.marginValue = isMargin(account) ? balance.longEquityValue + Math.max(0, balance.bondValue) : 0;
        balance.derivativeBuyingPower = Math.max(0, excess(account, balance));
        balance.equityBuyingPower = (isMargin(account) ? 2 : 1) * balance.derivativeBuyingPower;
        balance.dayTradingBuyingPower = (isMargin(account) ? 4 : 1) * balance.derivativeBuyingPower;
        balance.sma = isMargin(account) ? balance.derivativeBuyingPower : null;
        return balance;
    }

    private static double cryptoValue(BalanceData balance) {
        return balance.longCryptocurrencyValue + balance.shortCryptocurrencyValue;
    }

    private static LocalDate day(String time) {
        return Instant.parse(time).atZone(MARKET_ZONE).toLocalDate();
    }

    /** The day that many weekdays after the day. */
    private static LocalDate addWeekdays(LocalDate day, int weekdays) {
        LocalDate result = day;
        for (int i = 0; i < weekdays; i++) {
            do {
                result = result.plusDays(1);
            } while (result.getDayOfWeek().getValue() > 5);
        }
        return result;
    }

    /** The net cash of the account's trades that have not settled: a trade settles on the next weekday. */
    private double unsettledCash(AccountData account, LocalDate today) {
        double unsettled = 0;
        for (TransactionData t : this.transactions) {
            if (t.accountNumber.equals(account.accountNumber) && "Trade".equals(t.transactionType)
                    && addWeekdays(day(t.executedAt), 1).isAfter(today)) {
                unsettled += "Debit".equals(t.netValueEffect) ? -t.netValue : t.netValue;
            }
        }
        return unsettled;
    }

    /**
     * The account's day trades of the last five weekdays: each trade that reduces a position opened or added to earlier
     * the same day (by what was opened that day).
     */
    private int dayTrades(AccountData account, LocalDate today) {
        final List<TransactionData> trades = this.transactions.stream()
                .filter(t -> t.accountNumber.equals(account.accountNumber) && "Trade".equals(t.transactionType))
                .sorted(Comparator.comparing((TransactionData t) -> t.executedAt)).toList();
        final Map<String, Double> held = new HashMap<>();
        final Map<String, Double> openedToday = new HashMap<>();
        int count = 0;
        for (TransactionData trade : trades) {
            final LocalDate day = day(trade.executedAt);
            final String key = day + " " + trade.symbol;
            final double delta = trade.action.startsWith("Buy") ? trade.quantity : -trade.quantity;
            final double old = held.getOrDefault(trade.symbol, 0.0);
            final double opened = openedToday.getOrDefault(key, 0.0);
            if (0 == old || Math.signum(old) == Math.signum(delta)) {
                openedToday.put(key, opened + Math.abs(delta));
            } else if (opened > 0) {
                openedToday.put(key, opened - Math.min(opened, Math.abs(delta)));
                count += addWeekdays(day, 5).isAfter(today) ? 1 : 0;
            }
            held.put(trade.symbol, old + delta);
        }
        return count;
    }

    /**
     * What a margin account must hold for the position: half the value of stocks and bonds, 5% of a future's notional
     * value, a short option's value plus 20% of its underlying's; nothing for long options and coins (paid in full).
     */
    double requirementOf(PositionData position) {
        final double value = position.quantity * markOf(position) * position.multiplier;
        switch (position.instrumentType) {
            case "Future":
                return 0.05 * Math.abs(value);
            case "Equity Option":
            case "Future Option":
                if (value >= 0) {
                    return 0;
                }
                final double underlying = this.market.mark(position.underlyingSymbol);
                return -value + 0.2 * (Double.isNaN(underlying) ? 0 : underlying) * position.multiplier * -position.quantity;
            case "Cryptocurrency":
                return 0;
            default:
                return 0.5 * Math.abs(value);
        }
    }

    static boolean isMargin(AccountData account) {
        return "Margin".equals(account.marginOrCash);
    }

    /** What is left for new positions: a margin account's equity over its requirement and unmarginable holdings; else its cash. */
    private static double excess(AccountData account, BalanceData balance) {
        return isMargin(account) ? balance.netLiquidatingValue - balance.maintenanceRequirement - balance.longDerivativeValue
                - balance.longFuturesDerivativeValue - cryptoValue(balance) : balance.cashBalance;
    }

    double markOf(PositionData position) {
        final double mark = this.market.mark(position.symbol);
        return Double.isNaN(mark) ? position.averageOpenPrice : mark;
    }

    List<PositionData> positions(AccountData account) {
        final List<PositionData> positions = new ArrayList<>();
        for (PositionData position : account.positions) {
            final PositionData copy = StandInServer.copy(position, PositionData.class);
            final QuoteData quote = this.market.quote(position.symbol);
            copy.mark = markOf(position);
            copy.closePrice = null == quote || Double.isNaN(quote.prevClose) ? copy.mark : quote.prevClose;
            positions.add(copy);
        }
        return positions;
    }

    // endregion

    // region placing orders

    /** Places the order; one that the dry run warns about is placed only when forced. */
    OrderResultData place(AccountData account, OrderData request, boolean dryRun, boolean force) {
        final OrderResultData result = check(account, request, dryRun);
        if (!dryRun && !force && !result.warnings.isEmpty()) {
            throw new StandInException(422, String.join("; ", result.warnings));
        }
        if (!dryRun) {
            final OrderData order = result.order;
            open(order, "Received");
            route(order);
            result.order = StandInServer.copy(order, OrderData.class);
        }
        return result;
    }

    /** Replaces a working order: the old one is cancelled and the new one placed in its stead. */
    OrderResultData replace(AccountData account, long orderId, OrderData request, boolean dryRun) {
        final OrderData old = order(account, orderId);
        if (!"Live".equals(old.status) || null != old.complexOrderId) {
            throw new StandInException(422, "Order " + orderId + " can not be replaced (" + old.status + ")");
        }
        final OrderResultData result = check(account, request, dryRun);
        if (!dryRun) {
            terminate(old, "Cancelled");
            result.order.replacesOrderId = orderId;
            open(result.order, "Received");
            route(result.order);
            result.order = StandInServer.copy(result.order, OrderData.class);
        }
        return result;
    }

    OrderData cancel(AccountData account, long orderId) {
        final OrderData order = order(account, orderId);
        if (!OPEN_STATUSES.contains(order.status)) {
            throw new StandInException(422, "Order " + orderId + " can not be cancelled (" + order.status + ")");
        }
        terminate(order, "Cancelled");
        return StandInServer.copy(order, OrderData.class);
    }

    OrderResultData placeComplex(AccountData account, ComplexOrderData request, boolean dryRun) {
        final int contingent = null == request.orders ? 0 : request.orders.size();
        final boolean hasTrigger = null != request.triggerOrder;
        final boolean valid = "OTO".equals(request.type) ? hasTrigger && contingent == 1
                : "OTOCO".equals(request.type) ? hasTrigger && contingent == 2
                : ("OCO".equals(request.type) || "PAIRS".equals(request.type)) && !hasTrigger && contingent == 2;
        if (!valid) {
            throw new StandInException(422, "Invalid " + request.type + " order: wrong number of orders");
        }
        final ComplexOrderData complex = StandInServer.copy(request, ComplexOrderData.class);
        complex.accountNumber = account.accountNumber;
        // buying power goes to the order that opens: the trigger, or the first order
        final OrderResultData result = check(account, hasTrigger ? complex.triggerOrder : complex.orders.get(0), dryRun);
        // the contingent orders of a trigger work on the position as the trigger's fill leaves it
        final List<PositionData> held = hasTrigger && result.errors.isEmpty() ? afterFill(account, result.order) : account.positions;
        for (int i = hasTrigger ? 0 : 1; i < contingent; i++) {
            final OrderResultData other = check(account, complex.orders.get(i), true, held);
            result.errors.addAll(other.errors);
            complex.orders.set(i, other.order);
            if ("PAIRS".equals(complex.type)) {
                result.changeInBuyingPower += other.changeInBuyingPower;
                result.newBuyingPower += other.changeInBuyingPower;
            }
        }
        if (!result.errors.isEmpty() && !dryRun) {
            throw new StandInException(422, String.join("; ", result.errors));
        }
        if (hasTrigger) {
            complex.triggerOrder = result.order;
        } else {
            complex.orders.set(0, result.order);
        }
        result.order = null;
        if (!dryRun) {
            complex.id = this.nextId++;
            for (OrderData order : ordersOf(complex)) {
                order.accountNumber = account.accountNumber;
                order.complexOrderId = complex.id;
                open(order, hasTrigger && order != complex.triggerOrder ? "Contingent" : "Received");
            }
            this.complexOrders.add(complex);
            pushComplex(complex);
            if (hasTrigger) {
                route(complex.triggerOrder);
            } else {
                complex.orders.forEach(this::route);
            }
        }
        result.complexOrder = StandInServer.copy(complex, ComplexOrderData.class);
        return result;
    }

    /** Replaces a complex order: its open orders are cancelled and the new one placed in its stead. */
    OrderResultData replaceComplex(AccountData account, long complexOrderId, ComplexOrderData request, boolean dryRun) {
        final ComplexOrderData old = complexOrder(account, complexOrderId);
        if (ordersOf(old).stream().noneMatch(order -> OPEN_STATUSES.contains(order.status))) {
            throw new StandInException(422, "Complex order " + complexOrderId + " can not be replaced");
        }
        final OrderResultData checked = placeComplex(account, request, true);
        if (dryRun || !checked.errors.isEmpty()) {
            return placeComplex(account, request, dryRun);
        }
        cancelComplex(account, complexOrderId);
        return placeComplex(account, request, false);
    }

    ComplexOrderData cancelComplex(AccountData account, long complexOrderId) {
        final ComplexOrderData complex = complexOrder(account, complexOrderId);
        final List<OrderData> open = new ArrayList<>();
        for (OrderData order : ordersOf(complex)) {
            if (OPEN_STATUSES.contains(order.status)) {
                open.add(order);
            }
        }
        if (open.isEmpty()) {
            throw new StandInException(422, "Complex order " + complexOrderId + " has no open orders");
        }
        open.forEach(order -> terminate(order, "Cancelled"));
        return StandInServer.copy(complex, ComplexOrderData.class);
    }

    /** Checks the order and works out its fees and buying-power effect; the result holds a copy of it, with no id yet. */
    private OrderResultData check(AccountData account, OrderData request, boolean dryRun) {
        return check(account, request, dryRun, account.positions);
    }

    /** The positions as they would be once the order has filled at the quote. */
    private List<PositionData> afterFill(AccountData account, OrderData order) {
        final List<PositionData> positions = new ArrayList<>();
        account.positions.forEach(position -> positions.add(StandInServer.copy(position, PositionData.class)));
        final double[] prices = legPrices(order);
        for (int i = 0; i < order.legs.size(); i++) {
            applyFill(account.accountNumber, positions, order.legs.get(i), Double.isNaN(prices[i]) ? 0 : prices[i]);
        }
        return positions;
    }

    private OrderResultData check(AccountData account, OrderData request, boolean dryRun, List<PositionData> held) {
        final OrderResultData result = new OrderResultData();
        final OrderData order = StandInServer.copy(request, OrderData.class);
        order.id = 0;
        order.accountNumber = account.accountNumber;
        final List<String> errors = result.errors;
        validate(account, order, errors, held);
        if (errors.isEmpty()) {
            final double[] prices = legPrices(order);
            final boolean equityOnly = order.legs.stream().allMatch(leg -> "Equity".equals(leg.instrumentType));
            final BalanceData before = balances(account);
            final List<PositionData> positions = new ArrayList<>();
            account.positions.forEach(position -> positions.add(StandInServer.copy(position, PositionData.class)));
            double cash = account.cashBalance;
            // an allocation moves no position or cash until takers fill it
            for (int i = 0; i < order.legs.size() && !"Liquidity Allocation".equals(order.orderType); i++) {
                final LegData leg = order.legs.get(i);
                final double price = Double.isNaN(prices[i]) ? 0 : prices[i];
                cash += applyFill(account.accountNumber, positions, leg, price) - fees(leg, price, result);
            }
            final double excessBefore = excess(account, before);
            final double excessAfter = excess(account, balances(account, cash, positions));
            final double scale = equityOnly && isMargin(account) ? 2 : 1;
            result.currentBuyingPower = scale * Math.max(0, excessBefore);
            result.newBuyingPower = scale * Math.max(0, excessAfter);
            result.changeInBuyingPower = scale * (excessAfter - excessBefore);
            if (excessAfter < 0 && excessAfter < excessBefore - 1e-9) {
                errors.add(String.format(java.util.Locale.ROOT, "Insufficient buying power: the order needs %.2f, %.2f is available",
                        -result.changeInBuyingPower, result.currentBuyingPower));
            }
            result.totalFees = result.commission + result.clearingFees + result.regulatoryFees;
            final double natural = naturalPrice(order, prices);
            final double signedLimit = !"Limit".equals(order.orderType) ? natural
                    : "Credit".equals(order.priceEffect) ? -order.price : order.price;
            if (signedLimit - natural > FAR_THROUGH_THE_MARKET * Math.abs(natural)) {
                result.warnings.add(String.format(java.util.Locale.ROOT, "The limit price %.2f is far through the market (%.2f)",
                        order.price, Math.abs(natural)));
            }
        }
        if (!dryRun && !errors.isEmpty()) {
            throw new StandInException(422, String.join("; ", errors));
        }
        result.order = order;
        return result;
    }

    private void validate(AccountData account, OrderData order, List<String> errors, List<PositionData> positions) {
        if (null == order.legs || order.legs.isEmpty()) {
            errors.add("The order has no legs");
            return;
        }
        if (!Set.of("Limit", "Market", "Stop", "Stop Limit", "Notional Market", "Liquidity Allocation").contains(order.orderType)) {
            errors.add("Unknown order type " + order.orderType);
        }
        if (!Set.of("Day", "GTC", "GTD", "Ext").contains(order.timeInForce)) {
            errors.add("Unknown time in force " + order.timeInForce);
        } else if ("GTD".equals(order.timeInForce) && null == order.gtcDate) {
            errors.add("A GTD order needs a date");
        }
        final boolean limit = "Limit".equals(order.orderType) || "Stop Limit".equals(order.orderType);
        if (limit && (null == order.price || order.price <= 0 || !Set.of("Debit", "Credit").contains(order.priceEffect))) {
            errors.add("A limit order needs a positive price and a price effect");
        }
        if (order.orderType.startsWith("Stop") && (null == order.stopTrigger || order.stopTrigger <= 0)) {
            errors.add("A stop order needs a positive stop trigger");
        }
        if ("Market".equals(order.orderType) && !"Day".equals(order.timeInForce)) {
            errors.add("A market order must be a Day order");
        }
        if (null != order.conditionalSymbol && !this.market.isKnown(order.conditionalSymbol)) {
            errors.add("Unknown symbol " + order.conditionalSymbol + " in the order's condition");
        }
        for (LegData leg : order.legs) {
            if (!this.market.isKnown(leg.symbol)) {
                errors.add("Unknown symbol " + leg.symbol);
                continue;
            }
            final InstrumentData instrument = this.market.instrument(leg.symbol);
            leg.instrumentType = instrument.instrumentType;
            leg.remainingQuantity = leg.quantity;
            order.underlyingSymbol = underlyingOf(instrument);
            if (leg.quantity <= 0) {
                errors.add("The quantity of " + leg.symbol + " must be positive");
            }
            if ("Liquidity Allocation".equals(order.orderType) != (null != instrument.poolInstrumentType)) {
                errors.add("A liquidity allocation allocates to a liquidity pool, and only it does: " + leg.symbol);
            } else if (null != instrument.poolInstrumentType) {
                validateAllocation(order, leg, instrument, errors);
            }
            if ((instrument.instrumentType.startsWith("Future") || "Future".equals(instrument.poolInstrumentType))
                    && !account.futuresEnabled) {
                errors.add("The account is not enabled for futures");
            }
            if ("Cryptocurrency".equals(instrument.instrumentType) && !account.cryptoEnabled) {
                errors.add("The account is not enabled for cryptocurrencies");
            }
            if (null != instrument.expirationDate && StandInMarket.yearsTo(instrument.expirationDate) <= 0) {
                errors.add(leg.symbol + " has expired");
            }
            final double held = position(positions, leg.symbol).map(p -> p.quantity).orElse(0.0);
            switch (String.valueOf(leg.action)) {
                case "Buy to Close":
                    if (-held < leg.quantity) {
                        errors.add("The closing quantity exceeds the short position in " + leg.symbol);
                    }
                    break;
                case "Sell to Close":
                    if (held < leg.quantity) {
                        errors.add("The closing quantity exceeds the long position in " + leg.symbol);
                    }
                    break;
                case "Sell to Open":
                case "Sell":
                    if ("Cash".equals(account.marginOrCash) && held < leg.quantity) {
                        errors.add("A cash account can not open short positions");
                    }
                    break;
                case "Buy to Open":
                case "Buy":
                case "Allocate":
                    break;
                default:
                    errors.add("Unknown action " + leg.action);
            }
            if ("Market".equals(order.orderType) && null == this.market.quote(leg.symbol)) {
                errors.add("No quote for " + leg.symbol);
            }
        }
    }

    /**
     * An allocation gives the pool an amount (the leg's quantity, in dollars) in multiples of its tick, at least its
     * minimum, good till cancelled; the order's value is the most that fills per round: at least the pool's minimum, at
     * most the amount.
     */
    private static void validateAllocation(OrderData order, LegData leg, InstrumentData pool, List<String> errors) {
        if (!"Allocate".equals(leg.action)) {
            errors.add("A liquidity allocation's action is Allocate");
        }
        if (!"GTC".equals(order.timeInForce)) {
            errors.add("A liquidity allocation must be a GTC order");
        }
        if (leg.quantity < pool.minimumAllocationValue) {
            errors.add(String.format(java.util.Locale.ROOT, "The least allocation to %s is %.2f", leg.symbol,
                    pool.minimumAllocationValue));
        } else if (Math.round(100 * leg.quantity) % Math.round(100 * pool.tickSize) != 0) {
            errors.add(String.format(java.util.Locale.ROOT, "An allocation to %s is a multiple of %.2f", leg.symbol, pool.tickSize));
        }
        if (null == order.value || order.value < pool.minimumMaxValuePerFill || order.value > leg.quantity) {
            errors.add(String.format(java.util.Locale.ROOT, "The max per fill must be from %.2f to the allocation",
                    pool.minimumMaxValuePerFill));
        }
    }

    // endregion

    // region working and filling

    private void open(OrderData order, String status) {
        order.id = this.nextId++;
        order.status = status;
        order.receivedAt = order.updatedAt = now();
        this.orders.add(order);
        pushOrder(order);
    }

    private void route(OrderData order) {
        if (!OPEN_STATUSES.contains(order.status)) {
            return;
        }
        order.status = "Live";
        order.updatedAt = now();
        pushOrder(order);
        if (tryFill(order)) {
            checkWorkingOrders();
        }
    }

    private void terminate(OrderData order, String status) {
        order.status = status;
        order.updatedAt = order.terminalAt = now();
        pushOrder(order);
        final ComplexOrderData complex = complexOf(order);
        if (null != complex) {
            if (order == complex.triggerOrder) {
                complex.orders.stream().filter(o -> OPEN_STATUSES.contains(o.status)).forEach(o -> terminate(o, status));
            }
            pushComplex(complex);
        }
    }

    /** Each fill moves the market: working stop and limit orders may now fill too. */
    private void checkWorkingOrders() {
        if (this.checkingWorkingOrders) {
            return;
        }
        this.checkingWorkingOrders = true;
        try {
            boolean filled = true;
            while (filled) {
                filled = false;
                for (OrderData order : new ArrayList<>(this.orders)) {
                    filled |= "Live".equals(order.status) && tryFill(order);
                }
            }
        } finally {
            this.checkingWorkingOrders = false;
        }
    }

    private boolean tryFill(OrderData order) {
        final double[] prices = legPrices(order);
        for (double price : prices) {
            if (Double.isNaN(price)) {
                return false;
            }
        }
        if (!isMarketable(order, prices)) {
            return false;
        }
        fill(order, prices);
        return true;
    }

    /** The leg prices the order would fill at now: the ask to buy, the bid to sell. */
    private double[] legPrices(OrderData order) {
        final double[] prices = new double[order.legs.size()];
        for (int i = 0; i < prices.length; i++) {
            final LegData leg = order.legs.get(i);
            final QuoteData quote = this.market.quote(leg.symbol);
            prices[i] = null == quote ? Double.NaN : isBuy(leg) ? quote.ask : quote.bid;
        }
        return prices;
    }

    static boolean isBuy(LegData leg) {
        return leg.action.startsWith("Buy");
    }

    private boolean isMarketable(OrderData order, double[] prices) {
        final ComplexOrderData complex = complexOf(order);
        // the legs of a pair fill together: once one has, the other goes whatever the threshold
        if (null != complex && "PAIRS".equals(complex.type) && complex.orders.stream().noneMatch(o -> "Filled".equals(o.status))
                && !isPairsRatioMet(complex)) {
            return false;
        }
        // a conditional order is held until its rule is met
        if (null != order.conditionalThreshold && !isConditionMet(order)) {
            return false;
        }
        final boolean triggered = !order.orderType.startsWith("Stop") || isStopTriggered(order);
        switch (order.orderType) {
            case "Limit":
            case "Stop Limit":
                final double signedLimit = "Credit".equals(order.priceEffect) ? -order.price : order.price;
                return triggered && naturalPrice(order, prices) <= signedLimit + 1e-9;
            default:
                return triggered;
        }
    }

    /** The net price per unit of the order (legs in their ratio): positive is a debit. */
    static double naturalPrice(OrderData order, double[] prices) {
        long unit = 0;
        for (LegData leg : order.legs) {
            unit = gcd(unit, Math.round(leg.quantity));
        }
        final double divisor = unit <= 0 ? order.legs.get(0).quantity : unit;
        double net = 0;
        for (int i = 0; i < prices.length; i++) {
            final LegData leg = order.legs.get(i);
            net += (isBuy(leg) ? 1 : -1) * prices[i] * leg.quantity / divisor;
        }
        return net;
    }

    private static long gcd(long a, long b) {
        return 0 == b ? a : gcd(b, a % b);
    }

    private boolean isStopTriggered(OrderData order) {
        final LegData leg = order.legs.get(0);
        final QuoteData quote = this.market.quote(leg.symbol);
        if (null == quote || null == order.stopTrigger) {
            return false;
        }
        final double last = lastOrMid(quote);
        return isBuy(leg) ? last >= order.stopTrigger : last <= order.stopTrigger;
    }

    private boolean isConditionMet(OrderData order) {
        final QuoteData quote = this.market.quote(order.conditionalSymbol);
        if (null == quote) {
            return false;
        }
        final double price = lastOrMid(quote);
        return "lte".equals(order.conditionalComparator) ? price <= order.conditionalThreshold + 1e-9
                : price >= order.conditionalThreshold - 1e-9;
    }

    private static double lastOrMid(QuoteData quote) {
        return Double.isNaN(quote.last) ? StandInMarket.mid(quote) : quote.last;
    }

    /**
     * The pair's equation at the last prices, as the client writes it: each leg's price times its quantity (and, based on
     * notional, its multiplier), a bought leg added and a sold one subtracted; positive is a debit.
     */
    private boolean isPairsRatioMet(ComplexOrderData complex) {
        if (null == complex.ratioPriceThreshold) {
            return true;
        }
        double price = 0;
        for (OrderData order : complex.orders) {
            final LegData leg = order.legs.get(0);
            final QuoteData quote = this.market.quote(leg.symbol);
            if (null == quote) {
                return false;
            }
            final double multiplier = complex.ratioPriceIsThresholdBasedOnNotional ? this.market.instrument(leg.symbol).multiplier : 1;
            price += (isBuy(leg) ? 1 : -1) * lastOrMid(quote) * leg.quantity * multiplier;
        }
        return "lte".equals(complex.ratioPriceComparator) ? price <= complex.ratioPriceThreshold + 1e-9
                : price >= complex.ratioPriceThreshold - 1e-9;
    }

    private void fill(OrderData order, double[] prices) {
        final AccountData account = account(order.accountNumber);
        final String filledAt = now();
        for (int i = 0; i < order.legs.size(); i++) {
            final LegData leg = order.legs.get(i);
            final FillData fill = new FillData();
            fill.fillId = "F" + this.nextId++;
            // Each leg fills its whole remaining quantity at once, at the current ask or bid; a
            // real market may fill an order in parts, over time and at several prices.
            fill.quantity = leg.remainingQuantity;
            fill.fillPrice = prices[i];
            fill.filledAt = filledAt;
            leg.fills.add(fill);
            leg.remainingQuantity = 0;
            final OrderResultData fees = new OrderResultData();
            final double cash = applyFill(account.accountNumber, account.positions, leg, prices[i]);
            final double totalFees = fees(leg, prices[i], fees);
            account.cashBalance += cash - totalFees;
            this.transactions.add(transaction(account, order, leg, prices[i], cash, fees, filledAt));
            this.market.trade(leg.symbol, prices[i], leg.quantity);
            this.streamer.push(account.accountNumber, "CurrentPosition", positions(account).stream()
                    .filter(p -> p.symbol.equals(leg.symbol)).findFirst().orElseThrow());
        }
        order.status = "Filled";
        order.updatedAt = order.terminalAt = filledAt;
        pushOrder(order);
        this.streamer.push(account.accountNumber, "AccountBalance", balances(account));
        this.streamer.push(account.accountNumber, "OrderChain", this.chains.latest(account.accountNumber, order.underlyingSymbol));
        final ComplexOrderData complex = complexOf(order);
        if (null != complex) {
            if (order == complex.triggerOrder) {
                complex.orders.forEach(this::route);
            } else if ("OCO".equals(complex.type) || "OTOCO".equals(complex.type)) {
                complex.orders.stream().filter(o -> o != order && OPEN_STATUSES.contains(o.status)).forEach(o -> terminate(o, "Cancelled"));
            }
            pushComplex(complex);
        }
    }

    /** Moves the position by the leg at the price; returns the change of cash (for futures: the realized gain). */
    private double applyFill(String accountNumber, List<PositionData> positions, LegData leg, double price) {
        final InstrumentData instrument = this.market.instrument(leg.symbol);
        final PositionData position = position(positions, leg.symbol).orElseGet(() -> {
            final PositionData created = new PositionData();
            created.accountNumber = accountNumber;
            created.symbol = leg.symbol;
            created.instrumentType = instrument.instrumentType;
            created.underlyingSymbol = underlyingOf(instrument);
            created.multiplier = instrument.multiplier;
            created.createdAt = now();
            positions.add(created);
            return created;
        });
        final double delta = isBuy(leg) ? leg.quantity : -leg.quantity;
        final double old = position.quantity;
        double realized = 0;
        if (0 == old || Math.signum(old) == Math.signum(delta)) {
            position.averageOpenPrice = (Math.abs(old) * position.averageOpenPrice + Math.abs(delta) * price) / Math.abs(old + delta);
        } else {
            realized = (price - position.averageOpenPrice) * Math.min(Math.abs(old), Math.abs(delta)) * Math.signum(old)
                    * position.multiplier;
            if (Math.abs(delta) > Math.abs(old)) {
                position.averageOpenPrice = price;
            }
        }
        // a position closed today stays, with no quantity
        position.quantity = Math.abs(old + delta) < 1e-9 ? 0 : old + delta;
        return "Future".equals(instrument.instrumentType) ? realized : -delta * price * position.multiplier;
    }

    /** Adds the leg's commission and fees to the result and returns their sum. */
    private double fees(LegData leg, double price, OrderResultData result) {
        final double quantity = leg.quantity;
        double commission = 0;
        double clearing = 0;
        double regulatory = 0;
        switch (leg.instrumentType) {
            case "Equity Option":
            case "Future Option":
                commission = leg.action.endsWith("Open") ? Math.min(10, quantity) : 0;
                clearing = 0.10 * quantity;
                regulatory = 0.02 * quantity;
                break;
            case "Future":
                commission = 1.25 * quantity;
                clearing = 0.30 * quantity;
                regulatory = 0.02 * quantity;
                break;
            case "Cryptocurrency":
                commission = Math.min(10, 0.01 * price * quantity);
                break;
            default:
                regulatory = isBuy(leg) ? 0 : Math.round(0.0000278 * price * quantity * 100) / 100.0;
        }
        result.commission += commission;
        result.clearingFees += clearing;
        result.regulatoryFees += regulatory;
        return commission + clearing + regulatory;
    }

    private TransactionData transaction(AccountData account, OrderData order, LegData leg, double price, double cash,
                                        OrderResultData fees, String executedAt) {
        final TransactionData transaction = new TransactionData();
        transaction.id = this.nextId++;
        transaction.accountNumber = account.accountNumber;
        transaction.transactionType = "Trade";
        transaction.transactionSubType = leg.action;
        transaction.action = leg.action;
        transaction.symbol = leg.symbol;
        transaction.instrumentType = leg.instrumentType;
        transaction.underlyingSymbol = order.underlyingSymbol;
        transaction.quantity = leg.quantity;
        transaction.price = price;
        transaction.value = Math.abs(cash);
        transaction.valueEffect = cash < 0 ? "Debit" : cash > 0 ? "Credit" : "None";
        transaction.commission = fees.commission;
        transaction.clearingFees = fees.clearingFees;
        transaction.regulatoryFees = fees.regulatoryFees;
        final double net = cash - fees.commission - fees.clearingFees - fees.regulatoryFees;
        transaction.netValue = Math.abs(net);
        transaction.netValueEffect = net < 0 ? "Debit" : net > 0 ? "Credit" : "None";
        transaction.orderId = order.id;
        transaction.executedAt = executedAt;
        transaction.description = String.format("%s %s %s @ %s", leg.action.split(" ")[0].equals("Buy") ? "Bought" : "Sold",
                formatNumber(leg.quantity), leg.symbol.trim(), formatNumber(price));
        return transaction;
    }

    static String formatNumber(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    // endregion

    // region lookups and lists

    static java.util.Optional<PositionData> position(List<PositionData> positions, String symbol) {
        return positions.stream().filter(position -> position.symbol.equals(symbol)).findFirst();
    }

    OrderData order(AccountData account, long orderId) {
        return this.orders.stream().filter(o -> o.id == orderId && o.accountNumber.equals(account.accountNumber)).findFirst()
                .orElseThrow(() -> new StandInException(404, "Unknown order " + orderId));
    }

    ComplexOrderData complexOrder(AccountData account, long complexOrderId) {
        return this.complexOrders.stream().filter(c -> c.id == complexOrderId && c.accountNumber.equals(account.accountNumber))
                .findFirst().orElseThrow(() -> new StandInException(404, "Unknown complex order " + complexOrderId));
    }

    private ComplexOrderData complexOf(OrderData order) {
        if (null == order.complexOrderId) {
            return null;
        }
        return this.complexOrders.stream().filter(c -> c.id == order.complexOrderId).findFirst().orElse(null);
    }

    static List<OrderData> ordersOf(ComplexOrderData complex) {
        final List<OrderData> all = new ArrayList<>();
        if (null != complex.triggerOrder) {
            all.add(complex.triggerOrder);
        }
        all.addAll(complex.orders);
        return all;
    }

    /** The account's orders that are still open or were last updated today. */
    List<OrderData> liveOrders(AccountData account) {
        final LocalDate today = LocalDate.now(MARKET_ZONE);
        return copies(this.orders, order -> order.accountNumber.equals(account.accountNumber)
                && (OPEN_STATUSES.contains(order.status)
                || !Instant.parse(order.updatedAt).atZone(MARKET_ZONE).toLocalDate().isBefore(today)), OrderData.class);
    }

    List<ComplexOrderData> liveComplexOrders(AccountData account) {
        final LocalDate today = LocalDate.now(MARKET_ZONE);
        return copies(this.complexOrders, complex -> complex.accountNumber.equals(account.accountNumber)
                && ordersOf(complex).stream().anyMatch(order -> OPEN_STATUSES.contains(order.status)
                || !Instant.parse(order.updatedAt).atZone(MARKET_ZONE).toLocalDate().isBefore(today)), ComplexOrderData.class);
    }

    /** A page of the accounts' orders received in [from, to], newest first; null filters are left out. */
    Page<OrderData> orders(Set<String> accountNumbers, Instant from, Instant to, String underlyingSymbol, Set<String> statuses,
                           int perPage, int pageOffset) {
        final List<OrderData> found = copies(this.orders, order -> accountNumbers.contains(order.accountNumber)
                && within(order.receivedAt, from, to)
                && (null == underlyingSymbol || underlyingSymbol.equals(order.underlyingSymbol))
                && (null == statuses || statuses.contains(order.status)), OrderData.class);
        found.sort(Comparator.comparing((OrderData order) -> order.receivedAt).reversed());
        return page(found, perPage, pageOffset);
    }

    /** A page of the account's transactions executed in [from, to], newest first; null filters are left out. */
    Page<TransactionData> transactions(AccountData account, Set<String> types, Instant from, Instant to, String underlyingSymbol,
                                       String instrumentType, int perPage, int pageOffset) {
        final List<TransactionData> found = copies(this.transactions, t -> t.accountNumber.equals(account.accountNumber)
                && within(t.executedAt, from, to)
                && (null == types || types.contains(t.transactionType))
                && (null == underlyingSymbol || underlyingSymbol.equals(t.underlyingSymbol))
                && (null == instrumentType || instrumentType.equals(t.instrumentType)), TransactionData.class);
        found.sort(Comparator.comparing((TransactionData t) -> t.executedAt).reversed());
        return page(found, perPage, pageOffset);
    }

    private static boolean within(String time, Instant from, Instant to) {
        final Instant instant = Instant.parse(time);
        return (null == from || !instant.isBefore(from)) && (null == to || !instant.isAfter(to));
    }

    static <T> Page<T> page(List<T> all, int perPage, int pageOffset) {
        final Page<T> page = new Page<>();
        page.perPage = perPage;
        page.pageOffset = pageOffset;
        page.totalItems = all.size();
        final int from = Math.min(all.size(), perPage * pageOffset);
        page.items = new ArrayList<>(all.subList(from, Math.min(all.size(), from + perPage)));
        return page;
    }

    private static <T> List<T> copies(List<T> items, Predicate<T> filter, Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (T item : items) {
            if (filter.test(item)) {
                found.add(StandInServer.copy(item, type));
            }
        }
        return found;
    }

    // endregion

    private void pushOrder(OrderData order) {
        this.streamer.push(order.accountNumber, "Order", order);
    }

    private void pushComplex(ComplexOrderData complex) {
        this.streamer.push(complex.accountNumber, "ComplexOrder", complex);
    }
}
