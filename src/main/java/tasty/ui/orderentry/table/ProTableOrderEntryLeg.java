/*
 * Pairs an order entry leg with an integer index so JavaScript can read both. Both values are
 * fixed at construction and are not checked.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.OrderEntryLeg;

import jsinterop.annotations.JsProperty;

public class ProTableOrderEntryLeg {

    private final int index;
    private final OrderEntryLeg leg;

    public ProTableOrderEntryLeg(int index, OrderEntryLeg leg) {
        this.index = index;
        this.leg = leg;
    }

    @JsProperty
    public int getIndex() {
        return index;
    }

    @JsProperty
    public OrderEntryLeg getLeg() {
        return leg;
    }
}
