/*
 * Builds the session's accounts from server data and keeps them current. loadAccounts chains
 * futures contracts, liquidity pools and the account list, then starts refresh for every account
 * and completes when all of those loads do. refresh issues four parallel loads per account:
 * balances, positions, year-to-date figures and live orders followed by complex orders. apply
 * routes each streamer message by account number to the same helpers (applyBalance, applyPosition,
 * toOrderStatus, toComplexOrderStatus), so a full load and a live update write the account the
 * same way. Position entries and order statuses already held are updated in place rather than
 * replaced, so objects held elsewhere stay live.
 */
package com.dough.tw.service;

import androidx.annotation.NonNull;

import com.dough.trade.model.Account;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.FuturesSecurity;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingPositionEntries;
import com.dough.tw.model.TwAccount;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.net.event.TwStreamerEvent;
import com.dough.tw.util.TwInstrumentUtil;
import com.dough.tw.util.TwOrderUtil;
import com.dough.util.AllRequestState;
import com.dough.util.RequestState;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.AccountData;
import standin.StandInModel.BalanceData;
import standin.StandInModel.ComplexOrderData;
import standin.StandInModel.InstrumentData;
import standin.StandInModel.OrderData;
import standin.StandInModel.PositionData;
import standin.StandInModel.UnderlyingYearData;

import tasty.common.Percent;
import tasty.common.Quantity;

/**
 * Loads the user's accounts into the session, with their balances, positions and live orders, and keeps them up
 * to date from the account streamer's messages.
 */
@Singleton
public class TwAccountService {
    private final TwApiClient api;
    private final AppTwSession session;

    @Inject
    public TwAccountService(TwApiClient api, AppTwSession session) {
        this.api = api;
        this.session = session;
    }

    /**
     * Loads the futures contracts, the liquidity pools and the accounts; completes once every account's balances,
     * positions and orders are in.
     */
    @NonNull
    public RequestState loadAccounts() {
        // Returned at once and synced later with the outcome of the whole chain, so callers can
        // watch it before any request has started.
        final RequestState done = new RequestState();
        // The futures and liquidity pools are registered before the accounts are built, so
        // positions and orders parsed later can resolve those instruments.
        this.api.request((server, token) -> server.instrumentsOfType("Future"))
                .thenCompose(futures -> {
                    registerContracts(futures);
                    return this.api.request((server, token) -> server.instrumentsOfType("Liquidity Pool"));
                })
                .thenCompose(pools -> {
                    pools.forEach(TwInstrumentUtil::registerLiquidityPool);
                    return this.api.request((server, token) -> server.accounts(token));
                })
                .thenAccept(list -> {
                    final List<TwAccount> accounts = new ArrayList<>();
                    list.forEach(data -> accounts.add(toAccount(data)));
                    // Accounts go into the session before refresh runs, so streamer messages that
                    // arrive during the loads can already find them by number.
                    this.session.setAccounts(accounts);
                    final List<RequestState> loads = new ArrayList<>();
                    accounts.forEach(account -> loads.add(refresh(account)));
                    // done follows the combined state of every account's refresh; with no accounts
                    // that list is empty.
                    done.syncWithAnotherRequest(AllRequestState.from(loads));
                })
                .onError(done::syncWithAnotherRequest);
        return done;
    }

    /** Loads the account's balances, positions and live orders again. */
    @NonNull
    public RequestState refresh(@NonNull Account account) {
        final String number = account.getAccountId();
        final List<RequestState> loads = new ArrayList<>();
        // The balances are written straight onto the account through applyBalance once they
        // arrive.
        loads.add(this.api.request((server, token) -> server.balances(token, number)).thenAccept(data -> applyBalance(account, data)));
        // A positions failure is also passed to the account's position state, so whatever observes
        // that state sees the error, not just the combined request.
        loads.add(this.api.request((server, token) -> server.positions(token, number)).thenAccept(list -> setPositions(account, list))
                .onError(account.getPosition()::syncWithAnotherRequest));
        loads.add(loadYearToDate(account));
        // Live orders replace the account's order list through setAll, and the list is marked
        // loaded only the first time.
        loads.add(this.api.request((server, token) -> server.liveOrders(token, number)).thenAccept(list -> {
            final List<OrderStatus> statuses = new ArrayList<>();
            list.forEach(data -> statuses.add(TwOrderUtil.toOrderStatus(account, data)));
            account.getOrderStatuses().setAll(statuses);
            if (!account.getOrderStatuses().isLoaded()) {
                account.getOrderStatuses().setLoaded();
            }
        }).onError(account.getOrderStatuses()::syncWithAnotherRequest)
                .thenCompose(ignore -> this.api.request((server, token) -> server.liveComplexOrders(token, number))).thenAccept(list -> {
            final List<ComplexOrderStatus> statuses = new ArrayList<>();
            list.forEach(data -> statuses.add(toComplexOrderStatus(account, data)));
            account.getComplexOrderStatuses().setAll(statuses);
        }));
        // Completes when all four loads do; the orders entry is the chained order and complex
        // order request.
        return AllRequestState.from(loads);
    }

