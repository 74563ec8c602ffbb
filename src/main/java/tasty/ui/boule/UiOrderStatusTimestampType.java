/*
 * Maps an OrderStatus to a short label naming which timestamp applies ("Fill", "Out" or the empty
 * string) and binds it as a single-instance field that reports the status state as its key. The
 * shared formatter calls formatTimestampType. update first runs the interface's default update and
 * then hands the raw OrderStatusState to the adapter, passing null when the source is null.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;

import java.util.Date;

/**
 * Boule binding for the timestamp type of an OrderStatus
 */
public enum UiOrderStatusTimestampType implements UiBouleBaseField<UiOrderStatusTimestampType.Adapter, OrderStatus> {
    INSTANCE;

    public static final String FILL = "Fill";
    public static final String NONE = "";
    public static final String OUT = "Out";

    /**
     * Only WORKING, FILLED and CANCELED can yield a non-empty label: a working order with zero
     * filled quantity gives NONE, one with any fill gives FILL, and a canceled order without a
     * cancel time gives NONE.
     */
    public static String formatTimestampType(OrderStatus source) {
        switch (source.getState()) {
            case WORKING:
                if (source.getTotalFillQuantity().isGreaterThanZero()) {
                    return FILL;
                }
                // No fills yet
                return NONE;
            case FILLED: return FILL;
            case CANCELED: {
                Date canceledAt = source.getCanceledAt();
                if (null == canceledAt) {
                    return NONE;
                } else {
                    return OUT;
                }
            }
            default: return NONE;
        }
    }

    public static final UiFormatter<OrderStatus> FORMAT_TIMESTAMP_TYPE = OrderStatus -> formatTimestampType(OrderStatus);

    @Override
    public Key getKey() {
        return OrderStatus.Property.state;
    }

    @Override
    public UiFormatter<OrderStatus> getFormatter() {
        return FORMAT_TIMESTAMP_TYPE;
    }

    @Override
    public void update(Adapter node, OrderStatus source) {
        UiBouleBaseField.super.update(node, source);

        OrderStatusState state = null == source ? null : source.getState();
        node.setOrderStatusState(state);
    }

    /**
     * Callback that update uses to pass the view the raw state after the default update has run.
     */
    public interface Adapter extends UiViewAdapter {
        void setOrderStatusState(OrderStatusState state);
    }
}
