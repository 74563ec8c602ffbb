/*
 * Binds gain, cost, net liquidation, commission and rate-of-return fields of a position or its
 * totals to text plus a NumericDirection, with the property key doubling as the direction key.
 * Constants that pass only a Cost getter go through formatCost and getDirection, which both use
 * the gain cost field; the others give explicit direction and text functions. A true hideTotals
 * flag gives totals rows no text via UiPositionStatistics.hideValue and a SAME direction via
 * hideDirection.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.trade.util.CostFormatUtil;
import com.dough.util.NumberFormatUtil;
import com.dough.util.PercentUtil;

import java.util.function.Function;

import jsinterop.annotations.JsType;

/**
 * Boule binding with direction for position statistics
 */
@JsType
public enum UiPositionStatisticsDirection implements UiBouleDirectionField<BouleablePositionStatistics> {
    /**
     * A key plus a Cost getter selects the two-argument constructor, so the Cost is formatted and
     * colored with the gain field and totals rows are not hidden.
     */
    DAY_GAIN(PositionStatistics.Property.dayGain, PositionStatistics::getDayGain),
    /**
     * Per-quantity gain is formatted together with the row's security, unlike the whole-position
     * gain constants that format the Cost alone.
     */
    DAY_GAIN_PER_QTY(PositionStatistics.Property.dayGainPerQuantity, entry ->
            CostFormatUtil.Field.gain.direction(entry.getDayGainPerQuantity()), entry ->
            CostFormatUtil.Field.gain.format(entry.getDayGainPerQuantity(), entry.getSecurity()), true),
    DAY_GAIN_CHANGE(PositionStatistics.Property.dayGainChange, entry ->
            PercentUtil.toNumericDirection(entry.getDayGainChange()), entry ->
            NumberFormatUtil.percentWithFraction(entry.getDayGainChange()), true),
    UNREALIZED_DAY_GAIN(PositionStatistics.Property.unrealizedDayGain, PositionStatistics::getUnrealizedDayGain),
    REALIZED_DAY_GAIN(PositionStatistics.Property.realizedDayGain, PositionStatistics::getRealizedDayGain),
    REALIZED_TODAY(PositionStatistics.Property.realizedToday, PositionStatistics::getRealizedToday),
    REALIZED_GAIN(PositionStatistics.Property.realizedGain, PositionStatistics::getRealizedGain),
    YEAR_GAIN(PositionStatistics.Property.yearGain, PositionStatistics::getYearGain),
    UNREALIZED_YEAR_GAIN(PositionStatistics.Property.unrealizedYearGain, PositionStatistics::getUnrealizedYearGain),
    YEAR_GAIN_WITH_FEES(PositionStatistics.Property.yearGainWithFees, PositionStatistics::getYearGainWithFees),
    YEARLY_COST(PositionStatistics.Property.yearlyCost, PositionStatistics::getYearlyCost),
    GAIN(PositionStatistics.Property.gain, PositionStatistics::getGain),
    GAIN_PER_QTY(PositionStatistics.Property.gainPerQuantity, PositionStatistics::getGainPerQuantity),
    GAIN_CHANGE(PositionStatistics.Property.gainChange, entry ->
            PercentUtil.toNumericDirection(entry.getGainChange()), entry ->
            NumberFormatUtil.percentWithFraction(entry.getGainChange()), true),
    /**
     * Reports the yearGain key like YEAR_GAIN but returns a null Cost for any row that is not a
     * SummaryPositionStatistics, so only summary rows carry a value; what null then formats to is
     * left to CostFormatUtil.
     */
    YTD_SUMMARY_GAIN(PositionStatistics.Property.yearGain, entry -> {
        if (entry instanceof SummaryPositionStatistics) {
            return entry.getYearGain();
        }
        return null;
    }),
    /**
     * Uses the positionCost field for both direction and text, rather than the gain field used by
     * the Cost-getter constructors.
     */
    COST(PositionStatistics.Property.cost,entry ->
            CostFormatUtil.Field.positionCost.direction(entry.getCost()), entry ->
            CostFormatUtil.Field.positionCost.format(entry.getCost())),
    COST_PER_QTY(PositionStatistics.Property.costPerQuantity, entry ->
            CostFormatUtil.Field.positionCost.direction(entry.getCostPerQuantity()), entry -> {
        Cost value = entry.getCostPerQuantity();
        // A zero or missing per-quantity cost gives null text instead of a formatted zero, e.g. a
        // cost of 0.00 yields null; the direction getter still runs on the same value.
        return null == value || value.isZero() ? null : CostFormatUtil.Field.positionCost.format(value, entry);
    }, true),
    NET_LIQ(PositionStatistics.Property.currentValue, entry ->
            CostFormatUtil.Field.mark.direction(entry.getCurrentValue()), entry ->
            CostFormatUtil.Field.mark.format(entry.getCurrentValue())),
    NET_LIQ_PER_QTY(PositionStatistics.Property.currentValuePerQuantity, entry ->
            CostFormatUtil.Field.mark.direction(entry.getCurrentValuePerQuantity()), entry -> {
        Cost value = entry.getCurrentValuePerQuantity();
        // Same zero-or-null rule as COST_PER_QTY, but with the mark field and with the row passed
        // to format.
        return null == value || value.isZero() ? null : CostFormatUtil.Field.mark.format(value, entry);
    }, true),
    COMMISSIONS(PositionStatistics.Property.commissions, PositionStatistics::getCommissions),
    FEES(PositionStatistics.Property.fees, PositionStatistics::getFees),
    EXTRINSIC_RATE_OF_RETURN(PositionStatistics.Property.extrinsicRateOfReturn, item ->
            PercentUtil.toNumericDirection(item.getExtrinsicRateOfReturn()), item ->
            NumberFormatUtil.percentWithFraction(item.getExtrinsicRateOfReturn()), true),
    ;

