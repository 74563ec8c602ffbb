package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.strategy.model.StrategyPlay;
import com.dough.util.ArrayProxy;
import com.dough.util.RequestState;

import java.util.Date;
import java.util.List;

import tasty.common.util.NumberUtil;

/**
 * An order being built: its legs and how it is priced and how long it works. It is also the state of its request
 * when a service checks or places it (the service completes it as loaded or as an error).
 */
public class OrderEntry extends RequestState implements Order {
    public enum Property implements Key {
        orderType,
        timeInForce,
        goodTilCanceledAt,
        limitPrice,
        stopTriggerPrice,
        notionalValue,
        strategyPlay,
        limitCost
    }

    /**
     * A new entry is a LIMIT order good for the DAY.
     */
    private final BouleProperty<OrderType> orderType = new BouleProperty<>(this, Property.orderType, OrderType.LIMIT);
    private final BouleProperty<TimeInForce> timeInForce = new BouleProperty<>(this, Property.timeInForce, TimeInForce.DAY);
    private final BouleProperty<Date> goodTilCanceledAt = new BouleProperty<>(this, Property.goodTilCanceledAt);
    /**
     * The limit price is NaN until set. While it is unset, getLimitCost is null whenever isValid
     * rejects it.
     */
    private final BouleDoubleProperty limitPrice = new BouleDoubleProperty(this, Property.limitPrice, Double.NaN);
    private final BouleDoubleProperty stopTriggerPrice = new BouleDoubleProperty(this, Property.stopTriggerPrice, Double.NaN);
    private final BouleDoubleProperty notionalValue = new BouleDoubleProperty(this, Property.notionalValue, Double.NaN);
    private final BouleProperty<StrategyPlay> strategyPlay = new BouleProperty<>(this, Property.strategyPlay);
    private final BouleReadOnlyWrapperProperty<Cost> limitCost = new BouleReadOnlyWrapperProperty<>(this, Property.limitCost);
    @Nullable
    private CostEffect priceEffectOverride;

    /**
     * limitCost is cached. This observer refreshes it on every input to getCostEffect: the limit
     * price, the order type and each leg's action.
     */
    private final Observer<ChangeEvent> priceObserver = event -> updateLimitCost();
    private final ArrayProxy<OrderEntryLeg> legs = new ArrayProxy<OrderEntryLeg>() {
        @Override
        protected void changed(@NonNull List<OrderEntryLeg> removed, @NonNull List<OrderEntryLeg> added) {
            // Removed legs stop refreshing this entry but keep their back-reference to it.
            for (OrderEntryLeg leg : removed) {
                leg.removeObserver(OrderEntryLeg.Property.action, priceObserver);
            }
            for (OrderEntryLeg leg : added) {
                // The back-reference is set before observing, so a leg in the array always knows
                // its entry.
                leg.setOrderEntry(OrderEntry.this);
                leg.addObserver(OrderEntryLeg.Property.action, priceObserver);
            }
            // Changing the set of legs can change their shared effect: adding a leg with a
            // different effect makes it null.
            updateLimitCost();
        }
    };

    public OrderEntry() {
        // Legs are observed as they are added (see changed), not here.
        addObserver(Property.limitPrice, this.priceObserver);
        addObserver(Property.orderType, this.priceObserver);
    }

    // region legs
    /** The legs; a leg added here knows this entry as its {@link OrderEntryLeg#getOrderEntry()}. */
    @NonNull
    public BouleArray<OrderEntryLeg> getLegs() {
        return this.legs;
    }

    @NonNull
    @Override
    public List<OrderEntryLeg> getEntryLegs() {
        return this.legs;
    }

    @Nullable
    @Override
    public OrderEntryLeg getFirstLeg() {
        return this.legs.getFirstObject();
    }

    @Nullable
    @Override
    public Security getUnderlyingSecurity() {
        final OrderEntryLeg leg = getFirstLeg();
        // Only the first leg's security decides the underlying.
        return null == leg || null == leg.getSecurity() ? null : leg.getSecurity().getUnderlyingSecurity();
    }

    /** Has legs, all of them stock. */
    public boolean isStockOnly() {
        // An empty order is not stock-only.
        return !this.legs.isEmpty() && this.legs.stream()
                .allMatch(leg -> null != leg.getSecurity() && AssetType.STOCK == leg.getSecurity().getAssetType());
    }
    // endregion

