/*
 * Builds position groups per selected account and per underlying, one group per order chain, so
 * that positions can be shown grouped by the chain that opened them. Open chains are fetched when
 * accounts are added. Streamer callbacks queue created, updated and deleted chains into two
 * pending sets, and a 500 ms throttle drains them through updatePositionGroups. processUpdateChain
 * rebuilds a chain's group from its open-positions node, and updateUngroupedEntries puts any held
 * quantity not claimed by a group into the ungrouped group. Each stats notification from the
 * statistics updater runs calcStats, which recomputes the groups, overwrites them with the chains'
 * own figures and fires an ORDER_CHAINS event.
 */
package tasty.ui.orderchains;

import androidx.annotation.NonNull;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.Order;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.PositionGroups;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.model.UnderlyingPositionEntries;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.tw.orderchain.OpenPositionsEntry;
import com.dough.tw.orderchain.OpenPositionsNode;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderChainNode;
import com.dough.tw.orderchain.OrderChainService;
import com.dough.tw.orderchain.OrderNode;
import com.dough.tw.orderchain.OrderNodeLeg;
import com.dough.tw.streamer.OrderChainMessageHandler;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.ArrayProxyMap;
import com.dough.util.DoughLogger;
import com.dough.util.DoughLoggerFactory;
import com.dough.util.KeyAccessor;
import com.dough.util.StringKeyAccessor;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import tasty.common.Quantity;
import tasty.common.util.Tuple;
import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;
import tasty.ui.position.PositionGroupMode;

/**
 * The data is nested as accountMap (Account) → AccountGroups (underlying Security) →
 * PositionGroups (chain id) → PositionGroup. Each PositionGroup keeps its OrderChain as source
 * data, and later code casts that source data back to OrderChain.
 */
@Reusable
public class OrderChainsPositionGroupManager extends BaseChangedEventer<Event> implements TearDownable {
	private final TradeSession tradeSession;
	private final OrderChainService orderChainService;
	private final OrderChainMessageHandler orderChainMessageHandler;
	private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
	private final OrderChainsStatisticsUpdater orderChainsStatisticsUpdater;
	private final DoughLogger logger;
	private final BouleArrayObserver<Account> accountsObserver;
	private final ArrayProxyMap<Account, AccountGroups> accountMap;
	private final OrderChainMessageHandler.Delegate messageHandler;
	/**
	 * This observer is held in a strong field because only the WeakObserver wrapping it is
	 * registered with the statistics updater; the field keeps it reachable for as long as this
	 * manager lives.
	 */
	private final Observer<ChangeEvent> statsUpdateObserver = event -> calcStats();
	private final WeakObserver<ChangeEvent> weakStatsUpdateObserver = new WeakObserver<>(this.statsUpdateObserver);
	/**
	 * Per-account cache passed to updatePositionGroupsStats. The entry for an underlying is
	 * dropped whenever a chain on that underlying is rebuilt, and the whole cache is cleared when
	 * accountMap changes.
	 */
	private final Map<Account, Map<Security, Double>> accountCalcCache = new HashMap<>();
	private final RunLoopUpdater positionGroupUpdater;
	/**
	 * Pending work for the throttled updater. Because these are sets, a chain reported several
	 * times before the flush is processed only once.
	 */
	private final Set<OrderChain> updatedChainsToProcess = new HashSet<>();
	private final Set<OrderChain> deletedChainsToProcess = new HashSet<>();
	/**
	 * Holds the chains that gained at least one grouped entry, keyed by chain id, and is shared
	 * with the statistics updater. The id cannot be changed through the accessor, so set throws.
	 */
	private final ArrayProxyMap<String, OrderChain> orderChains = new ArrayProxyMap<>(OrderChain.class, new StringKeyAccessor<OrderChain>() {
		@Override
		public String get(OrderChain orderChain) {
			return orderChain.getId();
		}
		
		@Override
		public void set(OrderChain orderChain, String id) {
			throw new UnsupportedOperationException();
		}
	}, ArrayProxyMap.noCreator());