    /** Takes a message of the account streamer into the account it is about. */
    public void apply(@NonNull TwStreamerEvent event) {
        // A message for an account not in the session is dropped.
        final Account account = this.session.getAccounts().findByKey(event.getAccountNumber());
        if (null == account) {
            return;
        }
        switch (event.getEventType()) {
            case Order:
                // toOrderStatus updates the held status or appends a new one, so nothing more is
                // needed here.
                toOrderStatus(account, (OrderData) event.getData());
                break;
            case ComplexOrder:
                final ComplexOrderData data = (ComplexOrderData) event.getData();
                final ComplexOrderStatus status = toComplexOrderStatus(account, data);
                // An existing complex order was already updated in place by toComplexOrderStatus;
                // only a new one is added, which keeps each id listed once.
                if (!account.getComplexOrderStatuses().containsKey(status.getId())) {
                    account.getComplexOrderStatuses().add(status);
                }
                break;
            case CurrentPosition:
                applyPosition(account, (PositionData) event.getData());
                // Each position message also requests the year-to-date figures again; the returned
                // state is not kept here.
                loadYearToDate(account);
                break;
            case AccountBalance:
                applyBalance(account, (BalanceData) event.getData());
                break;
            // Other event types change nothing.
            default:
                break;
        }
    }

    // region accounts and balances

    private static void registerContracts(List<InstrumentData> futures) {
        // Picks, per root symbol, the unexpired contract that expires first; it is the one flagged
        // active when registered.
        final Map<String, InstrumentData> activeByRoot = new HashMap<>();
        // Today as an ISO yyyy-MM-dd string in UTC; expiration dates are compared as strings,
        // which orders correctly only while they use the same format.
        final String today = LocalDate.now(ZoneOffset.UTC).toString();
        for (InstrumentData future : futures) {
            final InstrumentData active = activeByRoot.get(future.rootSymbol);
            // A contract expiring today still counts (>= 0); with two of one root on the same date
            // the first in the list wins, since the test is strictly earlier.
            if (future.expirationDate.compareTo(today) >= 0
                    && (null == active || future.expirationDate.compareTo(active.expirationDate) < 0)) {
                activeByRoot.put(future.rootSymbol, future);
            }
        }
        final Map<String, FuturesContract> contracts = new HashMap<>();
        // The active test compares references, so only the exact object chosen above is flagged,
        // once per root.
        futures.forEach(future -> contracts.put(future.symbol,
                TwInstrumentUtil.registerContract(future, activeByRoot.get(future.rootSymbol) == future)));
        // a contract rolls to the later months of its product, nearest first
        for (InstrumentData future : futures) {
            final List<FuturesSecurity> later = new ArrayList<>();
            futures.stream()
                    .filter(other -> other.rootSymbol.equals(future.rootSymbol)
                            && other.expirationDate.compareTo(future.expirationDate) > 0)
                    .sorted(Comparator.comparing((InstrumentData other) -> other.expirationDate))
                    .forEach(other -> later.add(contracts.get(other.symbol).getSecurity()));
            contracts.get(future.symbol).setRollTargets(later);
        }
    }

    /**
     * Copies the account's identity, flags and dates into a new TwAccount; balances, positions and
     * orders are filled later by refresh or the streamer.
     */
    @NonNull
    static TwAccount toAccount(@NonNull AccountData data) {
        final TwAccount account = new TwAccount(data.accountNumber);
        account.setExternalId(data.externalId);
        account.setDisplayName(data.nickname);
        account.setAccountType(data.accountType);
        account.setTestDrive(data.isTestDrive);
        account.setFuturesEnabled(data.futuresEnabled);
        account.setCryptoEnabled(data.cryptoEnabled);
        account.setOpenedAt(TwInstrumentUtil.toTime(data.openedAt));
        account.setFundingDate(TwInstrumentUtil.toDate(data.fundingDate));
        account.setIconColor(data.iconColor);
        return account;
    }

