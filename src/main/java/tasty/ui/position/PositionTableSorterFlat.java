/*
 * Produces a flat, ungrouped row list with no header rows: bond rows and every security's accepted
 * position rows are sorted together by the caller's comparator. When working orders are shown,
 * each security's working order summaries and their leg rows are inserted right after that
 * security's last position row in the sorted list. Each manager is told that its visible rows are
 * its filtered rows and that it has no visible position entries.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.util.ArrayProxyMap;
import com.dough.util.SortUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import tasty.common.util.CollectionUtil;
import tasty.common.util.ListUtil;
import tasty.common.util.Tuple;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.WorkingOrderSummaryPositionTableRowEntry;

public class PositionTableSorterFlat implements PositionTableSorter {
	private final BouleArray<BondPositionTablePositionRowEntry> bondEntries;

	public PositionTableSorterFlat(BouleArray<BondPositionTablePositionRowEntry> bondEntries) {
		this.bondEntries = bondEntries;
	}

	@Override
	public List<BasePositionRowEntry> sort(Comparator<? super BasePositionRowEntry> comparator, ArrayProxyMap<Security, PositionTableRowManager> rowManagerMap,
			PositionTableState tableState) {
		List<BasePositionRowEntry> positionEntries = new ArrayList<>();
		if (tableState.includesBonds()) {
			positionEntries.addAll(tableState.includesClosedPositions() ? bondEntries : bondEntries.stream().filter(e -> e.getPositionEntry().isValid()).collect(Collectors.toList()));
		}
		boolean includeWorking = tableState.includesWorking();
		List<Tuple<BasePositionRowEntry, List<WorkingOrderSummaryPositionTableRowEntry>>> workingHeaderEntries = new ArrayList<>();
		int workingRowCount = 0;
		for (PositionTableRowManager manager : rowManagerMap) {
			// The filter also clears each entry's below-separator flag, since no group separators
			// appear in a flat list.
			List<PositionTableRowEntry> filteredEntries = PositionTableSortManager.filterEntries(manager.getPositionRowEntries(), entry -> {
				entry.setBelowSeparatorNeeded(false);
				return isAcceptableForNoGroup(entry, tableState);
			});
			positionEntries.addAll(filteredEntries);
			manager.setVisiblePositionEntries(Collections.emptyList());
			manager.setVisibleRowEntries(filteredEntries);
			if (includeWorking && CollectionUtil.isPresent(manager.getWorkingRowEntries())) {
				List<WorkingOrderSummaryPositionTableRowEntry> workingEntries = new ArrayList<>(manager.getWorkingRowEntries().size());
				for (WorkingOrderSummaryPositionTableRowEntry workingRowEntry : manager.getWorkingRowEntries()) {
					// Counts one row per summary plus one per leg; the total is used only to size
					// the final list.
					workingRowCount += 1 + workingRowEntry.getLegRows().size();
					workingRowEntry.setHeader(true);
					workingEntries.add(workingRowEntry);
				}
				// Sorting this security's rows by the same comparator makes the last element the
				// row that comes last for this security in the global order, and that row anchors
				// its working rows.
				SortUtil.sort(filteredEntries, comparator);
				BasePositionRowEntry lastPositionEntry = ListUtil.getLast(filteredEntries);
				workingHeaderEntries.add(Tuple.of(lastPositionEntry, workingEntries));
			}
		}
		SortUtil.sort(positionEntries, comparator);
		// Without working rows, the sorted list is returned as is.
		if (!includeWorking || workingHeaderEntries.isEmpty()) {
			return positionEntries;
		}
		List<BasePositionRowEntry> finalEntries = new ArrayList<>(positionEntries.size() + workingRowCount);
		finalEntries.addAll(positionEntries);
		for (Tuple<BasePositionRowEntry, List<WorkingOrderSummaryPositionTableRowEntry>> e : workingHeaderEntries) {
			int index = finalEntries.indexOf(e.getFirst());
			// If the anchor isn't in the list, the summaries go at the end, since index + 1 then
			// equals the list size.
			if (index < 0) {
				index = finalEntries.size() - 1;
			}
			List<WorkingOrderSummaryPositionTableRowEntry> summaries = e.getSecond();
			for (WorkingOrderSummaryPositionTableRowEntry summary : summaries) {
				summary.setBelowSeparatorNeeded(false);
				// Each summary and its legs are inserted right after the anchor, so later
				// summaries end up above earlier ones: summaries S1 with leg L1 and S2 with leg L2
				// after anchor P give P, S2, L2, S1, L1.
				finalEntries.add(index + 1, summary);
				summary.getLegRows().forEach(legRow -> legRow.setBelowSeparatorNeeded(false));
				finalEntries.addAll(index + 2, summary.getLegRows());
			}
		}
		return finalEntries;
	}

	/**
	 * Closed positions are rejected unless the state includes them; otherwise the table state's
	 * filter decides.
	 */
	private static boolean isAcceptableForNoGroup(PositionTableRowEntry rowEntry, PositionTableState tableState) {
		PositionEntry positionEntry = rowEntry.getPositionEntry();
		if (!tableState.includesClosedPositions() && !positionEntry.isValid()) {
			return false;
		}
		return SecurityEntriesUtil.isAcceptable(rowEntry.getPositionEntry(), tableState);
	}
}
