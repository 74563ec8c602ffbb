/*
 * Keeps the row model for an options table: a flat list of expiration header rows, with strike
 * rows expected right after an expanded header, plus views built from it such as which rows hold
 * order-entry legs and where the earnings and dividend markers fall. Debounced run-loop updaters
 * drive the work. New expiration ranges or a new strike order rebuild the rows, and new rows or
 * legs recompute the selected legs and marker indices. Order-entry and structure changes schedule
 * a follower that requests focus for a leg and refreshes the selected legs. Row lookups
 * binary-search the list by expiration date and then strike, in the current sort direction.
 * Display settings are seeded from and bound to stored preferences.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleIntegerReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.boule.util.FilteringBouleArrayAdapter;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.trade.util.UnderlyingUtil;
import com.dough.ui.orderEntry.StructureChangedEvent;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.util.ArrayProxy;
import com.dough.util.ImmutableList;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.common.util.ListUtil;
import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;
import tasty.ui.account.UnifiedAccountsManager;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiOptionQuote;
import tasty.ui.boule.UiQuote;
import tasty.ui.boule.UiQuoteDirection;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.ProTableTradingColumnType;
import tasty.ui.orderentry.OrderEntryFocusManager;
import tasty.ui.orderentry.preferences.ProTablePreferences;
import tasty.ui.orderentry.util.DateIndicatorModelAdapter;
import tasty.ui.orderentry.util.StockLegHelper;
import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

/**
 * Every listener, debouncer and updater made in the constructor is handed to registerForTearDown,
 * so tearing this object down stops all the scheduled callbacks and detaches the structure
 * observer.
 */
@Reusable
public class ProTableManager extends BouleObject {
    /**
     * Binding that pushes the account manager's valid position entries into stockPositionEntries
     * whenever that property changes.
     */
    private final Observer<ChangeEvent> validPositionEntriesBinding;
    /**
     * List of quote picker options - the user can select among those for the custom quote fields.
     */
    @JsProperty
    public static final List<UiBouleBaseField<?, ? extends Quote>> QUOTE_FIELDS = ImmutableList.of(
            UiQuote.MID_PRICE,
            UiOptionQuote.DELTA, UiOptionQuote.THETA, UiOptionQuote.GAMMA, UiOptionQuote.VEGA, UiOptionQuote.OPEN_INTEREST, UiQuote.VOLUME,
            UiOptionQuote.PROB_ITM, UiOptionQuote.PROB_OTM, UiOptionQuote.PROB_TOUCH,
            UiOptionQuote.IMPLIED_VOLATILITY,
            UiOptionQuote.INTRINSIC, UiOptionQuote.EXTRINSIC,
            UiOptionQuote.THEO_PRICE,
            UiQuoteDirection.LAST_PRICE, UiQuote.OPEN, UiQuoteDirection.NET_CHANGE,
            UiQuote.BID_SIZE, UiQuote.ASK_SIZE,
            UiQuote.DAY_HIGH, UiQuote.DAY_LOW,
            UiOptionQuote.RATE_OF_RETURN
    );
    private final RunLoop runLoop;
    final UnifiedAccountsManager unifiedAccountsManager;
    private final OrderEntryManager orderEntryManager;
    private final QuoteService quoteService;
    private final TableExpirationRangeState expirationRangeState;
    private final OrderEntryLoadingState loadingState;
    /**
     * Debounced call to followOptionLeg with a delay of 33. Order-entry replacement, expiration or
     * strike structure changes and triggerFollowOptionLeg all schedule it, so a burst of such
     * events leads to a single run.
     */
    private final Debounce optionLegFollower;
    private final OrderEntryFocusManager orderEntryFocusManager;
    private final ProTableExpirationOverlayFactory expirationOverlayFactory;
    private final BouleColumnTextBundleFactory columnTextBundleFactory;
    private final DateIndicatorModelAdapter.Earnings earningsDateIndicatorAdapter;
    private final DateIndicatorModelAdapter.Dividends dividendsDateIndicatorAdapter;
    private final OptionExpirationDetailDataFactory optionExpirationDetailDataFactory;
    /**
     * Keeps only the entries whose isUnderlyingLike is true, so this view holds stock-like
     * positions and no option positions.
     */
    private final FilteringBouleArrayAdapter<PositionEntry> stockPositionEntries;
    private final FilteringBouleArrayAdapter<OrderStatusLeg> workingStockLegs;
    /**
     * Rebuilds rowEntries when the expiration ranges or the strike sort direction change.
     */
    private final RunLoopUpdater rowEntriesUpdater;
    /**
     * Recomputes selectedOrderEntryLegs when the rows or the order entry's sorted legs change,
     * because each stored leg carries a row index that goes stale when rows move.
     */
    private final RunLoopUpdater selectedOrderEntryLegsUpdater;
    /**
     * Recomputes the earnings and dividends row indices when the rows or either indicator's
     * formatted date change.
     */
    private final RunLoopUpdater dateIndicatorIndicesUpdater;
    /**
     * Expanded headers in the order they were added through expand(). It is cleared at the start
     * of every rebuild, and determineExpirationEntryToScrollTo falls back to its last element.
     */
    private final BouleArray<ProTableExpirationEntry> expandedExpirations = new ArrayProxy<>(10);
    private final BouleArray<ProTableRowEntry> rowEntries = new ArrayProxy<>();
    private final BouleArray<ProTableOrderEntryLeg> selectedOrderEntryLegs = new ArrayProxy<>();
    /**
     * Defaults to ascending. A change triggers a full row rebuild and also flips the strike
     * comparison inside findStrikeEntry, so the binary search matches the order the rows are in.
     */
    private final BouleBooleanProperty strikePricesAscending = new BouleBooleanProperty(this, Property.strikePricesAscending, true);
    /**
     * Set by expand(). determineExpirationEntryToScrollTo matches it against the expanded headers
     * by equals.
     */
    private final BouleProperty<OptionExpiration> focusedOptionExpiration = new BouleProperty<>(this, Property.focusedOptionExpiration, null);
    private final BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldOne = new BouleProperty<>(this, Property.customQuoteFieldOne, UiQuote.VOLUME);
    private final BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldTwo = new BouleProperty<>(this, Property.customQuoteFieldTwo, UiOptionQuote.PROB_ITM);
    private final BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldThree = new BouleProperty<>(this, Property.customQuoteFieldThree, UiOptionQuote.PROB_OTM);
    private final BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldFour = new BouleProperty<>(this, Property.customQuoteFieldFour, UiOptionQuote.PROB_TOUCH);
    private final BouleProperty<List<ProTableTradingColumnType>> customQuoteColumns = new BouleProperty<>(this, Property.customQuoteColumns);
    /**
     * Written only by updateDateIndicatorIndices. Outside code gets a read-only view through
     * earningsIndexProperty.
     */
    private final BouleIntegerProperty earningsIndex = new BouleIntegerProperty(this, Property.earningsIndex);
    private final BouleIntegerProperty dividendsIndex = new BouleIntegerProperty(this, Property.dividendsIndex);
    /**
     * Rebuilt as an unmodifiable map on each non-empty rebuild and replaced as a whole instead of
     * being changed in place. The empty-result path in updateProTableRowEntries returns before
     * this assignment.
     */
    private Map<OptionExpiration, ProTableExpirationEntry> expirationEntryMap = Collections.emptyMap();
    private final ProTableOptionSideFilterState proTableOptionSideFilterState;
    /**
     * Worked out once in the constructor, so titles are not looked up again later.
     */
    private final List<ProTableTradingColumnType> sortedSelectableColumns;

