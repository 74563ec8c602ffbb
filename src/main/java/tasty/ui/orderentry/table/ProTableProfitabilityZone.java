/*
 * Immutable value holding a zone's top offset and height, its cost effect and a premium flag, all
 * exposed to JavaScript as methods. Values are stored as given; the constructor does not check
 * that the height is positive or that the cost effect is non-null.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.CostEffect;

import jsinterop.annotations.JsMethod;

public class ProTableProfitabilityZone {

    private final double topOffset;
    private final double height;
    private final CostEffect costEffect;
    private final boolean premium;

    public ProTableProfitabilityZone(double topOffset, double height, CostEffect costEffect, boolean premium) {
        this.topOffset = topOffset;
        this.height = height;
        this.costEffect = costEffect;
        this.premium = premium;
    }

    @JsMethod
    public double getTopOffset() {
        return this.topOffset;
    }

    @JsMethod
    public double getHeight() {
        return this.height;
    }

    @JsMethod
    public CostEffect getCostEffect() {
        return this.costEffect;
    }

    @JsMethod
    public boolean isPremium() {
        return this.premium;
    }
}
