/*
 * Keeps the position table's rows ordered. It picks one PositionTableSorter strategy from the
 * table's grouping state and runs it with the active column comparator, or with
 * SECURITY_COMPARATOR when there is none. It writes the result into the inherited sortedEntries
 * list. Changes to the table state or to the row-manager map are routed through the inherited
 * sortUpdater. The sector strategy is built lazily on first use and reused afterwards.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.service.QuoteService;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityComparators;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.util.ArrayProxyMap;

import dagger.Lazy;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import tasty.common.util.LambdaUtil;
import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleTableSortManager;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;

public class PositionTableSortManager extends BouleTableSortManager<BasePositionRowEntry> {
	/**
	 * Fallback ordering used when no column comparator is active: it compares the rows' securities
	 * with SecurityComparators.DEFAULT.
	 */
	static final Comparator<BasePositionRowEntry> SECURITY_COMPARATOR = (entry1, entry2) -> SecurityComparators.DEFAULT.compare(entry1.getSecurity(),
																																															 entry2.getSecurity());

	private final PositionTableState                             tableState;
	/**
	 * Row managers keyed by security; every sorter receives this map and reads the rows it returns
	 * from it.
	 */
	private final ArrayProxyMap<Security, PositionTableRowManager> rowManagerMap;
	/**
	 * The order-chain and custom-group sorters are injected lazily, so they are only obtained when
	 * that group mode is first selected.
	 */
	private final Lazy<PositionTableSorterOrderChains>         orderChainsSorterLazy;
	private final Lazy<PositionTableSorterCustomPositionGroups>         customGroupsSorterLazy;
	private final PositionTableSorter                            groupedSorter;
	private final PositionTableSorter                            flatSorter;
	private final BouleArray<BondPositionTablePositionRowEntry>  bondEntries;
	private final PositionTableSorterCategoryGroupsFactory categoryGroupsSorterFactory;
	private final QuoteService quoteService;
	/**
	 * The strategy used by the most recent sortEntries call; it changes only through setSorter,
	 * which also moves the updater subscription.
	 */
	private PositionTableSorter sorter;
	/**
	 * Created on first use by getSectorSorter and cached, so sector row managers and stats
	 * updaters survive across sorts.
	 */
	private PositionTableSorter sectorSorter;

	public PositionTableSortManager(RunLoop runLoop,
					PositionTableState tableState,
					ArrayProxyMap<Security, PositionTableRowManager> rowManagerMap,
					Lazy<PositionTableSorterOrderChains> orderChainsSorterLazy,
					Lazy<PositionTableSorterCustomPositionGroups> customGroupsSorterLazy,
					BouleArray<BondPositionTablePositionRowEntry> bondEntries,
					PositionTableSorterCategoryGroupsFactory categoryGroupsSorterFactory,
					QuoteService quoteService) {
		super(runLoop, tableState, null);
		this.tableState = tableState;
		this.rowManagerMap = rowManagerMap;
		this.orderChainsSorterLazy = orderChainsSorterLazy;
		this.customGroupsSorterLazy = customGroupsSorterLazy;
		// Both default strategies share the same bondEntries array with the manager.
		groupedSorter = new PositionTableSorterGrouped(bondEntries);
		flatSorter = new PositionTableSorterFlat(bondEntries);
		this.bondEntries = bondEntries;
		this.categoryGroupsSorterFactory = categoryGroupsSorterFactory;
		this.quoteService = quoteService;

		// Subscribes the inherited sortUpdater to every PositionTableState property and to
		// rowManagerMap, so changes there reach the updater.
		sortUpdater.on(tableState, PositionTableState.Property.values())
							 .on(rowManagerMap);
	}

	/**
	 * Drops any pending scheduled work, then re-sorts synchronously instead of waiting for the
	 * updater.
	 */
	public void sortNow() {
		cancel();
		sortEntries();
	}

	public PositionTableState getTableState() {
		return tableState;
	}

	/**
	 * Always uses flatSorter, whatever the grouping mode. This gives an ungrouped ordering with
	 * the same comparator rule as sortEntries, without touching sortedEntries or the active
	 * sorter.
	 */
	List<BasePositionRowEntry> getFlattenedEntriesCopy() {
		final Comparator<? super BasePositionRowEntry> comparator = getComparator();
		final Comparator<? super BasePositionRowEntry> finalComparator;

		if (null == comparator) {
			finalComparator = SECURITY_COMPARATOR;
		} else {
			finalComparator = comparator;
		}

		List<BasePositionRowEntry> sortedCopy = flatSorter.sort(finalComparator,
			rowManagerMap,
			tableState);

		return sortedCopy;
	}

	@Override
	protected void sortEntries() {
		final Comparator<? super BasePositionRowEntry> comparator = getComparator();
		final Comparator<? super BasePositionRowEntry> finalComparator;

		if (null == comparator) {
			finalComparator = SECURITY_COMPARATOR;
		} else {
			finalComparator = comparator;
		}

		// The strategy is chosen on every sort, so a group-mode change made between sorts takes
		// effect here and the listener registration follows it.
		setSorter(determineSorter());

		List<BasePositionRowEntry> sortedCopy = sorter.sort(finalComparator,
			rowManagerMap,
			tableState);

		// The sorter returns a fresh list; setAll replaces the table's visible rows in one step.
		sortedEntries.setAll(sortedCopy);
	}

	/**
	 * Does nothing when the same sorter is passed again. Otherwise it detaches sortUpdater from
	 * the old sorter and attaches it to the new one if each is Listenable, so only the active
	 * sorter can trigger re-sorts.
	 */
	private void setSorter(PositionTableSorter sorter) {
		if (this.sorter == sorter) {
			return;
		}

		if (this.sorter instanceof PositionTableSorter.Listenable) {
			((PositionTableSorter.Listenable) this.sorter).off(sortUpdater);
		}

		this.sorter = sorter;

		if (this.sorter instanceof PositionTableSorter.Listenable) {
			((PositionTableSorter.Listenable) this.sorter).on(sortUpdater);
		}
	}

	/**
	 * Builds a category-groups sorter on top of groupedSorter. Its category key is the sector from
	 * the underlying's quote. A missing quote or missing sector gives the empty key, so those rows
	 * land in the ungrouped tail with no header.
	 */
	private PositionTableSorter getSectorSorter() {
		if (null == sectorSorter) {
			sectorSorter = categoryGroupsSorterFactory.create(this,
				groupedSorter,
				rowEntry -> {
					Security security = rowEntry.getUnderlyingSecurity();
					UnderlyingQuote quote = PositionRowEntryUtil.getUnderlyingQuote(quoteService, security);
					String key = null == quote ? null : quote.getSector();

					// Only stocks wait for a sector. When a stock's quote is present but its
					// sector is still null, a one-time observer schedules a re-sort once the
					// sector is set, which moves the row from the ungrouped tail into its sector
					// group.
					if (security.getAssetType().isStock()) {
						// Re-sort once the sector of the stock becomes known
						if (null != quote && null == key) {
							quote.addObserverOnce(UnderlyingQuote.Property.sector,
								event -> scheduleUpdate());
						}
					}
					return null == key ? "" : key;
				});
		}
		return sectorSorter;
	}

	/**
	 * The choice depends on the table state. Grouping off gives flatSorter. With grouping on:
	 * ORDER_CHAINS and CUSTOM give the lazily obtained sorters, after bondEntries is pushed into
	 * them; SECTOR gives the cached sector sorter; any other mode gives groupedSorter.
	 */
	private PositionTableSorter determineSorter() {
		if (tableState.isGroup()) {
			if (tableState.getGroupMode() == PositionGroupMode.ORDER_CHAINS) {
				PositionTableSorterOrderChains sorterOrderChains = orderChainsSorterLazy.get();
				sorterOrderChains.setBondEntries(bondEntries);

				return orderChainsSorterLazy.get();
			} else if (tableState.getGroupMode() == PositionGroupMode.CUSTOM) {
        PositionTableSorterCustomPositionGroups customGroupsSorter = customGroupsSorterLazy.get();
        customGroupsSorter.setBondEntries(bondEntries);

        return customGroupsSorter;
      } else if (tableState.getGroupMode() == PositionGroupMode.SECTOR) {
				return getSectorSorter();
			} else {
				return groupedSorter;
			}
		} else {
			return flatSorter;
		}
	}

	/**
	 * Keeps the rows that pass the predicate in their original order, collecting them with
	 * LambdaUtil.toArrayList built from the input list.
	 */
	static List<PositionTableRowEntry> filterEntries(List<? extends PositionTableRowEntry> rowEntries,
					final Predicate<PositionTableRowEntry> isAcceptableFunction) {
		return rowEntries
						.stream()
						.filter(isAcceptableFunction)
						.collect(LambdaUtil.toArrayList(rowEntries));
	}

	/**
	 * Rows without a position entry, such as rows made only from working orders, are always
	 * accepted; otherwise the entry's own validity decides.
	 */
	static boolean isValidEntry(PositionTableRowEntry rowEntry) {
		PositionEntry positionEntry = rowEntry.getPositionEntry();

		if (positionEntry == null) {
			return true;
		} else {
			return positionEntry.isValid();
		}
	}
}