    /**
     * Every dependency is assigned before sortSelectableColumns runs at the end, because the
     * column sort reads columnTextBundleFactory.
     */
    @Inject
    public ProTableManager(
            RunLoop runLoop,
            UnifiedAccountsManager unifiedAccountsManager,
            OrderEntryManager orderEntryManager,
            QuoteService quoteService,
            TableExpirationRangeState expirationRangeState,
            OrderEntryLoadingState loadingState,
            OrderEntryFocusManager orderEntryFocusManager,
            ProTableExpirationOverlayFactory expirationOverlayFactory,
            BouleColumnTextBundleFactory columnTextBundleFactory,
            StructureChangedTracker structureChangedTracker,
            DateIndicatorModelAdapter.Earnings earningsDateIndicatorAdapter,
            DateIndicatorModelAdapter.Dividends dividendsDateIndicatorAdapter,
            OptionExpirationDetailDataFactory optionExpirationDetailDataFactory,
            ProTableOptionSideFilterState proTableOptionSideFilterState
    ) {
        this.runLoop = runLoop;
        this.unifiedAccountsManager = unifiedAccountsManager;
        this.orderEntryManager = orderEntryManager;
        this.quoteService = quoteService;
        this.expirationRangeState = expirationRangeState;
        this.loadingState = loadingState;
        this.orderEntryFocusManager = orderEntryFocusManager;
        this.expirationOverlayFactory = expirationOverlayFactory;
        this.columnTextBundleFactory = columnTextBundleFactory;
        this.earningsDateIndicatorAdapter = earningsDateIndicatorAdapter;
        this.dividendsDateIndicatorAdapter = dividendsDateIndicatorAdapter;
        this.optionExpirationDetailDataFactory = optionExpirationDetailDataFactory;
        this.proTableOptionSideFilterState = proTableOptionSideFilterState;

        // Rows of this view are filtered by isUnderlyingLike. The source array is supplied by the
        // binding on the next line, not set directly.
        stockPositionEntries = new FilteringBouleArrayAdapter<>(SecurityEntry::isUnderlyingLike);
        this.validPositionEntriesBinding = BouleUtil.bind(unifiedAccountsManager, UnifiedAccountsManager.Property.validPositionEntries, UnifiedAccountsManager::getValidPositionEntries, stockPositionEntries::setSourceArray);

        workingStockLegs = new FilteringBouleArrayAdapter<>(SecurityEntry::isUnderlyingLike);
        // Set once from the account manager, with no property binding, unlike the position entries
        // above.
        workingStockLegs.setSourceArray(unifiedAccountsManager.getWorkingOrderStatusLegs());

        optionLegFollower = runLoop.debounce(33, this::followOptionLeg);
        registerForTearDown(optionLegFollower::tearDown);
        // Any replacement of the order entry schedules the follower instead of running it inline.
        registerForTearDown(orderEntryManager.orderEntryProperty().addSimpleListener(e -> optionLegFollower.schedule()));

        Observer<StructureChangedEvent> structureChangedEventObserver = structureChangedTracker.addObserver(structureChangedEvent -> {
            // Only expiration-date or strike-price structure changes reposition the focus. Other
            // change types are ignored here.
            if (structureChangedEvent.contains(StructureChangedEvent.ChangeType.ExpirationDate) || structureChangedEvent.contains(StructureChangedEvent.ChangeType.StrikePrice)) {
                optionLegFollower.schedule();
            }
        });
        registerForTearDown(() -> structureChangedTracker.removeObserver(structureChangedEventObserver));

        rowEntriesUpdater = RunLoopUpdater.wrap(
                runLoop.debounce(33, this::updateProTableRowEntries)
        ).on(expirationRangeState, TableExpirationRangeState.Property.expirationRanges)
                .on(this, Property.strikePricesAscending);
        // Scheduled once right away, so rows are built even if neither watched property ever
        // changes.
        rowEntriesUpdater.schedule();
        registerForTearDown(rowEntriesUpdater);

        selectedOrderEntryLegsUpdater = RunLoopUpdater.wrap(
                runLoop.debounce(33, this::updateSelectedOrderEntryLegs)
        ).on(rowEntries)
                .on(orderEntryManager.getSortedLegs());
        // Initial run so the selected legs match whatever order entry already exists.
        selectedOrderEntryLegsUpdater.schedule();
        registerForTearDown(selectedOrderEntryLegsUpdater);

        dateIndicatorIndicesUpdater = RunLoopUpdater.wrap(
                runLoop.debounce(33, this::updateDateIndicatorIndices)
        ).on(rowEntries)
                .on(dividendsDateIndicatorAdapter.indicatorHappensAtFormattedProperty())
                .on(earningsDateIndicatorAdapter.indicatorHappensAtFormattedProperty());

        // This updater is not scheduled here. Its first run waits until the rows or an indicator
        // date change, so both indices keep their property defaults until then.
        registerForTearDown(dateIndicatorIndicesUpdater);

        sortedSelectableColumns = sortSelectableColumns();
    }

