package com.dough.ui.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.Bouleable;
import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.pop.PopService;
import com.dough.profitability.ProfitabilityResult;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.Position;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.PositionGroups;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.position.MutableAccountStatistics;
import com.dough.trade.position.SimplePositionStatisticsAcc;
import com.dough.trade.position.SummaryAccountStatistics;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.util.Tuple;
import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

/**
 * Keeps the statistics of every account of the session (each position from its quotes, summed by underlying and
 * over the account) and the summaries of the focused, the included and all accounts up to date: after each change
 * of an account, its positions, their quotes or the selected accounts, at most once per {@link #UPDATE_PERIOD}. Each
 * update ends with a key-less event, after which observers sum their own rows.
 */
@Reusable
public class AccountStatisticsUpdateManager extends BaseChangedEventer<Event> implements TearDownable {
    public enum Property implements Key {
        statistics
    }

    static final long UPDATE_PERIOD = 250L;

    /** The balances the server tells (not the values worked out here, which would update again). */
    private static final Key[] BALANCE_KEYS = {MutableAccountStatistics.Property.cashValue,
            MutableAccountStatistics.Property.pendingCash, MutableAccountStatistics.Property.dayTradeExcessValue,
            MutableAccountStatistics.Property.stockBuyingPower, MutableAccountStatistics.Property.optionBuyingPower,
            MutableAccountStatistics.Property.completedTradesCount};
    private static final Key[] ENTRY_KEYS = {PositionEntry.Property.quantity, PositionEntry.Property.positionType,
            PositionEntry.Property.averagePrice, PositionEntry.Property.closePrice};
    private static final Key[] QUOTE_KEYS = {Quote.Property.midPrice, Quote.Property.last};
    private static final Key[] OPTION_QUOTE_KEYS = {OptionQuote.Property.delta, OptionQuote.Property.gamma,
            OptionQuote.Property.theta, OptionQuote.Property.vega};

    private final RunLoop runLoop;
    private final TradeSession tradeSession;
    private final SelectedAccountsManager selectedAccountsManager;
    private final QuoteService quoteService;
    private final PopService popService;
    private final Throttle updater;
    private final Observer<Object> changeObserver;
    private final List<Runnable> unwatches = new ArrayList<>();
    private final Map<Security, Quote> quotes = new HashMap<>();
    private final SummaryAccountStatistics focusedAccountsSummary = new SummaryAccountStatistics("Focused Accounts");
    private final SummaryAccountStatistics includedAccountsSummary = new SummaryAccountStatistics("Included Accounts");
    private final SummaryAccountStatistics allAccountsSummary = new SummaryAccountStatistics("All Accounts");

    @Inject
    public AccountStatisticsUpdateManager(RunLoop runLoop, TradeSession tradeSession,
                                          SelectedAccountsManager selectedAccountsManager, QuoteService quoteService,
                                          PopService popService) {
        this.runLoop = runLoop;
        this.tradeSession = tradeSession;
        this.selectedAccountsManager = selectedAccountsManager;
        this.quoteService = quoteService;
        this.popService = popService;
        this.updater = runLoop.throttle(UPDATE_PERIOD, this::update);
        this.changeObserver = event -> this.updater.schedule();
        tradeSession.addObserver(TradeSession.Property.accounts, this.changeObserver);
        selectedAccountsManager.addObserver(this.changeObserver);
        selectedAccountsManager.getIncludedAccounts().addArrayObserver(this.changeObserver);
        this.updater.schedule();
    }

    @Override
    protected Event createEvent() {
        return new Event(this, Property.statistics);
    }

    // region summaries
    /** The sums over the selected accounts (the focused ones, else all included ones). */
    @NonNull
    public SummaryAccountStatistics getFocusedAccountsSummary() {
        return this.focusedAccountsSummary;
    }

    /** The sums over the included accounts only. */
    @NonNull
    public SummaryAccountStatistics getIncludedAccountsSummary() {
        return this.includedAccountsSummary;
    }

    @NonNull
    public SummaryAccountStatistics getAllAccountsSummary() {
        return this.allAccountsSummary;
    }
    // endregion

    // region statistics of position sets
    /**
     * The sums of the entries (updated at the last update), and the price of their underlying when they share one
     * (else NaN). When that price moved from {@code previousLastPrice}, their probability of profit is worked out
     * again and given to {@code popSetter}. Null without entries.
     */
    @Nullable
    public Tuple<Double, SimplePositionStatisticsAcc> calcSummaryStats(@NonNull List<PositionEntry> entries,
                                                                       @NonNull Consumer<Percent> popSetter,
                                                                       double previousLastPrice) {
        if (entries.isEmpty()) {
            return null;
        }
        final Security underlying = entries.get(0).getUnderlyingSecurity();
        final boolean single = entries.stream().allMatch(entry -> underlying.equals(entry.getUnderlyingSecurity()));
        final SimplePositionStatisticsAcc acc = single
                ? SimplePositionStatisticsAcc.singleUnderlying(underlying)
                : new SimplePositionStatisticsAcc();
        for (PositionEntry entry : entries) {
            acc.adjust(entry, entry.getBeta());
        }
        final UnderlyingQuote underlyingQuote = single ? entries.get(0).getUnderlyingQuote() : null;
        final double lastPrice = null == underlyingQuote ? Double.NaN : underlyingQuote.getLastOrMid();
        if (!single) {
            popSetter.accept(null);
        } else if (Double.compare(lastPrice, previousLastPrice) != 0) {
            popSetter.accept(calcPop(entries, underlyingQuote));
        }
        return Tuple.of(lastPrice, acc);
    }

