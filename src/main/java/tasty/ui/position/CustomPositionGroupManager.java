/*
 * Tracks user-defined position groups for each selected account, keyed first by account and then
 * by underlying security. The groups are loaded from the position group service once each
 * account's position has finished loading. The manager keeps their statistics current through a
 * per-account cache and lets the UI create, delete, rename and save groups from the current
 * position selection. The nested map and the cache are shared by the load, stats and mutation
 * paths. Every change ends by re-sorting through the position manager, and tearDown must be called
 * to drop the stats observer and the user listener.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.boule.TearDownRegistry;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.strategy.model.Strategy;
import com.dough.strategy.model.StrategyPlay;
import com.dough.strategy.service.detection.StrategyPlayDetectionService;
import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.PositionGroups;
import com.dough.trade.model.Security;
import com.dough.tw.model.TwUser;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.service.TwPositionGroupService;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.common.util.StringUtil;

@Reusable
public class CustomPositionGroupManager implements TearDownable {

    /**
     * Outer map from account to its security buckets. The key is read back from
     * AccountPositionGroups.getAccount, so setting a key throws because the account is fixed when
     * the bucket is built. findByKeyElseCreate builds missing buckets through
     * AccountPositionGroups::new.
     */
    private ArrayProxyMap<Account, AccountPositionGroups> accountPositionGroupsMap = new ArrayProxyMap<>(
            AccountPositionGroups.class,
            new KeyAccessor<Account, AccountPositionGroups>() {
                @Override
                public Account get(AccountPositionGroups object) {
                    return object.getAccount();
                }
                @Override
                public void set(AccountPositionGroups object, Account value) {
                    throw new UnsupportedOperationException();
                }
            },
            AccountPositionGroups::new);
    /**
     * Per-account Security to Double cache, created on first use in calcStats and handed to
     * updatePositionGroupsStats for every security bucket of that account.
     */
    private final Map<Account, Map<Security, Double>> accountCalcCache = new HashMap<>();
    /**
     * The lambda is held in a field so it stays referenced for as long as this manager lives,
     * while only the weak wrapper below is registered with the statistics manager.
     */
    private final Observer<Event> statsUpdateObserver = event -> calcStats();
    private final WeakObserver<Event> weakStatsUpdateObserver = new WeakObserver<>(statsUpdateObserver);

    private final PositionManager positionManager;
    private final SelectedAccountsManager selectedAccountsManager;
    private final SelectedPositionsManager selectedPositionsManager;
    private final TwPositionGroupService positionGroupService;
    private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
    private final StrategyPlayDetectionService strategyPlayDetectionService;
    private final TearDownRegistry tearDownRegistry = new TearDownRegistry();

    /**
     * Loads groups for the accounts included at construction and recalculates stats on every
     * statistics event. It reloads when the session user changes and empties the group map when
     * the user becomes null.
     */
    @Inject
    public CustomPositionGroupManager(PositionManager positionManager,
                                      SelectedAccountsManager selectedAccountsManager,
                                      SelectedPositionsManager selectedPositionsManager,
                                      TwPositionGroupService positionGroupService,
                                      AccountStatisticsUpdateManager accountStatisticsUpdateManager,
                                      AppTwSession appTwSession,
                                      StrategyPlayDetectionService strategyPlayDetectionService) {
        this.positionManager = positionManager;
        this.selectedAccountsManager = selectedAccountsManager;
        this.selectedPositionsManager = selectedPositionsManager;
        this.positionGroupService = positionGroupService;
        this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
        this.strategyPlayDetectionService = strategyPlayDetectionService;

        updatePositionGroups();

        accountStatisticsUpdateManager.addObserver(weakStatsUpdateObserver);

        // The listener handle goes into tearDownRegistry, so tearDown detaches it together with
        // the stats observer.
        tearDownRegistry.register(appTwSession.twUserProperty().addSimpleListener(user -> {
            TwUser newUser = (TwUser) user;
            if (newUser == null) {
                accountPositionGroupsMap.clear();
            } else {
                updatePositionGroups();
            }
        }));
    }

    @Override
    public void tearDown() {
        accountStatisticsUpdateManager.removeObserver(weakStatsUpdateObserver);
        tearDownRegistry.tearDown();
    }

    /**
     * Defers each fetch until that account's position reports completion. Each call adds one more
     * completion listener per included account, once at construction and again on every non-null
     * user change.
     */
    private void updatePositionGroups() {
        for (Account account : selectedAccountsManager.getIncludedAccounts()) {
            account.getPosition().addCompleteListener(unusedPosition -> fetchGroups(account));
        }
    }

    /**
     * Groups returned with no entries are sent to delete rather than kept. Every other group is
     * appended to the bucket for its underlying security, and only after the whole batch are stats
     * recalculated and positions re-sorted once. delete's callback also clears the current
     * selection.
     */
    private void fetchGroups(Account account) {
        AccountPositionGroups accountPositionGroups =
                accountPositionGroupsMap.findByKeyElseCreate(account);
        positionGroupService.fetchForAccount(account)
                .thenAccept(groups -> {
                    for (PositionGroup group : groups) {
                        if (group.getEntries().isEmpty()) {
                            this.delete(group);
                            continue;
                        }

                        PositionGroups positionGroups =
                                accountPositionGroups.findByKeyElseCreate(group.getUnderlyingSecurity());

                        positionGroups.add(group);
                    }
                    calcStats();
                    positionManager.getSortManager().sortNow();
                });
    }

    /**
     * Recomputes stats for every security bucket of every account currently in the map, reusing
     * each account's cache across buckets and calls.
     */
    private void calcStats() {
        for (AccountPositionGroups accountPositionGroups : accountPositionGroupsMap.values()) {
            Map<Security, Double> cache = accountCalcCache.computeIfAbsent(
                    accountPositionGroups.getAccount(), key -> new HashMap<>());
            for (PositionGroups groups : accountPositionGroups.values()) {
                accountStatisticsUpdateManager.updatePositionGroupsStats(groups, cache);
            }
        }
    }

    /**
     * Maps each selected entry to its group and returns that group only when exactly one distinct
     * group remains. For example, entries from groups A and A give A, entries from A and B give
     * null, and an empty selection gives null.
     */
    @JsProperty
    public PositionGroup getSelectedPositionGroup() {
        selectedPositionsManager.getSelectedPositions();
        Set<PositionGroup> selectedGroups = selectedPositionsManager.getSelectedPositions().stream()
                .map(PositionEntry::getPositionGroup)
                .collect(Collectors.toSet());
        return 1 == selectedGroups.size() ? CollectionUtil.getFirst(selectedGroups) : null;
    }

    /**
     * Edit mode means the selection resolves to a single group, which makes save rename instead of
     * create.
     */
    @JsProperty
    public boolean isEdit() {
        return null != getSelectedPositionGroup();
    }

    ArrayProxyMap<Account, AccountPositionGroups> getAccountPositionGroupsMap() {
        return accountPositionGroupsMap;
    }

    /**
     * When one group is selected, returns the source entries of all that group's members, not just
     * the selected ones, so the whole group acts as the selection. Otherwise it returns the raw
     * selection.
     */
    @JsProperty
    public BouleArray<PositionEntry> getSelectedPositions() {
        PositionGroup selectedPositionGroup = getSelectedPositionGroup();
        if (null != selectedPositionGroup) {
            BouleArray<PositionEntry> entries = new ArrayProxy<>();
            for (PositionEntryDelegated delegated : selectedPositionGroup.getEntries()) {
                entries.add(delegated.getSource());
            }
            return entries;
        }
        return selectedPositionsManager.getSelectedPositions();
    }

    /**
     * Runs strategy detection over the effective selection. No detection, NONE and CUSTOM all
     * yield an empty suggestion, and any other strategy yields its description.
     */
    @JsProperty
    public String getSuggestedGroupName() {
        StrategyPlay strategyPlay = strategyPlayDetectionService.detect(getSelectedPositions());
        Strategy strategy = (null == strategyPlay) ? Strategy.NONE : strategyPlay.getStrategy();
        switch (strategy) {
            case NONE:
            case CUSTOM:
                return "";
            default:
                return strategy.getDescription();
        }
    }

    /**
     * Takes the underlying security from the first effective entry only, and returns null when
     * nothing is selected.
     */
    @JsProperty
    public Security getSelectedUnderlyingSecurity() {
        final List<PositionEntry> positions = getSelectedPositions();
        if (positions.isEmpty()) {
            return null;
        }
        return positions.get(0).getUnderlyingSecurity();
    }

    /**
     * Builds the group from the raw selection, taking account and underlying security from the
     * first selected entry and wrapping each entry in a PositionEntryDelegated that points back to
     * the group. Missing name or selection returns an error state without calling the service.
     */
    @JsMethod
    public WrappedRequestState<PositionGroup> create(String name) {
        if (StringUtil.isEmpty(name)) {
            return WrappedRequestState.wrappedError("Name is required");
        }

        BouleArray<PositionEntry> selectedPositionEntries = selectedPositionsManager.getSelectedPositions();
        if (selectedPositionEntries.isEmpty()) {
            return WrappedRequestState.wrappedError("No positions selected");
        }
        PositionEntry entry = selectedPositionEntries.getFirstObject();

        PositionGroup group = new PositionGroup(null, entry.getAccount(), entry.getUnderlyingSecurity());
        group.setName(name);

        for (PositionEntry positionEntry : selectedPositionEntries) {
            group.getEntries().add(new PositionEntryDelegated(positionEntry, group));
        }

        // On success the selection is cleared and the server-returned group is filed under its
        // account and security, after which stats are recalculated and positions re-sorted.
        return positionGroupService.create(group)
                .thenApply(created -> {
                    selectedPositionsManager.clear();

                    AccountPositionGroups accountGroups =
                            accountPositionGroupsMap.findByKeyElseCreate(created.getAccount());
                    PositionGroups positionGroups =
                            accountGroups.findByKeyElseCreate(created.getUnderlyingSecurity());
                    positionGroups.add(created);
                    calcStats();
                    positionManager.getSortManager().sortNow();
                    return created;
                });
    }

    /**
     * Removes the deleted group from its bucket if both the account and security buckets exist,
     * then re-sorts. The selection is replaced by the former members, taken from the passed
     * group's entries and toggled one by one after a clear. Stats are not recalculated here.
     */
    @JsMethod
    public WrappedRequestState<PositionGroup> delete(PositionGroup group) {
        return positionGroupService.delete(group)
                .thenApply(deleted -> {
                    AccountPositionGroups accountGroups = accountPositionGroupsMap.findByKey(deleted.getAccount());
                    PositionGroups positionGroups = null == accountGroups ? null :
                            accountGroups.findByKey(deleted.getUnderlyingSecurity());

                    if (null != positionGroups) {
                        positionGroups.remove(deleted);
                    }

                    positionManager.getSortManager().sortNow();

                    selectedPositionsManager.clear();
                    for (PositionEntryDelegated delegate : group.getEntries()) {
                        selectedPositionsManager.toggle(delegate.getSource());
                    }

                    return deleted;
                });
    }

    /**
     * Rename is a delete followed by create. Delete's callback leaves the former members selected,
     * so create regroups those same positions under the new name, and a failed delete means create
     * is never reached.
     */
    @JsMethod
    public WrappedRequestState<PositionGroup> rename(String name) {
        if (StringUtil.isEmpty(name)) {
            return WrappedRequestState.wrappedError("Name is required");
        }

        PositionGroup group = getSelectedPositionGroup();
        if (null == group) {
            return WrappedRequestState.wrappedError("Position group is required");
        }

        return delete(group)
                .thenCompose(unusedDeleted -> this.create(name));
    }

    /**
     * Chooses rename when the selection resolves to one existing group and create otherwise.
     */
    @JsMethod
    public WrappedRequestState<PositionGroup> save(String name) {
        return isEdit() ? rename(name) : create(name);
    }

    /**
     * Buckets one account's groups by underlying security. A missing bucket is created as a
     * CUSTOM-mode PositionGroups bound to this account and the requested security.
     */
    static class AccountPositionGroups extends ArrayProxyMap<Security, PositionGroups> {

        private final Account account;

        AccountPositionGroups(Account account) {
            super(PositionGroups.class,
                    PositionGroups.KEY_ACCESSOR,
                    key -> new PositionGroups(PositionGroupMode.CUSTOM, account, key));
            this.account = account;
        }

        public Account getAccount() {
            return account;
        }

    }

}
