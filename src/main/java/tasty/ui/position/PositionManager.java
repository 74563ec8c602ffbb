/*
 * Builds and maintains the rows of a positions table from two live sources: per-underlying grouped
 * position entries and a separate list of bond or fixed income entries. Observers on those arrays
 * create or tear down one PositionTableRowManager per underlying security and one row entry per
 * bond entry, then ask the sort manager to rebuild the sorted rows. The two maps holding these
 * rows are shared with the sort manager. A throttled updater rebuilds the filtered lists that feed
 * the totals row whenever a table filter flag or a watched entry array changes. Expand/collapse,
 * CSV export and preference binding all work from the sorted rows and the lazily created columns
 * manager.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.boule.util.BouleUtil;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.BondDetailsService;
import com.dough.service.FixedIncomeInstrumentsService;
import com.dough.service.QuoteService;
import com.dough.service.SettlementPricesService;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.UniquePositionEntries;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;
import com.dough.util.CsvExportHelper;
import com.dough.util.CsvWriter;
import com.dough.util.KeyAccessor;

import dagger.Lazy;
import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.icon.FontIcon;
import tasty.icon.TastyworksIcon;
import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.PositionDetailTotalsRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;
import tasty.ui.position.model.SimpleWorkingOrderSummaryPositionTableRowEntry;
import tasty.ui.util.CsvUtil;

@Reusable
public class PositionManager extends BouleObject {

	private final Lazy<PositionPaginatedColumnsManager> columnsManager;
	private final PositionTableState tableState;

	/**
	 * Holds the header row of every row manager, in the order the managers were added, not in
	 * sorted order.
	 */
	protected final BouleArray<PositionTableUniqueRowEntry> uniqueRowEntries = new ArrayProxy<>();
	protected final UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager;
	protected final UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager;

	/**
	 * Keyed by underlying security, so each underlying has at most one row manager here; the sort
	 * manager reads this same map.
	 */
	protected final ArrayProxyMap<Security, PositionTableRowManager> rowManagerMap = createRowManagerMap();

	protected final PositionTableSortManager sortManager;
	protected final AppTwSession twSession;

	@NonNull
	static ArrayProxyMap<Security, PositionTableRowManager> createRowManagerMap() {
		// The key is read from the row manager itself, so it cannot be written; set always throws
		// UnsupportedOperationException.
		return new ArrayProxyMap<>(PositionTableRowManager.class, new KeyAccessor<Security, PositionTableRowManager>() {
			@Override
			public Security get(PositionTableRowManager object) {
				return object.getUnderlyingSecurity();
			}

			@Override
			public void set(PositionTableRowManager object, Security value) {
				throw new UnsupportedOperationException();
			}
		}, ArrayProxyMap.noCreator());
	}

	private final RunLoopUpdater expandCollapseIconButtonUpdater;
	/**
	 * Starts as EXPAND_ROW and is recomputed by the throttled icon updater each time the sorted
	 * rows change.
	 */
	private final BouleReadOnlyWrapperProperty<FontIcon> expandCollapseButtonIcon =
			new BouleReadOnlyWrapperProperty<>(this, Property.expandCollapseButtonIcon,
					TastyworksIcon.EXPAND_ROW);

	@NonNull
	public FontIcon getExpandCollapseButtonIcon() {
		return expandCollapseButtonIcon.get();
	}

	private void setExpandCollapseButtonIcon(FontIcon expandCollapseButtonIcon) {
		this.expandCollapseButtonIcon.set(expandCollapseButtonIcon);
	}
	/**
	 * Passes the removed and added groups to removeEntries and addEntries; the index range is
	 * ignored because rows are looked up by security.
	 */
	private final BouleArrayObserver<UniquePositionEntries> positionsObserver =
			new BouleArrayObserver<>(new BouleArrayObserver.Callback<UniquePositionEntries>() {
				@Override
				public void removedItems(List<UniquePositionEntries> items, int startIndex, int endIndex) {
					removeEntries(items);
				}

				@Override
				public void addedItems(List<UniquePositionEntries> items, int startIndex, int endIndex) {
					addEntries(items);
				}
			});

	/**
	 * Same forwarding for bond and fixed income entries, routed to removeBondEntries and
	 * addBondEntries.
	 */
	private final BouleArrayObserver<PositionEntry> bondPositionsObserver =
			new BouleArrayObserver<>(new BouleArrayObserver.Callback<PositionEntry>() {
				@Override
				public void removedItems(List<PositionEntry> items, int startIndex, int endIndex) {
					removeBondEntries(items);
				}

				@Override
				public void addedItems(List<PositionEntry> items, int startIndex, int endIndex) {
					addBondEntries(items);
				}
			});

	private final BondDetailsService bondDetailsService;
	private final BouleColumnTextBundleFactory columnTextBundleFactory;
	private final PositionTableRowManagerFactory rowManagerFactory;

	/**
	 * Holds one row entry per bond or fixed income position, keyed by its PositionEntry; also
	 * handed to the sort manager.
	 */
	private final ArrayProxyMap<PositionEntry, BondPositionTablePositionRowEntry> bondRowEntryMap =
			new ArrayProxyMap<>(BondPositionTablePositionRowEntry.class, BondPositionTablePositionRowEntry.KEY_ACCESSOR,
					ArrayProxyMap.noCreator());

	/**
	 * Separate ArrayProxy that is updated with the filtered fixed income entries
	 * and fed to the totals statistics.
	 */
	private final BouleArray<PositionEntry> filteredFixedIncomeEntries = new ArrayProxy<>(); // filtered fixed income entries for stats
	private final ArrayProxy<PositionEntry> totalStatsFilteredPositions = new ArrayProxy<>(); // filtered position entries for the total stats
	/**
	 * Rebuilds both filtered lists; it listens to the table filter flags and, through on/off
	 * calls, to the valid entries of each underlying group.
	 */
	private final RunLoopUpdater totalStatsFilteredPositionsUpdater;

	private final PositionDetailStatsUpdater totalsStatsUpdater;
	private final PositionDetailTotalsRowEntry totalsRowEntry;
	private final SettlementPricesService settlementPricesService;
	private final FixedIncomeInstrumentsService fixedIncomeInstrumentsService;

	@Inject
	public PositionManager(UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager,
						   UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager,
						   RunLoop runLoop,
						   AppTwSession appTwSession,
						   Lazy<PositionTableSorterOrderChains> orderChainsSorterLazy,
						   Lazy<PositionTableSorterCustomPositionGroups> customGroupsSorterLazy,
						   PositionTableState tableState,
						   Lazy<PositionPaginatedColumnsManager> columnsManager,
						   BondDetailsService bondDetailsService,
						   AccountStatisticsUpdateManager accountStatisticsUpdateManager,
						   BouleColumnTextBundleFactory columnTextBundleFactory,
						   PositionTableRowManagerFactory rowManagerFactory,
						   SelectedPositionsManager selectedPositionsManager,
						   PositionTableSorterCategoryGroupsFactory categoryGroupsSorterFactory,
						   QuoteService quoteService,
						   FixedIncomeInstrumentsService fixedIncomeInstrumentsService,
						   SettlementPricesService settlementPricesService) {
		this.underlyingPositionEntriesMapManager = underlyingPositionEntriesMapManager;
		this.underlyingWorkingOrderStatusesManager = underlyingWorkingOrderStatusesManager;
		this.twSession = appTwSession;
		this.tableState = tableState;
		this.columnsManager = columnsManager;
		this.bondDetailsService = bondDetailsService;
		this.columnTextBundleFactory = columnTextBundleFactory;
		this.rowManagerFactory = rowManagerFactory;
		this.fixedIncomeInstrumentsService = fixedIncomeInstrumentsService;
		this.settlementPricesService = settlementPricesService;

		// Built before anything else that uses it, since createRowManager passes it to every row
		// manager and the icon updater at 199 watches its sorted rows.
		sortManager = new PositionTableSortManager(runLoop, this.tableState, rowManagerMap, orderChainsSorterLazy, customGroupsSorterLazy, bondRowEntryMap, categoryGroupsSorterFactory, quoteService);

		// The throttle merges bursts of filter or entry changes into one rebuild of both filtered
		// lists.
		totalStatsFilteredPositionsUpdater = RunLoopUpdater.wrap(runLoop.throttle(33, () -> {
			updateFilteredPositionEntries();
			updateFilteredFixedIncomeEntries();
		})).on(this.tableState, new Key[] {
			PositionTableState.Property.includesBonds,
			PositionTableState.Property.includesClosedPositions,
			PositionTableState.Property.includesCrypto,
			PositionTableState.Property.includesFutures,
			PositionTableState.Property.includesOptions,
			PositionTableState.Property.includesStocks,
			PositionTableState.Property.includesWorking,
		});

		registerForTearDown(totalStatsFilteredPositionsUpdater);

		// The stats updater and the totals row share the same filtered array, so one setAll in
		// updateFilteredPositionEntries refreshes both.
		totalsStatsUpdater = new PositionDetailStatsUpdater(accountStatisticsUpdateManager, runLoop, false, true);
		totalsRowEntry = new PositionDetailTotalsRowEntry(totalsStatsUpdater.getSummaryPositionStatistics(), runLoop);
		totalsStatsUpdater.setPositionEntries(totalStatsFilteredPositions);
		totalsStatsUpdater.setFixedIncomeEntries(filteredFixedIncomeEntries);
		totalsRowEntry.setPositionEntries(totalStatsFilteredPositions);

		// Watches the sorted rows, so any re-sort, insertion or removal leads to a throttled icon
		// recalculation.
		expandCollapseIconButtonUpdater = RunLoopUpdater.wrap(runLoop.throttle(33, this::updateExpandCollapseButtonIcon)).on(getSortedEntries());

		// Sources are attached only after the sort manager and the totals updater exist, because
		// the observer callbacks call both.
		final BouleArray<UniquePositionEntries> entries = underlyingPositionEntriesMapManager.getEntries();
		positionsObserver.setSource(entries, true);
		final BouleArray<PositionEntry> bondOrFixedIncomeEntries = underlyingPositionEntriesMapManager.getBondEntries();
		bondPositionsObserver.setSource(bondOrFixedIncomeEntries, true);

		// Changing the group mode clears the selection, and any change to the bond map rebuilds
		// the fixed income filter at once rather than through the throttle.
		registerForTearDown(BouleUtil.multiTearDown(
				expandCollapseIconButtonUpdater,
				tableState.groupModeProperty().addSimpleListener(groupMode -> {
					selectedPositionsManager.clear();
				}),
				bondRowEntryMap.addSimpleArrayListener(arr -> {
					updateFilteredFixedIncomeEntries();
				})
		));
	}

	/**
	 * Keeps only entries that pass the current table filters and whose asset type is fixed income,
	 * so bond entries never reach this list, then replaces the whole array in one setAll.
	 */
	private void updateFilteredFixedIncomeEntries() {
		final ArrayList<PositionEntry> filteredFixedIncome = new ArrayList<>();

		for (PositionEntry bondOrFixedIncome : bondRowEntryMap.keySet()) {
			if (SecurityEntriesUtil.isAcceptable(bondOrFixedIncome, tableState)) {
				if (bondOrFixedIncome.getAssetType().isFixedIncome()) {
					filteredFixedIncome.add(bondOrFixedIncome);
				}
			}
		}
		this.filteredFixedIncomeEntries.setAll(filteredFixedIncome);
	}

	/**
	 * Walks every entry of every underlying group, not only the valid entries the updater listens
	 * to, and keeps those accepted by the table filters; the result replaces the shared totals
	 * array in one step.
	 */
	private void updateFilteredPositionEntries() {
		final BouleArray<UniquePositionEntries> uniqueEntries = underlyingPositionEntriesMapManager.getEntries();
		final ArrayList<PositionEntry> updated = new ArrayList<>();
		for(UniquePositionEntries entries : uniqueEntries){
			for (PositionEntry entry : entries.getEntries()){
				if (SecurityEntriesUtil.isAcceptable(entry, tableState)){
					updated.add(entry);
				}
			}
		}
		totalStatsFilteredPositions.setAll(updated);
	}

	@JsProperty
	public PositionDetailTotalsRowEntry getTotalsRowEntry() {
		return totalsRowEntry;
	}

	public PositionTableSortManager getSortManager() {
		return sortManager;
	}

	@JsProperty
	public PositionTableState getPositionTableState() {
		return tableState;
	}

	@JsProperty
	public BouleArray<BasePositionRowEntry> getSortedEntries() {
		return sortManager.getSortedEntries();
	}

	@JsProperty
	public List<BasePositionRowEntry> getFlattenedEntriesCopy() {
		return sortManager.getFlattenedEntriesCopy();
	}

	@JsMethod
	protected void removeEntries(Collection<UniquePositionEntries> entriesToRemove) {
		for (UniquePositionEntries uniquePositionEntry : entriesToRemove) {
			final Security underlyingSecurity = uniquePositionEntry.getUnderlyingSecurity();
			final PositionTableRowManager rowManager = rowManagerMap.removeByKeyReturnValue(underlyingSecurity);
			if (rowManager != null) {
				uniqueRowEntries.remove(rowManager.getHeader());
				rowManager.tearDown();
			}

			// Undoes the on call made in addEntries, so the totals updater no longer reacts to a
			// group that has left the table; this runs even when no row manager was found.
			totalStatsFilteredPositionsUpdater.off(uniquePositionEntry.getValidEntries());
		}
		// The totals rebuild and the re-sort are scheduled once per batch, not once per group.
		totalStatsFilteredPositionsUpdater.schedule();
		scheduleSortUpdate();
	}

	@JsMethod
	protected void addEntries(Collection<UniquePositionEntries> entriesToAdd) {
		for (UniquePositionEntries uniquePositionEntry : entriesToAdd) {
			final Security underlyingSecurity = uniquePositionEntry.getUnderlyingSecurity();
			final BouleArray<OrderStatus> orderStatuses = underlyingWorkingOrderStatusesManager.get(underlyingSecurity);
			final PositionTableRowManager rowManager = createRowManager(uniquePositionEntry, orderStatuses);

			rowManagerMap.add(rowManager);
			uniqueRowEntries.add(rowManager.getHeader());

			// Makes the totals updater rebuild when this group's valid entries change.
			totalStatsFilteredPositionsUpdater.on(uniquePositionEntry.getValidEntries());
		}
		totalStatsFilteredPositionsUpdater.schedule();
		scheduleSortUpdate();
	}

	/**
	 * Removes bond rows by their PositionEntry key; nothing is torn down here, and the filtered
	 * fixed income list is refreshed by the bond map listener.
	 */
	private void removeBondEntries(Iterable<PositionEntry> entriesToRemove) {
		for (PositionEntry positionEntry : entriesToRemove) {
			bondRowEntryMap.removeByKey(positionEntry);
		}
		scheduleSortUpdate();
	}

	/**
	 * Entries whose security is a bond are built with bond details; any other entry from this
	 * source is built as fixed income from settlement prices and instrument data.
	 */
	private void addBondEntries(Iterable<PositionEntry> entriesToAdd) {
		for (PositionEntry positionEntry : entriesToAdd) {
			final BondPositionTablePositionRowEntry bondRowEntry;
			if (positionEntry.getSecurity().getAssetType().isBond()) {
				bondRowEntry = PositionRowEntryUtil.buildBondPositionRowEntry(positionEntry, bondDetailsService);
			} else {
				bondRowEntry = PositionRowEntryUtil.buildFixedIncomePositionRowEntry(positionEntry, settlementPricesService, fixedIncomeInstrumentsService);
			}
			bondRowEntryMap.add(bondRowEntry);
		}
		scheduleSortUpdate();
	}

	@JsMethod
	public void scheduleSortUpdate() {
		sortManager.scheduleUpdate();
	}

	@JsMethod
	@NonNull
	protected PositionTableRowManager createRowManager(UniquePositionEntries uniquePositionEntry, BouleArray<OrderStatus> orderStatuses) {
		return rowManagerFactory.create(uniquePositionEntry, orderStatuses, sortManager);
	}

	@JsProperty(name = "isFuturesEnabled")
	public boolean isFuturesEnabled() {
		return twSession.isFuturesEnabled();
	}

	/**
	 * The first call creates the columns manager through the Lazy wrapper.
	 */
	@JsProperty
	public PositionPaginatedColumnsManager getColumnsManager() {
		return columnsManager.get();
	}

	/**
	 * Binds the table state to both preference sets and the columns to the preferences; tearing
	 * down the returned object undoes all three bindings.
	 */
	public TearDownable loadAndBindToPreference(PositionTablePreferences preferences) {
		return BouleUtil.multiTearDown(
				tableState.loadAndSaveToPreference(preferences),
				tableState.loadAndSaveToPositionPreferences(preferences),
				getColumnsManager().loadAndBindToPreference(preferences)
		);
	}

	/**
	 * Does nothing when there are no rows or when grouping is NONE. If any header is collapsed,
	 * every header is expanded; otherwise every header is collapsed. For example, with three
	 * headers of which one is collapsed, all three end up expanded.
	 */
	@JsMethod
	public void toggleExpandUnderlyings() {

		final BouleArray<BasePositionRowEntry> items = getSortedEntries();
		if (items.isEmpty()) {
			return;
		}

		final PositionGroupMode groupMode = tableState.getGroupMode();

		if (groupMode == PositionGroupMode.NONE) {
			return;
		}

		final boolean anyCollapsed = isAnyCollapsed(items);
		// The collapsed check skips working order summary headers, but this step expands or
		// collapses every header, those included.
		items.stream()
				.filter(BasePositionRowEntry::isHeader)
				.forEach(anyCollapsed ? BasePositionRowEntry::expand : BasePositionRowEntry::collapse);
	}

	/**
	 * Working order summary headers are left out, so their state never decides which way the
	 * toggle goes.
	 */
	private boolean isAnyCollapsed(BouleArray<BasePositionRowEntry> items) {
		return items.stream()
				.filter(rowEntry -> rowEntry.isHeader() && !(rowEntry instanceof SimpleWorkingOrderSummaryPositionTableRowEntry))
				.anyMatch(header -> !header.isExpanded());
	}

	/**
	 * The icon shows the action the toggle would take: EXPAND_ROW while any header is collapsed,
	 * otherwise COLLAPSE_ROW, which is also the result for an empty table because anyMatch returns
	 * false.
	 */
	void updateExpandCollapseButtonIcon() {
		final BouleArray<BasePositionRowEntry> items = getSortedEntries();
		final boolean anyCollapsed = isAnyCollapsed(items);
		final FontIcon icon = anyCollapsed ? TastyworksIcon.EXPAND_ROW : TastyworksIcon.COLLAPSE_ROW;
		setExpandCollapseButtonIcon(icon);
	}

	@JsMethod
	public ReadOnlyProperty<FontIcon> expandCollapseButtonIconProperty() {
		return expandCollapseButtonIcon.getReadOnlyProperty();
	}

	/**
	 * The file name is built from the current account and the fixed label "positions".
	 */
	@JsMethod
	public String createCsvExportFilename() {
		return CsvUtil.createExportCsvFilename(twSession.getCurrentAccount(), "positions");
	}

	@JsMethod
	public CsvExportHelper exportToCsv(CsvWriter csvWriter) {
		final List<BouleColumnType<BasePositionRowEntry>> selectedColumns = getColumnsManager().getUserSelectedColumnTypes();
		return exportToCsv(csvWriter, selectedColumns);
	}
	/**
	 * The helper is sized with the column count taken from this manager before any rows are
	 * written, then returned to the caller.
	 */
	public CsvExportHelper exportToCsv(CsvWriter csvWriter, List<? extends BouleColumnType<BasePositionRowEntry>> columns) {
		final CsvExportHelper helper = new CsvExportHelper(csvWriter, PositionExportToCsv.getColumnCount(this));
		PositionExportToCsv.exportToCsv(columnTextBundleFactory, helper, columns, this);
		return helper;
	}
	/**
	 * Property keys for the observable values of this object.
	 */
	public static enum Property implements Key {
		expandCollapseButtonIcon,
	}

	/**
	 * Returns the live map that the sort manager also reads, not a copy.
	 */
	public ArrayProxyMap<Security, PositionTableRowManager> getRowManagerMap() {
		return rowManagerMap;
	}
}
