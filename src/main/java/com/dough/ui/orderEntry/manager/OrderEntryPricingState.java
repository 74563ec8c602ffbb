/*
 * Recomputes the pricing of the order being built whenever quotes, the order's structure, the
 * order itself, its limit cost or the lock flag change, with every trigger going through one
 * throttled update on the run loop. Each update picks a price step config for the order,
 * calculates pricing from a copy of the quotes, and publishes both as read-only properties. While
 * the lock is off and the order is limit-like, the update also writes the mid cost into the order
 * as its limit.
 */
package com.dough.ui.orderEntry.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

/**
 * The pricing of the order being built from its legs' quotes. While the limit price is unlocked it follows the
 * mid price; once the user sets a price (or an order comes with one) it is locked.
 */
@Reusable
public class OrderEntryPricingState extends BouleObject {
    public enum Property implements Key {
        orderEntryPricing, priceStepConfig, limitPriceLocked, midNatHelper
    }

    private final OrderEntryManager orderEntryManager;
    private final MarketChangedTracker marketChangedTracker;
    private final Throttle updater;
    /**
     * Takes no initial value here, unlike priceStepConfig, which is why getOrderEntryPricing is
     * nullable.
     */
    private final BouleReadOnlyWrapperProperty<OrderEntryPricing> orderEntryPricing = new BouleReadOnlyWrapperProperty<>(this, Property.orderEntryPricing);
    /**
     * Starts at the equity config so getPriceStepConfig has a value before the first update runs.
     */
    private final BouleReadOnlyWrapperProperty<PriceStepConfig> priceStepConfig =
            new BouleReadOnlyWrapperProperty<>(this, Property.priceStepConfig, PriceStepConfigUtil.EQUITY);
    private final BouleBooleanProperty limitPriceLocked = new BouleBooleanProperty(this, Property.limitPriceLocked);
    /**
     * Kept in a field so the very same observer can be removed from the order being replaced.
     */
    private final Observer<ChangeEvent> limitObserver = event -> schedule();

    @Inject
    public OrderEntryPricingState(RunLoop runLoop, OrderEntryManager orderEntryManager, MarketChangedTracker marketChangedTracker,
                                  StructureChangedTracker structureChangedTracker) {
        this.orderEntryManager = orderEntryManager;
        this.marketChangedTracker = marketChangedTracker;
        // Bursts of schedule calls from the many triggers are merged into update calls on the run
        // loop.
        this.updater = new Throttle(runLoop, 33L, this::update);
        marketChangedTracker.addObserver(event -> schedule());
        structureChangedTracker.addObserver(event -> schedule());
        // Moves the limit cost observer from the old order to the new one and resets the lock from
        // the new order's price.
        orderEntryManager.orderEntryProperty().addListener((before, after) -> {
            if (null != before) {
                before.removeObserver(OrderEntry.Property.limitCost, this.limitObserver);
            }
            if (null != after) {
                after.addObserver(OrderEntry.Property.limitCost, this.limitObserver);
            }
            // an order that comes with a price keeps it
            setLimitPriceLocked(null != after && NumberUtil.isReal(after.getLimitPrice()));
            schedule();
        });
        // The listener above only sees later replacements, so an order already present at
        // construction is wired up here.
        final OrderEntry current = orderEntryManager.getOrderEntry();
        if (null != current) {
            current.addObserver(OrderEntry.Property.limitCost, this.limitObserver);
            setLimitPriceLocked(NumberUtil.isReal(current.getLimitPrice()));
        }
        // Unlocking reschedules, so the next update puts the limit back at the mid.
        addObserver(Property.limitPriceLocked, event -> schedule());
        schedule();
    }

    private void schedule() {
        this.updater.schedule();
    }

    private void update() {
        final OrderEntry orderEntry = this.orderEntryManager.getOrderEntry();
        final PriceStepConfig config = PriceStepConfigUtil.determineConfig(orderEntry);
        this.priceStepConfig.set(config);
        final OrderEntryPricing pricing = OrderEntryPricing.calculate(orderEntry, this.marketChangedTracker.getQuotesMapCopy(), config);
        this.orderEntryPricing.set(pricing);
        // Pricing is always republished, but the limit is only written when unlocked, the pricing
        // is calculable, an order exists and its type takes a limit.
        if (!isLimitPriceLocked() && !pricing.isIncalculable() && null != orderEntry && OrderType.isLimitLike(orderEntry.getOrderType())) {
            applyLimitCost(orderEntry, pricing.getMidCost());
        }
    }

    /** Sets the order's limit price with its effect (a credit limit on a LIMIT order is a credit override). */
    private static void applyLimitCost(@NonNull OrderEntry orderEntry, @NonNull Cost cost) {
        final OrderType orderType = orderEntry.getOrderType();
        // Net debit and net credit orders carry direction in their type: a credit cost of 1.25 on
        // a NET_DEBIT order turns it into NET_CREDIT with limit 1.25.
        if (OrderType.NET_DEBIT == orderType || OrderType.NET_CREDIT == orderType) {
            orderEntry.setOrderType(cost.isCredit() ? OrderType.NET_CREDIT : OrderType.NET_DEBIT);
        } else if (!cost.isZero()) {
            orderEntry.setPriceEffectOverride(cost.getEffect());
        }
        orderEntry.setLimitPrice(cost.getValue());
    }

    /** The user's price: the order takes it and keeps it. */
    public void setLimitCost(@Nullable Cost cost) {
        final OrderEntry orderEntry = this.orderEntryManager.getOrderEntry();
        if (null == orderEntry || null == cost) {
            return;
        }
        // Locking comes first so a later throttled update cannot replace the user's price with the
        // mid.
        setLimitPriceLocked(true);
        // The user's value is snapped to the order's price step before it is applied, keeping its
        // effect.
        applyLimitCost(orderEntry, Cost.create(PriceStepConfigUtil.determineConfig(orderEntry).normalizeStep(cost.getValue(), orderEntry), cost.getEffect()));
    }

    @Nullable
    public OrderEntryPricing getOrderEntryPricing() {
        return this.orderEntryPricing.get();
    }

    public ReadOnlyProperty<OrderEntryPricing> orderEntryPricingProperty() {
        return this.orderEntryPricing.getReadOnlyProperty();
    }

    @NonNull
    public PriceStepConfig getPriceStepConfig() {
        return this.priceStepConfig.get();
    }

    public boolean isLimitPriceLocked() {
        return this.limitPriceLocked.getValue();
    }

    public void setLimitPriceLocked(boolean limitPriceLocked) {
        this.limitPriceLocked.setValue(limitPriceLocked);
    }
}