	@Inject
	public OrderChainsPositionGroupManager(TradeSession tradeSession, SelectedAccountsManager selectedAccountsManager, OrderChainService orderChainService, OrderChainMessageHandler orderChainMessageHandler, AccountStatisticsUpdateManager accountStatisticsUpdateManager, OrderChainsStatisticsUpdater orderChainsStatisticsUpdater, RunLoop runLoop, DoughLoggerFactory loggerFactory) {
		this.tradeSession = tradeSession;
		this.orderChainService = orderChainService;
		this.orderChainMessageHandler = orderChainMessageHandler;
		this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
		this.orderChainsStatisticsUpdater = orderChainsStatisticsUpdater;
		this.logger = loggerFactory.getLogger(OrderChainsPositionGroupManager.class);
		// The updater must see the same map instance that this class fills and prunes, so the map
		// is handed over here.
		orderChainsStatisticsUpdater.setOrderChains(orderChains);
		// Calls to schedule() from the streamer delegate, together with the position collections
		// registered through on(), are funnelled into throttled calls of updatePositionGroups.
		this.positionGroupUpdater = new RunLoopUpdater(new Throttle(runLoop, 500L, this::updatePositionGroups));
		this.accountMap = new ArrayProxyMap<>(AccountGroups.class, new KeyAccessor<Account, AccountGroups>() {
			@Override
			public Account get(AccountGroups object) {
				return object.getAccount();
			}

			@Override
			public void set(AccountGroups accountGroups, Account account) {
				throw new UnsupportedOperationException();
			}
		}, AccountGroups::new);
		// Any change to the account set invalidates every cached per-account stat.
		this.accountMap.addSimpleArrayListener(array -> this.accountCalcCache.clear());
		this.accountsObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<Account>() {
			@Override
			public void removedItems(List<Account> accounts, int startIndex, int endIndex) {
				// The loop drops the removed accounts' chains by matching account number against
				// account id, then drops their groups, then stops watching their stock and option
				// positions.
				Set<String> accountIdsToRemove = accounts.stream().map(Account::getAccountId).collect(Collectors.toSet());
				OrderChainsPositionGroupManager.this.orderChains.removeIf(x -> accountIdsToRemove.contains(x.getAccountNumber()));
				OrderChainsPositionGroupManager.this.accountMap.removeByKeys(accounts);
				for (Account account : accounts) {
					OrderChainsPositionGroupManager.this.positionGroupUpdater.off(account.getPosition().getStocks());
					OrderChainsPositionGroupManager.this.positionGroupUpdater.off(account.getPosition().getOptions());
				}
			}

			@Override
			public void addedItems(List<Account> accounts, int startIndex, int endIndex) {
				// Groups left over for re-added accounts are removed first, so that later lookups
				// recreate them empty before the fresh fetch fills them.
				OrderChainsPositionGroupManager.this.accountMap.removeByKeys(accounts);
				for (Account account : accounts) {
					OrderChainsPositionGroupManager.this.positionGroupUpdater.on(account.getPosition().getStocks());
					OrderChainsPositionGroupManager.this.positionGroupUpdater.on(account.getPosition().getOptions());
				}
				if (!accounts.isEmpty()) {
					OrderChainsPositionGroupManager.this.processOrderChains(orderChainService.fetchOpenOrderChains(accounts));
				}
			}
		});
		this.accountsObserver.setSource(selectedAccountsManager.getObservableSelectedAccounts(), true);

