/*
 * Observable state behind the futures roll ticket: the position or original order, the source and
 * destination contracts, the quote, the computed pricing, the limit cost and the two legs. Most
 * values sit in read-only wrapper properties with package-private setters, so code in this package
 * feeds them while outside callers, including JS, only read or observe. The limit cost is the
 * exception and is writable from anywhere. The constructor ties the mid/nat bar helper to pricing
 * changes. toOrderEntry turns the current limit and legs into a DAY order.
 */
package tasty.ui.orderentry.futuresroll;

import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.ui.orderEntry.manager.MidNatBarHelper;
import com.dough.util.PriceFormatter;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.ui.orderentry.CommonOrderEntryState;

public class FuturesRollEntryState extends CommonOrderEntryState<OrderStatus> {

    private final BouleReadOnlyWrapperProperty<PositionEntry> positionEntry = new BouleReadOnlyWrapperProperty<>(this, Property.positionEntry);
    private final BouleReadOnlyWrapperProperty<FuturesContract> sourceContract = new BouleReadOnlyWrapperProperty<>(this, Property.sourceContract);
    private final BouleReadOnlyWrapperProperty<FuturesContract> destinationContract = new BouleReadOnlyWrapperProperty<>(this, Property.destinationContract);
    /**
     * This is the only plain BouleProperty here, and its getter and setter are public, so the
     * ticket UI can edit the limit directly.
     */
    private final BouleProperty<Cost> limitCost = new BouleProperty<>(this, Property.limitCost);

    private final BouleReadOnlyWrapperProperty<OrderEntryPricing> orderEntryPricing = new BouleReadOnlyWrapperProperty<>(this, Property.orderEntryPricing);
    private final BouleReadOnlyWrapperProperty<Quote> quote = new BouleReadOnlyWrapperProperty<>(this, Property.quote);

    // Derived from the order entry pricing
    private final BouleReadOnlyWrapperProperty<MidNatBarHelper> midNatBarHelper = new BouleReadOnlyWrapperProperty<>(this,
            Property.midNatBarHelper, MidNatBarHelper.INCALCULABLE);

    /**
     * The legs are plain mutable objects and not properties. Their getters hand out these same
     * instances, so callers edit them in place and no observer is told.
     */
    private final OrderEntryLeg sourceLeg = new OrderEntryLeg();
    private final OrderEntryLeg destinationLeg = new OrderEntryLeg();

    /**
     * Only this observer ever writes midNatBarHelper. It stays INCALCULABLE until pricing is first
     * set, and it is rebuilt from the current pricing on each change.
     */
    public FuturesRollEntryState() {
        orderEntryPricingProperty().addObserver(change -> setMidNatBarHelper(MidNatBarHelper.fromPricing(getOrderEntryPricing())));
    }

    /**
     * Position takes priority over the original order status. If neither is set, this throws, so
     * one of them must be present before the account is asked for.
     */
    @JsMethod
    public Account getAssociatedAccount() {
        if (null != getPositionEntry()) {
            return getPositionEntry().getAccount();
        }
        if (null != getOriginalOrderStatus()) {
            return getOriginalOrderStatus().getAccount();
        }
        throw new IllegalStateException("Unable to find associated account");
    }

    /**
     * The limit cost must already be set, or the first line throws a NullPointerException. A debit
     * gives NET_DEBIT and anything else gives NET_CREDIT. Legs are cloned, source first and then
     * destination, so later edits to the ticket's legs do not change the built order.
     */
    @JsMethod
    public OrderEntry toOrderEntry() {
        final OrderEntry entry = new OrderEntry();

        entry.setOrderType(getLimitCost().getEffect().isDebit() ? OrderType.NET_DEBIT : OrderType.NET_CREDIT);
        entry.setLimitPrice(getLimitCost().getValue());
        entry.getLegs().add(OrderEntryUtil.clone(sourceLeg));
        entry.getLegs().add(OrderEntryUtil.clone(destinationLeg));

        entry.setTimeInForce(TimeInForce.DAY);
        return entry;
    }

    @JsProperty
    public PositionEntry getPositionEntry() {
        return positionEntry.get();
    }

