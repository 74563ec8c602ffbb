/*
 * Keeps a draggable vertical bar on the curve at the stock leg's price, labelled with that price.
 * Setting the stock leg rewires listeners: the old leg's order entry and underlying quote are
 * released, and the new leg's limit price, order type and the underlying quote's last price are
 * hooked to a run-loop updater that recomputes position and text. Dragging is allowed only for a
 * single-leg order that is not being edited. It locks the limit price and writes the step-rounded
 * price under the pointer into the order's limit price, which in turn fires the updater.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.WeakObserver;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;
import com.dough.util.QuotePriceFormatter;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;

/**
 * The draggable vertical bar used to drag stock prices on the curve to
 * emulate underlying price changes.
 */
@Reusable
public class CurveStockSlider extends CurveLegSlider
    implements CurveDraggableSlider {

    /**
     * Keys that tag change events from the two observable properties below.
     */
    public enum Property implements Key {
        priceText,
        stockLeg
    }

    private final OrderEntryManager orderEntryManager;
    private final OrderEntryPricingState orderEntryPricingState;
    private final CurveTicksState curveTicksState;
    private final QuoteService quoteService;

    private final BouleReadOnlyWrapperProperty<String> priceText =
        new BouleReadOnlyWrapperProperty<>(this, Property.priceText);

    private final BouleReadOnlyWrapperProperty<OrderEntryLeg> stockLeg =
            new BouleReadOnlyWrapperProperty<>(this, Property.stockLeg);

    /**
     * Runs updatePrice through the run loop; on and off attach it to source properties, and the
     * constructor registers it for teardown.
     */
    private final RunLoopUpdater priceUpdater;

    /**
     * Held in a field so the observer behind the weak wrapper stays reachable while this slider
     * exists; legs are only given weakActionObserver.
     */
    private final Observer<ChangeEvent> actionObserver = this::onActionChanged;
    private final WeakObserver<ChangeEvent> weakActionObserver =
            new WeakObserver<ChangeEvent>(actionObserver);

    /**
     * Quote for the current stock leg's underlying security, fetched when the leg changes; null
     * while no leg is set.
     */
    private UnderlyingQuote underlyingQuote;

    @Inject
    public CurveStockSlider(OrderEntryManager orderEntryManager,
                            CurveVisibleState curveVisibleState,
                            CurveTicksState curveTicksState,
                            OrderEntryPricingState orderEntryPricingState,
                            QuoteService quoteService, RunLoop runLoop) {

        super(runLoop, curveVisibleState, curveTicksState);

        this.orderEntryManager = orderEntryManager;
        this.orderEntryPricingState = orderEntryPricingState;
        this.curveTicksState = curveTicksState;
        this.quoteService = quoteService;

        priceUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::updatePrice));
        registerForTearDown(priceUpdater);

        // Every change of the stock leg, including to or from null, goes through
        // handleStockLegChange.
        stockLeg.addListener((oldValue, newValue) -> {
            handleStockLegChange(oldValue, newValue);
        });

        // The stock leg is still null here, so determineIsVisible yields false and the bar starts
        // hidden.
        updateVisible(curveVisibleState.getCurrentMode());
    }

    private void handleStockLegChange(OrderEntryLeg oldValue, OrderEntryLeg newValue) {
        // The previous quote is released first, whatever oldValue is, so at most one quote stays
        // subscribed.
        if (null != underlyingQuote) {
            priceUpdater.off(underlyingQuote, Quote.Property.last);
            quoteService.unsubscribeQuote(underlyingQuote);
            underlyingQuote = null;
        }
        if (null != oldValue) {
            priceUpdater.off(oldValue.getOrderEntry(),
                    OrderEntry.Property.limitPrice,
                    OrderEntry.Property.orderType);
            oldValue.removeObserver(OrderEntryLeg.Property.action,
                    weakActionObserver);
        }
        // The cast assumes the quote service returns an UnderlyingQuote for an underlying
        // security.
        if (null != newValue) {
            priceUpdater.on(newValue.getOrderEntry(),
                    OrderEntry.Property.limitPrice,
                    OrderEntry.Property.orderType);
            underlyingQuote =
                    (UnderlyingQuote) quoteService.getQuote(newValue.getUnderlyingSecurity());
            priceUpdater.on(underlyingQuote, Quote.Property.last);
            newValue.addObserver(OrderEntryLeg.Property.action,
                    weakActionObserver);
        }
        // After rewiring, visibility is recomputed and a price update is scheduled.
        updateVisible(curveVisibleState.getCurrentMode());
        priceUpdater.schedule();
        // onActionChanged is called directly with a null event so position and indicator types
        // match the new leg, or are cleared when it is null.
        actionObserver.observe(null);
    }

    /**
     * Visible only when a stock leg exists and the curve shows legs.
     */
    @Override
    protected boolean determineIsVisible(ExpirationVisibilityMode currentMode) {
        return null != getStockLeg() &&
               currentMode == ExpirationVisibilityMode.LEGS;
    }

    /**
     * A NaN price gives empty text; otherwise the text is "@" plus the price formatted for the
     * underlying security.
     */
    private void updatePrice() {
        final double pricePosition =
                determinePriceOfStockLeg(orderEntryManager.getOrderEntry(),
                                         orderEntryPricingState,
                                         underlyingQuote);
        setPricePosition(pricePosition);
        setPriceText(Double.isNaN(pricePosition) ?
                     "" :
                     formatPriceText(pricePosition,
                                     orderEntryManager.getUnderlyingSecurity()));
    }

    /**
     * Gets the price text for the price given the security.
     */
    public static String formatPriceText(double price, Security security) {
        return "@" + QuotePriceFormatter.format(price, security);
    }

    /**
     * Returns NaN when the order is empty or there is no quote. Example: a single-leg order with
     * locked limit price 100.25 and last 101 gives 100.25; unlocked, it gives 101.
     */
    public static double determinePriceOfStockLeg(OrderEntry orderEntry,
                                                  OrderEntryPricingState pricingState,
                                                  UnderlyingQuote underlyingQuote) {
        if (OrderEntryUtil.isEmpty(orderEntry) ||
            null == underlyingQuote) {
            return Double.NaN;
        }

        final double pricePerShare;
        if (orderEntry.isSingleLeg() && pricingState.isLimitPriceLocked()) {
            // If the limit price is locked and we have a single leg trade which
            // means that this leg's trade price is the limit price we've synchronized
            // the leg price to be equal to the limit price so that all legs move
            // in unison.
            pricePerShare = orderEntry.getLimitPrice();
        } else {
            // Default case where we use the underlying last price
            pricePerShare = underlyingQuote.getLast();
        }
        return pricePerShare;

    }

    /**
     * Both onDragStart and onDragging check this, so multi-leg orders and order edits can't be
     * dragged.
     */
    @Override
    public boolean isDraggable() {
        return orderEntryManager.getOrderEntry().isSingleLeg() &&
               !orderEntryManager.isEditOrder();
    }

    /**
     * Locking the limit price makes determinePriceOfStockLeg follow the limit price that dragging
     * writes, so the bar tracks the pointer.
     */
    @Override
    public boolean onDragStart() {
        if (!isDraggable()) {
            // Do not allow dragging if we have multiple legs or we are
            // editing an existing order.
            return false;
        }

        // Set the price for the single leg to be equal to the limit price
        // for this order.
        orderEntryPricingState.setLimitPriceLocked(true);
        curveVisibleState.setOrderLegDragging(true);
        return true;
    }

    /**
     * Only the dragging flag is cleared; the limit price stays locked.
     */
    @Override
    public void onDragEnd() {
        curveVisibleState.setOrderLegDragging(false);
    }

    /**
     * Maps the x offset to a price with the ruler range and column width, rounds it to the price
     * step, and sets it as the limit price. That change reaches updatePrice through the limitPrice
     * listener. Returns false without changes if dragging is not allowed or layoutX is not valid.
     */
    @Override
    public boolean onDragging(double layoutX) {
        if (!isDraggable() || !NumberUtil.isValid(layoutX)) {
            return false;
        }
        final StrikeRulerRange rulerRange = curveTicksState.getRulerRange();
        final double columnWidth = curveVisibleState.getColumnWidth();
        final double price =
                rulerRange.pixelOffsetToPriceByCell(layoutX, columnWidth);
        // Round the price to the nearest applicable step:
        final PriceStepConfig priceStepConfig =
                orderEntryPricingState.getPriceStepConfig();
        final OrderEntry orderEntry = orderEntryManager.getOrderEntry();
        final double roundedPrice =
                priceStepConfig.normalizeStep(price, orderEntry);

        orderEntry.setLimitPrice(roundedPrice);
        return true;
    }

    @JsProperty
    public OrderEntryLeg getStockLeg() {
        return stockLeg.get();
    }

    @JsMethod
    public ReadOnlyProperty<OrderEntryLeg> stockLegProperty() {
        return stockLeg.getReadOnlyProperty();
    }

    /**
     * Package-private; setting a value fires the listener in the constructor.
     */
    void setStockLeg(OrderEntryLeg stockLeg) {
        this.stockLeg.set(stockLeg);
    }

    @JsProperty
    public String getPriceText() {
        return priceText.get();
    }

    @JsMethod
    public ReadOnlyProperty<String> priceTextProperty() {
        return priceText.getReadOnlyProperty();
    }

    private void setPriceText(String priceText) {
        this.priceText.set(priceText);
    }

    /**
     * The event is ignored; state is read from the current leg, and both types become null when
     * there is none.
     */
    private void onActionChanged(ChangeEvent event) {
        final OrderEntryLeg stock = getStockLeg();
        setPositionType(null != stock ? stock.getPositionType() : null);
        setIndicatorType(null != stock ? stock.isLong() : null);
    }

}
