/*
 * Groups OrderStatusState values into four display buckets, each with a label and a font icon, and
 * converts between states and buckets in both directions. A bucket accepts a status when the
 * status's state is in the bucket's set, except FILLED, which accepts any status with fills. The
 * four state sets are disjoint, so getFrom finds at most one bucket for a state.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

import tasty.icon.FontIcon;
import tasty.icon.TastyworksIcon;

@JsType
public enum VisualOrderStatusState {
    OTHER(
            "Other",
            TastyworksIcon.CANCELLED,
            OrderStatusState.OTHER,
            OrderStatusState.REJECTED,
            OrderStatusState.REMOVED,
            OrderStatusState.PARTIALLY_REMOVED,
            OrderStatusState.EXPIRED
    ),
    WORKING(
            "Working",
            TastyworksIcon.ACTIONS_WORKING,
            OrderStatusState.WORKING,
            OrderStatusState.PENDING,
            OrderStatusState.SUBMITTED
    ),
    // Filled means at least partially filled
    FILLED("Filled",
            TastyworksIcon.ACTIONS_FILLED,
            OrderStatusState.FILLED
    ) {
        // This ignores the state set, so a status with fills is accepted whatever its state, while
        // getFrom still maps by state alone.
        @Override
        public boolean isAcceptable(OrderStatus orderStatus) {
            // show all with at least 1 fill
            return orderStatus.hasFills();
        }
    },
    CANCELED(
            "Cancelled",
            TastyworksIcon.CANCELLED,
            OrderStatusState.CANCELED
    );

    private final String displayName;
    private final FontIcon icon;
    private final Set<OrderStatusState> orderStatusStates;

    VisualOrderStatusState(String displayName, FontIcon icon, OrderStatusState ...states){
        this.displayName = displayName;
        // EnumSet.of(first, rest) needs at least one state; the first state appears again in the
        // varargs, but the set drops the duplicate.
        orderStatusStates = EnumSet.of(states[0], states);
        this.icon = icon;
    }

    public Set<OrderStatusState> getOrderStatusStates(){
        return orderStatusStates;
    }

    public boolean isAcceptable(OrderStatus orderStatus) {
        return orderStatusStates.contains(orderStatus.getState());
    }

    /**
     * The two getFrom overloads are exported under distinct JavaScript names because JavaScript
     * cannot overload by parameter type.
     */
    @JsMethod(name = "getFromState")
    public static VisualOrderStatusState getFrom(OrderStatusState state){
        for(VisualOrderStatusState visualsState : values()){
            if(visualsState.orderStatusStates.contains(state)){
                return visualsState;
            }
        }
        // Reached only when no bucket holds the state.
        return null;
    }

    @JsMethod(name = "getFromStates")
    public static Set<VisualOrderStatusState> getFrom(Collection<OrderStatusState> states) {
        Set<VisualOrderStatusState> visualOrderStatusStates = new HashSet<>();
        for(OrderStatusState state : states){
            VisualOrderStatusState visualOrderStatusState = VisualOrderStatusState.getFrom(state);
            if(visualOrderStatusState != null){
                visualOrderStatusStates.add(visualOrderStatusState);
            }
        }
        return visualOrderStatusStates;
    }

    /**
     * Example: {WORKING} expands to {WORKING, PENDING, SUBMITTED}; the result is a new set, not a
     * bucket's own set.
     */
    public static Set<OrderStatusState> toOrderStatusStates(Collection<VisualOrderStatusState> visualStates){
        Set<OrderStatusState> states = new HashSet<>();
        for(VisualOrderStatusState visualState : visualStates){
            states.addAll(visualState.getOrderStatusStates());
        }
        return states;
    }

    @JsProperty
    public FontIcon getIcon() {
        return icon;
    }

    @JsProperty
    public String getDisplayName() {
        return displayName;
    }

}
