/*
 * Keeps one order-entry leg's quantity within optional minimum and maximum bounds and exposes
 * reactive values for a quantity stepper. The constructor builds calculated properties for the two
 * bound texts, the quantity text and the increment and decrement flags, each tied to the listed
 * source properties of this helper and the leg. Steps go through adjustSingle, and typed input
 * goes through a shared parser and then updateQuantity, which clamps to the bounds. Both bounds
 * start null, which every check treats as no limit on that side.
 */
package tasty.ui.util;

import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.util.BouleUtil;
import com.dough.orderEntry.util.QuantityMutationUtil;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.util.DataFormatUtil;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.util.FractionalQuantityUtil;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import jsinterop.annotations.JsMethod;

import tasty.common.Quantity;
import tasty.common.util.StringUtil;

public class OrderEntryLegQuantityStepHelper extends BouleObject {
    /**
     * Keys naming each property of this object for the Boule property system.
     */
    enum Property implements Key {
        decrementEnabled,
        incrementEnabled,
        maximum,
        maximumText,
        minimum,
        minimumText,
        text;
    }

    /**
     * A null maximum disables the upper clamp and leaves increment enabled; minimum works the same
     * way for the lower side.
     */
    private final BouleProperty<Quantity> maximum = new BouleProperty<>(this, Property.maximum, null);
    private final BouleProperty<Quantity> minimum = new BouleProperty<>(this, Property.minimum, null);
    private final ReadOnlyProperty<String> maximumText;
    private final ReadOnlyProperty<String> minimumText;
    private final BouleBooleanReadOnlyProperty decrementEnabled;
    private final BouleBooleanReadOnlyProperty incrementEnabled;
    private final ReadOnlyProperty<String> text;

    private final OrderEntryLegHelper orderEntryLegHelper;
    private final OrderEntryLeg orderEntryLeg;

    @AssistedInject public OrderEntryLegQuantityStepHelper(OrderEntryLegHelper orderEntryLegHelper, @Assisted OrderEntryLeg orderEntryLeg) {
        this.orderEntryLegHelper = orderEntryLegHelper;
        this.orderEntryLeg = orderEntryLeg;
        // Shows "--" while no maximum is set; otherwise the bound is formatted using the leg's
        // position type and security, and those properties are passed as sources alongside
        // maximumProperty.
        maximumText = BouleUtil.calculated(this, Property.maximumText, () -> null == getMaximum() ? "--" : DataFormatUtil.quantity(getMaximum(), orderEntryLeg.getPositionType(), orderEntryLeg.getSecurity()), maximumProperty(), orderEntryLeg.positionTypeProperty(), orderEntryLeg.securityProperty());
        minimumText = BouleUtil.calculated(this, Property.minimumText, () -> null == getMinimum() ? "--" : DataFormatUtil.quantity(getMinimum(), orderEntryLeg.getPositionType(), orderEntryLeg.getSecurity()), minimumProperty(), orderEntryLeg.positionTypeProperty(), orderEntryLeg.securityProperty());
        // Enabled only while the quantity is strictly above the minimum, so with quantity 5 and
        // minimum 5 it is false; increment mirrors this against the maximum.
        decrementEnabled = BouleUtil.calculatedBoolean(this, Property.decrementEnabled, () -> null == getMinimum() ? true : orderEntryLeg.getQuantity().isGreaterThan(getMinimum()), orderEntryLeg.quantityProperty(), minimumProperty());
        incrementEnabled = BouleUtil.calculatedBoolean(this, Property.incrementEnabled, () -> null == getMaximum() ? true : orderEntryLeg.getQuantity().isLessThan(getMaximum()), orderEntryLeg.quantityProperty(), maximumProperty());
        text = BouleUtil.calculated(this, Property.text, () -> DataFormatUtil.quantity(orderEntryLeg.getQuantity(), orderEntryLeg.getPositionType(), orderEntryLeg.getSecurity()), orderEntryLeg.positionTypeProperty(), orderEntryLeg.quantityProperty(), orderEntryLeg.securityProperty());
    }

