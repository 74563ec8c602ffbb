/*
 * Holds the editable state of a one-leg order and publishes each change to observers. The
 * constructor builds one OrderEntry holding one leg (quantity one, buy to open, NaN limit price)
 * and wires two reactions: a pricing change rebuilds the mid/nat helper, and a time-in-force
 * change decides whether a good-til date may be set. Plain fields such as index, quote and pricing
 * announce changes through willTrigger before assignment and trigger after it. Other values live
 * in property wrappers whose read-only views are handed to script callers, while most setters are
 * package-private or protected.
 */
package tasty.ui.orderentry;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.trade.model.Action;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.util.TradeUtil;
import com.dough.ui.orderEntry.manager.MidNatBarHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;

/**
 * Order entry state for a single-leg trade on one underlying.
 */
public class SingleUnderlyingTradingState extends CommonOrderEntryState<OrderStatus> {

    /**
     * Keys under which change events are raised for the plain fields and registered for the
     * property wrappers.
     */
    public enum Property implements Key {
        index,
        quote,
        security,
        orderEntryPricing,
        orderTypes,
        midNatHelper,
        timeInForceOptions,
        minimumGoodTilCanceledAt,
        goodTilCanceledAtSettable
    }

    /**
     * The order and its single leg are final, and the leg is added to the order's legs in the
     * constructor, so edits made through orderLeg show up in orderEntry.
     */
    protected final OrderEntry orderEntry = new OrderEntry();
    protected final OrderEntryLeg orderLeg = new OrderEntryLeg();
    /**
     * Stays -1 until setIndex assigns a different value.
     */
    protected int index = -1;
    protected Quote quote;
    protected BouleProperty<Security> security = new BouleProperty<>(this, Property.security);
    protected OrderEntryPricing orderEntryPricing;
    /**
     * Empty-list defaults mean the getters return a list, not null, before any setter runs.
     */
    private final BouleReadOnlyWrapperProperty<List<OrderType>> orderTypes = new BouleReadOnlyWrapperProperty<>(this, Property.orderTypes, Collections.emptyList());
    /**
     * Starts as INCALCULABLE and is replaced only when the orderEntryPricing observer fires.
     */
    private final BouleReadOnlyWrapperProperty<MidNatBarHelper> midNatBarHelper = new BouleReadOnlyWrapperProperty<>(this, OrderEntryPricingState.Property.midNatHelper, MidNatBarHelper.INCALCULABLE);
    private final BouleReadOnlyWrapperProperty<List<TimeInForce>> timeInForceOptions = new BouleReadOnlyWrapperProperty<>(this, Property.timeInForceOptions, Collections.emptyList());
    /**
     * Null until GTD is first chosen as the time in force.
     */
    private final BouleReadOnlyWrapperProperty<Date> minimumGoodTilCanceledAt = new BouleReadOnlyWrapperProperty<>(this, Property.minimumGoodTilCanceledAt, null);
    private final BouleBooleanProperty goodTilCanceledAtSettable = new BouleBooleanProperty(this, Property.goodTilCanceledAtSettable, false);

    public SingleUnderlyingTradingState() {
        orderLeg.setQuantity(Quantity.ONE);
        orderLeg.setAction(Action.BUY_TO_OPEN);
        // NaN means no numeric limit exists until setLimitPrice or setLimitCost supplies one.
        orderEntry.setLimitPrice(Double.NaN);

        orderEntry.getLegs().add(orderLeg);

        // Recompute the mid/nat helper whenever order entry pricing changes
        addObserver(Property.orderEntryPricing, (ChangeEvent event) -> setMidNatBarHelper(MidNatBarHelper.fromPricing(orderEntryPricing)));

        // Choosing GTD sets the earliest allowed date to the next equities market close after the
        // current time and makes the date settable. Any other value only clears the settable flag,
        // so the last minimum date stays in place.
        orderEntry.timeInForceProperty().addSimpleListener(timeInForce -> {
            if (TimeInForce.GTD == timeInForce) {
                setMinimumGoodTilCanceledAt(TradeUtil.nextEquitiesMarketClose(new Date()));
                setGoodTilCanceledAtSettable(true);
            } else {
                setGoodTilCanceledAtSettable(false);
            }
        });
    }

    @JsProperty public OrderEntry getOrderEntry() {
        return orderEntry;
    }

    @JsProperty public OrderType getOrderType() {
        return orderEntry.getOrderType();
    }

    protected void setOrderType(OrderType orderType) {
        orderEntry.setOrderType(orderType);
    }

    @JsProperty public double getLimitPrice() {
        return orderEntry.getLimitPrice();
    }

    protected void setLimitPrice(double value) {
        orderEntry.setLimitPrice(value);
    }

    @JsProperty public OrderEntryLeg getOrderLeg() {
        return orderLeg;
    }

    @JsProperty public Quantity getQuantity() {
        return orderLeg.getQuantity();
    }

    @JsProperty public Action getLegAction() {
        return orderLeg.getAction();
    }

    protected void setQuantity(Quantity quantity) {
        orderLeg.setQuantity(quantity);
    }

    @JsProperty public int getIndex() {
        return index;
    }

