/*
 * Formats the pop values and the max gain and loss from an OrderEntryProfitabilityState, one
 * constant per displayed value. The key field and getKey use the narrower
 * OrderEntryProfitabilityState.Property type. Each pop constant reads its own getter and shares
 * DataFormatUtil.pop. MAX_GAIN and MAX_LOSS both key on profitabilityResult and differ only in the
 * getter handed to profitabilityResultCostFormatter.
 */
package tasty.ui.boule;

import com.dough.profitability.ProfitabilityResult;
import com.dough.trade.model.Cost;
import com.dough.trade.util.CostFormatUtil;
import com.dough.trade.util.DataFormatUtil;
import com.dough.ui.orderEntry.manager.OrderEntryProfitabilityState;

import java.util.function.Function;

import jsinterop.annotations.JsType;

@JsType
public enum UiOrderEntryProfitabilityField implements UiBouleField<OrderEntryProfitabilityState> {
    POP(OrderEntryProfitabilityState.Property.pop,
            statisticsState -> DataFormatUtil.pop(statisticsState.getPop())),
    POP15(OrderEntryProfitabilityState.Property.pop15,
            statisticsState -> DataFormatUtil.pop(statisticsState.getPop15())),
    POP30(OrderEntryProfitabilityState.Property.pop30,
            statisticsState -> DataFormatUtil.pop(statisticsState.getPop30())),
    POP45(OrderEntryProfitabilityState.Property.pop45,
            statisticsState -> DataFormatUtil.pop(statisticsState.getPop45())),
    POP60(OrderEntryProfitabilityState.Property.pop60,
            statisticsState -> DataFormatUtil.pop(statisticsState.getPop60())),

    /**
     * Shares the profitabilityResult key with MAX_LOSS; only the extracted Cost differs.
     */
    MAX_GAIN(OrderEntryProfitabilityState.Property.profitabilityResult,
            statisticsState -> profitabilityResultCostFormatter(statisticsState.getProfitabilityResult(), ProfitabilityResult::getMaxGain)),

    MAX_LOSS(OrderEntryProfitabilityState.Property.profitabilityResult,
            statisticsState -> profitabilityResultCostFormatter(statisticsState.getProfitabilityResult(), ProfitabilityResult::getMaxLoss)),

    ;

    private final OrderEntryProfitabilityState.Property key;
    private final UiFormatter<OrderEntryProfitabilityState> formatter;

    UiOrderEntryProfitabilityField(final OrderEntryProfitabilityState.Property key, final UiFormatter<OrderEntryProfitabilityState> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    /**
     * Returns null when no result is available. Otherwise it extracts the Cost with the given
     * getter and formats its total through the gain field, which both MAX_GAIN and MAX_LOSS use.
     */
    public static String profitabilityResultCostFormatter(final ProfitabilityResult result, final Function<ProfitabilityResult, Cost> getter) {
        if (result == null) {
            return null;
        }
        return CostFormatUtil.Field.gain.formatTotal(getter.apply(result));
    }

    @Override
    public OrderEntryProfitabilityState.Property getKey() {
        return key;
    }

    @Override
    public UiFormatter<OrderEntryProfitabilityState> getFormatter() {
        return formatter;
    }
}
