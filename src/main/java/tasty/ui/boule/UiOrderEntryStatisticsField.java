/*
 * Formats order-entry statistics from an OrderEntryStatisticsState, namely the extrinsic value and
 * the total greeks, with one constant per value. Each constant is keyed by the matching state
 * property through the narrower getKey return type.
 */
package tasty.ui.boule;

import com.dough.trade.util.DataFormatUtil;
import com.dough.ui.orderEntry.manager.OrderEntryStatisticsState;

import jsinterop.annotations.JsType;

@JsType
public enum UiOrderEntryStatisticsField implements UiBouleField<OrderEntryStatisticsState> {
    /**
     * Only EXT checks its input: a null extrinsic value yields null rather than reaching extTotal.
     */
    EXT(OrderEntryStatisticsState.Property.extrinsicValue,
            (statisticsState) -> {
                if (statisticsState.getExtrinsicValue() == null) {
                    return null;
                }
                return DataFormatUtil.extTotal(statisticsState.getExtrinsicValue());
            }),
    /**
     * Theta and delta pass the state's value straight to the formatter without unwrapping it.
     */
    TOTAL_THETA(OrderEntryStatisticsState.Property.totalTheta,
            (statisticsState) -> DataFormatUtil.theta(statisticsState.getTotalTheta())),
    TOTAL_DELTA(OrderEntryStatisticsState.Property.totalDelta,
            (statisticsState) -> DataFormatUtil.delta(statisticsState.getTotalDelta())),
    /**
     * Beta-weighted delta reuses the plain delta formatter on a different total.
     */
    BETA_WEIGHTED_DELTA(OrderEntryStatisticsState.Property.totalBetaWeightedDelta,
            (statisticsState) -> DataFormatUtil.delta(statisticsState.getTotalBetaWeightedDelta())),
    /**
     * Vega and gamma are unwrapped with getValue before formatting, and both pass false as the
     * second argument.
     */
    TOTAL_VEGA(OrderEntryStatisticsState.Property.totalVega,
            (statisticsState) -> DataFormatUtil.vega(statisticsState.getTotalVega().getValue(), false)),
    TOTAL_GAMMA(OrderEntryStatisticsState.Property.totalGamma,
            (statisticsState) -> DataFormatUtil.gamma(statisticsState.getTotalGamma().getValue(), false)),

    ;

    private final OrderEntryStatisticsState.Property key;
    private final UiFormatter<OrderEntryStatisticsState> formatter;

    UiOrderEntryStatisticsField(final OrderEntryStatisticsState.Property key, final UiFormatter<OrderEntryStatisticsState> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public OrderEntryStatisticsState.Property getKey() {
        return key;
    }

    @Override
    public UiFormatter<OrderEntryStatisticsState> getFormatter() {
        return formatter;
    }
}
