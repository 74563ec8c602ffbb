/*
 * Produces a list grouped by underlying. Header rows and any bond rows are sorted by the caller's
 * comparator. Each header's manager then filters and orders its position rows and hands them to
 * updateVisibleExpandedEntries, which appends them to the result. Unlike the custom-group sorter,
 * closed rows are mixed with open rows in security order rather than appended after them. The
 * filtered rows' position entries are stored on both the manager and the header.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.util.ArrayProxyMap;
import com.dough.util.SortUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import tasty.common.util.LambdaUtil;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;

public class PositionTableSorterGrouped implements PositionTableSorter {
	private final BouleArray<BondPositionTablePositionRowEntry> bondEntries;

	public PositionTableSorterGrouped(BouleArray<BondPositionTablePositionRowEntry> bondEntries) {
		this.bondEntries = bondEntries;
	}

	@Override
	public List<BasePositionRowEntry> sort(Comparator<? super BasePositionRowEntry> comparator, ArrayProxyMap<Security, PositionTableRowManager> rowManagerMap,
			PositionTableState tableState) {
		List<PositionTableUniqueRowEntry> headers = PositionRowEntryUtil.getHeaderRows(rowManagerMap);
		List<BasePositionRowEntry> allEntries = new ArrayList<>(headers);
		if (tableState.includesBonds()) {
			allEntries.addAll(tableState.includesClosedPositions() ? bondEntries : bondEntries.stream().filter(e -> e.getPositionEntry().isValid()).collect(Collectors.toList()));
		}
		SortUtil.sort(allEntries, comparator);
		boolean includeWorking = tableState.includesWorking();
		List<BasePositionRowEntry> finalEntries = new ArrayList<>();
		// Bond rows pass straight through; anything else is a header row from getHeaderRows.
		for (BasePositionRowEntry rowEntry : allEntries) {
			if (rowEntry instanceof BondPositionTablePositionRowEntry) {
				finalEntries.add(rowEntry);
				continue;
			}
			PositionTableUniqueRowEntry header = (PositionTableUniqueRowEntry) rowEntry;
			PositionTableRowManager manager = header.getRowManager();
			if (manager.hasPositionRowEntries()) {
				// An entry must pass the table state's filter and must also be valid, unless the
				// state includes closed positions.
				List<PositionTableRowEntry> filteredEntries = PositionTableSortManager.filterEntries(manager.getPositionRowEntries(), entry -> {
					boolean acceptable = SecurityEntriesUtil.isAcceptable(entry.getPositionEntry(), tableState);
					if (!acceptable) {
						return false;
					}
					if (tableState.includesClosedPositions()) {
						return true;
					}
					return PositionTableSortManager.isValidEntry(entry);
				});
				filteredEntries.sort(PositionTableSortManager.SECURITY_COMPARATOR);
				updateVisibleExpandedEntries(manager, filteredEntries, finalEntries, header, comparator, includeWorking);
				// noinspection unchecked
				List<PositionEntry> entriesForStats = filteredEntries.stream().map(BasePositionRowEntry::getPositionEntry).filter(Objects::nonNull).collect(LambdaUtil.toArrayList(filteredEntries));
				manager.setVisiblePositionEntries(entriesForStats);
				header.setPositionEntries(entriesForStats);
				header.setHighlightType(manager.isExpanded() ? BasePositionRowEntry.HighlightType.PRIMARY : BasePositionRowEntry.HighlightType.NONE);
			} else if (includeWorking && manager.hasWorkingRowEntries()) {
				updateOnlyWorkingEntries(manager, comparator, finalEntries, true);
			}
		}
		return finalEntries;
	}
}
