/*
 * Drives the liquidity-allocation order flow and exposes pool rows, table state and trading state
 * to JavaScript. Pool rows come from LiquidityPoolsRowManager, and a run-loop task recomputes
 * needsOverlay whenever those rows, the related position rows or the selected security change. All
 * order steps share LiquidityTradingState: preflight builds an OrderEntry from its fields, stores
 * it and enters CONFIRMATION; edit goes back to NEW; submit or force require CONFIRMATION and send
 * the stored entry, clearing the state when the request succeeds. Cancelling a pool goes through
 * WarningCancelOrderService.
 */
package tasty.ui.liquidity;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.boule.util.BouleUtil;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Action;
import com.dough.trade.model.LiquidityPool;
import com.dough.trade.model.LiquidityPoolSecurity;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.math.BigDecimal;
import java.util.Collections;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.orderentry.OrderEntryVisualState;
import tasty.ui.orderstatus.WarningCancelOrderService;

@Reusable
/**
 * All the non-UI logic needed to use the liquidity-pools interface
 *
 */
public class LiquidityPoolsManager extends BouleObject {
    /**
     * Keys for the two observable boolean properties below, used as their property names.
     */
    public enum Property implements Key {
        selectedSecuritySupported,
        needsOverlay,
    }

    /**
     * Written only by the selected-security listener set up in the constructor.
     */
    private final BouleBooleanProperty selectedSecuritySupported = new BouleBooleanProperty(this, Property.selectedSecuritySupported);
    private final TradeSession tradeSession;
    private final OrderEntryService orderEntryService;
    private final WarningCancelOrderService warningCancelOrderService;
    private final LiquidityTradingState tradingState;
    private final LiquidityPoolsRowManager liquidityPoolsRowManager;
    private final LiquidityPoolsTableState tableState;
    private final RunLoopUpdater needsOverlayLoopUpdater;
    /**
     * Starts true, so the overlay is reported as needed until the first scheduled check has run.
     */
    private final BouleBooleanProperty needsOverlay = new BouleBooleanProperty(this, Property.needsOverlay, true);

    @Inject
    public LiquidityPoolsManager(
            final RunLoop runLoop,
            final TradeSession tradeSession,
            final OrderEntryService orderEntryService,
            final SelectedSecurityManager selectedSecurityManager,
            final WarningCancelOrderService warningCancelOrderService,
            final LiquidityTradingState tradingState,
            final LiquidityPoolsRowManager rowManager,
            final LiquidityPoolsTableState tableState
    ) {
        this.tradeSession = tradeSession;
        this.orderEntryService = orderEntryService;
        this.warningCancelOrderService = warningCancelOrderService;
        this.tradingState = tradingState;
        this.liquidityPoolsRowManager = rowManager;
        this.tableState = tableState;

        // The task sets needsOverlay true only when there are no pools and the table state reports
        // empty; for example, one pool makes it false whatever the table reports.
        this.needsOverlayLoopUpdater = RunLoopUpdater.wrap(
                runLoop.scheduleOnce((() -> setNeedsOverlay(getLiquidityPools().isEmpty() && getTableState().isEmptyState())))
        );
        // Any change in position rows, pools or selected security reschedules the overlay check.
        this.needsOverlayLoopUpdater
                .on(getRowManager().getPositionManager().getRowEntries())
                .on(getLiquidityPools())
                .on(selectedSecurityManager.selectedSecurityProperty())
        ;
        // Runs the check once now so the value does not wait for the first change.
        this.needsOverlayLoopUpdater.schedule();

        // The listener is registered for teardown so it is removed together with this manager.
        registerForTearDown(BouleUtil.multiTearDown(
                selectedSecurityManager.selectedSecurityProperty().addSimpleListener((newSecurity) -> setSelectedSecuritySupported(LiquidityPoolSecurity.supportsSecurity(newSecurity))))
        );
    }

    @JsProperty
    public BouleArray<LiquidityPool> getLiquidityPools() {
        return liquidityPoolsRowManager.getLiquidityPools();
    }

    @JsProperty
    public LiquidityPoolsRowManager getRowManager() {
        return liquidityPoolsRowManager;
    }

    @JsProperty
    public LiquidityPoolsTableState getTableState() {
        return tableState;
    }

    @JsMethod
    public WrappedRequestState<Void> cancelAllocation(LiquidityPool liquidityPool) {
        // Adapts the cancel service's request into the WrappedRequestState type the JavaScript
        // side uses.
        return WrappedRequestState.wrappedLegacy(this.warningCancelOrderService.cancel(liquidityPool));
    }

    @JsProperty
    public LiquidityTradingState getTradingState() {
        return tradingState;
    }