    /**
     * Takes every column type except BID and ASK and sorts them by descriptive title with
     * String.compareTo. That comparison is case-sensitive and goes by code unit, so titles
     * "Volume" and "delta" sort as "Volume" then "delta", because uppercase letters come before
     * lowercase. The title is looked up again on each comparison.
     */
    private List<ProTableTradingColumnType> sortSelectableColumns() {
        final List<ProTableTradingColumnType> allColumns = Arrays.asList(ProTableTradingColumnType.values());
        final List<ProTableTradingColumnType> selectableColumns = allColumns.stream()
                .filter(col -> col != ProTableTradingColumnType.ASK && col != ProTableTradingColumnType.BID)
                .collect(Collectors.toList());
        Collections.sort(selectableColumns, (col1, col2) -> {
            String title1 = ProTableTradingColumnType.findTitleByBouleField(columnTextBundleFactory, col1.getBouleField()).getTitle(TitleType.DESCRIPTIVE);
            String title2 = ProTableTradingColumnType.findTitleByBouleField(columnTextBundleFactory, col2.getBouleField()).getTitle(TitleType.DESCRIPTIVE);
            return title1.compareTo(title2);
        });
        return selectableColumns;
    }

    /**
     * Returns the same list instance each time. It is the list built in the constructor and is not
     * copied.
     */
    @JsProperty
    public List<ProTableTradingColumnType> getSortedSelectableColumns() {
        return sortedSelectableColumns;
    }

    /**
     * Schedules a rebuild of the row entries.
     */
    void scheduleRowEntriesUpdate() {
        rowEntriesUpdater.schedule();
    }

    /**
     * Compares the underlying of the call on the first strike of each list's first row. Both lists
     * must be non-empty, and that first row's expiration must have at least one strike. Otherwise
     * the get(0) calls throw, which is why callers check for present lists first.
     */
    static boolean isSameUnderlying(List<ProTableRowEntry> oldValue, List<ProTableRowEntry> newValue) {
        final ProTableRowEntry oldEntry = oldValue.get(0);
        final ProTableRowEntry newEntry = newValue.get(0);
        final Security oldUnderlyingSecurity = oldEntry.getExpiration().getStrikes().get(0).getCallSecurity().getUnderlyingSecurity();
        final Security newUnderlyingSecurity = newEntry.getExpiration().getStrikes().get(0).getCallSecurity().getUnderlyingSecurity();
        return UnderlyingUtil.isSameUnderlying(oldUnderlyingSecurity, newUnderlyingSecurity);
    }