    /**
     * Package-private, like the other wrapper setters, so only this package can change the
     * position.
     */
    void setPositionEntry(final PositionEntry positionEntry) {
        this.positionEntry.set(positionEntry);
    }

    @JsMethod
    public ReadOnlyProperty<PositionEntry> positionEntryProperty() {
        return positionEntry.getReadOnlyProperty();
    }

    @JsProperty
    public FuturesContract getSourceContract() {
        return sourceContract.get();
    }

    void setSourceContract(final FuturesContract sourceContract) {
        this.sourceContract.set(sourceContract);
    }

    @JsMethod
    public ReadOnlyProperty<FuturesContract> sourceContractProperty() {
        return sourceContract.getReadOnlyProperty();
    }

    @JsProperty
    public FuturesContract getDestinationContract() {
        return destinationContract.get();
    }

    void setDestinationContract(final FuturesContract destinationContract) {
        this.destinationContract.set(destinationContract);
    }

    @JsMethod
    public ReadOnlyProperty<FuturesContract> destinationContractProperty() {
        return destinationContract.getReadOnlyProperty();
    }

    @JsProperty
    public Quote getQuote() {
        return quote.get();
    }

    void setQuote(final Quote quote) {
        this.quote.set(quote);
    }

    @JsMethod
    public ReadOnlyProperty<Quote> quoteProperty() {
        return quote.getReadOnlyProperty();
    }

    @JsProperty
    public OrderEntryLeg getSourceLeg() {
        return sourceLeg;
    }

    @JsProperty
    public OrderEntryLeg getDestinationLeg() {
        return destinationLeg;
    }

    @JsProperty
    public Cost getLimitCost() {
        return limitCost.get();
    }

    public void setLimitCost(final Cost limitCost) {
        this.limitCost.set(limitCost);
    }

    /**
     * Unlike the other property accessors, this returns the writable property itself, so holders
     * can both observe and set the limit.
     */
    @JsMethod
    public BouleProperty<Cost> limitCostProperty() {
        return limitCost;
    }

    @JsProperty
    public OrderEntryPricing getOrderEntryPricing() {
        return orderEntryPricing.get();
    }

    void setOrderEntryPricing(final OrderEntryPricing orderEntryPricing) {
        this.orderEntryPricing.set(orderEntryPricing);
    }

    @JsMethod
    public ReadOnlyProperty<OrderEntryPricing> orderEntryPricingProperty() {
        return orderEntryPricing.getReadOnlyProperty();
    }

    /**
     * With no pricing set yet, the trade cost falls back to Cost.ZERO rather than failing.
     */
    @Override
    public Cost getTotalTradeCost() {
        if (null == getOrderEntryPricing()) {
            return Cost.ZERO;
        }
        return getOrderEntryPricing().getTotalCost();
    }

    @JsProperty
    public MidNatBarHelper getMidNatBarHelper() {
        return midNatBarHelper.get();
    }

    /**
     * Private, because the helper is meant to follow pricing only through the constructor's
     * observer.
     */
    private void setMidNatBarHelper(final MidNatBarHelper midNatBarHelper) {
        this.midNatBarHelper.set(midNatBarHelper);
    }

    @JsMethod
    public ReadOnlyProperty<MidNatBarHelper> midNatBarHelperProperty() {
        return midNatBarHelper.getReadOnlyProperty();
    }

    /**
     * Overriding with only a super call makes this protected setter reachable from other classes
     * in this package, since protected access includes the declaring class's package.
     */
    @Override
    protected void setPriceFormatter(final PriceFormatter priceFormatter) {
        super.setPriceFormatter(priceFormatter);
    }

    /**
     * Same reasoning as setPriceFormatter: this lets classes in this package set the step config.
     */
    @Override
    protected void setPriceStepConfig(final PriceStepConfig priceStepConfig) {
        super.setPriceStepConfig(priceStepConfig);
    }

    /**
     * One key per observable property, passed to each property when it is created.
     */
    public enum Property implements Key {
        positionEntry, sourceContract, destinationContract, quote, limitCost, orderEntryPricing,
        midNatBarHelper
    }
}
