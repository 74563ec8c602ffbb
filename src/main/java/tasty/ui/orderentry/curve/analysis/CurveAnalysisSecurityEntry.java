/*
 * Holds one security's figures in a curve analysis as observable properties. Subclasses write
 * cost, gain and current value through protected setters and fill the quantity, position type and
 * security wrappers directly, while callers set the theoretical net liquidation value, its change
 * and the pricing input. Theoretical cost and theoretical profit/loss are derived from these, and
 * four per-quantity values divide gain, cost, theoretical net liquidation value and theoretical
 * profit/loss by the security entry's deliverable quantity. Implied volatility is never set
 * directly; it follows whichever pricing input is current.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.computed.DerivedProperty;
import com.dough.pricing.TheoPricingInput;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;

import jsinterop.annotations.JsProperty;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.NullSafeUtil;

public abstract class CurveAnalysisSecurityEntry extends BouleObject {

    /**
     * Read-only wrappers let only this class and its subclasses write the value, while outside
     * callers get a read-only view.
     */
    protected final BouleReadOnlyWrapperProperty<Cost> gain = new BouleReadOnlyWrapperProperty<>(this, Property.gain, Cost.ZERO);

    protected final BouleReadOnlyWrapperProperty<Cost> cost = new BouleReadOnlyWrapperProperty<>(this, Property.cost, Cost.ZERO);
    /**
     * Plain read-write property, exposed whole through theoNetLiqProperty, and the source for
     * theoCost, theoProfitLoss and theoNetLiqPerQuantity.
     */
    private final BouleProperty<Cost> theoNetLiq = new BouleProperty<>(this, Property.theoNetLiq, Cost.ZERO);
    /**
     * The theoretical cost is the opposite of theoNetLiq, obtained through Cost.getOpposite.
     */
    private final DerivedProperty<Cost, CurveAnalysisSecurityEntry> theoCost = DerivedProperty.derived(this, Property.theoCost,
        Cost.ZERO, theoNetLiq -> NullSafeUtil.apply(theoNetLiq, Cost::getOpposite), theoNetLiq);

    /**
     * Listed with cost and theoNetLiq as its inputs, so computeTheoProfitLoss receives theoNetLiq
     * in its second parameter.
     */
    private final DerivedProperty<Cost, CurveAnalysisSecurityEntry> theoProfitLoss = DerivedProperty.derived(this, Property.theoProfitLoss,
        Cost.ZERO, this::computeTheoProfitLoss, cost, theoNetLiq);

    /**
     * These four are assigned in the constructor rather than here because quantity is declared
     * further down, and field initializers run in textual order, so it would still be null at this
     * point.
     */
    private final DerivedProperty<Cost, CurveAnalysisSecurityEntry> gainPerQuantity;
    private final DerivedProperty<Cost, CurveAnalysisSecurityEntry> costPerQuantity;
    private final DerivedProperty<Cost, CurveAnalysisSecurityEntry> theoNetLiqPerQuantity;
    private final DerivedProperty<Cost, CurveAnalysisSecurityEntry> theoProfitLossPerQuantity;

    // Divides by the security entry's deliverable quantity; null when that is absent.
    private Cost calcPerQuantity(Cost cost, Quantity quantity) {
        // Both the cost and the security entry must exist; getSecurityEntry is abstract and may
        // yield null before a subclass has one.
        if(null != cost && null != getSecurityEntry()) {
            Quantity deliverableQuantity = getSecurityEntry().getDeliverableQuantity();
            // A missing deliverable quantity leaves the per-quantity value null instead of
            // dividing by it; otherwise a cost of 500 over a deliverable quantity of 100 gives 5.
            if(!Quantity.isPresent(deliverableQuantity)) return null;
            return cost.divide(deliverableQuantity);
        }
        return null;
    }

    /**
     * Returns null as soon as either input is null, which the per-quantity division then passes on
     * as null.
     */
    private Cost computeTheoProfitLoss(Cost cost, Cost theoCost) {
        if(null != cost && null != theoCost) {
            return cost.adjust(theoCost);
        }
        return null;
    }

    /**
     * Quantity, position type and security have no setters here; subclasses write these protected
     * wrappers themselves.
     */
    protected final BouleReadOnlyWrapperProperty<Quantity> quantity = new BouleReadOnlyWrapperProperty<>(this, Property.quantity);
    protected final BouleReadOnlyWrapperProperty<PositionType> positionType = new BouleReadOnlyWrapperProperty<>(this, Property.positionType);
    protected final BouleReadOnlyWrapperProperty<Security> security = new BouleReadOnlyWrapperProperty<>(this, Property.security);

    private final BouleProperty<TheoPricingInput> theoInput = new BouleProperty<>(this, Property.theoInput);
    /**
     * Written only by the binding set up in the constructor, never through a setter.
     */
    private final BouleReadOnlyWrapperProperty<Percent> impliedVolatility = new BouleReadOnlyWrapperProperty<>(this, Property.impliedVolatility);
    /**
     * Supplied by subclasses through setCurrentValuePerQuantity; nothing in this class derives it.
     */
    protected final BouleReadOnlyWrapperProperty<Cost> currentValuePerQuantity = new BouleReadOnlyWrapperProperty<>(this, Property.currentValuePerQuantity, Cost.ZERO);

    /**
     * Read-write like theoNetLiq, but no other property here depends on it.
     */
    private final BouleProperty<Cost> theoNetLiqChange = new BouleProperty<>(this, Property.theoNetLiqChange, Cost.ZERO);

    /**
     * Package-private, so only subclasses in this package can be built. The quantity property is
     * given to each per-quantity derivation only as an input, though calcPerQuantity divides by
     * the security entry's deliverable quantity instead.
     */
    CurveAnalysisSecurityEntry() {
        gainPerQuantity = DerivedProperty.derived(this,
            Property.gainPerQuantity, (Cost) null, this::calcPerQuantity, gain, quantity);
        costPerQuantity = DerivedProperty.derived(this,
            Property.costPerQuantity, (Cost) null, this::calcPerQuantity, cost, quantity);
        theoNetLiqPerQuantity = DerivedProperty.derived(this,
            Property.theoNetLiqPerQuantity, (Cost) null, this::calcPerQuantity, theoNetLiq, quantity);
        theoProfitLossPerQuantity = DerivedProperty.derived(this,
            Property.theoProfitLossPerQuantity, (Cost) null, this::calcPerQuantity, theoProfitLoss, quantity);
        // Whenever the pricing input is replaced, implied volatility is bound to the new input's
        // implied volatility property; clearing the input removes the binding.
        theoInput.addSimpleListener(i -> {
            if(null == i) impliedVolatility.unbind();
            else impliedVolatility.bind(i.impliedVolatilityProperty());
        });
    }

    @JsProperty
    public Account getAccount() {
        return accountProperty().get();
    }
    /**
     * Subclasses decide where the account comes from; getAccount simply reads its current value.
     */
    public abstract ReadOnlyProperty<Account> accountProperty();

    @JsProperty
    public abstract SecurityEntry getSecurityEntry();

    public final ReadOnlyProperty<Quantity> quantityProperty() {
        return quantity.getReadOnlyProperty();
    }

    public Quantity getQuantity() {
        return quantity.get();
    }

    public final ReadOnlyProperty<PositionType> positionTypeProperty() {
        return positionType.getReadOnlyProperty();
    }

    public PositionType getPositionType() {
        return positionType.get();
    }

    public final ReadOnlyProperty<Security> securityProperty() {
        return security.getReadOnlyProperty();
    }

    public Security getSecurity() {
        return security.get();
    }

    public Cost getCost() {
        return cost.get();
    }

    public ReadOnlyProperty<Cost> costProperty() {
        return cost.getReadOnlyProperty();
    }

    protected void setCost(Cost cost) {
        this.cost.set(cost);
    }

    public Cost getTheoNetLiq() {
        return theoNetLiq.get();
    }

    public BouleProperty<Cost> theoNetLiqProperty() {
        return theoNetLiq;
    }

    public void setTheoNetLiq(Cost theoNetLiq) {
        this.theoNetLiq.set(theoNetLiq);
    }

    public Cost getTheoProfitLoss() {
        return theoProfitLoss.get();
    }
    public ReadOnlyProperty<Cost> theoProfitLossProperty() {
        return theoProfitLoss;
    }

    public Cost getGain() { return gain.get(); }
    public ReadOnlyProperty<Cost> gainProperty() { return gain.getReadOnlyProperty(); }
    protected void setGain(Cost gain) { this.gain.set(gain); }

    public Cost getGainPerQuantity() {
        return gainPerQuantity.get();
    }
    public ReadOnlyProperty<Cost> gainPerQuantityProperty() {
        return gainPerQuantity;
    }

    public Cost getCostPerQuantity() {
        return costPerQuantity.get();
    }
    public ReadOnlyProperty<Cost> costPerQuantityProperty() {
        return costPerQuantity;
    }

    public Cost getTheoNetLiqPerQuantity() {
        return theoNetLiqPerQuantity.get();
    }
    public ReadOnlyProperty<Cost> theoNetLiqPerQuantityProperty() {
        return theoNetLiqPerQuantity;
    }

    public Cost getTheoProfitLossPerQuantity() {
        return theoProfitLossPerQuantity.get();
    }
    public ReadOnlyProperty<Cost> theoProfitLossPerQuantityProperty() {
        return theoProfitLossPerQuantity;
    }

    public Cost getTheoCost() { return theoCost.get(); }
    public ReadOnlyProperty<Cost> theoCostProperty() { return theoCost; }

    public TheoPricingInput getTheoInput() {
        return theoInput.get();
    }

    public BouleProperty<TheoPricingInput> theoInputProperty() {
        return theoInput;
    }

    public void setTheoInput(TheoPricingInput theoInput) {
        this.theoInput.set(theoInput);
    }

    public Percent getImpliedVolatility() {
        return impliedVolatility.get();
    }

    public ReadOnlyProperty<Percent> impliedVolatilityProperty() {
        return impliedVolatility.getReadOnlyProperty();
    }

    public Cost getCurrentValuePerQuantity() {
        return currentValuePerQuantity.get();
    }

    public ReadOnlyProperty<Cost> currentValuePerQuantityProperty() {
        return currentValuePerQuantity.getReadOnlyProperty();
    }

    protected void setCurrentValuePerQuantity(Cost currentValuePerQuantity) {
        this.currentValuePerQuantity.set(currentValuePerQuantity);
    }

    public Cost getTheoNetLiqChange() {
        return theoNetLiqChange.get();
    }

    public BouleProperty<Cost> theoNetLiqChangeProperty() {
        return theoNetLiqChange;
    }

    public void setTheoNetLiqChange(Cost theoNetLiqChange) {
        this.theoNetLiqChange.set(theoNetLiqChange);
    }

    /**
     * Keys naming each property on this BouleObject; each field above passes its own key when it
     * is created.
     */
    enum Property implements Key {
        gain,
        cost,
        theoNetLiq,
        theoCost,
        theoProfitLoss,
        gainPerQuantity,
        costPerQuantity,
        theoNetLiqPerQuantity,
        theoProfitLossPerQuantity,
        theoInput,
        impliedVolatility,
        currentValuePerQuantity,
        theoNetLiqChange,
        quantity,
        positionType,
        security;
    }
}
