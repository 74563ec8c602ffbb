/*
 * Regroups the output of a parent sorter into categories chosen by a key function. Each non-empty
 * category gets a header row with aggregated statistics. Rows whose key is null come first,
 * unchanged. Categories follow in TreeMap key order. Rows with the ungrouped key come last without
 * a header. For example, parent order A(tech), B(null), C(energy), D(tech), E(ungrouped) becomes
 * B, energy header, C, tech header, A, D, then E. Row managers and stats updaters are cached per
 * key across sorts.
 */
package tasty.ui.position;

import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import tasty.common.util.MapOfList;
import tasty.runloop.RunLoop;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionTableCategoryHeaderRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;

public class PositionTableSorterCategoryGroups implements PositionTableSorter {
	public static final String UNGROUPED_KEY = "";

	/**
	 * Passed to each new category row manager through the factory.
	 */
	private final PositionTableSortManager sortManager;
	private final PositionTableSorter parent;
	/**
	 * Maps a row to its category; null means the row bypasses grouping and is emitted before all
	 * categories.
	 */
	private final Function<BasePositionRowEntry, String> categoryGetter;
	private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
	private final RunLoop runLoop;
	private final PositionTableCategoryRowManagerFactory rowManagerFactory;
	/**
	 * Keyed by category name and filled by computeIfAbsent, so a category's expanded state
	 * persists between sorts; entries are never removed here.
	 */
	private final Map<String, PositionTableCategoryRowManager> rowManagers;
	private final Map<String, PositionDetailStatsUpdater> statsUpdaters;

	@AssistedInject
	public PositionTableSorterCategoryGroups(@Assisted PositionTableSortManager sortManager,
					@Assisted PositionTableSorter parent,
					@Assisted Function<BasePositionRowEntry, String> categoryGetter,
					AccountStatisticsUpdateManager accountStatisticsUpdateManager,
					RunLoop runLoop,
					PositionTableCategoryRowManagerFactory rowManagerFactory) {
		rowManagers = new HashMap<>();
		statsUpdaters = new HashMap<>();
		this.sortManager = sortManager;
		this.parent = parent;
		this.categoryGetter = categoryGetter;
		this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
		this.runLoop = runLoop;
		this.rowManagerFactory = rowManagerFactory;
	}

	public Map<String, PositionTableCategoryRowManager> getRowManagers() {
		return rowManagers;
	}

	/**
	 * True only for the ungrouped key, whose rows are appended at the end without a header.
	 */
	private static boolean isUngrouped(String key) {
		return (UNGROUPED_KEY == key);
	}

	@Override
	public List<BasePositionRowEntry> sort(Comparator<? super BasePositionRowEntry> comparator,
					ArrayProxyMap<Security, PositionTableRowManager> rowManagerMap,
					PositionTableState tableState) {
		final List<BasePositionRowEntry> finalEntries = new ArrayList<>();
		// TreeMap keeps categories in ascending key order; each ArrayList keeps the parent's row
		// order inside a category.
		final MapOfList<String, PositionTableRowEntry> grouped =
						new MapOfList<>(TreeMap::new, ArrayList::new);

		for (BasePositionRowEntry rowEntry : parent.sort(comparator, rowManagerMap, tableState)) {
			String key = categoryGetter.apply(rowEntry);

			if (null == key) {
				finalEntries.add(rowEntry);
			} else {
				// Every row with a non-null key is cast to PositionTableRowEntry, so the key
				// function must return null for other row types.
				grouped.put(key, (PositionTableRowEntry) rowEntry);
			}
		}

		for (Map.Entry<String, List<PositionTableRowEntry>> entry : grouped.getMap().entrySet()) {
			String key = entry.getKey();
			List<PositionTableRowEntry> rowEntries = entry.getValue();

			// Marks the header of each expanded unique row with SECONDARY highlight and clears it
			// otherwise. This runs for ungrouped rows too.
			rowEntries.stream()
					.filter(rowEntry -> rowEntry instanceof PositionTableUniqueRowEntry)
					.map(rowEntry -> (PositionTableUniqueRowEntry) rowEntry)
					.forEach(uniqueRowEntry -> {
						PositionTableRowManager rowManager = uniqueRowEntry.getRowManager();
						rowManager.getHeader()
								.setHighlightType(rowManager.isExpanded() ?
										BasePositionRowEntry.HighlightType.SECONDARY : BasePositionRowEntry.HighlightType.NONE);
					});

			if (!isUngrouped(key) && !rowEntries.isEmpty()) {
				// TODO: Need to clean up rowManagers when a category no longer applies
				PositionTableCategoryRowManager manager = rowManagers.computeIfAbsent(key,
					k -> rowManagerFactory.create(sortManager));

				// Collects the position entries of every unique row and the working-order statuses
				// of their row managers, so the category header reflects the whole group; other
				// row types add nothing.
				ArrayProxy<PositionEntry> positionEntries = new ArrayProxy<>();
				List<OrderStatus> workingOrderStatuses = new ArrayList<>();

				for (PositionTableRowEntry row : rowEntries) {
					if (!(row instanceof PositionTableUniqueRowEntry)) {
						continue;
					}

					PositionTableUniqueRowEntry uniqueRowEntry = (PositionTableUniqueRowEntry) row;
					PositionTableRowManager uniqueRowManager = uniqueRowEntry.getRowManager();

					positionEntries.addAll(uniqueRowEntry.getUniquePositionEntries()
							.getEntries());
					workingOrderStatuses.addAll(uniqueRowManager.getWorkingOrderStatuses());
				}

				manager.getPositionEntries().setAll(positionEntries);
				manager.getWorkingOrderStatuses().setAll(workingOrderStatuses);
				// One stats updater per category, reused on later sorts and given the current
				// positions each time; its summary statistics feed the new header.
				PositionDetailStatsUpdater updater = statsUpdaters.computeIfAbsent(key,
					k -> new PositionDetailStatsUpdater(accountStatisticsUpdateManager,
									runLoop,
									true));

				updater.setPositionEntries(positionEntries);

				BouleablePositionStatistics statistics = updater.getSummaryPositionStatistics();
				PositionTableCategoryHeaderRowEntry header =
						new PositionTableCategoryHeaderRowEntry(key,
							statistics,
							manager);

				// An expanded category header gets PRIMARY highlight, one level above the
				// SECONDARY used for expanded rows inside it.
				header
					.setHighlightType(manager.isExpanded() ?
							BasePositionRowEntry.HighlightType.PRIMARY :
							BasePositionRowEntry.HighlightType.NONE);

				updateVisibleExpandedEntries(manager,
					rowEntries,
					finalEntries,
					header,
					comparator,
					tableState.includesWorking());
			}
		}

		// Ungrouped rows skip the loop's header step and are appended after all categories in
		// parent order.
		if (grouped.getMap().containsKey(UNGROUPED_KEY)) {
			finalEntries.addAll(grouped.get(UNGROUPED_KEY));
		}

		return finalEntries;
	}
}
