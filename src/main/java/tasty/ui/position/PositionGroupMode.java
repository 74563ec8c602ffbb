/*
 * Lists the ways positions can be grouped, each with a display label, and resolves a label back to
 * a constant through a TwEnumUtil mapping built over every constant.
 */
package tasty.ui.position;

import com.dough.boule.Key;
import com.dough.tw.model.TwEnum;
import com.dough.tw.model.TwEnumUtil;

import jsinterop.annotations.JsType;

@JsType
public enum PositionGroupMode implements Key, TwEnum {
    NONE("None"),
    /**
     * The label "Symbol" differs from the constant name UNDERLYING.
     */
    UNDERLYING("Symbol"),
    ORDER_CHAINS("Order Chains"),
    CUSTOM("Custom"),
    SECTOR("Sector");

    public static final TwEnumUtil.Mapping<PositionGroupMode> MAPPING = TwEnumUtil.createMapping(values());

    private final String displayName;

    PositionGroupMode(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static PositionGroupMode fromDisplayName(String displayName) {
        // Resolution goes through MAPPING, with null passed as the second argument to parse.
        return MAPPING.parse(displayName, null);
    }
}
