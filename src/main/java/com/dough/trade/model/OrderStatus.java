package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.util.ArrayProxy;
import com.dough.util.KeyAccessor;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Date;
import java.util.List;

import tasty.common.Quantity;
import tasty.common.util.NumberUtil;

/** An order the server has, live or past, as the account streamer tells it; the service fills it through the setters. */
public class OrderStatus extends BouleObject implements Order {
    public enum Property implements Key {
        state,
        editable,
        fillSize,
        orderType,
        timeInForce,
        complexOrderId,
        strategy,
        receivedAt,
        canceledAt,
        updatedAt,
        timestampAt
    }

    /** Keys order statuses by order number. */
    public static final KeyAccessor<String, OrderStatus> KEY_ACCESSOR = new KeyAccessor<String, OrderStatus>() {
        @Override
        public String get(OrderStatus object) {
            return object.getOrderNumber();
        }

        @Override
        public void set(OrderStatus object, String key) {
            throw new UnsupportedOperationException("an order number does not change");
        }
    };

    private final Account account;
    private final String orderNumber;
    private final BouleProperty<OrderStatusState> state = new BouleProperty<>(this, Property.state, OrderStatusState.SUBMITTED);
    private final BouleBooleanProperty editable = new BouleBooleanProperty(this, Property.editable, true);
    private final BouleProperty<Quantity> fillSize = new BouleProperty<>(this, Property.fillSize, Quantity.ZERO);
    private final BouleProperty<OrderType> orderType = new BouleProperty<>(this, Property.orderType);
    private final BouleProperty<TimeInForce> timeInForce = new BouleProperty<>(this, Property.timeInForce);
    private final BouleProperty<String> complexOrderId = new BouleProperty<>(this, Property.complexOrderId);
    private final BouleProperty<String> strategy = new BouleProperty<>(this, Property.strategy);
    private final BouleProperty<Date> receivedAt = new BouleProperty<>(this, Property.receivedAt);
    private final BouleProperty<Date> canceledAt = new BouleProperty<>(this, Property.canceledAt);
    private final BouleProperty<Long> updatedAt = new BouleProperty<>(this, Property.updatedAt, 0L);
    private final BouleProperty<Date> timestampAt = new BouleProperty<>(this, Property.timestampAt);
    private double limitPrice = Double.NaN;
    private double stopTriggerPrice = Double.NaN;
    private double notionalValue = Double.NaN;
    @Nullable
    private Date goodTilCanceledAt;
    @Nullable
    private CostEffect priceEffect;
    @Nullable
    private String rejectReason;
    @Nullable
    private ComplexOrderStatus complexOrderStatus;
    private final ArrayProxy<OrderStatusLeg> legs = new ArrayProxy<OrderStatusLeg>() {
        @Override
        protected void changed(@NonNull List<OrderStatusLeg> removed, @NonNull List<OrderStatusLeg> added) {
            removed.forEach(leg -> leg.setOrderStatus(null));
            added.forEach(leg -> leg.setOrderStatus(OrderStatus.this));
            fillsChanged();
        }
    };

    public OrderStatus(@NonNull Account account, @NonNull String orderNumber) {
        this.account = account;
        this.orderNumber = orderNumber;
        updateDerived();
    }

    @NonNull
    public Account getAccount() {
        return this.account;
    }

    @NonNull
    public String getOrderNumber() {
        return this.orderNumber;
    }

    // region state rules
    @NonNull
    public OrderStatusState getState() {
        return this.state.get();
    }

    public void setState(@NonNull OrderStatusState state) {
        updateDerived(state); // before the state fires: its observers read what derives from it
        this.state.set(state);
    }

    /** On its way or live, so it may still fill. */
    public boolean isWorking() {
        return getState().isWorking();
    }

    /** Can still be canceled: it is not done yet. */
    public boolean isCancelable() {
        return getState().isWorking();
    }

    /** Can be replaced: received or live, without fills. */
    public boolean isEditable() {
        return this.editable.getValue();
    }
    // endregion

    // region legs and fills
    /** The legs; the service adds them, and each knows this order as its {@link OrderStatusLeg#getOrderStatus()}. */
    @NonNull
    public BouleArray<OrderStatusLeg> getOrderStatusLegs() {
        return this.legs;
    }

