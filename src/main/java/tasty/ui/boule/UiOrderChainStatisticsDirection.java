/*
 * Formats order chain cost and gain totals and also reports the numeric direction of each, through
 * the UiBouleDirectionField contract. Each constant names a property key, a CostFormatUtil.Field
 * and a Cost getter. The three-argument constructor builds both the text formatter and the
 * direction getter from these, and reuses the property key as the direction key. Fee, commission
 * and cost totals use the positionCost field, while gains and current values use gain.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.util.CostFormatUtil;
import com.dough.tw.orderchain.OrderChainStatistics;

import java.util.function.Function;

public enum UiOrderChainStatisticsDirection implements UiBouleDirectionField<OrderChainStatistics> {
    TOTAL_FEES(OrderChainStatistics.Property.totalFees, CostFormatUtil.Field.positionCost,
            OrderChainStatistics::getTotalFees),
    TOTAL_COMMISSIONS(OrderChainStatistics.Property.totalCommissions, CostFormatUtil.Field.positionCost,
            OrderChainStatistics::getTotalCommissions),
    TOTAL_COST(OrderChainStatistics.Property.totalCost, CostFormatUtil.Field.positionCost,
            OrderChainStatistics::getTotalCost),
    TOTAL_COST_PER_UNIT(OrderChainStatistics.Property.totalCostPerUnit, CostFormatUtil.Field.positionCost,
            OrderChainStatistics::getTotalCostPerUnit),
    REALIZED_GAIN(OrderChainStatistics.Property.realizedGain, CostFormatUtil.Field.gain,
            OrderChainStatistics::getRealizedGain),
    REALIZED_GAIN_WITH_FEES(OrderChainStatistics.Property.realizedGainWithFees, CostFormatUtil.Field.gain,
            OrderChainStatistics::getRealizedGainWithFees),
    TOTAL_GAIN(OrderChainStatistics.Property.totalGain, CostFormatUtil.Field.gain,
            OrderChainStatistics::getTotalGain),
    CURRENT_VALUE(OrderChainStatistics.Property.currentValue, CostFormatUtil.Field.gain,
            OrderChainStatistics::getCurrentValue),
    CURRENT_VALUE_PER_UNIT(OrderChainStatistics.Property.currentValuePerUnit, CostFormatUtil.Field.gain,
            OrderChainStatistics::getCurrentValuePerUnit),
    ;

    private final Key key;
    private final Key directionKey;
    private final UiFormatter<OrderChainStatistics> formatter;
    private final Function<OrderChainStatistics, NumericDirection> directionGetter;

    /**
     * Both lambdas call the getter each time they run, so the text and the direction come from the
     * statistic's current value. format also receives the chain's underlying security.
     */
    UiOrderChainStatisticsDirection(Key key, CostFormatUtil.Field costField,
                                    Function<OrderChainStatistics, Cost> getter) {
        this(key, key,
                orderChainStats -> costField.format(getter.apply(orderChainStats), orderChainStats.getUnderlyingSecurity()),
                orderChainStats -> costField.direction(getter.apply(orderChainStats)));
    }

    /**
     * Lets the direction key differ from the key, but every constant here goes through the
     * three-argument form, so the two are always equal.
     */
    UiOrderChainStatisticsDirection(Key key, Key directionKey, UiFormatter<OrderChainStatistics> formatter,
                        Function<OrderChainStatistics, NumericDirection> directionGetter) {
        this.key = key;
        this.directionKey = directionKey;
        this.formatter = formatter;
        this.directionGetter = directionGetter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public Key getDirectionKey() {
        return directionKey;
    }

    @Override
    public UiFormatter<OrderChainStatistics> getFormatter() {
        return formatter;
    }

    @Override
    public Function<OrderChainStatistics, NumericDirection> getDirectionGetter() {
        return directionGetter;
    }
}