    /**
     * Carries expanded state across a rebuild only when both lists are present and share an
     * underlying. Example: old headers A (expanded) and B (collapsed) rebuilt for the same symbol
     * give [A]. After switching symbol, the result is empty and no header reopens.
     */
    static List<OptionExpiration> detectCurrentExpandedExpirations(List<ProTableRowEntry> oldValue, List<ProTableRowEntry> newValue) {
        if (CollectionUtil.isPresent(oldValue) && CollectionUtil.isPresent(newValue) && isSameUnderlying(oldValue, newValue)) {
            return oldValue.stream()
                    .flatMap(entry -> entry instanceof ProTableExpirationEntry ? Stream.of((ProTableExpirationEntry) entry) : Stream.empty())
                    .filter(ProTableExpirationEntry::isExpanded)
                    .map(ProTableExpirationEntry::getExpiration)
                    .collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Maps each header row's expiration to that row and skips strike rows. Collectors.toMap throws
     * IllegalStateException if two headers share an equal expiration, so headers must have
     * distinct expirations. A null or empty input gives an empty map.
     */
    static Map<OptionExpiration, ProTableExpirationEntry> buildExpirationHeaders(List<ProTableRowEntry> entries) {
        if (!CollectionUtil.isPresent(entries)) {
            return Collections.emptyMap();
        }

        final Map<OptionExpiration, ProTableExpirationEntry> headers = entries.stream()
                .filter(entry -> entry instanceof ProTableExpirationEntry)
                .map(entry -> (ProTableExpirationEntry) entry)
                .collect(Collectors.toMap(ProTableExpirationEntry::getExpiration, Function.identity()));

        return Collections.unmodifiableMap(headers);
    }

    /**
     * Both lookups search the same rowEntries, and each result is published through its own
     * property.
     */
    private void updateDateIndicatorIndices() {
        final int earningsIndex = findClosestExpirationIndex(earningsDateIndicatorAdapter);
        setEarningsIndex(earningsIndex);

        final int dividendsIndex = findClosestExpirationIndex(dividendsDateIndicatorAdapter);
        setDividendsIndex(dividendsIndex);
    }

    /**
     * The old rows must be read by detectCurrentExpandedExpirations before setAll replaces them,
     * or the expanded state would be lost. After the swap, each remembered expiration is found in
     * the new map by equals and hashCode and re-expanded. Expirations that have disappeared are
     * skipped.
     */
    protected void updateProTableRowEntries() {
        this.expandedExpirations.clear();
        List<ProTableRowEntry> nextRowEntries = createRowEntries();

        // Covers both a null result (no ranges yet) and an empty one. The old rows are torn down
        // and removed, and expirationEntryMap is left as it was.
        if (CollectionUtil.isEmpty(nextRowEntries)) {
            rowEntries.forEach(BouleObject::tearDown);
            rowEntries.clear();
            return;
        }

        final List<OptionExpiration> expandedExpirations = detectCurrentExpandedExpirations(rowEntries, nextRowEntries);
        this.expirationEntryMap = buildExpirationHeaders(nextRowEntries);
        rowEntries.setAll(nextRowEntries);

        expandedExpirations.forEach((expiration) -> {
            final ProTableExpirationEntry expirationEntry = expirationEntryMap.get(expiration);
            if (null != expirationEntry) {
                expirationEntry.expand();
            }
        });

        // Auto-expand applies only when nothing was carried over and the table holds exactly one
        // row. Example: a single expiration range yields one header, which opens on its own so its
        // strikes show.
        if (expandedExpirations.isEmpty() && nextRowEntries.size() == 1) {
            final ProTableRowEntry proTableRowEntry = nextRowEntries.get(0);
            if (proTableRowEntry instanceof ProTableExpirationEntry) {
                ((ProTableExpirationEntry) proTableRowEntry).expand();
            }
        }
    }

    /**
     * Returns null while the range state has no ranges, and otherwise one header row per range,
     * each built with an underlying quote and a futures-month-header flag.
     */
    protected List<ProTableRowEntry> createRowEntries() {
        final OptionExpirationRanges ranges = expirationRangeState.getExpirationRanges();

        if (null == ranges) {
            return null;
        }

        // The capacity comes from the maximum row count the ranges report. It only sizes the list
        // and does not limit it.
        final List<ProTableRowEntry> entries = new ArrayList<>(ranges.getMaxRowCount());
        Security lastUnderlyingSecurity = loadingState.getUnderlyingSecurity();

        // loadingState must already hold an underlying security here, since its asset type is read
        // without a null check.
        if (lastUnderlyingSecurity.getAssetType().isFutures()) {
            // futures expirations may belong to different underlyings; each new underlying starts with a month header
            UnderlyingQuote lastUnderlyingQuote = loadingState.getUnderlyingQuote();
            // Starts true, so the first range always gets a month header, even when its underlying
            // equals the loading state's.
            boolean futuresMonthHeader = true;

            for (OptionExpirationRange range : ranges) {
                final Security underlyingSecurity = range.getOptionExpiration().getUnderlyingSecurity();
                // Example: ranges whose underlyings run X, X, Y give the flags true, false, true.
                // The quote is fetched again only when the underlying changes, at Y.
                final boolean sameUnderlying = lastUnderlyingSecurity.equals(underlyingSecurity);
                if (!sameUnderlying) {
                    // The cast requires the quote service to return an UnderlyingQuote for a
                    // futures underlying, or a ClassCastException is thrown.
                    lastUnderlyingQuote = (UnderlyingQuote) quoteService.getQuote(underlyingSecurity);
                    lastUnderlyingSecurity = underlyingSecurity;
                    futuresMonthHeader = true;
                }
                ProTableExpirationEntry entry = new ProTableExpirationEntry(this, range, lastUnderlyingQuote, futuresMonthHeader);
                entries.add(entry);
                futuresMonthHeader = false;
            }
        } else {
            // Outside futures, every header shares the one loaded underlying quote and none is
            // marked as a month header.
            UnderlyingQuote underlyingQuote = loadingState.getUnderlyingQuote();
            ranges.getExpirationRanges().stream()
                    .map(range -> new ProTableExpirationEntry(this, range, underlyingQuote, false))
                    .forEach(entries::add);
        }

        return entries;
    }

    /**
     * The header's own underlying quote is used. For futures, that is the quote of the underlying
     * that range belongs to, not the loaded one.
     */
    OptionExpirationDetailData createOptionExpirationDetailData(ProTableExpirationEntry entry) {
        return this.optionExpirationDetailDataFactory.create(entry.getExpiration(), entry.getUnderlyingQuote());
    }

    /**
     * Schedules the follower instead of calling it, so it merges with any pending run.
     */
    public void triggerFollowOptionLeg() {
        optionLegFollower.schedule();
    }

    /**
     * Does nothing when there is no order entry or it has no legs. Opening option legs are
     * preferred, and if there are none every leg is used. When SecurityEntriesUtil finds a
     * furthest-expiration entry, focus is requested for the last leg of the chosen list. The
     * selected legs are then recomputed directly instead of through their updater.
     */
    protected void followOptionLeg() {
        OrderEntry orderEntry = orderEntryManager.getOrderEntry();

        if (null == orderEntry) {
            return;
        }

        List<OrderEntryLeg> allLegs = orderEntry.getLegs();

        if (allLegs.isEmpty()) {
            return;
        }

        List<OrderEntryLeg> legs = SecurityEntriesUtil.getOpeningOptionLegs(allLegs);

        // without opening option legs, fall back to all legs
        if (legs.isEmpty()) {
            legs = allLegs;
        }

        Set<Date> expirationDates = legs.stream().map(SecurityEntry::getExpirationDate).collect(Collectors.toSet());

        OrderEntryLeg furthestEntry = SecurityEntriesUtil.getFurthestExpirationEntry(legs);

        if (null != furthestEntry) {
            orderEntryFocusManager.requestSecurityEntryFocus(ListUtil.getLast(legs));
        }

        updateSelectedOrderEntryLegs();
    }

    /**
     * Returns a row index for scrolling. The first three branches go through findIndexOf, so they
     * can return a negative value and can expand a header as a side effect. The last branch
     * assumes strike rows follow the header: a header at row 4 with closest strike 3 gives 4 + 1 +
     * 3 = 8.
     */
    @JsMethod
    public int indexOfSomethingInteresting(final ProTableExpirationEntry expirationEntry) {
        // prefer order entry legs, then working legs, then positions, then the strike closest to the stock price
        final OptionExpirationDetailData expirationDetailData = expirationEntry.getExpirationDetailData();

        final OptionLegsForExpiration optionOrderEntryLegs = expirationDetailData.getOptionLegsForExpiration();
        if (!optionOrderEntryLegs.isEmpty()) {
            return findIndexOf(OrderEntryFocusManager.findInterestingOptionLeg(optionOrderEntryLegs.getExpirationLegs()));
        }

        final FilteringBouleArrayAdapter<OrderStatusLeg> optionWorkingLegsAdapter = expirationDetailData.getOptionWorkingLegsAdapter();
        if (!optionWorkingLegsAdapter.isEmpty()) {
            return findIndexOf(optionWorkingLegsAdapter.getResultArray().getFirstObject());
        }

        final FilteringBouleArrayAdapter<PositionEntry> optionPositionEntriesAdapter = expirationDetailData.getOptionPositionEntriesAdapter();
        if (!optionPositionEntriesAdapter.isEmpty()) {
            return findIndexOf(optionPositionEntriesAdapter.getResultArray().getFirstObject());
        }

        final int indexClosestToStockPrice = expirationEntry.getExpirationRange().getIndexClosestToStockPrice();
        final int index = getRowEntries().indexOf(expirationEntry);
        return index + 1 + indexClosestToStockPrice;
    }

    /**
     * Returns -1 when determineExpirationEntryToScrollTo returns null. Otherwise it uses the same
     * header-plus-offset formula as indexOfSomethingInteresting, for example header 10 and closest
     * strike 2 give 13.
     */
    @JsProperty
    public int getFocusedAtTheMoneyIndex() {
        final ProTableExpirationEntry entry = determineExpirationEntryToScrollTo();
        if (null == entry) {
            return -1;
        } else {
            final int entryIndex = getRowEntries().indexOf(entry);
            final int atmIndex = entry.getExpirationRange().getIndexClosestToStockPrice();
            return entryIndex + 1 + atmIndex;
        }
    }

    /**
     * Returns -1 for null, underlying-like or liquidity-pool entries and for an absent row list. A
     * negative binarySearch result, meaning not found, is passed on unchanged. When only the
     * header is found, it is expanded and the strike search runs again. That second search
     * succeeds only if expanding put the strike rows into rowEntries, so this lookup can change
     * the table's open state.
     */
    @JsMethod
    public int findIndexOf(final SecurityEntry securityEntry) {
        if (null == securityEntry || securityEntry.isUnderlyingLike() || securityEntry.getAssetType().isLiquidityPool()) {
            return -1;
        }

        final BouleArray<ProTableRowEntry> rowEntries = getRowEntries();
        if (!CollectionUtil.isPresent(rowEntries)) {
            return -1;
        }

        final int strikeSearchResult = findStrikeEntry(securityEntry, rowEntries);
        if (strikeSearchResult > -1) {
            return strikeSearchResult;
        }

        final int expirationSearchResult = findExpirationEntry(securityEntry, rowEntries);
        if (expirationSearchResult < 0) { // not found: pass on the negative binary search result
            return expirationSearchResult;
        }

        final ProTableExpirationEntry expirationRowEntry = (ProTableExpirationEntry) rowEntries.get(expirationSearchResult);
        // expand the expiration so its strike rows can be searched
        expirationRowEntry.expand();

        final int strikeSearchResultTry2 = findStrikeEntry(securityEntry, rowEntries);
        return strikeSearchResultTry2;
    }

    /**
     * The key is null and ignored, and the comparator sees each row against the target's
     * expiration date. On an equal date, the header scores 0 and strike rows score 1, so the
     * search moves left until it reaches the header. The rows must be ordered by date with each
     * header before its strikes.
     */
    private int findExpirationEntry(SecurityEntry securityEntry, BouleArray<ProTableRowEntry> rowEntries) {
        return Collections.binarySearch(rowEntries, null, (rowEntry, key) -> {
            final int expirationResult = rowEntry.getExpirationDate().compareTo(securityEntry.getExpirationDate());
            if (0 != expirationResult) {
                return expirationResult;
            } else {
                if (rowEntry instanceof ProTableExpirationEntry) {
                    return 0; // no strike provided, so just match to header
                } else {
                    return 1; // no strike provided, so other rows with the same expiration date shouldn't match
                }
            }
        });
    }

    /**
     * On an equal date, the header scores -1, so the search moves right past it into the strike
     * rows. The strike comparison is negated for descending order. Example: rows 110, 105, 100
     * while searching for 105 compare 110 as Double.compare(110, 105) = 1, negated to -1, so the
     * search moves right.
     */
    private int findStrikeEntry(SecurityEntry securityEntry, BouleArray<ProTableRowEntry> rowEntries) {
        return Collections.binarySearch(rowEntries, null, (rowEntry, key) -> {
            final int expirationResult = rowEntry.getExpirationDate().compareTo(securityEntry.getExpirationDate());
            if (0 != expirationResult) {
                return expirationResult;
            } else {
                if (rowEntry instanceof ProTableStrikeEntry) {
                    final ProTableStrikeEntry strikeEntry = (ProTableStrikeEntry) rowEntry;
                    final int strikeResult = Double.compare(strikeEntry.getOptionStrike().getStrikePrice(), securityEntry.getStrikePrice());
                    return isStrikePricesAscending() ? strikeResult : -strikeResult;
                } else {
                    return -1;
                }
            }
        });
    }

    private int findClosestExpirationIndex(final DateIndicatorModelAdapter adapter) {
        return adapter.findClosestExpiration(rowEntries, Integer.MIN_VALUE, ProTableRowEntry::getExpirationDate);
    }

    /**
     * Prefers the expanded header whose expiration equals the focused one. Otherwise it falls back
     * to the last header added to expandedExpirations, which is the most recent expand() call.
     */
    public ProTableExpirationEntry determineExpirationEntryToScrollTo() {
        final OptionExpiration focusedExpiration = getFocusedOptionExpiration();
        return expandedExpirations.stream()
                .filter(entry -> entry.getExpiration().equals(focusedExpiration))
                .findFirst()
                .orElseGet(() -> ListUtil.getLast(expandedExpirations));
    }

    @JsProperty
    public int getVisibleStrikesCount() {
        return expirationRangeState.getVisibleStrikesCount();
    }

    /**
     * Only delegates to the range state. Any row rebuild follows from that state's own
     * expiration-ranges property.
     */
    @JsProperty
    public void setVisibleStrikesCount(int visibleStrikesCount) {
        expirationRangeState.setVisibleStrikesCount(visibleStrikesCount);
    }

    @JsProperty
    public BouleArray<PositionEntry> getStockPositionEntries() {
        return stockPositionEntries.getResultArray();
    }

    @JsProperty
    public BouleArray<OrderStatusLeg> getWorkingStockLegs() {
        return workingStockLegs.getResultArray();
    }

    @JsProperty
    public boolean isStrikePricesAscending() {
        return strikePricesAscending.getValue();
    }

    /**
     * Changing the value schedules a row rebuild through rowEntriesUpdater.
     */
    public void setStrikePricesAscending(boolean strikePricesAscending) {
        this.strikePricesAscending.setValue(strikePricesAscending);
    }

    @JsMethod
    public BouleBooleanProperty strikePricesAscendingProperty() {
        return strikePricesAscending;
    }

    @JsProperty
    public BouleArray<ProTableRowEntry> getRowEntries() {
        return rowEntries;
    }

    @JsProperty
    public OptionExpiration getFocusedOptionExpiration() {
        return focusedOptionExpiration.get();
    }

    public void setFocusedOptionExpiration(OptionExpiration focusedOptionExpiration) {
        this.focusedOptionExpiration.set(focusedOptionExpiration);
    }

    public BouleProperty<OptionExpiration> focusedOptionExpirationProperty() {
        return focusedOptionExpiration;
    }

    @JsProperty
    public BouleArray<ProTableExpirationEntry> getExpandedExpirations() {
        return expandedExpirations;
    }

    /**
     * Appends without checking for an existing copy, and makes this expiration the focused one
     * that determineExpirationEntryToScrollTo prefers.
     */
    public void expand(final ProTableExpirationEntry expirationEntry) {
        getExpandedExpirations().add(expirationEntry);
        setFocusedOptionExpiration(expirationEntry.getExpiration());
    }

    /**
     * Reflects the last non-empty rebuild.
     */
    public Map<OptionExpiration, ProTableExpirationEntry> getExpirationEntryMap() {
        return expirationEntryMap;
    }

    /**
     * Walks every row, skips rows that are not strike rows, and looks up the order legs for that
     * strike's call and put. Example: a strike row at index 6 whose call and put are both in the
     * order adds two entries, each tagged with 6. The whole array is then replaced with setAll.
     */
    private void updateSelectedOrderEntryLegs() {
        final BouleArray<ProTableRowEntry> rowEntries = getRowEntries();
        final BouleArray<OrderEntryLeg> orderEntryLegs = orderEntryManager.getSortedLegs();
        final List<ProTableOrderEntryLeg> legs = new ArrayList<>();

        final ListIterator<ProTableRowEntry> iter = rowEntries.listIterator();
        while (iter.hasNext()) {
            final int i = iter.nextIndex();
            final ProTableRowEntry entry = iter.next();
            if (!(entry instanceof ProTableStrikeEntry)) {
                continue;
            }

            final OptionStrike strike = ((ProTableStrikeEntry) entry).getOptionStrike();
            final OrderEntryLeg callLeg = SecurityEntriesUtil.getEntryForSecurity(orderEntryLegs, strike.getCallSecurity());
            if (null != callLeg) {
                legs.add(new ProTableOrderEntryLeg(i, callLeg));
            }


            final OrderEntryLeg putLeg = SecurityEntriesUtil.getEntryForSecurity(orderEntryLegs, strike.getPutSecurity());
            if (null != putLeg) {
                legs.add(new ProTableOrderEntryLeg(i, putLeg));
            }
        }

        selectedOrderEntryLegs.setAll(legs);
    }

    ProTableExpirationOverlay createExpirationOverlay(ProTableExpirationEntry entry) {
        return expirationOverlayFactory.create(entry);
    }

    @JsProperty
    public BouleArray<ProTableOrderEntryLeg> getSelectedOrderEntryLegs() {
        return selectedOrderEntryLegs;
    }

    /**
     * The four custom quote fields are plain properties with the defaults set on their fields.
     * loadAndBindToPreference seeds and binds them.
     */
    public UiBouleBaseField<?, ? extends Quote> getCustomQuoteFieldOne() {
        return customQuoteFieldOne.get();
    }

    @JsMethod
    public BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldOneProperty() {
        return customQuoteFieldOne;
    }

    public void setCustomQuoteFieldOne(UiBouleBaseField<?, ? extends Quote> customQuoteFieldOne) {
        this.customQuoteFieldOne.set(customQuoteFieldOne);
    }

    public UiBouleBaseField<?, ? extends Quote> getCustomQuoteFieldTwo() {
        return customQuoteFieldTwo.get();
    }

    @JsMethod
    public BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldTwoProperty() {
        return customQuoteFieldTwo;
    }

    public void setCustomQuoteFieldTwo(UiBouleBaseField<?, ? extends Quote> customQuoteFieldTwo) {
        this.customQuoteFieldTwo.set(customQuoteFieldTwo);
    }

    public UiBouleBaseField<?, ? extends Quote> getCustomQuoteFieldThree() {
        return customQuoteFieldThree.get();
    }

    @JsMethod
    public BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldThreeProperty() {
        return customQuoteFieldThree;
    }

    public void setCustomQuoteFieldThree(UiBouleBaseField<?, ? extends Quote> customQuoteFieldThree) {
        this.customQuoteFieldThree.set(customQuoteFieldThree);
    }

    public UiBouleBaseField<?, ? extends Quote> getCustomQuoteFieldFour() {
        return customQuoteFieldFour.get();
    }

    @JsMethod
    public BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldFourProperty() {
        return customQuoteFieldFour;
    }

    public void setCustomQuoteFieldFour(UiBouleBaseField<?, ? extends Quote> customQuoteFieldFour) {
        this.customQuoteFieldFour.set(customQuoteFieldFour);
    }

    public List<ProTableTradingColumnType> getCustomQuoteColumns() {
        return customQuoteColumns.get();
    }

    @JsMethod
    public BouleProperty<List<ProTableTradingColumnType>> customQuoteColumnsProperty() {
        return customQuoteColumns;
    }

    public void setCustomQuoteColumns(List<ProTableTradingColumnType> customQuoteColumns) {
        this.customQuoteColumns.set(customQuoteColumns);
    }

    /**
     * Uses the same title lookup that orders sortedSelectableColumns.
     */
    @JsMethod
    public TitleLookup getTitleLookup(UiBouleBaseField<?, ? extends Quote> quoteField) {
        return ProTableTradingColumnType.findTitleByBouleField(columnTextBundleFactory, quoteField);
    }

    @JsProperty
    public DateIndicatorModelAdapter getEarningsDateIndicatorAdapter() {
        return earningsDateIndicatorAdapter;
    }

    @JsProperty
    public DateIndicatorModelAdapter getDividendsDateIndicatorAdapter() {
        return dividendsDateIndicatorAdapter;
    }

    /**
     * Read-only view. Only updateDateIndicatorIndices sets the value, through the private setter.
     */
    @JsMethod
    public BouleIntegerReadOnlyProperty earningsIndexProperty() {
        return earningsIndex.getReadOnlyProperty();
    }

    private void setEarningsIndex(final Integer index) {
        earningsIndex.setValue(index);
    }

    public int getEarningsIndex() {
        return earningsIndex.getValue();
    }

    @JsMethod
    public BouleIntegerReadOnlyProperty dividendsIndexProperty() {
        return dividendsIndex.getReadOnlyProperty();
    }

    private void setDividendsIndex(final int index) {
        this.dividendsIndex.setValue(index);
    }

    public int getDividendsIndex() {
        return dividendsIndex.getValue();
    }

    /**
     * Prices the stock leg against the loading state's underlying quote, not the per-range quotes
     * used by futures headers.
     */
    @JsMethod
    public double determinePriceOfStockLeg(OrderStatus orderStatus) {
        return StockLegHelper.determinePriceOfStockLeg(orderStatus, loadingState.getUnderlyingQuote());
    }

    @JsProperty
    public ProTableOptionSideFilterState getProTableOptionSideFilterState() {
        return proTableOptionSideFilterState;
    }

    /**
     * Keys for this object's observable properties. rowEntriesUpdater watches
     * strikePricesAscending by this key.
     */
    public enum Property implements Key {
        strikePricesAscending,
        focusedOptionExpiration,
        customQuoteFieldOne,
        customQuoteFieldTwo,
        customQuoteFieldThree,
        customQuoteFieldFour,
        earningsIndex,
        dividendsIndex,
        customQuoteColumns,
    }

    /**
     * Copies each stored value in through the setters, which also schedules a row rebuild for the
     * sort direction, and then binds each preference to its property. The returned handle tears
     * down all eight bindings, including the option side filter's own preference binding.
     */
    public TearDownable loadAndBindToPreference(ProTablePreferences proTablePreferences) {
        this.setStrikePricesAscending(proTablePreferences.strikePricesAscending.getValue());
        this.setVisibleStrikesCount(proTablePreferences.visibleStrikes.getValue());
        this.setCustomQuoteFieldOne(proTablePreferences.customQuoteFieldOne.getValue());
        this.setCustomQuoteFieldTwo(proTablePreferences.customQuoteFieldTwo.getValue());
        this.setCustomQuoteFieldThree(proTablePreferences.customQuoteFieldThree.getValue());
        this.setCustomQuoteFieldFour(proTablePreferences.customQuoteFieldFour.getValue());
        this.setCustomQuoteColumns(proTablePreferences.customQuoteColumns.getValue());
        return BouleUtil.multiTearDown(
                proTablePreferences.strikePricesAscending.bind(this.strikePricesAscending),
                proTablePreferences.visibleStrikes.bind(this.expirationRangeState.visibleStrikesCountProperty()),
                proTablePreferences.customQuoteFieldOne.bind(this.customQuoteFieldOne),
                proTablePreferences.customQuoteFieldTwo.bind(this.customQuoteFieldTwo),
                proTablePreferences.customQuoteFieldThree.bind(this.customQuoteFieldThree),
                proTablePreferences.customQuoteFieldFour.bind(this.customQuoteFieldFour),
                proTablePreferences.customQuoteColumns.bind(this.customQuoteColumns),
                proTableOptionSideFilterState.loadAndBindToPreferences(proTablePreferences)
        );
    }
}