    /**
     * The maximum is checked before the minimum, and only the first bound crossed is applied, e.g.
     * maximum 10 and input 12 sets 10 and returns.
     */
    public void updateQuantity(Quantity quantity) {
        Quantity max = getMaximum();
        if (null != max && quantity.isGreaterThan(max)) {
            orderEntryLeg.setQuantity(max);
            return;
        }
        Quantity min = getMinimum();
        if (null != min && quantity.isLessThan(min)) {
            orderEntryLeg.setQuantity(min);
            return;
        }
        orderEntryLeg.setQuantity(quantity);
    }

    @JsMethod public BouleProperty<Quantity> maximumProperty() {
        return maximum;
    }

    public Quantity getMaximum() {
        return maximum.get();
    }

    public void setMaximum(Quantity value) {
        maximum.set(value);
    }

    @JsMethod public BouleProperty<Quantity> minimumProperty() {
        return minimum;
    }

    public Quantity getMinimum() {
        return minimum.get();
    }

    public void setMinimum(Quantity value) {
        minimum.set(value);
    }

    @JsMethod public ReadOnlyProperty<String> maximumTextProperty() {
        return maximumText;
    }

    public String getMaximumText() {
        return maximumText.get();
    }

    @JsMethod public ReadOnlyProperty<String> minimumTextProperty() {
        return minimumText;
    }

    public String getMinimumText() {
        return minimumText.get();
    }

    @JsMethod public BouleBooleanReadOnlyProperty decrementEnabledProperty() {
        return decrementEnabled;
    }

    public boolean isDecrementEnabled() {
        return decrementEnabled.getValue();
    }

    @JsMethod public BouleBooleanReadOnlyProperty incrementEnabledProperty() {
        return incrementEnabled;
    }

    public boolean isIncrementEnabled() {
        return incrementEnabled.getValue();
    }

    @JsMethod public ReadOnlyProperty<String> textProperty() {
        return text;
    }

    public String getText() {
        return text.get();
    }

    /**
     * The flag only blocks a step at or past the bound; the step itself, and its size, come from
     * adjustSingle with the leg helper.
     */
    @JsMethod public void decrement() {
        if (!isDecrementEnabled()) {
            return;
        }
        QuantityMutationUtil.adjustSingle(null, orderEntryLeg, NumericDirection.DOWN, orderEntryLegHelper);
    }

    @JsMethod public void increment() {
        if (!isIncrementEnabled()) {
            return;
        }
        QuantityMutationUtil.adjustSingle(null, orderEntryLeg, NumericDirection.UP, orderEntryLegHelper);
    }

    /**
     * Input that StringUtil.isPresent rejects is ignored here, unparsable input still throws from
     * the shared validation, and out-of-range values are clamped by updateQuantity rather than
     * rejected.
     */
    @JsMethod public void updateFromInput(String inputString) {
        Quantity qty = updateFromInputCommonValidation(inputString);
        if (qty == null) {
            return;
        }
        updateQuantity(qty);
    }

    /**
     * Unlike updateFromInput, absent input throws, and a value outside a set bound throws with
     * that bound's double value in the message, so updateQuantity only receives in-range
     * quantities here.
     */
    @JsMethod public void updateFromInputWithMinMaxBoundaries(String inputString) {
        Quantity qty = updateFromInputCommonValidation(inputString);
        if(qty == null) {
            throw new IllegalStateException("qty is null");
        }
        if (getMinimum() != null && qty.isLessThan(getMinimum())){
            throw new IllegalStateException("min qty is " + getMinimum().toDouble());
        }
        if (getMaximum() != null && qty.isGreaterThan(getMaximum())){
            throw new IllegalStateException("max qty is " + getMaximum().toDouble());
        }
        updateQuantity(qty);
    }

    /**
     * Returns null for input that StringUtil.isPresent rejects. One leading minus sign is
     * stripped, so "-3" is parsed as "3".
     */
    private Quantity updateFromInputCommonValidation(String inputString) {
        if (!StringUtil.isPresent(inputString)) {
            return null;
        }

        String quantityString = inputString.startsWith("-") ? inputString.substring(1) : inputString;

        // Parsing uses the leg's security, and a result that Quantity.isPresent rejects throws
        // IllegalArgumentException instead of returning.
        Quantity parsed = FractionalQuantityUtil.parse(orderEntryLeg.getSecurity(), quantityString);
        if (!Quantity.isPresent(parsed)) {
            throw new IllegalArgumentException("Could not parse quantity");
        }

        return parsed;
    }
}