    @JsProperty public void setIndex(int index) {
        // An equal index returns early, so no event is raised for a no-op.
        if (this.index == index) {
            return;
        }

        // The event is built while the field still holds the old value, and it is fired only after
        // the new value is stored, so observers read the updated state.
        ChangeEvent event = willTrigger(Property.index, this.index, index);
        this.index = index;
        trigger(event);
    }

    @JsProperty public Quote getQuote() {
        return quote;
    }

    /**
     * Unlike setIndex, there is no early return here for an equal value, so every call goes
     * through willTrigger and trigger.
     */
    void setQuote(Quote quote) {
        ChangeEvent event = willTrigger(Property.quote, this.quote, quote);
        this.quote = quote;
        trigger(event);
    }

    @JsProperty public Security getSecurity() {
        return security.get();
    }

    @JsMethod public BouleProperty<Security> securityProperty() {
        return security;
    }

    public void setSecurity(Security security) {
        this.security.set(security);
    }

    public OrderEntryPricing getOrderEntryPricing() {
        return orderEntryPricing;
    }

    /**
     * The field is assigned before trigger, so the constructor's observer builds the mid/nat
     * helper from the new pricing rather than the old one.
     */
    void setOrderEntryPricing(OrderEntryPricing orderEntryPricing) {
        ChangeEvent event = willTrigger(Property.orderEntryPricing, this.orderEntryPricing, orderEntryPricing);
        this.orderEntryPricing = orderEntryPricing;
        trigger(event);
    }

    /**
     * Only a read-only view is exposed, so callers can observe the list but can change it only
     * through the package-private setter.
     */
    @JsMethod public ReadOnlyProperty<List<OrderType>> orderTypesProperty() {
        return orderTypes.getReadOnlyProperty();
    }

    @JsProperty public List<OrderType> getOrderTypes() {
        return orderTypes.get();
    }

    void setOrderTypes(List<OrderType> orderTypes) {
        this.orderTypes.set(orderTypes);
    }

    /**
     * With no pricing yet, the total cost is Cost.ZERO instead of a null result.
     */
    @Override public Cost getTotalTradeCost() {
        if (null == orderEntryPricing) {
            return Cost.ZERO;
        } else {
            return orderEntryPricing.getTotalCost();
        }
    }

    @JsProperty public MidNatBarHelper getMidNatBarHelper() {
        return midNatBarHelper.get();
    }

    @JsMethod public ReadOnlyProperty<MidNatBarHelper> midNatBarHelperProperty() {
        return midNatBarHelper.getReadOnlyProperty();
    }

    private void setMidNatBarHelper(MidNatBarHelper midNatBarHelper) {
        this.midNatBarHelper.set(midNatBarHelper);
    }

    /**
     * The cost's value becomes the limit price. The order type changes only when the entry's cost
     * effect differs from the cost's effect. For example, a limitCost of 1.25 whose effect differs
     * and whose isDebit is true gives a limit price of 1.25 and NET_DEBIT, and a non-debit cost
     * gives NET_CREDIT. A null cost throws IllegalArgumentException before anything is changed.
     */
    @JsProperty
    public void setLimitCost(Cost limitCost) {
        if (null == limitCost) { throw new IllegalArgumentException(); }

        OrderEntry orderEntry = getOrderEntry();
        setLimitPrice(limitCost.getValue());
        CostEffect current = orderEntry.getCostEffect();
        if (current != limitCost.getEffect()) {
            setOrderType(limitCost.isDebit() ? OrderType.NET_DEBIT : OrderType.NET_CREDIT);
        }
    }

    @JsMethod public ReadOnlyProperty<List<TimeInForce>> timeInForceOptionsProperty() {
        return timeInForceOptions.getReadOnlyProperty();
    }

    public List<TimeInForce> getTimeInForceOptions() {
        return timeInForceOptions.get();
    }

    /**
     * Package-private, so the choices are supplied from within the package, while callers receive
     * the read-only view.
     */
    void setTimeInForceOptions(List<TimeInForce> timeInForceOptions) {
        this.timeInForceOptions.set(timeInForceOptions);
    }

    @JsMethod public ReadOnlyProperty<Date> minimumGoodTilCanceledAtProperty() {
        return minimumGoodTilCanceledAt.getReadOnlyProperty();
    }

    public Date getMinimumGoodTilCanceledAt() {
        return minimumGoodTilCanceledAt.get();
    }

    /**
     * Written by the time-in-force listener when GTD is chosen.
     */
    void setMinimumGoodTilCanceledAt(Date date) {
        minimumGoodTilCanceledAt.set(date);
    }

    @JsMethod public BouleBooleanReadOnlyProperty goodTilCanceledAtSettableProperty() {
        return goodTilCanceledAtSettable.getReadOnlyProperty();
    }

    public boolean isGoodTilCanceledAtSettable() {
        return goodTilCanceledAtSettable.getValue();
    }

    /**
     * Written by the time-in-force listener: true for GTD, false for every other time in force.
     */
    void setGoodTilCanceledAtSettable(boolean settable) {
        goodTilCanceledAtSettable.setValue(settable);
    }

}
