/*
 * Chooses the percent move applied to an underlying at a price slice. None keeps the slice's own
 * adjusted change. BetaWeighted and Uncorrelated replace it with the table-wide override percent,
 * signed to follow the slice's direction and scaled by the slice's factor; BetaWeighted also
 * multiplies by the underlying's beta relative to the manager's beta quote.
 */
package tasty.ui.portfolioanalysis;

import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.DeltaUtil;

import jsinterop.annotations.JsType;

import tasty.common.Percent;
import tasty.common.util.NumberUtil;

@JsType
public enum PriceSliceOverrideMode {
    None {
        @Override
        Percent computeTargetPercent(PortfolioAnalysisManager manager, PriceSlice priceSlice,  UnderlyingQuote quote) {
            return priceSlice.getAdjustedPriceChangePercent();
        }
    },
    BetaWeighted {
        @Override
        Percent computeTargetPercent(PortfolioAnalysisManager manager, PriceSlice priceSlice, UnderlyingQuote quote) {
            PortfolioAnalysisTableState tableState = manager.getTableState();

            Percent marketShift = tableState.getPriceSliceOverridePercent();
            Percent sliceShift = priceSlice.getAdjustedPriceChangePercent();

            double beta = DeltaUtil.getRelativeBeta(manager.getBetaQuote(), quote);

            // With no valid override or beta, the slice keeps its own move instead of a
            // meaningless product.
            if (!marketShift.isValid() || !NumberUtil.isValid(beta)) {
                return sliceShift;
            }

            // The override is taken with the sign of the slice's own move; a zero move counts as
            // upward. Example: override 5%, slice move -2%, beta 1.5, scale factor 2 gives -0.05 *
            // 1.5 * 2 = -0.15, i.e. -15%.
            double marketShiftDec = sliceShift.getDecimal() < 0.0 ? -marketShift.getDecimal() : marketShift.getDecimal();

            return Percent.fromDecimal(marketShiftDec * beta * priceSlice.getPercentScaleFactor());
        }
    },
    Uncorrelated {
        @Override
        Percent computeTargetPercent(PortfolioAnalysisManager manager, PriceSlice priceSlice, UnderlyingQuote quote) {
            PortfolioAnalysisTableState tableState = manager.getTableState();

            Percent marketShift = tableState.getPriceSliceOverridePercent();
            Percent sliceShift = priceSlice.getAdjustedPriceChangePercent();

            // Same fallback as BetaWeighted, but without a beta to check.
            if (!marketShift.isValid()) {
                return sliceShift;
            }

            double marketShiftDec = sliceShift.getDecimal() < 0.0 ? -marketShift.getDecimal() : marketShift.getDecimal();

            // Example: override 5%, slice move +3%, scale factor 2 gives 0.05 * 2 = 10%.
            return Percent.fromDecimal(marketShiftDec * priceSlice.getPercentScaleFactor());
        }
    };

    abstract Percent computeTargetPercent(PortfolioAnalysisManager manager, PriceSlice priceSlice, UnderlyingQuote quote);
}