    // region order type and time in force
    @Nullable
    @Override
    public OrderType getOrderType() {
        return this.orderType.get();
    }

    public void setOrderType(@Nullable OrderType orderType) {
        this.orderType.set(orderType);
    }

    @NonNull
    public BouleProperty<OrderType> orderTypeProperty() {
        return this.orderType;
    }

    @Nullable
    @Override
    public TimeInForce getTimeInForce() {
        return this.timeInForce.get();
    }

    public void setTimeInForce(@Nullable TimeInForce timeInForce) {
        this.timeInForce.set(timeInForce);
    }

    @NonNull
    public BouleProperty<TimeInForce> timeInForceProperty() {
        return this.timeInForce;
    }

    @Nullable
    @Override
    public Date getGoodTilCanceledAt() {
        return this.goodTilCanceledAt.get();
    }

    public void setGoodTilCanceledAt(@Nullable Date goodTilCanceledAt) {
        this.goodTilCanceledAt.set(goodTilCanceledAt);
    }
    // endregion

    // region prices
    @Override
    public double getLimitPrice() {
        return this.limitPrice.getValue();
    }

    public void setLimitPrice(double limitPrice) {
        this.limitPrice.setValue(limitPrice);
    }

    @NonNull
    public BouleDoubleProperty limitPriceProperty() {
        return this.limitPrice;
    }

    /** NaN when the order has no stop trigger. */
    public double getStopTriggerPrice() {
        return this.stopTriggerPrice.getValue();
    }

    public void setStopTriggerPrice(double stopTriggerPrice) {
        this.stopTriggerPrice.setValue(stopTriggerPrice);
    }

    @NonNull
    public BouleDoubleProperty stopTriggerProperty() {
        return this.stopTriggerPrice;
    }

    @Override
    public double getNotionalValue() {
        return this.notionalValue.getValue();
    }

    public void setNotionalValue(double notionalValue) {
        this.notionalValue.setValue(notionalValue);
    }

    /**
     * Whether the limit price is paid or received: as NET_DEBIT / NET_CREDIT say; else as overridden; else the effect
     * all legs' actions share (null when they differ or there are none).
     */
    @Nullable
    @Override
    public CostEffect getCostEffect() {
        final OrderType type = getOrderType();
        final CostEffect fixed = null == type ? null : type.getFixedCostEffect();
        // A fixed order type effect wins over the override.
        if (null != fixed) {
            return fixed;
        }
        if (null != this.priceEffectOverride) {
            return this.priceEffectOverride;
        }
        CostEffect shared = null;
        for (OrderEntryLeg leg : this.legs) {
            final Action action = leg.getAction();
            // A leg without an action, or two legs with different effects, leave no shared effect.
            // No legs also gives null.
            if (null == action || (null != shared && shared != action.getCostEffect())) {
                return null;
            }
            shared = action.getCostEffect();
        }
        return shared;
    }

    /** Fixes the price effect of a LIMIT order whose legs do not tell it (e.g. closing several positions). */
    public void setPriceEffectOverride(@Nullable CostEffect priceEffectOverride) {
        this.priceEffectOverride = priceEffectOverride;
        // The override is a plain field with no observer, so the cached limit cost is refreshed by
        // hand.
        updateLimitCost();
    }

    @Nullable
    @Override
    public Cost getLimitCost() {
        final double price = getLimitPrice();
        final CostEffect effect = getCostEffect();
        return NumberUtil.isValid(price) && null != effect ? Cost.create(price, effect) : null;
    }

    /** The limit price with its effect; follows the price, the order type and the legs' actions. */
    @NonNull
    public ReadOnlyProperty<Cost> limitCostProperty() {
        return this.limitCost.getReadOnlyProperty();
    }

    private void updateLimitCost() {
        this.limitCost.set(getLimitCost());
    }
    // endregion

    // region strategy
    @Nullable
    public StrategyPlay getStrategyPlay() {
        return this.strategyPlay.get();
    }

    public void setStrategyPlay(@Nullable StrategyPlay strategyPlay) {
        this.strategyPlay.set(strategyPlay);
    }

    @NonNull
    public ReadOnlyProperty<StrategyPlay> strategyProperty() {
        return this.strategyPlay.getReadOnlyProperty();
    }
    // endregion
}
