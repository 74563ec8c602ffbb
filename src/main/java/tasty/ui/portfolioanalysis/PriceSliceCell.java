/*
 * Holds one security's theoretical results at one price slice of a group: a scenario pricing
 * input, a separate base pricing input, an observable theo price, and the net-liq change and
 * greeks stored on the base cell. updateTheoNetLiqChange hands the work to the group's
 * RiskCalcBasisMode, which reads the inputs back through the getters here and writes the theo
 * price through setTheoPrice. updateGreeksResult prices the greeks from the same scenario input at
 * the slice's adjusted price. updateImpliedVolatility only changes the input, so results move once
 * an update method runs again.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.Key;
import com.dough.pricing.GreekEquationFactory;
import com.dough.pricing.TheoPricingInput;
import com.dough.trade.model.Cost;
import com.dough.trade.model.SecurityEntry;
import com.dough.util.NumberPriceFormatter;

import jsinterop.annotations.JsProperty;

import tasty.common.Percent;

public class PriceSliceCell extends BasePriceCell {
    public enum Property implements Key {
        theoPrice
    }
    /**
     * NaN is the "no price" state; getTheoPriceText renders it as "--" rather than a dollar
     * amount.
     */
    private final BouleDoubleProperty theoPrice = new BouleDoubleProperty(this, Property.theoPrice, Double.NaN);

    /**
     * Scenario input, used by the Price basis and by the greeks; the Time basis uses it too,
     * through Price.
     */
    private final TheoPricingInput theoPricingInput;
    /**
     * Read only by the Time basis, which prices the position a second time with it and combines
     * both results.
     */
    private final TheoPricingInput basePricingInput;

    public PriceSliceCell(
            PriceSliceGroup priceSliceGroup,
            SecurityEntry securityEntry,
            PriceSlice priceSlice,
            TheoPricingInput theoPricingInput,
            TheoPricingInput basePricingInput
    ) {
        super(priceSliceGroup, securityEntry, priceSlice);
        this.theoPricingInput = theoPricingInput;
        this.basePricingInput = basePricingInput;
    }

    public void updateImpliedVolatility(Percent impliedVolatility) {
        // The input object is changed in place; no recalculation happens here.
        theoPricingInput.setImpliedVolatility(impliedVolatility);
    }

    public Cost updateTheoNetLiqChange(Cost rowBaseNetLiq) {
        PriceSlice priceSlice = getPriceSlice();

        // An invalid slice reports the row's base net liq itself as the change and clears the theo
        // price, so the caller gets a value to sum either way.
        if (!priceSlice.isValid()) {
            setTheoNetLiqChange(rowBaseNetLiq);
            setTheoPrice(Double.NaN);

            return rowBaseNetLiq;
        } else {
            // With the Price basis, this call also sets the theo price on this cell as a side
            // effect.
            Cost theoNetLiqChange = getPriceSliceGroup().getRiskCalcBasisMode().determineTheoNetLiqChange(rowBaseNetLiq, this);
            setTheoNetLiqChange(theoNetLiqChange);

            return theoNetLiqChange;
        }
    }

    public TheoPricingInput getTheoPricingInput() {
        return theoPricingInput;
    }

    public double getTheoPrice() {
        return theoPrice.getValue();
    }

    /**
     * Package-private so the RiskCalcBasisMode constants can store the price they compute.
     */
    void setTheoPrice(double price) {
        theoPrice.setValue(price);
    }

    public BouleDoubleReadOnlyProperty theoPriceProperty() {
        return theoPrice.getReadOnlyProperty();
    }

    @JsProperty
    public String getTheoPriceText() {
        if (Double.isNaN(getTheoPrice())) {
            return "--";
        }

        return NumberPriceFormatter.dollar().toString(getTheoPrice(), null);
    }

    TheoPricingInput getBasePricingInput() {
        return basePricingInput;
    }

    public GreeksResult updateGreeksResult() {
        SecurityEntry securityEntry = getSecurityEntry();

        // Underlying-like entries get only a delta from computeUnderlying; gamma, theta and vega
        // stay NaN.
        if (securityEntry.isUnderlyingLike()) {
            GreeksResult underlyingLikeGreeksResult = new GreeksResult(
                    GreekEquationFactory.DELTA.computeUnderlying(securityEntry),
                    Double.NaN,
                    Double.NaN,
                    Double.NaN
            );
            setGreeksResult(underlyingLikeGreeksResult);
            return underlyingLikeGreeksResult;
        } else {
            // All four greeks share this one adjusted price and scenario input, so they describe
            // the same point.
            double adjustedPrice = getPriceSlice().getAdjustedPrice();
            GreeksResult greeksResult = new GreeksResult(
                    GreekEquationFactory.DELTA.compute(securityEntry, theoPricingInput, adjustedPrice),
                    GreekEquationFactory.GAMMA.compute(securityEntry, theoPricingInput, adjustedPrice),
                    GreekEquationFactory.THETA.compute(securityEntry, theoPricingInput, adjustedPrice),
                    GreekEquationFactory.VEGA.compute(securityEntry, theoPricingInput, adjustedPrice)
            );
            setGreeksResult(greeksResult);

            return greeksResult;
        }
    }
}
