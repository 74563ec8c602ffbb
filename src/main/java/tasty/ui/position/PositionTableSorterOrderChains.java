/*
 * Builds the flat list of rows for a position table in which each security's positions are
 * rearranged into order-chain groups. The `sort` method collects header rows, and bond rows when
 * the table state includes bonds, and orders them with the caller's comparator. For each header it
 * filters the row manager's entries by table state and splits open entries from closed ones. The
 * open entries go to `enrichWithOrderChainsGrouping`, which lets position groups claim quantity
 * and lists any leftover quantity as ungrouped rows. The result is written back to the row manager
 * and header, so it decides which entries count as visible there. `setBondEntries` must be called
 * before `sort` whenever bonds are included, because `bondEntries` is read without a null check.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;

import com.dough.boule.BouleArray;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.PositionGroups;
import com.dough.trade.model.Security;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.ui.manager.UniquePositionEntries;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;
import com.dough.util.SortUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import tasty.common.Quantity;
import tasty.common.util.Tuple;
import tasty.ui.orderchains.OrderChainsPositionGroupManager;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableGroupHeaderRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;

public class PositionTableSorterOrderChains implements PositionTableSorter, PositionTableSorter.Listenable
{
	/**
	 * Supplies position groups per account and underlying, and is attached to or detached from the
	 * run loop updater by `on` and `off`.
	 */
	private final OrderChainsPositionGroupManager orderChainsGroupManager;

	/**
	 * Bond rows are shown at top level with no header or children, and are read only when the
	 * table state includes bonds.
	 */
	private BouleArray<BondPositionTablePositionRowEntry> bondEntries;

	@Inject
	public PositionTableSorterOrderChains(OrderChainsPositionGroupManager orderChainsGroupManager)
	{
		this.orderChainsGroupManager = orderChainsGroupManager;
	}

	public void setBondEntries(BouleArray<BondPositionTablePositionRowEntry> bondEntries)
	{
		this.bondEntries = bondEntries;
	}

	@Override
	public void on(RunLoopUpdater updater)
	{
		updater.on(orderChainsGroupManager);
	}

	@Override
	public void off(RunLoopUpdater updater)
	{
		updater.off(orderChainsGroupManager);
	}

	@Override
	public List<BasePositionRowEntry> sort(
		Comparator<? super BasePositionRowEntry> comparator,
		ArrayProxyMap<Security, PositionTableRowManager> rowManagerMap,
		PositionTableState tableState
	) {

		// Get header rows
		List<PositionTableUniqueRowEntry> headers = PositionRowEntryUtil.getHeaderRows(rowManagerMap);
		// Headers and bond rows share one list so the comparator orders them against each other;
		// the loop below tells them apart by type.
		List<BasePositionRowEntry> allEntries = new ArrayList<>(headers);

		// Add & filter bond entries
		if(tableState.includesBonds())
			allEntries.addAll(
				tableState.includesClosedPositions()
					? bondEntries
					: bondEntries.stream() .filter(e -> e.getPositionEntry().isValid()) .collect(Collectors.toList())
			);

		// Sort these top-level entries
		SortUtil.sort(allEntries, comparator);

		List<BasePositionRowEntry> finalEntries = new ArrayList<>();

		// extract base important state props
		boolean includeWorking = tableState.includesWorking();

		for(BasePositionRowEntry rowEntry : allEntries) {
			// Bond rows pass straight through, and every other row is cast to a unique header, so
			// this list must hold only those two kinds.
			if(rowEntry instanceof BondPositionTablePositionRowEntry) {
				finalEntries.add(rowEntry);
				continue;
			}
			PositionTableUniqueRowEntry header = (PositionTableUniqueRowEntry) rowEntry;
			PositionTableRowManager manager = header.getRowManager();

			// Highlight header if entries are visible
			header.setHighlightType(manager.isExpanded() ? BasePositionRowEntry.HighlightType.PRIMARY : BasePositionRowEntry.HighlightType.NONE);

			// When the manager has no position rows, and working rows are excluded or absent, this
			// loop adds nothing for the header.
			if(manager.hasPositionRowEntries()) {
				// get acceptable entries
				List<PositionTableRowEntry> firstFilterPass = PositionTableSortManager.filterEntries(
						manager.getPositionRowEntries(),
						entry -> SecurityEntriesUtil.isAcceptable(entry.getPositionEntry(), tableState)
				);

				// Further split these entries between valid and closed / expired positions
				List<PositionTableRowEntry> secondFilterPass = new ArrayList<>(firstFilterPass.size());
				// Rows that pass the acceptability filter but are not valid are kept apart from
				// grouping and only shown when closed positions are included.
				List<PositionTableRowEntry> closedPositions = new ArrayList<>(firstFilterPass.size());
				for(PositionTableRowEntry entry : firstFilterPass) {
					if(PositionTableSortManager.isValidEntry(entry)) {
						secondFilterPass.add(entry);
					} else {
						closedPositions.add(entry);
					}
				}

				// sort by security
				SortUtil.sort(secondFilterPass, PositionTableSortManager.SECURITY_COMPARATOR);

				// Only valid rows, already in security order, take part in order-chain grouping.
				PositionTableSorterPositionGroupResult positionGroupResult = enrichWithOrderChainsGrouping(manager, secondFilterPass, comparator);
				List<PositionTableRowEntry> filteredEntries = positionGroupResult.filteredEntries;

				if(tableState.includesClosedPositions()) {
					// sort closed positions
					SortUtil.sort(closedPositions, comparator);
					// add closed / expired positions to our final list
					filteredEntries.addAll(closedPositions);
					// Closed rows also count as visible, so the header's position entries include
					// them.
					closedPositions.forEach(row -> positionGroupResult.visiblePositionEntries.add(row.getPositionEntry()));
				}

				updateVisibleExpandedEntries(
					manager,
					filteredEntries,
					finalEntries,
					header,
					comparator,
					includeWorking
				);

				// With no matched group, the manager only gets the visible entries; otherwise it
				// gets the whole result, groups included.
				if(positionGroupResult.visibleGroups.isEmpty()) {
					manager.setVisiblePositionEntries(positionGroupResult.visiblePositionEntries);
				} else {
					manager.setPositionGroupResult(positionGroupResult);
				}

				// Set our position entries on the header
				header.setPositionEntries(positionGroupResult.visiblePositionEntries);

			} else if(includeWorking && manager.hasWorkingRowEntries()) {
				updateOnlyWorkingEntries(manager, comparator, finalEntries, true);
			}

		}

		return finalEntries;
	}

	@NonNull
	private PositionTableSorterPositionGroupResult enrichWithOrderChainsGrouping(PositionTableRowManager manager, List<PositionTableRowEntry> filteredEntries, Comparator<? super BasePositionRowEntry> comparator) {
		// The empty result has mutable first lists, so the caller can still append closed rows to
		// it.
		if(filteredEntries.isEmpty()) {
			return PositionTableSorterPositionGroupResult.empty();
		}

		UniquePositionEntries uniquePositionEntries = manager.getUniquePositionEntries();

		ArrayProxy<PositionEntry> entries = uniquePositionEntries.getEntries();
		if(entries.isEmpty()) {
			return PositionTableSorterPositionGroupResult.empty();
		}

		// Quantity Map - quantity remaining for each key
		Map<Tuple<Account, Security>, Quantity> quantityMap = new HashMap<>();
		// With several rows for one account and security, quantities are summed but the map keeps
		// the last row seen. For example, rows of 3 and 2 give a quantity of 5.
		Map<Tuple<Account, Security>, PositionTableRowEntry> filteredEntriesBySecurity = new HashMap<>();
		for(PositionTableRowEntry entry : filteredEntries) {
			Quantity qty = entry.getPositionEntry().getQuantity();
			Tuple<Account, Security> key = Tuple.of(entry.getAccount(), entry.getSecurity());
			quantityMap.compute(key, (tuple, prevQty) -> null == prevQty ? qty : qty.add(prevQty));
			filteredEntriesBySecurity.put(key, entry);
		}

		List<PositionTableGroupHeaderRowEntry> groupedHeaders = new ArrayList<>(filteredEntries.size());

		int totalChildEntries = 0;

		List<Account> accounts = filteredEntries.stream()
			.map(BasePositionRowEntry::getAccount)
			.distinct()
			.collect(Collectors.toList());

		List<PositionGroup> visiblePositionGroups = new ArrayList<>();
		List<PositionEntry> visiblePositionEntries = new ArrayList<>();

		// Iterate over all accounts present in this security
		for(Account account : accounts) {

			// Groups are fetched per account for the manager's underlying, so one account's groups
			// never consume another account's quantity.
			PositionGroups positionGroups = orderChainsGroupManager.getPositionGroups(account, uniquePositionEntries.getUnderlyingSecurity());
			for(PositionGroup positionGroup : positionGroups) {
				// Do the quantities match the requirement?
				boolean matches = matches(positionGroup, quantityMap);
				// Groups are tried in iteration order, and earlier matches claim quantity first.
				// For example, with 5 held and two groups each needing 3, the first matches and
				// leaves 2, so the second is skipped.
				if(!matches) {
					continue;
				}

				visiblePositionGroups.add(positionGroup);

				// Add the position group as a header entry
				PositionTableGroupHeaderRowEntry groupedHeader = new PositionTableGroupHeaderRowEntry(manager, positionGroup);
				groupedHeaders.add(groupedHeader);

				// Add the underlying Entries as a child
				for(PositionEntryDelegated positionEntryDelegated : positionGroup.getEntries()) {

					Tuple<Account, Security> key = Tuple.of(positionEntryDelegated.getAccount(), positionEntryDelegated.getSecurity());

					PositionTableRowEntry filteredEntry = filteredEntriesBySecurity.get(key);

					groupedHeader.addChildEntry(positionEntryDelegated, filteredEntry);

					visiblePositionEntries.add(positionEntryDelegated);
					totalChildEntries++;

					// subtract quantity from collection
					quantityMap.compute(key, (security, quantity) -> quantity.subtract(positionEntryDelegated.getQuantity()));

				}

				groupedHeader.sortChildEntries(comparator);

			}

		}

		// Group headers are ordered by the caller's comparator, while their children are put into
		// security order when rows are emitted below.
		SortUtil.sort(groupedHeaders, comparator);

		// Add any ungrouped remaining quantities to their own block first
		List<PositionTablePositionRowEntry> ungroupedEntries = quantityMap.entrySet().stream()
			.filter(entry -> !entry.getValue().isZero())
			.map(entry -> {
				Tuple<Account, Security> entryKey = entry.getKey();
				PositionTableRowEntry filteredEntry = filteredEntriesBySecurity.get(entryKey);
				PositionGroups positionGroups = orderChainsGroupManager.getPositionGroups(entryKey.getFirst(), entryKey.getSecond().getUnderlyingSecurity());
				// Reuses the group manager's ungrouped entry for this security, or creates one
				// around the filtered row's position, then overwrites its quantity with the
				// remainder.
				PositionEntryDelegated ungroupedEntry = positionGroups.getUngroupedEntries().getEntries().findByKeyElseCreate(entryKey.getSecond(), key -> new PositionEntryDelegated(filteredEntry.getPositionEntry(), null));
				ungroupedEntry.setQuantity(entry.getValue());
				return new PositionTablePositionRowEntry(manager, ungroupedEntry, filteredEntry.getQuote(), filteredEntry.getUnderlyingQuote());
			})
			.peek(row -> visiblePositionEntries.add(row.getPositionEntry()))
			.collect(Collectors.toList());

		// Capacity equals the number of rows emitted: ungrouped rows, group headers and their
		// children.
		int baseSize = groupedHeaders.size() + ungroupedEntries.size() + totalChildEntries;
		List<PositionTableRowEntry> acc = new ArrayList<>(baseSize);

		// sort ungroupedEntries by security
		SortUtil.sort(ungroupedEntries, PositionTableSortManager.SECURITY_COMPARATOR);
		// Ungrouped rows come first, then each group header directly followed by its children.
		acc.addAll(ungroupedEntries);

		for(PositionTableGroupHeaderRowEntry groupedHeader : groupedHeaders) {
			acc.add(groupedHeader);
			List<PositionTablePositionRowEntry> childEntries = groupedHeader.getChildEntries();
			SortUtil.sort(childEntries, PositionTableSortManager.SECURITY_COMPARATOR);
			acc.addAll(childEntries);
		}

		return new PositionTableSorterPositionGroupResult(acc, visiblePositionEntries, visiblePositionGroups, ungroupedEntries);
	}

	/**
	 * A group fits only if every leg's remaining quantity is at least the leg's quantity, and a
	 * key absent from the map counts as zero, so such a group is rejected unless that comparison
	 * holds against zero.
	 */
	static boolean matches(PositionGroup positionGroup, Map<Tuple<Account, Security>, Quantity> quantityMap) {
		for(PositionEntry entry : positionGroup.getEntries()) {
			Tuple<Account, Security> key = Tuple.of(entry.getAccount(), entry.getSecurity());
			Quantity current = quantityMap.getOrDefault(key, Quantity.ZERO);
			if(current.isLessThan(entry.getQuantity())) {
				return false;
			}
		}
		return true;
	}

}
