/*
 * Describes one allocation slice: its asset type, its percent of total buying power, its
 * buying-power value, a label, and whether options are involved. These are fixed at construction.
 * It also carries an alpha that AllocationHelper assigns only after the whole bucket has been
 * sorted. The getters marked JsProperty are exposed to JavaScript.
 */
package tasty.ui.position;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;

import jsinterop.annotations.JsProperty;

import tasty.common.Percent;

public class AllocationSecurityEntry {
    private final AssetType assetType;
    private final Percent percent;
    private final Cost value;
    private final String description;
    private final boolean hasOptions;
    /**
     * Stays 0.0 until setAlpha is called; AllocationHelper sets it by scaling the entry's percent
     * against its bucket's minimum and maximum.
     */
    private double alpha;

    public AllocationSecurityEntry(AssetType assetType, Percent percent, Cost value, String description, boolean hasOptions) {
        this.assetType = assetType;
        this.percent = percent;
        this.value = value;
        this.description = description;
        this.hasOptions = hasOptions;
    }

    @JsProperty
    public AssetType getAssetType() {
        return assetType;
    }

    @JsProperty
    public Percent getPercent() {
        return percent;
    }

    @JsProperty
    public Cost getValue() {
        return value;
    }

    @JsProperty
    public String getDescription() {
        return description;
    }

    public boolean hasOptions() {
        return hasOptions;
    }

    /**
     * This is package-private, so only code in this package, such as AllocationHelper, assigns the
     * alpha.
     */
    void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    @JsProperty
    public double getAlpha() {
        return alpha;
    }
}
