package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleNonNullProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;

import java.util.List;

import tasty.common.Percent;
import tasty.common.Quantity;

/**
 * A liquidity allocation order seen as a pool: the amount allocated (its allocate leg's quantity, in dollars), the
 * most that fills per round (its notional value) and how much takers have taken so far. A copy of the order status
 * as it was when made, sharing its legs.
 */
public class LiquidityPool extends OrderStatus {
    public enum Property implements Key {
        takerAllocatedQuantity,
        takerAllocatedPercent,
        remainingQuantity
    }

    private final OrderStatus source;
    private final BouleNonNullProperty<Quantity> takerAllocatedQuantity =
            new BouleNonNullProperty<>(this, Property.takerAllocatedQuantity, Quantity.ZERO);
    private final BouleProperty<Percent> takerAllocatedPercent = new BouleProperty<>(this, Property.takerAllocatedPercent, Percent.ZERO);
    private final BouleNonNullProperty<Quantity> remainingQuantity =
            new BouleNonNullProperty<>(this, Property.remainingQuantity, Quantity.ZERO);

    public LiquidityPool(@NonNull OrderStatus source) {
        super(source.getAccount(), source.getOrderNumber());
        this.source = source;
        setOrderType(source.getOrderType());
        setTimeInForce(source.getTimeInForce());
        setNotionalValue(source.getNotionalValue());
        setPriceEffect(source.getCostEffect());
        setReceivedAt(source.getReceivedAt());
        setCanceledAt(source.getCanceledAt());
        setUpdatedAt(source.getUpdatedAt());
        setState(source.getState());
        final OrderStatusLeg leg = getAllocateLeg();
        if (null != leg) {
            this.takerAllocatedQuantity.set(leg.getFilledQuantity());
            this.remainingQuantity.set(leg.getRemainingQuantity());
            final double total = leg.getQuantity().toDouble();
            this.takerAllocatedPercent.set(0d == total ? Percent.ZERO : Percent.fromDecimal(leg.getFilledQuantity().toDouble() / total));
        }
    }

    @NonNull
    public static LiquidityPool fromOrderStatus(@NonNull OrderStatus orderStatus) {
        return orderStatus instanceof LiquidityPool ? (LiquidityPool) orderStatus : new LiquidityPool(orderStatus);
    }

    /** The leg that allocates the money; null when the order has none. */
    @Nullable
    public static OrderStatusLeg findAllocateLeg(@NonNull OrderStatus orderStatus) {
        for (OrderStatusLeg leg : orderStatus.getOrderStatusLegs()) {
            if (Action.ALLOCATE == leg.getAction()) {
                return leg;
            }
        }
        return null;
    }

    @Nullable
    public OrderStatusLeg getAllocateLeg() {
        return findAllocateLeg(this.source);
    }

    // region the order's legs
    @NonNull
    @Override
    public BouleArray<OrderStatusLeg> getOrderStatusLegs() {
        return this.source.getOrderStatusLegs();
    }

    @NonNull
    @Override
    public List<OrderStatusLeg> getEntryLegs() {
        return this.source.getEntryLegs();
    }

    @Nullable
    @Override
    public OrderStatusLeg getFirstLeg() {
        return this.source.getFirstLeg();
    }
    // endregion

    /** The kind of the pool's security (futures, futures options...): what the pool trades. */
    @NonNull
    public AssetType getAssetType() {
        final OrderStatusLeg leg = getAllocateLeg();
        final Security security = null == leg ? null : leg.getSecurity();
        return security instanceof LiquidityPoolSecurity ? ((LiquidityPoolSecurity) security).getPoolAssetType()
                : null == security ? AssetType.UNKNOWN : security.getAssetType();
    }

    /** The money allocated: paid into the pool. */
    @NonNull
    public Cost getAllocationAmount() {
        final OrderStatusLeg leg = getAllocateLeg();
        return null == leg ? Cost.ZERO : Cost.debit(leg.getQuantity().toDouble());
    }

    @NonNull
    public Cost getMaxFillPerRound() {
        final double notional = getNotionalValue();
        return Double.isNaN(notional) ? Cost.ZERO : Cost.debit(notional);
    }

    @NonNull
    public Quantity getTakerAllocatedQuantity() {
        return this.takerAllocatedQuantity.get();
    }

    @NonNull
    public Percent getTakerAllocatedPercent() {
        return this.takerAllocatedPercent.get();
    }

    @NonNull
    public Quantity getRemainingQuantity() {
        return this.remainingQuantity.get();
    }
}
