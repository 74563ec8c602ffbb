/*
 * Builds the position table's row list when positions are shown under custom position groups.
 * Underlying header rows and any bond rows are sorted together by the caller's comparator. Each
 * header's rows are then filtered, split into open and closed, and passed through enrich. Enrich
 * places rows that match a group in the CustomPositionGroupManager under a group header row and
 * leaves the rest ungrouped. The resulting order and visible entries are stored back on each
 * PositionTableRowManager and its header row, and the flat list is returned.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.PositionGroups;
import com.dough.trade.model.Security;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.util.ArrayProxyMap;
import com.dough.util.SortUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import tasty.common.util.Tuple;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableGroupHeaderRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;

public class PositionTableSorterCustomPositionGroups implements PositionTableSorter {
	private CustomPositionGroupManager customPositionGroupManager;
	/**
	 * Set through setBondEntries rather than the constructor; sort reads it whenever the table
	 * state includes bonds, so it has to be set before such a call.
	 */
	private BouleArray<BondPositionTablePositionRowEntry> bondEntries;

	@Inject
	public PositionTableSorterCustomPositionGroups(CustomPositionGroupManager customPositionGroupManager) {
		this.customPositionGroupManager = customPositionGroupManager;
	}

	CustomPositionGroupManager getCustomPositionGroupManager() {
		return customPositionGroupManager;
	}

	public void setBondEntries(BouleArray<BondPositionTablePositionRowEntry> bondEntries) {
		this.bondEntries = bondEntries;
	}

	@Override
	public List<BasePositionRowEntry> sort(Comparator<? super BasePositionRowEntry> comparator, ArrayProxyMap<Security, PositionTableRowManager> rowManagerMap,
			PositionTableState tableState) {
		List<PositionTableUniqueRowEntry> underlyingRows = PositionRowEntryUtil.getHeaderRows(rowManagerMap);
		List<BasePositionRowEntry> allEntries = new ArrayList<>(underlyingRows);
		if (tableState.includesBonds()) {
			// When closed positions are excluded, only bond rows whose position entry is valid are
			// added.
			allEntries.addAll(tableState.includesClosedPositions() ? bondEntries : bondEntries.stream().filter(e -> e.getPositionEntry().isValid()).collect(Collectors.toList()));
		}
		SortUtil.sort(allEntries, comparator);
		List<BasePositionRowEntry> finalEntries = new ArrayList<>();
		boolean includeWorking = tableState.includesWorking();
		// Bond rows pass straight through; every other row here is a header row from
		// getHeaderRows, which the cast relies on.
		for (BasePositionRowEntry row : allEntries) {
			if (row instanceof BondPositionTablePositionRowEntry) {
				finalEntries.add(row);
				continue;
			}
			PositionTableUniqueRowEntry underlyingRow = (PositionTableUniqueRowEntry) row;
			PositionTableRowManager manager = underlyingRow.getRowManager();
			underlyingRow.setHighlightType(manager.isExpanded() ? BasePositionRowEntry.HighlightType.PRIMARY : BasePositionRowEntry.HighlightType.NONE);
			if (manager.hasPositionRowEntries()) {
				List<PositionTableRowEntry> filteredEntries = new ArrayList<>();
				List<PositionTableRowEntry> closedEntries = new ArrayList<>();
				for (PositionTableRowEntry entry : manager.getPositionRowEntries()) {
					// Rows rejected by the table state's filter are dropped before the open/closed
					// split.
					if (!SecurityEntriesUtil.isAcceptable(entry.getPositionEntry(), tableState)) {
						continue;
					}
					if (PositionTableSortManager.isValidEntry(entry)) {
						filteredEntries.add(entry);
					} else {
						closedEntries.add(entry);
					}
				}
				// Open rows are kept in security order. Closed rows follow the caller's comparator
				// and are appended after the open rows only when the state shows closed positions;
				// otherwise they are discarded.
				SortUtil.sort(filteredEntries, PositionTableSortManager.SECURITY_COMPARATOR);
				if (tableState.includesClosedPositions()) {
					SortUtil.sort(closedEntries, comparator);
					filteredEntries.addAll(closedEntries);
				}
				// Only position rows survive enrich, so result.filteredEntries holds the ungrouped
				// rows first and then each group header followed by its children.
				PositionTableSorterPositionGroupResult result = enrich(manager, filteredEntries, comparator);
				updateVisibleExpandedEntries(manager, result.filteredEntries, finalEntries, underlyingRow, comparator, includeWorking);
				// With no matching group, the manager just gets the visible entries; otherwise it
				// receives the whole group result.
				if (result.visibleGroups.isEmpty()) {
					manager.setVisiblePositionEntries(result.visiblePositionEntries);
				} else {
					manager.setPositionGroupResult(result);
				}
				underlyingRow.setPositionEntries(result.visiblePositionEntries);
			} else if (includeWorking && manager.hasWorkingRowEntries()) {
				updateOnlyWorkingEntries(manager, comparator, finalEntries, true);
			}
		}
		return finalEntries;
	}

	// Delegated entries are keyed by their source entry
	private static Tuple<Account, Security> getPositionEntryKey(PositionEntry entry) {
		if (entry instanceof PositionEntryDelegated) {
			entry = ((PositionEntryDelegated) entry).getSource();
		}
		return Tuple.of(entry.getAccount(), entry.getSecurity());
	}

	/**
	 * Rows other than PositionTablePositionRowEntry are left out, and if two rows share an account
	 * and security, the later one replaces the earlier in the map.
	 */
	private static Map<Tuple<Account, Security>, PositionTablePositionRowEntry> createRowEntriesMap(List<PositionTableRowEntry> rowEntries) {
		Map<Tuple<Account, Security>, PositionTablePositionRowEntry> rowEntriesMap = new HashMap<>();
		for (PositionTableRowEntry rowEntry : rowEntries) {
			if (rowEntry instanceof PositionTablePositionRowEntry) {
				Tuple<Account, Security> key = getPositionEntryKey(rowEntry.getPositionEntry());
				rowEntriesMap.put(key, (PositionTablePositionRowEntry) rowEntry);
			}
		}
		return rowEntriesMap;
	}

	/**
	 * Groups from every account are scanned. A row goes under the first group that contains its
	 * entry, because it is removed from the map when claimed and later groups no longer find it.
	 * For example, rows A, B and C with one group holding A and B give rows [C, header, A, B] and
	 * visible entries [A, B, C].
	 */
	private PositionTableSorterPositionGroupResult enrich(PositionTableRowManager manager, List<PositionTableRowEntry> rowEntries, Comparator<? super BasePositionRowEntry> comparator) {
		if (rowEntries.isEmpty()) {
			return PositionTableSorterPositionGroupResult.empty();
		}
		Map<Tuple<Account, Security>, PositionTablePositionRowEntry> rowEntriesMap = createRowEntriesMap(rowEntries);
		List<PositionTableGroupHeaderRowEntry> groupRowEntries = new ArrayList<>();
		List<PositionGroup> visiblePositionGroups = new ArrayList<>();
		List<PositionEntry> visiblePositionEntries = new ArrayList<>();
		for (CustomPositionGroupManager.AccountPositionGroups accountGroups : customPositionGroupManager.getAccountPositionGroupsMap().values()) {
			for (PositionGroups groups : accountGroups.values()) {
				for (PositionGroup group : groups.values()) {
					// This first pass only checks which of the group's entries have a row, so a
					// group with none gets no header.
					List<PositionEntryDelegated> visibleEntries = new ArrayList<>();
					for (PositionEntryDelegated delegated : group.getEntries()) {
						PositionTableRowEntry rowEntry = rowEntriesMap.get(getPositionEntryKey(delegated));
						if (null == rowEntry) {
							continue;
						}
						visibleEntries.add(delegated);
					}
					if (visibleEntries.isEmpty()) {
						continue;
					}
					PositionTableGroupHeaderRowEntry groupRowEntry = new PositionTableGroupHeaderRowEntry(manager, group);
					groupRowEntries.add(groupRowEntry);
					visiblePositionGroups.add(group);
					for (PositionEntryDelegated delegated : visibleEntries) {
						PositionTableRowEntry rowEntry = rowEntriesMap.remove(getPositionEntryKey(delegated));
						groupRowEntry.addChildEntry(delegated, rowEntry);
						visiblePositionEntries.add(delegated);
					}
					groupRowEntry.sortChildEntries(comparator);
				}
			}
		}
		// Group headers follow the caller's comparator, while ungrouped rows and each group's
		// children are put in security order.
		SortUtil.sort(groupRowEntries, comparator);
		List<PositionTablePositionRowEntry> ungroupedEntries = new ArrayList<>(rowEntriesMap.values());
		SortUtil.sort(ungroupedEntries, PositionTableSortManager.SECURITY_COMPARATOR);
		List<PositionTableRowEntry> accumulator = new ArrayList<>(ungroupedEntries);
		ungroupedEntries.stream().map(PositionTablePositionRowEntry::getPositionEntry).forEach(visiblePositionEntries::add);
		for (PositionTableGroupHeaderRowEntry groupRowEntry : groupRowEntries) {
			accumulator.add(groupRowEntry);
			List<PositionTablePositionRowEntry> childRowEntries = groupRowEntry.getChildEntries();
			SortUtil.sort(childRowEntries, PositionTableSortManager.SECURITY_COMPARATOR);
			accumulator.addAll(childRowEntries);
		}

		return new PositionTableSorterPositionGroupResult(accumulator, visiblePositionEntries, visiblePositionGroups, ungroupedEntries);
	}
}
