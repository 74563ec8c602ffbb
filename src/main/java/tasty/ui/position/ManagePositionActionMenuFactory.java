/*
 * Builds the right-click menus for the positions table as BouleMenuRoot trees, returned through
 * WrappedRequestState because some items need asynchronous order permutations first. The row,
 * pro-table, closeable-row and list entry points all narrow their input to a list of position
 * entries and pass it to fetchMenu. fetchMenu picks which close, roll, analysis, bracket, futures
 * and custom-group items to add from the asset type, the entry count and whether an underlying
 * entry is present. Performing an item usually clears the shared position selection and then
 * dispatches the same call to every registered ManagePositionActionHandler through withHandlers,
 * which merges their request states into one.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.net.AppSession;
import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.text.OptionExpirationFormatter;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.BelongsToAccount;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirationType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.tw.orderchain.OrderChain;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.model.OrderEntryResult;
import com.dough.ui.model.PermutationResult;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPermutator;
import com.dough.util.AllRequestState;
import com.dough.util.RequestState;
import com.dough.util.WrappedRequestState;

import dagger.Lazy;
import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.icon.TastyworksIcon;
import tasty.ui.account.SequencedAccountShapeUtil;
import tasty.ui.orderchains.BaseChainRowEntry;
import tasty.ui.orderchains.CloseablePositionRow;
import tasty.ui.orderentry.complex.BracketOrderEntryManager;
import tasty.ui.orderentry.curve.analysis.CurveAnalysisManager;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;
import tasty.ui.util.BouleMenuActionItem;
import tasty.ui.util.BouleMenuGroup;
import tasty.ui.util.BouleMenuItem;
import tasty.ui.util.BouleMenuRoot;
import tasty.ui.util.PercentStepperHelper;

import static java.lang.System.currentTimeMillis;
import static tasty.common.util.LambdaUtil.toArrayList;
import static tasty.common.util.NumberUtil.isValid;
import static tasty.ui.position.ManagePositionAction.BRACKET;
import static tasty.ui.position.ManagePositionAction.CLOSE_AT_PERCENT;
import static tasty.ui.position.ManagePositionAction.CLOSE_POSITION;
import static tasty.ui.position.ManagePositionAction.CREATE_CUSTOM_GROUP;
import static tasty.ui.position.ManagePositionAction.DELETE_CUSTOM_GROUP;
import static tasty.ui.position.ManagePositionAction.MULTI_ACCOUNT_GROUP;
import static tasty.ui.position.ManagePositionAction.QUICK_ROLL;
import static tasty.ui.position.ManagePositionAction.RENAME_CUSTOM_GROUP;
import static tasty.ui.position.ManagePositionAction.ROLL_EXPIRATIONS;
import static tasty.ui.position.ManagePositionAction.ROLL_FUTURES;
import static tasty.ui.position.ManagePositionAction.ROLL_STRIKES;

@Reusable
public class ManagePositionActionMenuFactory {

    /**
     * Passed as the limit argument to orderEntryPermutator.forwardRolls in addRollActions; each
     * result that call returns becomes one RollExpirationMenuItem.
     */
    static final int MAX_EXP_OUT = 4;

    private final SelectedSecurityManager selectedSecurityManager;
    /**
     * Shared selection state: fetchMenuForPositionRow can replace it, and most performed actions
     * clear it before they dispatch to handlers.
     */
    private final SelectedPositionsManager selectedPositionsManager;
    /**
     * Every performed action fans out to every handler in this set, and their request states are
     * merged by withHandlers.
     */
    private final Set<ManagePositionActionHandler> managePositionActionHandlers;
    private final OrderEntryLegHelper orderEntryLegHelper;
    private final OrderEntryPermutator orderEntryPermutator;
    private final AppSession appSession;
    private final TradeSession tradeSession;
    private final FuturesRollEntryManager futuresRollEntryManager;
    /**
     * Supplies the entries that hold the same security across accounts, used by fetchProTableMenu
     * to decide whether to build a multi-account menu.
     */
    private final UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager;
    /**
     * Only its group mode is read, to decide whether custom-group items appear at all.
     */
    private final PositionTableState tableState;
    /**
     * Both lazies are resolved with get() only inside item actions, so the managers are not
     * created while a menu is being built.
     */
    private final Lazy<CustomPositionGroupManager> customGroupsManagerLazy;
    private final Lazy<CurveAnalysisManager> curveAnalysisManagerLazy;
    /**
     * Method reference to withHandlers kept as a Function so the static nested item classes, which
     * cannot reach the instance method, can still dispatch to every handler.
     */
    private final Function<Function<ManagePositionActionHandler,
            RequestState>,
            RequestState> withHandlers = this::withHandlers;

    @Inject
    public ManagePositionActionMenuFactory(
            final SelectedSecurityManager selectedSecurityManager,
            final SelectedPositionsManager selectedPositionsManager,
            final Set<ManagePositionActionHandler> managePositionActionHandlers,
            final OrderEntryLegHelper orderEntryLegHelper,
            final OrderEntryPermutator orderEntryPermutator,
            final AppSession appSession,
            final TradeSession tradeSession,
            final FuturesRollEntryManager futuresRollEntryManager,
            final UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager,
            final PositionTableState tableState,
            final Lazy<CustomPositionGroupManager> customGroupsManagerLazy,
            final Lazy<CurveAnalysisManager> curveAnalysisManagerLazy
    ) {
        this.selectedSecurityManager = selectedSecurityManager;
        this.selectedPositionsManager = selectedPositionsManager;
        this.managePositionActionHandlers = managePositionActionHandlers;
        this.orderEntryLegHelper = orderEntryLegHelper;
        this.orderEntryPermutator = orderEntryPermutator;
        this.appSession = appSession;
        this.tradeSession = tradeSession;
        this.futuresRollEntryManager = futuresRollEntryManager;
        this.underlyingPositionEntriesMapManager = underlyingPositionEntriesMapManager;
        this.tableState = tableState;
        this.customGroupsManagerLazy = customGroupsManagerLazy;
        this.curveAnalysisManagerLazy = curveAnalysisManagerLazy;
    }

    /**
     * Falls back to OptionExpirationFilterType.ALL when no order entry view preferences are
     * loaded, so forwardRolls always gets a filter.
     */
    private OptionExpirationFilterType getOptionExpirationTypeFilter() {
        final OrderEntryViewPreferences orderEntryViewPreferences = appSession.getOrderEntryViewPreferences();
        return null == orderEntryViewPreferences ? OptionExpirationFilterType.ALL : orderEntryViewPreferences
                .getOptionExpirationTypeFilter();
    }

    /**
     * Default percent for every close-at-percent stepper; unlike the filter above, there is no
     * null fallback for the trading preferences.
     */
    private Percent getOptionProfitTargetPercent() {
        return appSession.getTradingPreferences().getOptionProfitTargetPercent();
    }

    /**
     * Calls the callback once per handler and combines the resulting states with
     * AllRequestState.from, so the caller sees a single state covering all handlers; with an empty
     * handler set the combined state is built from an empty list.
     */
    private RequestState withHandlers(final Function<ManagePositionActionHandler, RequestState> callback) {
        return AllRequestState.from(
                managePositionActionHandlers
                        .stream()
                        .map(callback)
                        .collect(toArrayList(managePositionActionHandlers))
        );
    }

    /**
     * JavaScript entry point that is the same as fetchMenuForPositionRow but with the curve
     * analysis item enabled.
     */
    @JsMethod
    @NonNull
    public WrappedRequestState<BouleMenuRoot> fetchMenuForPositionRowIncludeAnalysis(
            @Nullable final PositionEntry selectedEntry,
            @Nullable final OrderChain orderChain
    ) {
        return fetchMenuForPositionRow(selectedEntry, orderChain, true);
    }

    /**
     * JavaScript entry point without the curve analysis item.
     */
    @JsMethod
    @NonNull
    public WrappedRequestState<BouleMenuRoot> fetchMenuForPositionRow(
            @Nullable final PositionEntry selectedEntry,
            @Nullable final OrderChain orderChain
    ) {
        return fetchMenuForPositionRow(selectedEntry, orderChain, false);
    }

    /**
     * Builds the menu for one clicked row. A null entry gives an error state rather than an empty
     * menu. The clicked row also updates the selected security and may replace the position
     * selection, so this call has side effects even before the menu is shown.
     */
    @NonNull
    public WrappedRequestState<BouleMenuRoot> fetchMenuForPositionRow(
            @Nullable final PositionEntry selectedEntry,
            @Nullable final OrderChain orderChain,
            final boolean includeAnalysis
    ){
        if(null == selectedEntry){
            return WrappedRequestState.wrappedError("position entry null");
        }

        final OrderChain actualOrderChain;
        // When no chain is passed, a delegated entry may still carry one as the source data of its
        // position group; that chain later selects the order-chain variants of close-at-percent.
        if(null == orderChain && selectedEntry instanceof PositionEntryDelegated){
            final PositionEntryDelegated delegated = (PositionEntryDelegated) selectedEntry;
            final PositionGroup positionGroup = delegated.getPositionGroup();
            if(null != positionGroup && positionGroup.getSourceData() instanceof OrderChain){
                actualOrderChain = (OrderChain) positionGroup.getSourceData();
            } else {
                actualOrderChain = null;
            }
        } else {
            actualOrderChain = orderChain;
        }

        // The selected security is set to the underlying, not the option itself, so for an option
        // position the underlying becomes selected.
        selectedSecurityManager.setSelectedSecurity(selectedEntry.getSecurity().getUnderlyingSecurity());

        final List<PositionEntry> actionableEntries;
        // Clicking a row outside the current selection makes that row the only selection and acts
        // on it alone; clicking a row already selected acts on the whole selection, so a menu on
        // one of three selected rows covers all three.
        if(!selectedPositionsManager.contains(selectedEntry)){
            selectedPositionsManager.clear();
            selectedPositionsManager.select(selectedEntry);
            actionableEntries = Collections.singletonList(selectedEntry);
        } else {
            actionableEntries = selectedPositionsManager.getSelectedPositions();
        }
        return fetchMenu(actionableEntries, actualOrderChain, includeAnalysis);
    }

    @JsMethod
    @NonNull
    public WrappedRequestState<BouleMenuRoot> fetchProTableMenuIncludeAnalysis(
            @Nullable final PositionEntry positionEntry,
            @Nullable final OrderChain orderChain
    ) {
        return fetchProTableMenu(positionEntry, orderChain, true);
    }

    @JsMethod
    @NonNull
    public WrappedRequestState<BouleMenuRoot> fetchProTableMenu(
            @Nullable final PositionEntry positionEntry,
            @Nullable final OrderChain orderChain
    ) {
        return fetchProTableMenu(positionEntry, orderChain, false);
    }

    /**
     * A null entry gives a successful empty menu here, unlike fetchMenuForPositionRow. When the
     * same security is held in more than one account, the result is one group per account, titled
     * with the account name and icon and holding that account's own row menu.
     */
    @NonNull
    public WrappedRequestState<BouleMenuRoot> fetchProTableMenu(
            @Nullable final PositionEntry positionEntry,
            @Nullable final OrderChain orderChain,
            final boolean includeAnalysis
    ) {
        if (null == positionEntry) {
            return WrappedRequestState.wrappedSuccess(BouleMenuRoot.empty());
        }

        final List<PositionEntry> relatedEntries = findRelatedEntries(positionEntry);
        // Example: the same security held in two accounts gives two related entries, so two row
        // menus are fetched and each is wrapped in a MULTI_ACCOUNT_GROUP; with one or zero related
        // entries the plain row menu is used.
        if (relatedEntries.size() > 1) {
            final BouleMenuRoot menuRoot = BouleMenuRoot.empty(Collections.emptyList());
            final WrappedRequestState<BouleMenuRoot> requestState = new WrappedRequestState();
            // Each group is added from thenAccept when that account's menu arrives, so groups
            // appear in completion order; the outer state is set loaded with menuRoot from the
            // combined state's complete listener.
            AllRequestState.from(
                    relatedEntries
                            .stream()
                            .map(entry -> fetchMenuForPositionRow(entry, orderChain, includeAnalysis)
                                    .thenAccept(menu -> menuRoot.add(
                                            BouleMenuGroup.create(
                                                            entry.getAccount().getDisplayName(),
                                                            SequencedAccountShapeUtil.getFontIcon(tradeSession, entry.getAccount()),
                                                            MULTI_ACCOUNT_GROUP)
                                                    .addAll(menu.getItems())
                                    ))
                            )
                            .collect(toArrayList(relatedEntries))
            )
                    .addCompleteListener(
                            state -> requestState.setLoaded(menuRoot)
                    );
            return requestState;
        }
        return fetchMenuForPositionRow(positionEntry, orderChain, includeAnalysis);
    }

    @JsMethod
    @NonNull
    public WrappedRequestState<BouleMenuRoot> fetchMenuForCloseablePositionRow(final CloseablePositionRow row) {
        final OrderChain orderChain = row.getOrderChain();
        final Account account = (Account) tradeSession
                .getAccounts()
                .findByKey(orderChain.getAccountNumber());
        final PositionGroup positionGroup = row
                .createPositionGroup(account);
        final List<PositionEntry> closeablePositionEntries =
                new ArrayList<>(row.getClosablePositions(account, positionGroup));
        return fetchMenu(closeablePositionEntries, orderChain);
    }

    @JsMethod
    @NonNull
    public WrappedRequestState<BouleMenuRoot> fetchMenuForBaseChainRowEntry(final BaseChainRowEntry row) {
        final BouleMenuRoot bouleMenuRoot = BouleMenuRoot.empty();
        if (row.hasMarketSnapshots()) {
            bouleMenuRoot.add(marketStateSnapshotsItem(row));
            return WrappedRequestState.wrappedSuccess(bouleMenuRoot);
        }
        return WrappedRequestState.wrappedSuccess(bouleMenuRoot);
    }

    /**
     * JavaScript entry point that is the same as fetchMenu but with the curve analysis item
     * enabled.
     */
    @JsMethod
    @NonNull
    public WrappedRequestState<BouleMenuRoot> fetchMenuIncludeAnalysis(
            @Nullable final List<PositionEntry> selectedPositionsRaw,
            @Nullable final OrderChain orderChain
    ) {
        return fetchMenu(selectedPositionsRaw, orderChain, true);
    }

    /**
     * JavaScript entry point for a list of entries, without the curve analysis item.
     */
    @JsMethod
    @NonNull
    public WrappedRequestState<BouleMenuRoot> fetchMenu(
            @Nullable final List<PositionEntry> selectedPositionsRaw,
            @Nullable final OrderChain orderChain
    ) {
        return fetchMenu(selectedPositionsRaw, orderChain, false);
    }

    /**
     * Core menu builder. Everything is decided from the first entry and the count: bonds get
     * nothing, a single entry takes one of three paths, and several entries take the multi-entry
     * path. Paths that need permutations return a pending state that completes after the closing
     * and roll permutations resolve; the others return an immediate success.
     */
    public WrappedRequestState<BouleMenuRoot> fetchMenu(
            @Nullable final List<PositionEntry> selectedPositionsRaw,
            @Nullable final OrderChain orderChain,
            final boolean includeAnalysis
    ) {
        // A null or empty list gives an empty successful menu, which also keeps get(0) below safe.
        if(CollectionUtil.isEmpty(selectedPositionsRaw)) return
                WrappedRequestState.wrappedSuccess(BouleMenuRoot.empty());

        // The caller's list is copied, and menuRoot gets a further copy, so later changes to the
        // caller's list or to the selection do not change what the items act on.
        final List<PositionEntry> selectedPositions = new ArrayList<>(selectedPositionsRaw);
        final BouleMenuRoot menuRoot = BouleMenuRoot.empty(new ArrayList<>(selectedPositions));
        // Whether any entry is an underlying position rather than a derivative; this chooses the
        // simple close path and blocks roll actions for several entries.
        final boolean hasUnderlyingEntry = SecurityEntriesUtil.hasUnderlyingEntry(selectedPositions);
        // The first entry stands for the whole list: its asset type, group, account and security
        // decide every branch below.
        final PositionEntry firstEntry = selectedPositions.get(0);
        final boolean isSingleEntry = selectedPositions.size() == 1;
        final boolean hasCustomGroup = firstEntry.getPositionGroup() != null;
        final Security firstEntrySecurity = firstEntry.getSecurity();
        // Computed once, before any branch, so the bracket item's presence does not depend on the
        // asynchronous steps.
        final boolean canStartBracketOrder = !BracketOrderEntryManager.canStartBracketOrder(selectedPositions).isError();

        // Bond positions get an empty menu regardless of count.
        if(firstEntrySecurity.getAssetType().isBond()){
            return WrappedRequestState.wrappedSuccess(BouleMenuRoot.empty());
        } else if (isSingleEntry) {
            // A single entry that sits in a custom group and has zero quantity can only be
            // analysed or regrouped; no close or roll items are offered.
            if(hasCustomGroup && SecurityEntriesUtil.containsZeroQuantity(selectedPositions)){
                if(includeAnalysis && !firstEntry.getAssetType().isCrypto())
                    menuRoot.add(showCurveAnalysis());
                addCustomGroupActions(menuRoot, selectedPositions);
                return WrappedRequestState.wrappedSuccess(menuRoot);
            } else {
                // A single underlying entry closes directly; fixed-income stops after the close
                // item, while other assets may add analysis, bracket, futures roll and group
                // items, all built synchronously.
                if (hasUnderlyingEntry) {
                    menuRoot.add(simpleClosePositions(selectedPositions));
                    if(firstEntrySecurity.getAssetType().isFixedIncome()) return
                            WrappedRequestState.wrappedSuccess(menuRoot);
                    if(includeAnalysis && !firstEntry.getAssetType().isCrypto())
                        menuRoot.add(showCurveAnalysis());
                    if(canStartBracketOrder) menuRoot.add(startBracketOrder(firstEntry));
                    if(futuresRollEntryManager.canRoll(firstEntry)) menuRoot.add(startRollFutures(firstEntry));
                    addCustomGroupActions(menuRoot, selectedPositions);
                    return WrappedRequestState.wrappedSuccess(menuRoot);
                } else {
                    // A single non-underlying entry: close items first, then roll items, then
                    // analysis and bracket, then group items, so the menu order follows this
                    // chain.
                    return addCloseActions(menuRoot, firstEntry, selectedPositions, orderChain)
                            .thenCompose(menu -> addRollActions(menu, firstEntry, selectedPositions))
                            .thenApply(menu -> {
                                if(includeAnalysis && !firstEntry.getAssetType().isCrypto())
                                    menu.add(showCurveAnalysis());
                                if(canStartBracketOrder) menu.add(startBracketOrder(firstEntry));
                                return menu;
                            })
                            .thenApply(menu -> {
                                addCustomGroupActions(menu, selectedPositions);
                                return menu;
                            });
                }
            }
        } else {
            // Close actions
            return addCloseActions(menuRoot, firstEntry, selectedPositions, orderChain)
                    // Roll actions
                    .thenCompose(menu -> {
                        // Roll items are offered for at most two entries and only when none is an
                        // underlying; example: three selected options get close, group, analysis
                        // and bracket items but no roll items.
                        if(selectedPositions.size() <= 2 && !hasUnderlyingEntry) {
                            return addRollActions(menu, firstEntry, selectedPositions);
                        } else {
                            return WrappedRequestState.wrappedSuccess(menu);
                        }
                    })
                    // Custom groups
                    .thenApply(menu -> {
                        addCustomGroupActions(menu, selectedPositions);
                        return menu;
                    })
                    // Analysis actions
                    .thenApply(menu -> {
                        if(includeAnalysis && !firstEntry.getAssetType().isCrypto())
                            menu.add(showCurveAnalysis());
                        // The list form of the bracket item is used here, so the handler gets all
                        // selected entries rather than the first.
                        if(canStartBracketOrder) menu.add(startBracketOrder(selectedPositions));
                        return menu;
                    });
        }
    }

    /**
     * Adds group items only in custom group mode and only when the first entry's asset type is
     * selectable. Entries with no group map to null, which the set keeps, so an all-ungrouped
     * selection gives {null} and a create item, and one shared group gives delete and rename. A
     * mix, such as one grouped and one ungrouped entry, gives two distinct values and adds
     * nothing.
     */
    private void addCustomGroupActions(
            final BouleMenuRoot menuRoot,
            final List<PositionEntry> selectedPositions
    ) {
        if(PositionGroupMode.CUSTOM == tableState.getGroupMode()) {
            if(!selectedPositions.get(0).getSecurity().getAssetType().isSelectable()) return;
            final Set<PositionGroup> selectedGroups = selectedPositions
                    .stream()
                    .map(PositionEntry::getPositionGroup)
                    .collect(Collectors.toSet());
            if(1 == selectedGroups.size()) {
                final PositionGroup group = CollectionUtil.getFirst(selectedGroups);
                if (null == group) {
                    menuRoot.add(createCustomGroup());
                } else {
                    menuRoot.add(deleteCustomGroup(group));
                    menuRoot.add(renameCustomGroup());
                }
            }
        }
    }

    /**
     * Looks up valid entries for the same security across accounts; the clicked entry is expected
     * to be among them.
     */
    private List<PositionEntry> findRelatedEntries(final PositionEntry selectedEntry) {
        return underlyingPositionEntriesMapManager.findValidPositionsAcrossAccountsFor(
                selectedEntry.getSecurity()
        );
    }

    /**
     * Menu groups take their title and icon from the action, and the action itself is attached to
     * the group.
     */
    private BouleMenuGroup createBouleMenuGroup(final ManagePositionAction action) {
        return BouleMenuGroup.create(
                action.getTitle(),
                action.getIcon(),
                action
        );
    }

    /**
     * Quick roll is added at once, before forwardRolls resolves; the expiration and strike groups
     * are added after it completes, so they always follow quick roll in the menu.
     */
    private WrappedRequestState<BouleMenuRoot> addRollActions(
            final BouleMenuRoot menuRoot,
            final PositionEntry firstEntry,
            final List<PositionEntry> selectedPositions
    ) {
        menuRoot.add(quickRoll(selectedPositions));
        return orderEntryPermutator
                .forwardRolls(getOptionExpirationTypeFilter(), selectedPositions, MAX_EXP_OUT)
                .thenApply(permutationResult -> {
                    final BouleMenuGroup rollExpirationsGroup =
                    createBouleMenuGroup(ROLL_EXPIRATIONS);

                    // One item per forward-roll result; an empty result still adds an empty
                    // roll-expirations group.
                    for (OrderEntryResult result : permutationResult.getResults()) {
                        rollExpirationsGroup.add(
                                new RollExpirationMenuItem(firstEntry, permutationResult, result)
                        );
                    }

                    final BouleMenuGroup rollStrikesGroup =
                            createBouleMenuGroup(ROLL_STRIKES);

                    // Up and Down shift the strikes by +1 and -1 through the permutator; the
                    // selection is cleared first, and the resulting order entry is opened in every
                    // handler with the first entry as its account owner.
                    rollStrikesGroup.add(
                            BouleMenuActionItem.create("Up", TastyworksIcon.ARROW_UP, selectedPositions, () -> {
                                selectedPositionsManager.clear();
                                return orderEntryPermutator.shiftStrikes(selectedPositions, 1)
                                        .thenAccept(orderEntry -> managePositionActionHandlers.forEach(
                                                handler -> handler.openOrderEntry(orderEntry, firstEntry)));
                            })
                    );

                    rollStrikesGroup.add(
                            BouleMenuActionItem.create("Down", TastyworksIcon.ARROW_DOWN, selectedPositions, () -> {
                                selectedPositionsManager.clear();
                                return orderEntryPermutator.shiftStrikes(selectedPositions, -1)
                                        .thenAccept(orderEntry -> managePositionActionHandlers.forEach(
                                                handler -> handler.openOrderEntry(orderEntry, firstEntry)));
                            })
                    );

                    menuRoot
                            .add(rollExpirationsGroup)
                            .add(rollStrikesGroup);

                    return menuRoot;
                });
    }

    /**
     * Small positions get a simple close and a single close-at-percent item synchronously; larger
     * ones need the closing-strategy permutations. A chain, when present, selects the chain
     * variant so realized gain and total cost reach the handler.
     */
    WrappedRequestState<BouleMenuRoot> addCloseActions(
            final BouleMenuRoot menuRoot,
            final PositionEntry firstEntry,
            final List<PositionEntry> selectedPositions,
            final OrderChain orderChain
    ) {
        if (isPositionMinimumClosingQuantity(firstEntry.getAccount(), selectedPositions)) {
            menuRoot.add(simpleClosePositions(selectedPositions));
            menuRoot.add(null == orderChain ?
                    closeAtPercent(selectedPositions) :
                    closeAtPercent(selectedPositions, orderChain));
            return WrappedRequestState.wrappedSuccess(menuRoot);
        } else {
            return addCloseActionScenarios(menuRoot, firstEntry, selectedPositions, orderChain);
        }
    }

    /**
     * Builds a close group and a close-at-profit group from the closing strategies. The
     * close-at-profit group starts with one shared percent input, and every strategy adds one
     * profit item that reads that input and one plain close item. The close group is added to the
     * menu before the close-at-profit group.
     */
    private WrappedRequestState<BouleMenuRoot> addCloseActionScenarios(
            final BouleMenuRoot menuRoot,
            final PositionEntry firstEntry,
            final List<PositionEntry> selectedPositions,
            final OrderChain orderChain) {
        return orderEntryPermutator.closingStrategies(selectedPositions)
                .thenApply(permutationResult -> {
                    final BouleMenuGroup closeAtProfitGroup =
                            createBouleMenuGroup(CLOSE_AT_PERCENT);

                    final CloseAtProfitPercentInputMenuItem percentInput =
                            new CloseAtProfitPercentInputMenuItem(getOptionProfitTargetPercent());

                    closeAtProfitGroup.add(percentInput);

                    final BouleMenuGroup closeGroup =
                            createBouleMenuGroup(CLOSE_POSITION);

                    for (OrderEntryResult entryResult : permutationResult.getResults()) {
                        closeAtProfitGroup.add(
                                new CloseAtProfitOrderEntryMenuItem(
                                        percentInput,
                                        entryResult,
                                        selectedPositions,
                                        orderChain,
                                        selectedPositionsManager,
                                        withHandlers
                                )
                        );
                        closeGroup.add(
                                new CloseOrderEntryMenuItem(
                                        entryResult,
                                        firstEntry,
                                        selectedPositionsManager,
                                        withHandlers
                                )
                        );
                    }

                    menuRoot
                            .add(closeGroup)
                            .add(closeAtProfitGroup);
                    return menuRoot;
                });
    }

    /**
     * Uses the default leg quantity for options as the limit, whatever the entries' asset type.
     */
    private boolean isPositionMinimumClosingQuantity(final Account account, final List<PositionEntry> positionEntries) {
        return isMinimumClosingQuantity(
                positionEntries,
                orderEntryLegHelper.getDefaultLegQuantity(AssetType.OPTION)
        );
    }

    /**
     * Each entry's deliverable quantity is divided by the shared multiplier and compared with the
     * limit; any entry above it makes the result false. Example: with a multiplier of 100 and a
     * limit of 1, deliverable quantities 100 and 100 give 1 and 1, which is true, while 300 gives
     * 3, which is false.
     */
    private boolean isMinimumClosingQuantity(final List<PositionEntry> positionEntries, final Quantity minQuantity) {
        final int multiplier = SecurityEntriesUtil.getMultiplier(positionEntries);
        for (PositionEntry entry : positionEntries) {
            final Quantity quantity = entry.getDeliverableQuantity().divide(multiplier);
            if (quantity.isGreaterThan(minQuantity)) return false;
        }
        return true;
    }

    /**
     * Builds an action item whose title, icon and action type all come from the
     * ManagePositionAction.
     */
    private BouleMenuActionItem create(
            final ManagePositionAction managePositionAction,
            final BouleMenuActionItem.Action action
    ) {
        return BouleMenuActionItem.create(
                managePositionAction.getTitle(),
                managePositionAction.getIcon(),
                managePositionAction,
                action
        );
    }

    /**
     * Unlike the close and roll items, this leaves the selection intact; the curve analysis
     * manager is synced with it first, and then every handler is switched to curve analysis mode.
     */
    public BouleMenuActionItem showCurveAnalysis() {
        return create(ManagePositionAction.SHOW_CURVE_ANALYSIS, () -> {
            curveAnalysisManagerLazy.get()
                    .syncSelectionWithSelectedPositionsManager();
            return withHandlers(ManagePositionActionHandler::showCurveAnalysisMode);
        });
    }

    /**
     * The title gains a fixed suffix when the entries are crypto. Performing it clears the
     * selection and asks every handler to close the captured entries.
     */
    public BouleMenuActionItem simpleClosePositions(
            final List<PositionEntry> entries
    ) {
        return BouleMenuActionItem.create(
                ManagePositionAction.CLOSE_POSITION.getTitle() +
                        (SecurityEntriesUtil.isCrypto(entries) ?
                                " at Zero Hash" : ""),
                CLOSE_POSITION.getIcon(),
                CLOSE_POSITION,
                () -> {
                    selectedPositionsManager.clear();
                    return withHandlers(
                            handler -> handler.closePositionEntries(entries)
                    );
                }
        );
    }

    /**
     * Built with NO_OP, so performing it dispatches nothing to handlers; the item carries only its
     * title, icon and action type.
     */
    public BouleMenuItem createCustomGroup() {
        return create(CREATE_CUSTOM_GROUP, BouleMenuActionItem.NO_OP);
    }

    /**
     * The group manager is resolved and the delete runs only when the item is performed, for the
     * group captured here.
     */
    public BouleMenuItem deleteCustomGroup(final PositionGroup group) {
        return create(
                DELETE_CUSTOM_GROUP,
                () -> customGroupsManagerLazy.get().delete(group)
        );
    }

    /**
     * Like createCustomGroup, a NO_OP item that carries only its action type.
     */
    public BouleMenuItem renameCustomGroup() {
        return create(RENAME_CUSTOM_GROUP, BouleMenuActionItem.NO_OP);
    }

    /**
     * Single-entry bracket variant, used by the single-entry paths of fetchMenu.
     */
    public BouleMenuItem startBracketOrder(final PositionEntry positionEntry) {
        return create(BRACKET, () -> withHandlers(
                handler -> handler.startBracketOrder(positionEntry)
        ));
    }

    /**
     * List variant, used when several entries are selected, so every handler gets the whole list.
     */
    public BouleMenuItem startBracketOrder(final List<PositionEntry> positionEntries) {
        return create(BRACKET, () -> withHandlers(
                handler -> handler.startBracketOrder(positionEntries)
        ));
    }

    /**
     * Passes the withHandlers function because RollFuturesMenuItem is static.
     */
    public BouleMenuItem startRollFutures(final PositionEntry positionEntry) {
        return new RollFuturesMenuItem(positionEntry, withHandlers);
    }

    public BouleMenuItem marketStateSnapshotsItem(final BaseChainRowEntry row) {
        return new ViewMarketStateSnapshotsMenuItem(row);
    }

    /**
     * Wraps the entry in a one-element list and uses the preference default percent.
     */
    public SingleCloseAtPercentMenuItem closeAtPercent(final PositionEntry positionEntry) {
        return new SingleCloseAtPercentMenuItem(positionEntry, getOptionProfitTargetPercent());
    }

    public SingleCloseAtPercentMenuItem closeAtPercent(final List<PositionEntry> positionEntries) {
        return new SingleCloseAtPercentMenuItem(positionEntries, getOptionProfitTargetPercent());
    }

    /**
     * Chosen by addCloseActions whenever a chain is present; the chain must be non-null, because
     * its gain and cost are read when the item is performed.
     */
    public SingleCloseAtPercentMenuItem closeAtPercent(
            final List<PositionEntry> positionEntries,
            final OrderChain orderChain
    ) {
        return new SingleCloseAtPercentMenuItemWithOrderChain(
                positionEntries, getOptionProfitTargetPercent(), orderChain
        );
    }

    /**
     * One entry dispatches quickRoll with that entry, and more than one dispatches
     * quickRollEntries with the list; the selection is cleared first in both cases.
     */
    public BouleMenuItem quickRoll(final List<PositionEntry> positionEntries) {
        return create(QUICK_ROLL, () -> {
            selectedPositionsManager.clear();
            return positionEntries.size() == 1 ? withHandlers(
                    h -> h.quickRoll(positionEntries.get(0))
            ) : withHandlers(
                    h -> h.quickRollEntries(positionEntries)
            );
        });
    }

    /**
     * Maps each entry to the quantity of the closing leg with an equal security. Entries without a
     * matching leg are left out of the map, and if several legs match, the last one overwrites the
     * earlier ones.
     */
    private static Map<PositionEntry, Quantity> getPreferredQuantities(
            final List<PositionEntry> positionEntries,
            final OrderEntryResult closingEntryResult
    ) {
        final Map<PositionEntry, Quantity> resultQuantities = new HashMap<>(positionEntries.size());
        final List<OrderEntryLeg> closingResultLegs = closingEntryResult.getOrderEntry().getLegs();
        for (PositionEntry positionEntry : positionEntries) {
            for (OrderEntryLeg closingResultLeg : closingResultLegs) {
                if (positionEntry.getSecurity().equals(closingResultLeg.getSecurity())) {
                    resultQuantities.put(positionEntry, closingResultLeg.getQuantity());
                }
            }
        }
        return resultQuantities;
    }

    /**
     * Labels a roll result with its furthest expiration, formatted relative to the current time;
     * the label is empty when the permutation finds no expiration for that order entry.
     */
    private static String toRollExpirationDescription(
            final PermutationResult permutationResult,
            final OrderEntryResult result
    ) {
        final OptionExpiration furthestExpiration = permutationResult.findFurthestExpiration(
                result.getOrderEntry()
        );
        if (null != furthestExpiration)
            return OptionExpirationFormatter.detailed(furthestExpiration, currentTimeMillis());
        return "";
    }

    /**
     * An inner class, so perform can reach the outer selection manager and withHandlers. It is
     * built with NO_OP because perform is overridden, and it owns its own percent stepper, set to
     * the preference default and then reset.
     */
    public class SingleCloseAtPercentMenuItem extends BouleMenuActionItem {

        protected final List<PositionEntry> positionEntries;
        private final PercentStepperHelper percentStepperHelper =
                PercentStepperHelper.createCloseAtProfitHelper();

        public SingleCloseAtPercentMenuItem(final List<PositionEntry> positionEntries, final Percent defaultPercent) {
            super(
                    CLOSE_AT_PERCENT.getTitle(),
                    CLOSE_AT_PERCENT.getIcon(),
                    CLOSE_AT_PERCENT,
                    BouleMenuActionItem.NO_OP
            );
            this.positionEntries = positionEntries;
            this.percentStepperHelper.setDefaultPercent(defaultPercent);
            this.percentStepperHelper.reset();
        }

        public SingleCloseAtPercentMenuItem(final PositionEntry positionEntry, final Percent defaultPercent) {
            this(Collections.singletonList(positionEntry), defaultPercent);
        }

        /**
         * The percent is read from the stepper when the item is performed, so the user's stepper
         * edits apply; the selection is cleared before dispatch.
         */
        @Override
        @NonNull
        public RequestState perform() {
            selectedPositionsManager.clear();
            return withHandlers(this::callback);
        }

        /**
         * Hook called once per handler; the chain subclass overrides it to add gain and cost.
         */
        protected RequestState callback(final ManagePositionActionHandler handler) {
            return handler.closeAtPercent(getTargetPercent(), positionEntries);
        }

        @JsProperty
        public Percent getTargetPercent() {
            return percentStepperHelper.getInputPercent();
        }

        @JsProperty
        public PercentStepperHelper getPercentStepperHelper() {
            return percentStepperHelper;
        }
    }

    /**
     * A static class that stores its entry for the JavaScript getter and dispatches
     * startRollFutures to every handler through the passed function.
     */
    public static class RollFuturesMenuItem extends BouleMenuActionItem {

        private final PositionEntry positionEntry;

        RollFuturesMenuItem(
                final PositionEntry positionEntry,
                final Function<Function<ManagePositionActionHandler, RequestState>, RequestState> withHandlers
        ) {
            super(
                    ROLL_FUTURES.getTitle(),
                    ROLL_FUTURES.getIcon(),
                    ROLL_FUTURES,
                    () -> withHandlers.apply(handler -> handler.startRollFutures(positionEntry))
            );
            this.positionEntry = positionEntry;
        }

        @JsProperty
        public PositionEntry getPositionEntry() {
            return positionEntry;
        }
    }

    /**
     * Variant used when the positions belong to a known order chain.
     */
    public class SingleCloseAtPercentMenuItemWithOrderChain extends SingleCloseAtPercentMenuItem {
        private final OrderChain orderChain;

        public SingleCloseAtPercentMenuItemWithOrderChain(
                final List<PositionEntry> positionEntries,
                final Percent defaultPercent,
                final OrderChain orderChain
        ) {
            super(positionEntries, defaultPercent);
            this.orderChain = orderChain;
        }

        @Override
        protected RequestState callback(final ManagePositionActionHandler handler) {
            // Passes an empty preferred-quantity map, so no per-entry quantities go to the
            // handler, along with the chain's realized gain and total cost read at perform time.
            return handler.closePositionEntriesAtProfitWithOrderChain(
                    this.getTargetPercent(),
                    this.positionEntries,
                    Collections.emptyMap(),
                    orderChain.getRealizedGain(),
                    orderChain.getTotalCost()
            );
        }
    }

    /**
     * Has no icon and no action; it only holds the stepper, whose value every
     * CloseAtProfitOrderEntryMenuItem in the same group reads when performed.
     */
    public static class CloseAtProfitPercentInputMenuItem extends BouleMenuItem {

        private final PercentStepperHelper percentStepperHelper =
                PercentStepperHelper.createCloseAtProfitHelper();

        public CloseAtProfitPercentInputMenuItem(final Percent defaultPercent) {
            super("Target %", null, null);
            this.percentStepperHelper.setDefaultPercent(defaultPercent);
            this.percentStepperHelper.reset();
        }

        public Percent getTargetPercent() {
            return percentStepperHelper.getInputPercent();
        }

        @JsProperty
        public PercentStepperHelper getPercentStepperHelper() {
            return percentStepperHelper;
        }

    }

    /**
     * Extends the close item but replaces its action. Preferred quantities are worked out from the
     * strategy's legs, and the shared input's percent is read only when performed. Without a chain
     * the plain at-profit handler call is used; with a chain, realized gain and total cost are
     * added.
     */
    public static class CloseAtProfitOrderEntryMenuItem extends CloseOrderEntryMenuItem {
        public CloseAtProfitOrderEntryMenuItem(
                final CloseAtProfitPercentInputMenuItem percentInput,
                final OrderEntryResult entryResult,
                final List<PositionEntry> positionEntries,
                final OrderChain orderChain,
                final SelectedPositionsManager selectedPositionsManager,
                final Function<Function<ManagePositionActionHandler, RequestState>, RequestState> withHandlers
        ) {
            super(entryResult, () -> {
                final Map<PositionEntry, Quantity> preferredQuantities =
                        getPreferredQuantities(positionEntries, entryResult);
                final Percent targetPercent = percentInput.getTargetPercent();
                selectedPositionsManager.clear();

                if (null == orderChain) {
                    return withHandlers.apply(
                            handler -> handler.closePositionEntriesAtProfit(
                                    targetPercent,
                                    positionEntries,
                                    preferredQuantities
                            )
                    );
                } else {
                    return withHandlers.apply(
                            handler -> handler.closePositionEntriesAtProfitWithOrderChain(
                                    targetPercent,
                                    positionEntries,
                                    preferredQuantities,
                                    orderChain.getRealizedGain(),
                                    orderChain.getTotalCost()
                            )
                    );
                }
            });
        }
    }

    /**
     * Titled with the strategy's description; performing it clears the selection and opens the
     * strategy's order entry in every handler, with the given owner as its account.
     */
    public static class CloseOrderEntryMenuItem extends BouleMenuActionItem {

        private final OrderEntryResult orderEntryResult;

        public CloseOrderEntryMenuItem(
                final OrderEntryResult orderEntryResult,
                final BelongsToAccount belongsToAccount,
                final SelectedPositionsManager selectedPositionsManager,
                final Function<Function<ManagePositionActionHandler, RequestState>, RequestState> withHandlers
        ) {
            super(
                    orderEntryResult.getDescription(),
                    null,
                    orderEntryResult,
                    () -> {
                        selectedPositionsManager.clear();
                        return withHandlers.apply(
                                handler -> handler.openOrderEntry(orderEntryResult.getOrderEntry(), belongsToAccount)
                        );
                    }
            );
            this.orderEntryResult = orderEntryResult;
        }
        
        /**
         * Lets subclasses keep the description title and the result while supplying their own
         * action.
         */
        protected CloseOrderEntryMenuItem(
                final OrderEntryResult orderEntryResult,
                final Action action
        ) {
            super(
                    orderEntryResult.getDescription(),
                    null,
                    orderEntryResult,
                    action
            );
            this.orderEntryResult = orderEntryResult;
        }

        @JsProperty
        public OrderEntryResult getOrderEntryResult() {
            return orderEntryResult;
        }
    }

    /**
     * Inner class, so perform can clear the outer selection and dispatch through withHandlers. It
     * is built with NO_OP because perform is overridden; the expiration type comes from the
     * furthest expiration and is null when there is none.
     */
    public class RollExpirationMenuItem extends BouleMenuActionItem {

        private final PositionEntry firstEntry;
        private final OrderEntry orderEntry;
        private final OptionExpirationType expirationType;

        public RollExpirationMenuItem(
                final PositionEntry firstEntry,
                final PermutationResult permutationResult,
                final OrderEntryResult result
        ) {
            super(
                    toRollExpirationDescription(permutationResult, result),
                    null,
                    result,
                    BouleMenuActionItem.NO_OP
            );
            this.firstEntry = firstEntry;
            this.orderEntry = result.getOrderEntry();
            final OptionExpiration furthestExpiration = permutationResult.findFurthestExpiration(result.getOrderEntry());
            this.expirationType = null == furthestExpiration ? null : furthestExpiration.getExpirationType();
        }

        @JsProperty
        public OrderEntry getOrderEntry() {
            return orderEntry;
        }

        public OptionExpirationType getExpirationType() {
            return expirationType;
        }

        /**
         * Returns the limit cost at once when the limit price is already valid; otherwise it
         * registers a one-time observer and resolves on the next limitPrice change, staying
         * pending until that change happens.
         */
        @JsMethod
        public WrappedRequestState<Cost> fetchLimitPrice() {
            if (isValid(orderEntry.getLimitPrice())) {
                return WrappedRequestState.wrappedSuccess(orderEntry.getLimitCost());
            } else {
                final WrappedRequestState<Cost> rs = new WrappedRequestState();
                orderEntry.addObserverOnce(OrderEntry.Property.limitPrice, event -> {
                    rs.setLoaded(orderEntry.getLimitCost());
                });
                return rs;
            }
        }

        /**
         * Clears the selection, then opens the rolled order entry in every handler with the first
         * entry as its account owner.
         */
        @Override
        @NonNull
        public RequestState perform() {
            selectedPositionsManager.clear();
            return withHandlers(
                    handler -> handler.openOrderEntry(orderEntry, firstEntry)
            );
        }
    }
}