    @NonNull
    @Override
    public List<OrderStatusLeg> getEntryLegs() {
        return this.legs;
    }

    @Nullable
    @Override
    public OrderStatusLeg getFirstLeg() {
        return this.legs.getFirstObject();
    }

    /** The security of the first leg. */
    @Nullable
    public Security getSecurity() {
        final OrderStatusLeg leg = getFirstLeg();
        return null == leg ? null : leg.getSecurity();
    }

    @Nullable
    @Override
    public Security getUnderlyingSecurity() {
        final Security security = getSecurity();
        return null == security ? null : security.getUnderlyingSecurity();
    }

    public boolean isStockOnly() {
        return !this.legs.isEmpty() && this.legs.stream().allMatch(leg -> AssetType.STOCK == leg.getSecurity().getAssetType());
    }

    /** Pays for what it trades: a debit order, or, without a price effect, a buying first leg. */
    public boolean isBuy() {
        if (null != this.priceEffect && CostEffect.NO_COST != this.priceEffect) {
            return this.priceEffect.isDebit();
        }
        return isBuyActiveTrader();
    }

    /** The first leg buys: the side of the active trader ladder a single-leg order shows on. */
    public boolean isBuyActiveTrader() {
        final OrderStatusLeg leg = getFirstLeg();
        return null != leg && leg.getAction().isLong();
    }

    /** The quantity filled across the legs. */
    @NonNull
    public Quantity getTotalFillQuantity() {
        return this.fillSize.get();
    }

    /** The quantity ordered across the legs. */
    @NonNull
    public Quantity getTotalExpectedFillQuantity() {
        Quantity total = Quantity.ZERO;
        for (OrderStatusLeg leg : this.legs) {
            total = total.add(leg.getQuantity());
        }
        return total;
    }

    public boolean hasFills() {
        return getTotalFillQuantity().isGreaterThanZero();
    }

    /** When the last fill happened; null without fills. */
    @Nullable
    public Date getFilledAt() {
        Date last = null;
        for (OrderStatusLeg leg : this.legs) {
            final Date legLast = leg.getLastFilledAt();
            if (null != legLast && (null == last || legLast.after(last))) {
                last = legLast;
            }
        }
        return last;
    }

    /** The money the fills moved: each leg's average fill price times its filled quantity and multiplier. */
    @Nullable
    public Cost getTotalFilledCost() {
        if (!hasFills()) {
            return null;
        }
        Cost total = Cost.ZERO;
        for (OrderStatusLeg leg : this.legs) {
            final Quantity filled = leg.getFilledQuantity();
            if (filled.isZero()) {
                continue;
            }
            total = total.adjust(Cost.create(leg.getAverageFillPrice(), leg.getAction().getCostEffect())
                    .multiply(filled).multiply(leg.getMultiplier()));
        }
        return total;
    }

    /** The price of one unit of the order as filled: the legs' average fill prices by their ratio in the order. */
    @Nullable
    public Cost getAverageFillCost() {
        if (!hasFills()) {
            return null;
        }
        BigDecimal unit = null;
        for (OrderStatusLeg leg : this.legs) {
            unit = null == unit || leg.getQuantity().getValue().compareTo(unit) < 0 ? leg.getQuantity().getValue() : unit;
        }
        Cost average = Cost.ZERO;
        for (OrderStatusLeg leg : this.legs) {
            if (leg.getFilledQuantity().isZero() || 0 == unit.signum()) {
                continue;
            }
            final Quantity ratio = Quantity.from(leg.getQuantity().getValue().divide(unit, MathContext.DECIMAL64));
            average = average.adjust(Cost.create(leg.getAverageFillPrice(), leg.getAction().getCostEffect()).multiply(ratio));
        }
        return average;
    }

    void fillsChanged() {
        Quantity filled = Quantity.ZERO;
        for (OrderStatusLeg leg : this.legs) {
            filled = filled.add(leg.getFilledQuantity());
        }
        this.fillSize.set(filled);
        updateDerived();
    }
    // endregion

    // region pricing
    @Nullable
    @Override
    public OrderType getOrderType() {
        return this.orderType.get();
    }

    public void setOrderType(@Nullable OrderType orderType) {
        this.orderType.set(orderType);
    }

