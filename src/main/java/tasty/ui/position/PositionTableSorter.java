/*
 * Defines the strategy that turns the row-manager map into the flat list of rows the position
 * table shows. It also gives shared helpers for emitting a group's header, its visible children
 * and the working-order summary and leg rows beneath them. Callers pass in the lists to fill, and
 * the helpers set each row's below-separator flag as they go. Listenable sorters let the sort
 * manager attach its updater so they can request re-sorts.
 */
package tasty.ui.position;

import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxyMap;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tasty.common.util.ListUtil;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.WorkingOrderLegPositionTableRowEntry;
import tasty.ui.position.model.WorkingOrderSummaryPositionTableRowEntry;

/**
 * Returns a new list of rows in display order. The comparator orders rows inside the groups the
 * implementation builds.
 */
public interface PositionTableSorter {
	public List<BasePositionRowEntry> sort(
			Comparator<? super BasePositionRowEntry> comparator,
			ArrayProxyMap<Security, PositionTableRowManager> rowManagerMap,
			PositionTableState tableState);

	/**
	 * Appends one group to finalEntries. First all separators are cleared. If includeWorking is
	 * set, working-order rows are appended to filteredEntries itself, so they also become the
	 * manager's visible rows. An empty group adds nothing, not even its header. Otherwise the
	 * header is added, and its rows follow only while the header is expanded. The last row carries
	 * a separator only while the manager is expanded.
	 */
	public default void updateVisibleExpandedEntries(
			AbstractPositionTableRowManager manager,
			List<PositionTableRowEntry> filteredEntries,
			List<BasePositionRowEntry> finalEntries,
			BasePositionRowEntry header,
			Comparator<? super BasePositionRowEntry> comparator,
			boolean includeWorking) {

		header.setBelowSeparatorNeeded(false);

		for (PositionTableRowEntry entry : filteredEntries) {
			entry.setBelowSeparatorNeeded(false);
		}

		if (includeWorking) {
			updateOnlyWorkingEntries(manager,
				comparator,
				filteredEntries,
				false);
		}

		// Called after the working rows are appended, so the manager's visible rows include them.
		manager.setVisibleRowEntries(filteredEntries);

		if (!filteredEntries.isEmpty()) {
			ListUtil.getLast(filteredEntries).setBelowSeparatorNeeded(manager.isExpanded());
			finalEntries.add(header);

			if (header.isExpanded()) {
				finalEntries.addAll(filteredEntries);
			}
		}
	}

	/**
	 * Appends each working-order summary, followed by its leg rows, to finalEntries. With
	 * onlyWorkingOrder set, each summary is marked as a header and a separator is placed under the
	 * last leg of the last summary.
	 */
	public default void updateOnlyWorkingEntries(
			AbstractPositionTableRowManager manager,
			Comparator<? super BasePositionRowEntry> comparator,
			List<? super PositionTableRowEntry> finalEntries,
			boolean onlyWorkingOrder) {
		List<WorkingOrderSummaryPositionTableRowEntry> workingRowEntries = manager.getWorkingRowEntries();
		// Sorts the manager's list in place, so the manager keeps the new order too.
		Collections.sort(workingRowEntries, comparator);

		for (WorkingOrderSummaryPositionTableRowEntry workingRowEntry : workingRowEntries) {
			workingRowEntry.setHeader(onlyWorkingOrder);
			workingRowEntry.setBelowSeparatorNeeded(false);
			finalEntries.add(workingRowEntry);

			List<WorkingOrderLegPositionTableRowEntry> legRows = workingRowEntry.getLegRows();

			for (WorkingOrderLegPositionTableRowEntry legRow : legRows) {
				legRow.setBelowSeparatorNeeded(false);
			}

			finalEntries.addAll(legRows);
		}

		if (onlyWorkingOrder) {
			WorkingOrderSummaryPositionTableRowEntry lastSummary =
							(WorkingOrderSummaryPositionTableRowEntry) ListUtil.getLast(workingRowEntries);
			WorkingOrderLegPositionTableRowEntry lastLeg = (WorkingOrderLegPositionTableRowEntry) ListUtil.getLast(
							lastSummary.getLegRows());

			if (lastLeg != null) {
				lastLeg.setBelowSeparatorNeeded(true);
			}
		}
	}

	/**
	 * Implemented by sorters that can themselves trigger re-sorts; the sort manager attaches its
	 * updater when it selects such a sorter and detaches it when it switches away.
	 */
	public interface Listenable {
		void on(RunLoopUpdater updater);

		void off(RunLoopUpdater updater);
	}
}
