/*
 * Keeps a live list of the current account's active liquidity allocations whose security has the
 * selected security's root symbol, plus a position manager fed from the shared table state. A
 * throttled updater reruns updateLiquidityPools when the current account, the selected security or
 * the current account's order statuses change; on an account switch the order-status subscription
 * moves from the old account to the new one. Each update replaces the whole list and makes its
 * first pool the table's selected pool, or clears the selection when the list is empty.
 */
package tasty.ui.liquidity;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.LiquidityPool;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.util.ArrayProxy;

import dagger.Lazy;
import dagger.Reusable;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.position.PositionManager;
import tasty.ui.position.SimplePositionManager;
import tasty.ui.position.SimplePositionManagerFactory;

@Reusable
/**
 * Gets all current liquidity-pools, and needed positions for those liquidity-pools.
 *
 */
public class LiquidityPoolsRowManager extends BouleObject {
    private final SelectedSecurityManager selectedSecurityManager;
    private final TradeSession tradeSession;
    private final LiquidityPoolsTableState tableState;
    private final SimplePositionManager relatedPositionManager;
    /**
     * Observable list that LiquidityPoolsManager watches to recompute its overlay flag.
     */
    private final BouleArray<LiquidityPool> liquidityPools = new ArrayProxy<>();

    @Inject
    public LiquidityPoolsRowManager(
            SelectedSecurityManager selectedSecurityManager,
            final TradeSession tradeSession,
            final LiquidityPoolsTableState tableState,
            final Lazy<PositionManager> positionManagerLazy,
            final SimplePositionManagerFactory simplePositionManagerFactory,
            final RunLoop runLoop
    ) {
        this.selectedSecurityManager = selectedSecurityManager;
        this.tradeSession = tradeSession;
        this.tableState = tableState;
        // Calling get here resolves the PositionManager during construction to borrow its columns
        // manager; the rows come from the table state's position entries and order statuses.
        this.relatedPositionManager = simplePositionManagerFactory.create(
                positionManagerLazy.get().getColumnsManager(),
                tableState.getPositionEntries(),
                tableState.getOrderStatuses(),
                true
        );
        // Throttled so a burst of changes leads to fewer recomputations of the pool list.
        final RunLoopUpdater updater = RunLoopUpdater.wrap(runLoop.throttle(33L, this::updateLiquidityPools))
                .on(tradeSession.currentAccountProperty())
                .on(selectedSecurityManager.selectedSecurityProperty())
        ;
        registerForTearDown(updater);

        // Order statuses belong to an account, so switching accounts must stop watching the old
        // list and start watching the new one.
        registerForTearDown(tradeSession.currentAccountProperty().addListener((oldValue, newValue) -> {
            if (null != oldValue) updater.off(oldValue.getOrderStatuses());
            if (null != newValue) updater.on(newValue.getOrderStatuses());
        }));

        // The listener reacts only to later switches, so an account already present at
        // construction is subscribed here.
        if (null != tradeSession.getCurrentAccount()) {
            updater.on(tradeSession.getCurrentAccount().getOrderStatuses());
        }

        // Computes the initial list without waiting for a change.
        updater.schedule();
    }

    private void updateLiquidityPools() {
        final Account currentAccount = tradeSession.getCurrentAccount();
        final Security selectedSecurity = selectedSecurityManager.getSelectedSecurity();

        // With no account or no selected security there is nothing to match, so the list is
        // emptied.
        if (null == currentAccount || null == selectedSecurity) {
            liquidityPools.clear();
            return;
        }

        // For example, with allocations on ABC and XYZ and ABC selected, only the ABC pools
        // remain.
        final List<LiquidityPool> rows = currentAccount
                .getOrderStatuses().stream()
                .filter(SecurityEntriesUtil::isCurrentLiquidityAllocation)
                .map(LiquidityPool::new)
                .filter(lp -> lp.getSecurity().getRootSymbol().equals(selectedSecurity.getRootSymbol())) // Only pools for the selected security's root symbol
                .collect(Collectors.toList());

        // Replaces the whole content in one step rather than merging with the previous rows.
        liquidityPools.setAll(rows);

        // Every update resets the table's selection to the first pool, overriding any earlier
        // choice.
        tableState.setSelectedLiquidityPool(liquidityPools.isEmpty() ? null : liquidityPools.getFirstObject());
    }

    public BouleArray<LiquidityPool> getLiquidityPools() {
        return liquidityPools;
    }

    @JsProperty
    public SimplePositionManager getPositionManager() {
        return relatedPositionManager;
    }
}
