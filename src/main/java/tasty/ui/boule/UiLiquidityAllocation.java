/*
 * Turns a LiquidityPool into display strings for an allocation view: asset type, placement time,
 * state, order number, allocation amounts, taker fills and remaining quantity. Several amounts
 * come in pairs, a currency form from currency2Decimal or currency2SignedDecimal and a _VALUE form
 * from costValueOnly. Only the constants built with a key carry an OrderStatus or LiquidityPool
 * property. The single-argument constructor leaves the key null.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.LiquidityPool;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.util.CostFormatUtil;
import com.dough.util.DateFormatter;

import jsinterop.annotations.JsType;

@JsType
public enum UiLiquidityAllocation implements UiBouleField<LiquidityPool> {
    ASSET_TYPE(
            liquidityPool -> liquidityPool.getAssetType().name()),
    TIME_PLACED_AT(
            liquidityPool -> DateFormatter.SHORT_MONTH_DAY_YEAR_TIME.format(liquidityPool.getReceivedAt())),
    EXPIRATION_DATE(
            OrderStatus.Property.state,
            liquidityPool -> {
                // Shows the state name unless the order is WORKING; in that case it shows the
                // time-in-force name. The key is the state property.
                OrderStatusState state = liquidityPool.getState();
                return OrderStatusState.WORKING != state ? state.name() : liquidityPool.getTimeInForce().name();
            }),
    ORDER_ID(
            LiquidityPool::getOrderNumber),
    ALLOCATION_AMOUNT(
            liquidityPool -> CostFormatUtil.currency2Decimal(liquidityPool.getAllocationAmount(), true)),
    /**
     * Formats the same allocation amount as ALLOCATION_AMOUNT, but through currency2SignedDecimal.
     */
    ALLOCATION_AMOUNT_USD(
            liquidityPool -> CostFormatUtil.currency2SignedDecimal(liquidityPool.getAllocationAmount(), true)),
    ALLOCATION_AMOUNT_VALUE(
            liquidityPool -> CostFormatUtil.costValueOnly(liquidityPool.getAllocationAmount(), null)),
    MAX_FILL_PER_ROUND(
            liquidityPool -> CostFormatUtil.currency2Decimal(liquidityPool.getMaxFillPerRound(), true)),
    MAX_FILL_PER_ROUND_VALUE(
            liquidityPool -> CostFormatUtil.costValueOnly(liquidityPool.getMaxFillPerRound(), null)),
    PERCENT_ALLOCATED_TO_TAKERS(
            LiquidityPool.Property.takerAllocatedPercent,
            liquidityPool -> liquidityPool.getTakerAllocatedPercent().toString()),
    ALLOCATED_TO_TAKERS(
            LiquidityPool.Property.takerAllocatedQuantity,
            liquidityPool -> CostFormatUtil.currency2Decimal(Cost.debit(liquidityPool.getTakerAllocatedQuantity().toDouble()), true)),
    ALLOCATED_TO_TAKERS_VALUE(
            LiquidityPool.Property.takerAllocatedQuantity,
            liquidityPool -> CostFormatUtil.costValueOnly(Cost.debit(liquidityPool.getTakerAllocatedQuantity().toDouble()), null)),
    REMAINING_ALLOCATION(
            LiquidityPool.Property.remainingQuantity,
            liquidityPool -> CostFormatUtil.currency2Decimal(Cost.credit(liquidityPool.getRemainingQuantity().toDouble()), false)),
    FILL_PROGRESS(
            LiquidityPool.Property.takerAllocatedQuantity,
            liquidityPool -> {
        // Joins the taker fill and the full allocation as "taken/total". For example, 250 taken of
        // 1000 renders as the two formatted amounts around a slash.
        String taken = CostFormatUtil.currency2Decimal(Cost.debit(liquidityPool.getTakerAllocatedQuantity().toDouble()), true);
        String total = CostFormatUtil.currency2Decimal(liquidityPool.getAllocationAmount(), true);
        return taken + "/" + total;
    }),
    FILL_PROGRESS_VALUE(
            LiquidityPool.Property.takerAllocatedQuantity,
            liquidityPool -> {
        // Same pairing as FILL_PROGRESS, but both sides use value-only formatting.
        String taken = CostFormatUtil.costValueOnly(Cost.debit(liquidityPool.getTakerAllocatedQuantity().toDouble()), null);
        String total = CostFormatUtil.costValueOnly(liquidityPool.getAllocationAmount(), null);
        return taken + "/" + total;
    }),
    ;

    private final Key key;
    private final UiFormatter<LiquidityPool> formatter;

    UiLiquidityAllocation(Key key, UiFormatter<LiquidityPool> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    /**
     * Used by constants whose value has no property key to watch.
     */
    UiLiquidityAllocation(UiFormatter<LiquidityPool> formatter) {
        this(null, formatter);
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<LiquidityPool> getFormatter() {
        return formatter;
    }
}
