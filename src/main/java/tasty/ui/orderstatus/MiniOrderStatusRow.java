/*
 * A display row for the compact order-status list. The factory methods here give each order a
 * header row with leg index -2, a price row with -1, and one row per leg numbered from 0. The row
 * holds an observable visual state taken from the order's state. When the order is not already in
 * an end state, an observer keeps that visual state current, and tear-down removes the observer.
 * hideFillOrMarketPrice is derived from the visual state, and the JS-facing getters work out their
 * flags from the order and the leg index.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.computed.DerivedProperty;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.TimeInForce;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class MiniOrderStatusRow extends OrderStatusRow {
    /**
     * Keys that name the row's observable properties in change events.
     */
    public enum Property implements Key {
        showFillPrice,
        hideFillOrMarketPrice,
        visualState
    }
    
	private final BouleReadOnlyWrapperProperty<VisualOrderStatusState> visualState = new BouleReadOnlyWrapperProperty<>(this, Property.visualState);
    /**
     * Recomputed through isVisualStateHideFillOrMarketPrice whenever visualState changes.
     * visualState must be declared above this field, because it is passed here during field
     * initialization and would still be null if declared later.
     */
    private final DerivedProperty<Boolean,MiniOrderStatusRow> hideFillOrMarketPrice = DerivedProperty.derived(this,
                                                                                                              Property.hideFillOrMarketPrice,
                                                                                                              true,
                                                                                                              MiniOrderStatusRow::isVisualStateHideFillOrMarketPrice,
                                                                                                              visualState);

    /**
     * True only for CANCELED and OTHER. Every other state, and null, gives false.
     */
    public static boolean isVisualStateHideFillOrMarketPrice(VisualOrderStatusState visualOrderStatusState) {
        return visualOrderStatusState == VisualOrderStatusState.CANCELED ||
                visualOrderStatusState == VisualOrderStatusState.OTHER;
    }

    /**
     * The visual state is set once from the current order state before any observer exists. Orders
     * already in an end state get no observer, so their visual state stays at this initial value.
     */
    private MiniOrderStatusRow(OrderStatus orderStatus, OrderStatusLeg orderStatusLeg, int legIndex) {
        super(orderStatus, orderStatusLeg, legIndex);

        setVisualState(VisualOrderStatusState.getFrom(orderStatus.getState()));
        if (!orderStatus.getState().isEndState()) {
            Observer<ChangeEvent> stateObserver = orderStatus.addObserver(OrderStatus.Property.state, event -> {
                setVisualState(VisualOrderStatusState.getFrom(orderStatus.getState()));
            });
            // Without this tear-down hook the order would keep notifying, and keep a reference to,
            // a row that is no longer shown.
            registerForTearDown(() -> orderStatus.removeObserver(OrderStatus.Property.state, stateObserver));
        }
    }
	
	@JsMethod
	public static MiniOrderStatusRow create(OrderStatus orderStatus, OrderStatusLeg orderStatusLeg, int legIndex) {
	    return new MiniOrderStatusRow(orderStatus, orderStatusLeg, legIndex);
	}
	
    // The header row uses leg index -2
    @JsMethod
    public static MiniOrderStatusRow createHeaderRow(OrderStatus orderStatus) {
        return new MiniOrderStatusRow(orderStatus, null, -2);
    }
    
    // The price row uses leg index -1
    @JsMethod
    public static MiniOrderStatusRow createPriceRow(OrderStatus orderStatus) {
        return new MiniOrderStatusRow(orderStatus, null, -1);
    }

    public boolean isHideFillOrMarketPrice() {
        return hideFillOrMarketPrice.get();
    }
    
    @Override
    public boolean isHeader() {
        // Relies on the -2 sentinel that createHeaderRow passes.
        return getLegIndex() == -2;
    }
    
    @JsProperty
    public boolean isPriceRow() {
        // Relies on the -1 sentinel that createPriceRow passes.
        return getLegIndex() == -1;
    }
    
   	@JsMethod
    public ReadOnlyProperty<Boolean> hideFillOrMarketPriceProperty() {
   	    return hideFillOrMarketPrice;
    }

    @JsProperty
	public boolean getShowTif() {
		TimeInForce tif = getOrderStatus().getTimeInForce();
		return tif != null && tif != TimeInForce.DAY;
	}
	
    @JsProperty
	public boolean isLastRowInGroup() {
		return getLegIndex() >= 0 && (isLastLeg() || getOrderStatusLeg() == null);
	}
    
	public VisualOrderStatusState getVisualState() {
		return visualState.get();
	}
	
	@JsMethod
	public ReadOnlyProperty<VisualOrderStatusState> visualStateProperty() {
	    return visualState.getReadOnlyProperty();
	}

	private void setVisualState(VisualOrderStatusState visualState) {
	    this.visualState.set(visualState);
	}
	
	@JsProperty
	public boolean getShowStrategy() {
	    return getLegCount() > 1;
	}
	
    @JsProperty
	public int getLegCount() {
		// Counts the order's legs, not its rows, so a two-leg order returns 2 even though it
		// produces four rows.
		return getOrderStatus().getOrderStatusLegs().size();
	}
}