    UiPositionStatisticsDirection(PositionStatistics.Property key,
                                  Function<BouleablePositionStatistics, NumericDirection> directionGetter,
                                  UiFormatter<BouleablePositionStatistics> formatter) {
        this(key, directionGetter, formatter, false);
    }

    static Function<BouleablePositionStatistics, NumericDirection> hideDirection(
            Function<BouleablePositionStatistics, NumericDirection> getter) {
        // Totals rows report SAME, so they carry no up or down direction, while other rows use the
        // wrapped getter; paired with hideValue, this hides text and direction together.
        return entry -> entry.isTotals() ? NumericDirection.SAME : getter.apply(entry);
    }


    /**
     * Every other constructor ends here, and the hideTotals flag wraps both functions, never just
     * one.
     */
    UiPositionStatisticsDirection(PositionStatistics.Property key,
                                  Function<BouleablePositionStatistics, NumericDirection> directionGetter,
                                  UiFormatter<BouleablePositionStatistics> formatter,
                                  boolean hideTotals) {
        this.key = key;
        this.directionGetter = hideTotals ? hideDirection(directionGetter) : directionGetter;
        this.formatter = hideTotals ? UiPositionStatistics.hideValue(formatter) : formatter;
    }

    private static String formatCost(Function<BouleablePositionStatistics, Cost> costGetter, BouleablePositionStatistics entry) {
        return CostFormatUtil.Field.gain.format(costGetter.apply(entry));
    }

    private static NumericDirection getDirection(Function<BouleablePositionStatistics, Cost> costGetter, BouleablePositionStatistics entry) {
        return CostFormatUtil.Field.gain.direction(costGetter.apply(entry));
    }


    /**
     * Builds both functions from one Cost getter; each function calls the getter itself, so the
     * Cost is read once for the direction and once for the text.
     */
    UiPositionStatisticsDirection(PositionStatistics.Property key, Function<BouleablePositionStatistics, Cost> costGetter, boolean hideTotals) {
        this(key, entry -> getDirection(costGetter, entry),entry -> formatCost(costGetter, entry), hideTotals);
    }

    /**
     * Used by every constant that passes only a key and a Cost getter; totals rows stay visible.
     */
    UiPositionStatisticsDirection(PositionStatistics.Property key, Function<BouleablePositionStatistics, Cost> costGetter) {
        this(key, costGetter, false);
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

    @Override
    public Key getDirectionKey() {
        return key;
    }

    private final Function<BouleablePositionStatistics, NumericDirection> directionGetter;

    @Override
    public Function<BouleablePositionStatistics, NumericDirection> getDirectionGetter() {
        return directionGetter;
    }
}