    /**
     * Writes one balance snapshot onto the account, deriving a few figures from it.
     */
    static void applyBalance(@NonNull Account account, @NonNull BalanceData balance) {
        account.setCashValue(balance.cashBalance);
        account.setAccountValue(balance.netLiquidatingValue);
        account.setLongEquityValue(balance.longEquityValue);
        account.setShortEquityValue(balance.shortEquityValue);
        account.setLongEquityDerivativeValue(balance.longDerivativeValue);
        account.setShortEquityDerivativeValue(balance.shortDerivativeValue);
        account.setLongFuturesValue(balance.longFuturesValue);
        account.setShortFuturesValue(balance.shortFuturesValue);
        account.setLongFuturesDerivativeValue(balance.longFuturesDerivativeValue);
        account.setShortFuturesDerivativeValue(balance.shortFuturesDerivativeValue);
        account.setLongCryptocurrencyValue(balance.longCryptocurrencyValue);
        account.setShortCryptocurrencyValue(balance.shortCryptocurrencyValue);
        account.setBondValue(balance.bondValue);
        account.setShortValue(balance.shortValue);
        account.setMarginValue(balance.marginValue);
        // Signed amounts go through Cost.fromSigned; a missing sma stays null instead of becoming
        // a cost.
        account.setSettledCashBalance(Cost.fromSigned(balance.settledCashBalance));
        account.setSma(null == balance.sma ? null : Cost.fromSigned(balance.sma));
        account.setRoundTrips(balance.dayTradeCount);
        account.setCompletedTradesCount(balance.filledOrdersToday);
        account.setStockBuyingPower(balance.equityBuyingPower);
        account.setOptionBuyingPower(balance.derivativeBuyingPower);
        account.setDayTradeExcessValue(balance.dayTradingBuyingPower);
        // Reads isCryptoEnabled from the account, so toAccount must have set that flag first; a
        // non-crypto account gets zero.
        account.setEffectiveCryptocurrencyBuyingPower(account.isCryptoEnabled() ? balance.equityBuyingPower : 0);
        // The excess is net liquidating value minus the maintenance requirement, e.g. 10000 - 4000
        // = 6000.
        account.setMaintenanceExcessValue(balance.netLiquidatingValue - balance.maintenanceRequirement);
        account.setBuyingPowerUsage(Cost.debit(balance.maintenanceRequirement));
        // Usage is requirement over net liquidating value, e.g. 4000 / 10000 = 0.4; with a value
        // of zero or below it is null, which also avoids dividing by zero.
        account.setBuyingPowerUsagePercent(balance.netLiquidatingValue > 0
                ? Percent.fromDecimal(balance.maintenanceRequirement / balance.netLiquidatingValue) : null);
    }

    // endregion

    // region positions

    private static List<PositionEntry> entries(Account account) {
        // Gathers stock, option and bond entries into a new list, so callers can add to it and
        // hand it to setEntries without changing the account's own lists.
        final List<PositionEntry> entries = new ArrayList<>(account.getPosition().getStocks());
        entries.addAll(account.getPosition().getOptions());
        entries.addAll(account.getPosition().getBonds());
        return entries;
    }

    /** Replaces the positions; an entry of a security still held stays, updated. */
    static void setPositions(@NonNull Account account, @NonNull List<PositionData> positions) {
        // Entries are keyed by security, so Security's equals and hashCode decide whether a
        // position is the same one.
        final Map<Security, PositionEntry> existing = new HashMap<>();
        entries(account).forEach(entry -> existing.put(entry.getSecurity(), entry));
        final List<PositionEntry> entries = new ArrayList<>();
        for (PositionData data : positions) {
            final Security security = toSecurity(data);
            // A held security keeps its PositionEntry object and only its fields change; a
            // security missing from the new data loses its entry.
            final PositionEntry entry = existing.containsKey(security) ? existing.get(security) : new PositionEntry(account, security);
            update(entry, data);
            entries.add(entry);
        }
        account.getPosition().setEntries(entries);
    }

    /** Loads each underlying's realized gain, commissions and fees of the year, served with the positions. */
    private RequestState loadYearToDate(@NonNull Account account) {
        // Runs apart from the positions request, so the figures may arrive before or after them.
        return this.api.request((server, token) -> server.yearToDate(token, account.getAccountId())).thenAccept(list -> setYearToDate(account, list));
    }

    /** Sets the year's figures of each underlying; an underlying closed this year keeps (or gets) its entry. */
    static void setYearToDate(@NonNull Account account, @NonNull List<UnderlyingYearData> figures) {
        for (UnderlyingYearData data : figures) {
            // The figures are per underlying, so the symbol is mapped to its underlying security
            // and used as the key.
            final Security underlying = TwInstrumentUtil.toSecurity(data.underlyingSymbol, data.instrumentType).getUnderlyingSecurity();
            // An underlying with no open position still gets an entry, which carries the year's
            // realized gain.
            final UnderlyingPositionEntries entries = account.getUnderlyingPositionsMap().findByKeyElseCreate(underlying);
            entries.setRealizedGain(Cost.fromSigned(data.realizedGain));
            entries.setCommissions(Cost.debit(data.commissions));
            entries.setFees(Cost.debit(data.fees));
        }
        // Statistics are recomputed once, after every underlying's figures are set.
        account.updateStatistics();
    }