    /**
     * Sums each group of one account and underlying as one strategy; their probability of profit is worked out again
     * when the underlying's price moved from the one in {@code lastPrices} (by underlying), or when a group has none.
     */
    public void updatePositionGroupsStats(@NonNull PositionGroups groups, @NonNull Map<Security, Double> lastPrices) {
        final Security underlying = groups.getUnderlyingSecurity();
        final Double previous = lastPrices.get(underlying);
        double lastPrice = Double.NaN;
        for (PositionGroup group : groups) {
            group.updateStatistics();
            final List<PositionEntry> entries = new ArrayList<>(group.getEntries());
            final UnderlyingQuote underlyingQuote = entries.isEmpty() ? null : entries.get(0).getUnderlyingQuote();
            lastPrice = null == underlyingQuote ? lastPrice : underlyingQuote.getLastOrMid();
            final boolean moved = null == previous || Double.compare(previous, lastPrice) != 0;
            if (moved || null == group.getPop()) {
                group.setPop(calcPop(entries, underlyingQuote));
            }
        }
        lastPrices.put(underlying, lastPrice);
    }

    /** The probability that the positions, as held for their cost, show a profit at their nearest expiration. */
    @Nullable
    private Percent calcPop(List<PositionEntry> entries, @Nullable UnderlyingQuote underlyingQuote) {
        final List<PositionEntry> open = new ArrayList<>();
        final CostBuilder cost = new CostBuilder();
        for (PositionEntry entry : entries) {
            if (entry.isValid()) {
                open.add(entry);
                cost.adjust(entry.getCost());
            }
        }
        if (open.isEmpty() || null == underlyingQuote) {
            return null;
        }
        final ProfitabilityResult result =
                ProfitabilityResult.calculate(open, cost.toCost(), open.get(0).getNotionalMultiplier());
        final Percent pop = this.popService.calcFromProfitabilityResult(result, open, underlyingQuote,
                PopService.PopExpiration.LEG_EXPIRATION, this.runLoop.getCurrentTimeMillis()).getFirst();
        return Percent.isPresent(pop) ? pop : null;
    }
    // endregion

    // region the update
    private void update() {
        final List<Account> accounts = new ArrayList<>(this.tradeSession.getAccounts());
        unwatchAll();
        final Set<Security> quoted = new HashSet<>();
        for (Account account : accounts) {
            watch(account, BALANCE_KEYS);
            final Position position = account.getPosition();
            for (BouleArray<PositionEntry> entries : List.of(position.getStocks(), position.getOptions())) {
                watch(entries);
                for (PositionEntry entry : entries) {
                    watch(entry, ENTRY_KEYS);
                    quoted.add(entry.getSecurity());
                    quoted.add(entry.getUnderlyingSecurity());
                }
            }
            watch(position.getBonds());
            for (PositionEntry bond : position.getBonds()) {
                watch(bond, ENTRY_KEYS);
            }
        }
        followQuotes(quoted);
        for (Account account : accounts) {
            updateAccount(account);
        }
        this.allAccountsSummary.update(accounts);
        this.includedAccountsSummary.update(this.selectedAccountsManager.getIncludedAccounts());
        this.focusedAccountsSummary.update(this.selectedAccountsManager.getObservableSelectedAccounts());
        trigger();
    }

    private void updateAccount(Account account) {
        final Position position = account.getPosition();
        for (BouleArray<PositionEntry> entries : List.of(position.getStocks(), position.getOptions())) {
            for (PositionEntry entry : entries) {
                final Quote underlyingQuote = this.quotes.get(entry.getUnderlyingSecurity());
                entry.update(this.quotes.get(entry.getSecurity()),
                        underlyingQuote instanceof UnderlyingQuote ? (UnderlyingQuote) underlyingQuote : null);
            }
        }
        // fixed income has no streamed quote: valued at its close price
        for (PositionEntry bond : position.getBonds()) {
            bond.update(null, null);
        }
        account.updateStatistics();
    }

    /** Subscribes the quotes of the securities (watched), and gives back the ones no longer needed. */
    private void followQuotes(Set<Security> securities) {
        for (Security security : new ArrayList<>(this.quotes.keySet())) {
            if (!securities.contains(security)) {
                this.quoteService.unsubscribeQuote(this.quotes.remove(security));
            }
        }
        for (Security security : securities) {
            final Quote quote = this.quotes.computeIfAbsent(security, this.quoteService::getQuote);
            if (null != quote) {
                watch(quote, QUOTE_KEYS);
                if (quote instanceof OptionQuote) {
                    watch(quote, OPTION_QUOTE_KEYS);
                }
                if (quote instanceof UnderlyingQuote) {
                    watch(quote, UnderlyingQuote.Property.beta);
                }
            }
        }
    }
    // endregion

    // region watching
    private void watch(Bouleable source, Key... keys) {
        for (Key key : keys) {
            source.addObserver(key, this.changeObserver);
            this.unwatches.add(() -> source.removeObserver(key, this.changeObserver));
        }
    }

    private void watch(BouleArray<?> array) {
        array.addArrayObserver(this.changeObserver);
        this.unwatches.add(() -> array.removeArrayObserver(this.changeObserver));
    }

    private void unwatchAll() {
        this.unwatches.forEach(Runnable::run);
        this.unwatches.clear();
    }
    // endregion

    @Override
    public void tearDown() {
        this.updater.tearDown();
        unwatchAll();
        this.tradeSession.removeObserver(TradeSession.Property.accounts, this.changeObserver);
        this.selectedAccountsManager.removeObserver(this.changeObserver);
        this.selectedAccountsManager.getIncludedAccounts().removeArrayObserver(this.changeObserver);
        this.quotes.values().forEach(this.quoteService::unsubscribeQuote);
        this.quotes.clear();
        super.tearDown();
    }
}