    @Nullable
    @Override
    public TimeInForce getTimeInForce() {
        return this.timeInForce.get();
    }

    public void setTimeInForce(@Nullable TimeInForce timeInForce) {
        this.timeInForce.set(timeInForce);
    }

    @Nullable
    @Override
    public Date getGoodTilCanceledAt() {
        return this.goodTilCanceledAt;
    }

    public void setGoodTilCanceledAt(@Nullable Date goodTilCanceledAt) {
        this.goodTilCanceledAt = goodTilCanceledAt;
    }

    @Override
    public double getLimitPrice() {
        return this.limitPrice;
    }

    public void setLimitPrice(double limitPrice) {
        this.limitPrice = limitPrice;
    }

    public double getStopTriggerPrice() {
        return this.stopTriggerPrice;
    }

    public void setStopTriggerPrice(double stopTriggerPrice) {
        this.stopTriggerPrice = stopTriggerPrice;
    }

    @Override
    public double getNotionalValue() {
        return this.notionalValue;
    }

    public void setNotionalValue(double notionalValue) {
        this.notionalValue = notionalValue;
    }

    @Nullable
    @Override
    public CostEffect getCostEffect() {
        return this.priceEffect;
    }

    public void setPriceEffect(@Nullable CostEffect priceEffect) {
        this.priceEffect = priceEffect;
    }

    @Nullable
    @Override
    public Cost getLimitCost() {
        return NumberUtil.isValid(this.limitPrice) && null != this.priceEffect ? Cost.create(this.limitPrice, this.priceEffect) : null;
    }

    /** The limit price with its effect as submitted, for orders priced by a limit; null for the others. */
    @Nullable
    public Cost getSubmittedCost() {
        return OrderType.isLimitLike(getOrderType()) ? getLimitCost() : null;
    }
    // endregion

    // region complex order
    @Nullable
    public String getComplexOrderId() {
        return this.complexOrderId.get();
    }

    public void setComplexOrderId(@Nullable String complexOrderId) {
        this.complexOrderId.set(complexOrderId);
    }

    public boolean isPartOfComplexOrder() {
        return null != getComplexOrderId();
    }

    /** The complex order this order is part of, once fetched. */
    @Nullable
    public ComplexOrderStatus getComplexOrderStatus() {
        return this.complexOrderStatus;
    }

    public void setComplexOrderStatus(@Nullable ComplexOrderStatus complexOrderStatus) {
        this.complexOrderStatus = complexOrderStatus;
    }
    // endregion

    // region times
    @Nullable
    public Date getReceivedAt() {
        return this.receivedAt.get();
    }

    public void setReceivedAt(@Nullable Date receivedAt) {
        this.receivedAt.set(receivedAt);
        updateDerived();
    }

    @Nullable
    public Date getCanceledAt() {
        return this.canceledAt.get();
    }

    public void setCanceledAt(@Nullable Date canceledAt) {
        this.canceledAt.set(canceledAt);
        updateDerived();
    }

    /** Milliseconds since the epoch of the last change the server made. */
    public long getUpdatedAt() {
        return this.updatedAt.get();
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt.set(updatedAt);
        updateDerived();
    }

    /** The time of what the order last did: its cancel when canceled, else its last fill, else its receipt. */
    @NonNull
    public Date getTimestampAt() {
        return this.timestampAt.get();
    }

    private void updateDerived() {
        updateDerived(getState());
    }

    private void updateDerived(OrderStatusState current) {
        this.editable.setValue((OrderStatusState.SUBMITTED == current || OrderStatusState.WORKING == current) && !hasFills());
        final Date filledAt = getFilledAt();
        if (OrderStatusState.CANCELED == current && null != getCanceledAt()) {
            this.timestampAt.set(getCanceledAt());
        } else if (null != filledAt) {
            this.timestampAt.set(filledAt);
        } else {
            this.timestampAt.set(null != getReceivedAt() ? getReceivedAt() : new Date(getUpdatedAt()));
        }
    }
    // endregion

    @Nullable
    public String getStrategy() {
        return this.strategy.get();
    }

    @Nullable
    public String getRejectReason() {
        return this.rejectReason;
    }

    public void setRejectReason(@Nullable String rejectReason) {
        this.rejectReason = rejectReason;
    }
}