    /**
     * Builds a one-leg ALLOCATE order from the current trading-state fields; it throws when no
     * liquidity-pool security is set, so callers must have one selected first.
     */
    private OrderEntry buildOrderEntry() {
        final Security security = tradingState.getLiquidityPoolSecurity();
        if (null == security) throw new IllegalStateException("liquidity-pool unsupported for security or asset-type");

        OrderEntryLeg orderEntryLeg = new OrderEntryLeg();
        orderEntryLeg.setSecurity(security);
        orderEntryLeg.setAction(Action.ALLOCATE);
        // The allocation amount becomes the leg quantity through BigDecimal.
        orderEntryLeg.setQuantity(Quantity.from(new BigDecimal(tradingState.getAllocationAmount())));

        OrderEntry orderEntry = new OrderEntry();
        orderEntry.setOrderType(OrderType.LIQUIDITY_ALLOCATION);
        orderEntry.setTimeInForce(tradingState.getTimeInForce());
        // The max fill per round is sent as the order's notional value.
        orderEntry.setNotionalValue(tradingState.getMaxFillPerRound());
        orderEntry.getLegs().add(orderEntryLeg);
        return orderEntry;
    }

    @JsMethod
    public WrappedRequestState<PreflightResult> preflight() {
        // The state is switched and the previous result cleared before building, so the UI shows a
        // running preflight with no stale result.
        tradingState.setVisualState(OrderEntryVisualState.CONFIRMATION);
        tradingState.setPreflightRunning(true);
        tradingState.setPreflightResult(null);

        final OrderEntry orderEntry = buildOrderEntry();
        // The built entry is stored so that submit and force later send this exact entry.
        tradingState.setOrderEntry(orderEntry);

        final PreflightResult result = orderEntryService.preflight(tradeSession.getCurrentAccount(), orderEntry, Collections.emptyMap());
        // Runs on success and on error alike, storing the result and ending the running flag
        // either way.
        result.addCompleteListener((unusedRequestState) -> {
            tradingState.setPreflightResult(result);
            tradingState.setPreflightRunning(false);
            tradingState.setVisualState(OrderEntryVisualState.CONFIRMATION);
        });

        return WrappedRequestState.wrappedLegacyWithType(result);
    }

    @JsMethod
    public void edit() {
        // Does nothing unless a confirmation is showing.
        if (OrderEntryVisualState.CONFIRMATION != tradingState.getVisualState()) {
            return;
        }

        tradingState.setVisualState(OrderEntryVisualState.NEW);
    }

    @JsMethod
    public WrappedRequestState<OrderEntry> submit() {
        // Sending is allowed only from CONFIRMATION, which only preflight sets.
        if (OrderEntryVisualState.CONFIRMATION != tradingState.getVisualState()) {
            throw new IllegalStateException("Attempted to submit without confirming");
        }

        return sendOrder(false);
    }

    @JsMethod
    public WrappedRequestState<OrderEntry> force() {
        // Same precondition as submit; only the service call differs.
        if (OrderEntryVisualState.CONFIRMATION != tradingState.getVisualState()) {
            throw new IllegalStateException("Attempted to submit without confirming");
        }

        return sendOrder(true);
    }

    /**
     * Sends the entry stored by preflight rather than rebuilding it, so field changes after
     * preflight reach the server only after another preflight.
     */
    private WrappedRequestState<OrderEntry> sendOrder(boolean force) {
        final OrderEntry orderEntry = tradingState.getOrderEntry();
        if (null == orderEntry) {
            throw new IllegalStateException("No order-entry");
        }

        if (force) {
            orderEntryService.force(tradeSession.getCurrentAccount(), orderEntry);
        }
        else {
            orderEntryService.place(tradeSession.getCurrentAccount(), orderEntry);
        }

        // The OrderEntry itself carries the request state; the trading state is cleared only when
        // it finishes without error, so a failed order stays for retry.
        orderEntry.addCompleteListener((requestState -> {
            if (!requestState.isError()) {
                tradingState.clear();
            }
        }));

        return WrappedRequestState.wrappedLegacyWithType(orderEntry);
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty selectedSecuritySupportedProperty() {
        // Exposes a read-only view so only this manager can change the value.
        return selectedSecuritySupported.getReadOnlyProperty();
    }

    public boolean isSelectedSecuritySupported() {
        return selectedSecuritySupported.getValue();
    }

    private void setSelectedSecuritySupported(boolean supported) {
        selectedSecuritySupported.setValue(supported);
    }

    /**
     * Set only by the scheduled overlay task.
     */
    private void setNeedsOverlay(boolean v) { needsOverlay.setValue(v); }
    public boolean needsOverlay() { return needsOverlay.getValue(); }
    @JsMethod
    public BouleBooleanReadOnlyProperty needsOverlayProperty() { return needsOverlay.getReadOnlyProperty(); }
}
