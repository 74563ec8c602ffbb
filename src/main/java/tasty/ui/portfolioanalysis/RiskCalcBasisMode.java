/*
 * Decides how a price slice cell's theoretical net-liq change, base price and base implied
 * volatility are found. Price measures the change from the row's base net liq with the cell's
 * scenario input, and bases slices on the group's underlying last price and market implied
 * volatility. Time runs the Price calculation, prices again with the cell's base input, and
 * combines the two through TheoPricingResult.calculateNetLiqChange; its base price is each slice's
 * adjusted price and its volatility is the row's pricing input.
 */
package tasty.ui.portfolioanalysis;

import com.dough.pricing.TheoPricingInput;
import com.dough.pricing.TheoPricingResult;
import com.dough.trade.model.Cost;
import com.dough.trade.model.SecurityEntry;

import java.util.Optional;

import jsinterop.annotations.JsType;

import tasty.common.Percent;

@JsType
public enum RiskCalcBasisMode {
    Price {
        @Override
        Cost determineTheoNetLiqChange(Cost rowBaseNetLiq, PriceSliceCell priceSliceCell) {
            SecurityEntry securityEntry = priceSliceCell.getSecurityEntry();

            TheoPricingInput theoPricingInput = priceSliceCell.getTheoPricingInput();

            Optional<TheoPricingResult> theoPricingResultOpt = priceSliceCell.getPriceSlice().createTheoPricingResultOpt(
                    securityEntry,
                    theoPricingInput,
                    PriceSliceGroup.DEFAULT_PRICING_MODEL
            );

            // When the slice can't be priced, the cell gets no theo price and contributes a zero
            // change.
            if (!theoPricingResultOpt.isPresent()) {
                priceSliceCell.setTheoPrice(Double.NaN);
                return Cost.ZERO;
            }

            TheoPricingResult theoResult = theoPricingResultOpt.get();
            // Underlying-like entries still get a net change, but their theo price stays NaN,
            // which the cell shows as "--".
            priceSliceCell.setTheoPrice(securityEntry.isUnderlyingLike() ? Double.NaN : theoResult.getTheoPrice());

            return theoResult.calculateNetChangeFromBaseNetLiq(rowBaseNetLiq);
        }

        @Override
        double determineBasePrice(PriceSlice priceSlice) {
            return priceSlice.getPriceSliceGroup().getUnderlyingLastPrice();
        }

        @Override
        Percent determineBaseImpliedVolatility(SecurityEntryRowEntry entry) {
            return entry.getMarketImpliedVolatility();
        }
    },
    Time {
        @Override
        Cost determineTheoNetLiqChange(Cost rowBaseNetLiq, PriceSliceCell priceSliceCell) {
            // Reuses Price, which also sets the cell's theo price from the scenario input.
            Cost netLiqChangeAtEval = Price.determineTheoNetLiqChange(rowBaseNetLiq, priceSliceCell);

            TheoPricingInput basePricingInput = priceSliceCell.getBasePricingInput();

            SecurityEntry securityEntry = priceSliceCell.getSecurityEntry();

            Optional<TheoPricingResult> theoResultTodayOpt = priceSliceCell.getPriceSlice().createTheoPricingResultOpt(
                    securityEntry,
                    basePricingInput,
                    PriceSliceGroup.DEFAULT_PRICING_MODEL
            );

            // If the base input can't be priced, the scenario change alone is returned.
            if (!theoResultTodayOpt.isPresent()) {
                return netLiqChangeAtEval;
            }

            TheoPricingResult theoResultToday = theoResultTodayOpt.get();
            Cost netLiqChangeToday = theoResultToday.calculateNetChangeFromBaseNetLiq(rowBaseNetLiq);

            // The base-input change is passed first and the scenario change second.
            return TheoPricingResult.calculateNetLiqChange(
                    netLiqChangeToday,
                    netLiqChangeAtEval
            );
        }

        @Override
        double determineBasePrice(PriceSlice priceSlice) {
            return priceSlice.getAdjustedPrice();
        }

        @Override
        Percent determineBaseImpliedVolatility(SecurityEntryRowEntry entry) {
            return entry.getTheoPricingInput().getImpliedVolatility();
        }
    };

    abstract Cost determineTheoNetLiqChange(Cost rowBaseNetLiq, PriceSliceCell priceSliceCell);

    abstract double determineBasePrice(PriceSlice priceSlice);

    abstract Percent determineBaseImpliedVolatility(SecurityEntryRowEntry entry);
}