    /** Takes one changed position: updated or added (a position closed today stays, with no quantity). */
    static void applyPosition(@NonNull Account account, @NonNull PositionData data) {
        final Security security = toSecurity(data);
        final List<PositionEntry> entries = entries(account);
        // Finds the entry by security equality with a linear search over stocks, options and
        // bonds.
        final PositionEntry entry = entries.stream().filter(e -> e.getSecurity().equals(security)).findFirst().orElse(null);
        if (null == entry) {
            final PositionEntry created = new PositionEntry(account, security);
            update(created, data);
            // A new position is appended at the end and keeps the order of the others.
            entries.add(created);
        } else {
            update(entry, data);
        }
        // The whole list is set again so the account's position state sees the change; a quantity
        // of zero keeps the entry.
        account.getPosition().setEntries(entries);
    }

    private static Security toSecurity(PositionData data) {
        final Security security = TwInstrumentUtil.toSecurity(data.symbol, data.instrumentType);
        if (!security.getAssetType().isUnderlyingFutures()) {
            // Non-futures take the data's multiplier rounded to int, e.g. 100.0 becomes 100;
            // futures keep their own multiplier and the value goes to the notional multiplier
            // instead.
            security.setMultiplier((int) Math.round(data.multiplier));
        }
        return security;
    }

    private static void update(PositionEntry entry, PositionData data) {
        // The quantity is stored unsigned and its sign becomes the type, e.g. -3 gives quantity 3
        // SHORT; zero gives quantity 0 LONG.
        entry.setQuantity(Quantity.from(BigDecimal.valueOf(Math.abs(data.quantity))));
        entry.setPositionType(data.quantity < 0 ? PositionType.SHORT : PositionType.LONG);
        entry.setAveragePrice(data.averageOpenPrice);
        entry.setClosePrice(data.closePrice);
        final Date createdAt = TwInstrumentUtil.toTime(data.createdAt);
        entry.setCreatedAt(createdAt);
        // For a position opened in the current UTC year, the year's reference price is its open
        // price; older positions keep the yearly close price they had.
        if (null != createdAt && createdAt.toInstant().atZone(ZoneOffset.UTC).getYear() == LocalDate.now(ZoneOffset.UTC).getYear()) {
            entry.setYearlyClosePrice(data.averageOpenPrice);
        }
        if (entry.getSecurity().getAssetType().isUnderlyingFutures()) {
            entry.setNotionalMultiplier(Quantity.from(BigDecimal.valueOf(data.multiplier)));
        }
    }

    // endregion

    // region orders

    /** The account's status of the order, updated from the data (added to the account's orders when new). */
    @NonNull
    public static OrderStatus toOrderStatus(@NonNull Account account, @NonNull OrderData data) {
        // Orders are keyed by the id's decimal text, which is the key this status was added under.
        final OrderStatus existing = account.getOrderStatuses().findByKey(String.valueOf(data.id));
        if (null != existing) {
            // Whether the order had ended is read before the update, so only a move into an end
            // state is caught.
            final boolean wasOver = existing.getState().isEndState();
            TwOrderUtil.update(existing, data);
            if (!wasOver && existing.getState().isEndState()) {
                // taken out and put back: what is made of the account's current orders (e.g. its liquidity pools) drops it
                final int index = account.getOrderStatuses().indexOf(existing);
                // Removing and re-inserting at the same index keeps the order of the list while
                // making its change listeners see the entry again.
                account.getOrderStatuses().remove(index);
                account.getOrderStatuses().add(index, existing);
            }
            return existing;
        }
        // An unseen order is built by TwOrderUtil and appended to the account's orders.
        final OrderStatus created = TwOrderUtil.toOrderStatus(account, data);
        account.getOrderStatuses().add(created);
        return created;
    }

    @NonNull
    static ComplexOrderStatus toComplexOrderStatus(@NonNull Account account, @NonNull ComplexOrderData data) {
        // The complex order's id as text is its key in the account's complex order list.
        final String id = String.valueOf(data.id);
        final ComplexOrderStatus existing = account.getComplexOrderStatuses().findByKey(id);
        // A new status is not added to the account here; apply adds it, and refresh replaces the
        // list with setAll.
        final ComplexOrderStatus status = null != existing ? existing : new ComplexOrderStatus(account, id);
        // Each leg goes through toOrderStatus, so it is added to or updated in the account's
        // orders and then linked back to this complex order.
        TwOrderUtil.toComplexOrderStatus(status, data, order -> {
            final OrderStatus orderStatus = toOrderStatus(account, order);
            orderStatus.setComplexOrderStatus(status);
            return orderStatus;
        });
        return status;
    }

    // endregion
}
