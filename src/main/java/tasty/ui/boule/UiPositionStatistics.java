/*
 * Binds Greeks, probability of profit, extrinsic value, beta, margin and day counts of a position
 * or of its totals to display text. Each constant pairs a PositionStatistics.Property key with a
 * formatter. An optional third argument set to true wraps the formatter with hideValue, so the
 * totals row shows no text for that column, as with POP and the per-quantity Greeks.
 */
package tasty.ui.boule;

import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.util.CostFormatUtil;
import com.dough.trade.util.DataFormatUtil;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.NumberFormatUtil;

import jsinterop.annotations.JsType;

/**
 * Boule binding for position statistics
 */
@JsType
public enum UiPositionStatistics implements UiBouleField<BouleablePositionStatistics> {
    POP(PositionStatistics.Property.pop, entry -> DataFormatUtil.pop(entry.getPop()), true),
    EXT(PositionStatistics.Property.extrinsicValue, entry -> DataFormatUtil.ext(entry.getExtrinsicValue())),
    DELTA_NET(PositionStatistics.Property.deltaNet, item -> DataFormatUtil.delta(item.getDeltaNet(), false), true),
    /**
     * Rounds net delta to the nearest whole number with Math.round before formatting, e.g. 12.6
     * becomes 13 and -0.5 becomes 0.
     */
    DELTA_NET_ROUNDED(PositionStatistics.Property.deltaNet, item -> NumberFormatUtil.formatInteger(Math.round(item.getDeltaNet()))),
    DELTA_PER_QTY(PositionStatistics.Property.deltaPerQuantity, item -> DataFormatUtil.delta(item.getDeltaPerQuantity(), false), true),
    THETA_NET(PositionStatistics.Property.thetaNet, item -> DataFormatUtil.theta(item.getThetaNet(), false)),
    THETA_PER_QTY(PositionStatistics.Property.thetaPerQuantity, item -> DataFormatUtil.theta(item.getThetaPerQuantity(), false)),
    GAMMA_NET(PositionStatistics.Property.gammaNet, item -> DataFormatUtil.gamma(item.getGammaNet(), false)),
    GAMMA_PER_QTY(PositionStatistics.Property.gammaPerQuantity, item -> DataFormatUtil.theta(item.getGammaPerQuantity(), false), true),
    VEGA_NET(PositionStatistics.Property.vegaNet, item -> DataFormatUtil.vega(item.getVegaNet(), false)),
    VEGA_PER_QTY(PositionStatistics.Property.vegaPerQuantity, item -> DataFormatUtil.theta(item.getVegaPerQuantity(), false), true),
    BETA(PositionStatistics.Property.beta, item -> DataFormatUtil.beta(item.getBeta()), true),
    BETA_WEIGHT(PositionStatistics.Property.betaWeight, item -> DataFormatUtil.beta(item.getBetaWeight())),
    BETA_WEIGHTED_DELTA_NET(PositionStatistics.Property.betaWeightedDeltaNet, item -> DataFormatUtil.delta(item.getBetaWeightedDeltaNet())),
    MARGIN_REQUIREMENT(PositionStatistics.Property.marginRequirement, item -> CostFormatUtil.Field.marginRequirement.format(item.getMarginRequirement()), true),
    DAYS_SINCE_CREATED(PositionStatistics.Property.daysSinceCreated, item -> DataFormatUtil.daysSinceCreated(item), true),
    DAYS_TO_EXPIRATION(PositionStatistics.Property.daysToExpiration, item -> DataFormatUtil.daysToExpiration((PositionStatistics) item), true),
    /**
     * With a null key, getKey returns null for this constant; the text is read straight from the
     * underlying security.
     */
    UNDERLYING_SYMBOL(null, item -> TwSymbolUtil.INSTANCE.translateForDisplay(item.getUnderlyingSecurity())),

    ;

    UiPositionStatistics(PositionStatistics.Property key, UiFormatter<BouleablePositionStatistics> formatter) {
        this(key, formatter, false);
    }

    /**
     * Package-private so UiPositionStatisticsDirection can reuse it. The returned formatter checks
     * isTotals on every call rather than once at construction, so one constant serves both detail
     * and totals rows.
     */
    static UiFormatter<BouleablePositionStatistics> hideValue(UiFormatter<BouleablePositionStatistics> formatter) {
        return entry -> entry.isTotals() ? null : formatter.format(entry);
    }

    /**
     * hideTotals true gives totals rows null text; false keeps the formatter unchanged.
     */
    UiPositionStatistics(PositionStatistics.Property key, UiFormatter<BouleablePositionStatistics> formatter, boolean hideTotals) {
        this.key = key;
        this.formatter = hideTotals ? hideValue(formatter) : formatter;
    }

    private final PositionStatistics.Property key;

    @Override
    public PositionStatistics.Property getKey() {
        return key;
    }

    private final UiFormatter<BouleablePositionStatistics> formatter;

    @Override
    public UiFormatter<BouleablePositionStatistics> getFormatter() {
        return formatter;
    }

}