		this.messageHandler = orderChainMessageHandler.addDelegate(new OrderChainMessageHandler.Delegate() {
			@Override
			public Tuple<Boolean, OrderChain> lookupExisting(String orderChainId, String accountNumber, Security underlyingSecurity) {
				Account account = tradeSession.getAccounts().findByKey(accountNumber);
				if (null == account) {
					return Tuple.of(false, null);
				}
				PositionGroups positionGroups = getPositionGroups(account, underlyingSecurity);
				PositionGroup positionGroup = positionGroups.findByKey(orderChainId);
				if (null == positionGroup) {
					return Tuple.of(true, null);
				}
				return Tuple.of(true, (OrderChain) positionGroup.getSourceData());
			}

			@Override
			public void acceptNewOrderChain(OrderChain orderChain) {
				// New and updated chains are handled the same way: they are queued and then
				// processed as updates on the next flush.
				OrderChainsPositionGroupManager.this.updatedChainsToProcess.add(orderChain);
				OrderChainsPositionGroupManager.this.positionGroupUpdater.schedule();
			}

			@Override
			public void updatedOrderChain(OrderChain orderChain) {
				OrderChainsPositionGroupManager.this.updatedChainsToProcess.add(orderChain);
				OrderChainsPositionGroupManager.this.positionGroupUpdater.schedule();
			}

			@Override
			public void deletedOrderChain(OrderChain orderChain) {
				// A chain removed here is taken out of the pending updates, so a chain deleted
				// before the flush is not rebuilt.
				OrderChainsPositionGroupManager.this.updatedChainsToProcess.remove(orderChain);
				OrderChainsPositionGroupManager.this.deletedChainsToProcess.add(orderChain);
				OrderChainsPositionGroupManager.this.positionGroupUpdater.schedule();
			}
		});
		this.orderChainsStatisticsUpdater.addObserver(OrderChainsStatisticsUpdater.Property.stats, this.weakStatsUpdateObserver);
	}

	/**
	 * Updates run before deletes. Deleted chains with no underlying are skipped because their
	 * groups cannot be located. Each set is cleared only after its loop finishes.
	 */
	private void updatePositionGroups() {
		for (final OrderChain updated : this.updatedChainsToProcess) {
			this.processUpdateChainAndUpdateUngrouped(updated);
		}
		this.updatedChainsToProcess.clear();
		for (final OrderChain deleted : this.deletedChainsToProcess) {
			if (deleted.getUnderlyingSecurity() == null) {
				continue;
			}
			this.processDeleteChain(deleted);
			this.updateUngroupedEntries(deleted);
		}
		this.deletedChainsToProcess.clear();
	}

	@Override
	public void tearDown() {
		// Detaches from the streamer and the statistics updater and stops the throttle. Account
		// and position observation is not undone here.
		this.orderChainMessageHandler.removeDelegate(this.messageHandler);
		this.accountCalcCache.clear();
		this.positionGroupUpdater.tearDown();
		this.orderChainsStatisticsUpdater.removeObserver(OrderChainsStatisticsUpdater.Property.stats, this.weakStatsUpdateObserver);
	}

	/**
	 * For every account and underlying, the stats manager computes the groups using that account's
	 * cache, and each group's figures are then replaced by its chain's. A single event fires at
	 * the end.
	 */
	private void calcStats() {
		for (final AccountGroups accountGroups : this.accountMap.values()) {
			final Map<Security, Double> calcCache = this.accountCalcCache.computeIfAbsent(accountGroups.getAccount(), key -> new HashMap<>());
			for (final PositionGroups positionGroups: accountGroups.values()) {
				this.accountStatisticsUpdateManager.updatePositionGroupsStats(positionGroups, calcCache);
				for (final PositionGroup positionGroup: positionGroups) {
					overwriteWithOrderChainStats(positionGroup);
				}
			}
		}
		trigger();
	}

	/**
	 * Cost, gain and per-unit values come straight from the chain. Totals are scaled only when the
	 * group's notional multiplier differs from the chain's. For example, with a group multiplier
	 * of 100, a chain multiplier of 1 and a chain current value of 2.5, the group's current value
	 * becomes 250.
	 */
	static void overwriteWithOrderChainStats(PositionGroup positionGroup) {
		OrderChain orderChain = (OrderChain) positionGroup.getSourceData();
		positionGroup.setCostPerQuantity(orderChain.getTotalCostPerUnit());
		overwriteCurrentValuePerQuantity(positionGroup, orderChain);
		positionGroup.setGainPerQuantity(orderChain.getTotalGainPerUnit());
		Quantity notionalMultiplier = positionGroup.getNotionalMultiplier();
		if(notionalMultiplier.equals(orderChain.getComputedData().getNotionalMultiplier())){
			positionGroup.setCurrentValue(orderChain.getCurrentValue());
			positionGroup.setCost(orderChain.getTotalCost());
		}else{
			positionGroup.setCurrentValue(orderChain.getCurrentValue().multiply(notionalMultiplier));
			positionGroup.setCost(orderChain.getTotalCost().multiply(notionalMultiplier));
		}
	}

	private static void overwriteCurrentValuePerQuantity(PositionGroup positionGroup, OrderChain orderChain) {
		// For futures underlyings, the per-quantity current value computed by the stats manager is
		// kept.
		if (orderChain.getUnderlyingSecurity().getAssetType().isUnderlyingFutures()) {
			return;
		}
		positionGroup.setCurrentValuePerQuantity(orderChain.getCurrentValuePerUnit());
	}

	@Override
	protected Event createEvent() {
		return new Event(this, PositionGroupMode.ORDER_CHAINS);
	}

	/**
	 * A null request is ignored. On success each returned chain goes through the same path as a
	 * streamed update. On failure a generic message is logged when the request gives none.
	 */
	void processOrderChains(WrappedRequestState<List<OrderChain>> responseRs) {
		if (responseRs == null) {
			return;
		}
		responseRs.thenAccept(orderChains -> {
			for (final OrderChain orderChain : orderChains) {
				processUpdateChainAndUpdateUngrouped(orderChain);
			}
		}).onError(requestState -> {
			final String errorMessage = requestState.getErrorMessage();
			this.logger.error(errorMessage == null ? "Unable to fetch open position nodes" : requestState.getErrorMessage());
		});
	}

	void processDeleteChain(OrderChain orderChain) {
		// This lookup returns null only when the chain's account is unknown; in that case only the
		// orderChains entry is removed and no event fires.
		PositionGroups positionGroups = getPositionGroups(orderChain);
		if (null != positionGroups) {
			positionGroups.tearDown();
			positionGroups.removeByKey(orderChain.getId());
			trigger();
		}
		this.orderChains.remove(orderChain);
	}

	void processUpdateChainAndUpdateUngrouped(OrderChain orderChain) {
		Security underlying = orderChain.getUnderlyingSecurity();
		// Chains without an underlying cannot be placed under any PositionGroups, so they are
		// ignored.
		if(underlying == null) {
			return;
		}
		this.processUpdateChain(orderChain);
		updateUngroupedEntries(orderChain);
	}

	void processUpdateChain(OrderChain orderChain) {
		OpenPositionsNode openPositionsNode = findOpenPositionsNode(orderChain).orElse(null);
		// A chain with no open-positions node, or one holding only a single underlying-like entry,
		// is handled as a deletion. Stock-only chains therefore never form a group.
		if (null == openPositionsNode || isStockOnly(openPositionsNode)) {
			processDeleteChain(orderChain);
			return;
		}
		Account account = tradeSession.getAccounts().findByKey(orderChain.getAccountNumber());
		if (null == account) {
			return;
		}
		Map<Security, Double> calcCache = this.accountCalcCache.get(account);
		// The cached stat for this underlying is cleared so the next calcStats recomputes it.
		if (null != calcCache) {
			calcCache.remove(orderChain.getUnderlyingSecurity());
		}
		PositionGroups positionGroups = getPositionGroups(account, orderChain.getUnderlyingSecurity());
		if (positionGroups == null) {
			return;
		}
		final UnderlyingPositionEntries underlyingPositionEntries = account.getUnderlyingPositionsMap().findByKey(orderChain.getUnderlyingSecurity());
		final String groupId = orderChain.getId();
		// The group is keyed by chain id and created the first time the chain is seen.
		final PositionGroup positionGroup = positionGroups.findByKeyElseCreate(groupId);
		positionGroup.setSourceData(orderChain);
		positionGroup.setName(orderChain.getDescription());
		final ArrayProxyMap<Security, PositionEntryDelegated> entries = positionGroup.getEntries();
		// toRemove starts with every current security; each security still in the node is taken
		// out, leaving only stale entries.
		final Set<Security> toRemove = new HashSet<>(entries.keySet());
		for (final OpenPositionsEntry positionsNodeEntry : openPositionsNode.getPositionsNodeEntries()) {
			toRemove.remove(positionsNodeEntry.getSecurity());
			// Securities the account does not hold in its flattened positions get no entry and are
			// skipped. Grouped entries link back to their group.
			PositionEntryDelegated positionEntryDelegated = findElseCreatePositionEntryDelegated(positionsNodeEntry.getSecurity(), underlyingPositionEntries, positionGroup, true);
			if (positionEntryDelegated == null) {
				continue;
			}
			positionEntryDelegated.setQuantity(positionsNodeEntry.getQuantity());
		}
		// The chain is recorded as shown once any entry exists. The check runs before stale
		// entries are pruned.
		if (positionGroup.getEntries().size() > 0) {
			this.orderChains.add(orderChain);
		}
		for (final Security security: toRemove) {
			final PositionEntryDelegated entryDelegated = entries.findByKey(security);
			if (null != entryDelegated) {
				entryDelegated.tearDown();
				entries.removeByKey(security);
			}
		}
		// A group left with no entries after pruning is removed.
		if (entries.isEmpty()) {
			positionGroups.tearDown();
			positionGroups.removeByKey(groupId);
		}
		trigger();
	}

	/**
	 * A null chain is not stock-only. For a closed chain, the result depends on whether the last
	 * node is an order with exactly one underlying-like leg. For an open chain, the result is
	 * taken from its open-positions node, and false is returned when no such node exists.
	 */
	public static boolean isStockOnly(OrderChain orderChain) {
		if (null == orderChain) {
			return false;
		}
		if (!orderChain.getComputedData().isOpen()) {
			OrderChainNode lastObject = orderChain.getNodes().getLastObject();
			if (lastObject instanceof OrderNode) {
				ArrayProxyMap<Security, OrderNodeLeg> legs = ((OrderNode) lastObject).getLegs();
				return legs.size() == 1 && legs.getFirstObject().isUnderlyingLike();
			}
			return false;
		}
		Optional<OpenPositionsNode> openOpt = findOpenPositionsNode(orderChain);
		if (!openOpt.isPresent()) {
			return false;
		}
		OpenPositionsNode open = openOpt.get();
		return isStockOnly(open);
	}

	public static boolean isStockOnly(OpenPositionsNode openPositionsNode) {
		ArrayProxyMap<Security, OpenPositionsEntry> entries = openPositionsNode.getPositionsNodeEntries();
		// The node must hold exactly one entry and it must be underlying-like. For example, 100
		// shares alone gives true, while shares plus a short call gives false.
		return entries.size() == 1 && entries.getFirstObject().isUnderlyingLike();
	}

	@NonNull
	public static Optional<OpenPositionsNode> findOpenPositionsNode(OrderChain orderChain) {
		// Takes the first OpenPositionsNode in the chain's node order.
		return orderChain.getNodes().stream().filter(node -> node instanceof OpenPositionsNode).findFirst().map(node -> (OpenPositionsNode) node);
	}


	/**
	 * Computes what is held but not claimed by any group on this underlying. It sums the account's
	 * flattened quantities per security and subtracts each grouped entry's quantity. The remainder
	 * becomes the ungrouped group's entries.
	 */
	void updateUngroupedEntries(OrderChain orderChain) {
		final Account account = tradeSession.getAccounts().findByKey(orderChain.getAccountNumber());
		if (null == account) {
			return;
		}
		PositionGroups positionGroups = getPositionGroups(account, orderChain.getUnderlyingSecurity());
		if (positionGroups == null) {
			return;
		}
		final UnderlyingPositionEntries underlyingPositionEntries = account.getUnderlyingPositionsMap().findByKey(orderChain.getUnderlyingSecurity());
		Map<Security, Quantity> quantityMap = new HashMap<>();
		if (null != underlyingPositionEntries) {
			// Several flattened entries for one security are added together.
			for (PositionEntry entry : underlyingPositionEntries.getFlattenedEntries()) {
				final Quantity qty = entry.getQuantity();
				quantityMap.compute(entry.getSecurity(), (security, prevQty) -> {
					if (null == prevQty) {
						return qty;
					}
					return qty.add(prevQty);
				});
			}
		}
		for (final PositionGroup positionGroup : positionGroups) {
			for (final PositionEntryDelegated positionEntryDelegated : positionGroup.getEntries()) {
				// For example, if the account holds 300 shares and groups hold 100 and 150, then
				// 300 becomes 200 and then 50, and 50 is shown ungrouped. If the remainder is not
				// more than a group's quantity (100 held, 100 grouped), the key is removed. A
				// grouped security the account does not hold enters with the group's quantity, but
				// it gets no ungrouped entry later because it has no source entry.
				quantityMap.compute(positionEntryDelegated.getSecurity(), (security, quantity) -> {
					if (null == quantity) {
						return positionEntryDelegated.getQuantity();
					}
					if (quantity.isLessThanOrEqualTo(positionEntryDelegated.getQuantity())) {
						return null;
					}
					return quantity.subtract(positionEntryDelegated.getQuantity());
				});
			}
		}
		final PositionGroup ungroupedEntries = positionGroups.getUngroupedEntries();
		final Set<Security> toRemoveSecurities = new HashSet<>(ungroupedEntries.getEntries().keySet());
		// Zero remainders are filtered out so they produce no ungrouped entry. Securities that
		// remain, even those with no source entry, are spared from removal.
		quantityMap.entrySet().stream().filter(quantityEntry -> !quantityEntry.getValue().isZero()).forEach(quantityEntry -> {
			final Security security = quantityEntry.getKey();
			toRemoveSecurities.remove(security);
			PositionEntryDelegated delegated = findElseCreatePositionEntryDelegated(security, underlyingPositionEntries, ungroupedEntries, false);
			if (delegated == null) {
				return;
			}
			delegated.setQuantity(quantityEntry.getValue());
		});
		// Ungrouped entries whose security no longer has a non-zero remainder are torn down and
		// removed.
		for (final Security toRemoveSecurity : toRemoveSecurities) {
			final PositionEntryDelegated toRemoveEntry = ungroupedEntries.getEntries().findByKey(toRemoveSecurity);
			toRemoveEntry.tearDown();
			ungroupedEntries.getEntries().removeByKey(toRemoveSecurity);
		}
	}

	/**
	 * Returns null when any input is missing or when the account's flattened positions lack the
	 * security. Otherwise it returns the group's existing entry or a new one wrapping the source
	 * entry. Ungrouped entries (isGrouped false) carry no group.
	 */
	public static PositionEntryDelegated findElseCreatePositionEntryDelegated(Security security, UnderlyingPositionEntries underlyingPositionEntries, PositionGroup positionGroup, boolean isGrouped) {
		if (security == null || underlyingPositionEntries == null || underlyingPositionEntries.getFlattenedEntries() == null) {
			return null;
		}
		ArrayProxyMap<Security, PositionEntry> sourceEntries = underlyingPositionEntries.getFlattenedEntries();
		PositionEntry sourceEntry = sourceEntries.findByKey(security);
		if (sourceEntry == null) {
			return null;
		}
		ArrayProxyMap<Security, PositionEntryDelegated> entries = positionGroup.getEntries();
		return entries.findByKeyElseCreate(sourceEntry.getSecurity(), key -> new PositionEntryDelegated(sourceEntry, isGrouped ? positionGroup : null));
	}

	/**
	 * Returns null only when the chain's account is not in the session.
	 */
	public final PositionGroups getPositionGroups(final OrderChain orderChain) {
		final Account account = tradeSession.getAccounts().findByKey(orderChain.getAccountNumber());
		if (null == account) {
			return null;
		}
		return getPositionGroups(account, orderChain.getUnderlyingSecurity());
	}

	/**
	 * Creates the account's AccountGroups and the underlying's PositionGroups on demand, so even a
	 * read leaves empty containers behind.
	 */
	public PositionGroups getPositionGroups(final Account account, final Security underlyingSecurity) {
		AccountGroups accountGroups = this.accountMap.findByKeyElseCreate(account);
		return accountGroups.findByKeyElseCreate(underlyingSecurity);
	}

	/**
	 * Merges groups for one underlying across all accounts without creating any. Accounts with
	 * nothing on that underlying are skipped.
	 */
	public final List<PositionGroup> getPositionGroups(Security underlyingSecurity) {
		List<PositionGroup> mergedPositionGroups = new ArrayList<>();
		for (AccountGroups accountGroups : this.accountMap.values()) {
			PositionGroups positionGroups = accountGroups.findByKey(underlyingSecurity);
			if (null != positionGroups) {
				mergedPositionGroups.addAll(positionGroups);
			}
		}
		return mergedPositionGroups;
	}

	@NonNull
	public final Optional<PositionGroup> findMatchingOrderChain(final Order order, final Account currentAccount) {
		if (null == order) {
			return Optional.empty();
		}
		final Security security = order.getUnderlyingSecurity();
		if (null == security) {
			return Optional.empty();
		}
		final List<? extends ActionSecurityEntry> orderEntryLegs = order.getEntryLegs();
		final List<? extends ActionSecurityEntry> closingLegs = SecurityEntriesUtil.getClosingEntries(orderEntryLegs);
		if (closingLegs.isEmpty()) {
			return Optional.empty();
		}
		final Set<Security> closingSecurities = SecurityEntriesUtil.toSecurities(closingLegs);
		final PositionGroups positionGroups = getPositionGroups(currentAccount, security);
		final List<PositionGroup> matchingOrderChains = positionGroups.stream()
			.filter(positionGroup -> positionGroup.getEntries().keySet().containsAll(closingSecurities))
			.filter(positionGroup -> closingLegs.stream().allMatch(closingLeg -> SecurityEntriesUtil.canClose(closingLeg, positionGroup.getEntries().findByKey(closingLeg.getSecurity()))))
			.collect(Collectors.toList());
		return (matchingOrderChains.size() == 1) ? Optional.of(matchingOrderChains.get(0)) : Optional.empty();
	}

	/**
	 * Maps underlying to PositionGroups for one account. Missing PositionGroups are created in
	 * ORDER_CHAINS mode for that account and underlying.
	 */
	static class AccountGroups extends ArrayProxyMap<Security, PositionGroups> {
		private final Account account;

		AccountGroups(Account account) {
			super(PositionGroups.class, PositionGroups.KEY_ACCESSOR, key -> new PositionGroups(PositionGroupMode.ORDER_CHAINS, account, key));
			this.account = account;
		}

		public Account getAccount() {
			return account;
		}
	}
}
