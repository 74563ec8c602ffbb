/*
 * Setting the order status runs follow(), which releases the old legs' quotes and subscribes one
 * quote per leg, in leg order, hooking each to a throttled updater. A change in any quote's bid,
 * ask or mid price then schedules update(), which recomputes both costs by pairing each leg with
 * the quote at the same index. Tear-down sets the status to null, which releases the quotes.
 */
package com.dough.ui.bind;

import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.Quote;
import com.dough.trade.util.PriceUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tasty.common.Quantity;
import tasty.runloop.RunLoop;

/**
 * What one unit of an order would cost at the market now: its legs' mid prices and natural prices (buy at the ask,
 * sell at the bid) by their ratio in the order, as a debit or credit. Follows the legs' quotes while the order is set.
 */
public class OrderStatusMarketPricingCalculator extends BouleObject {
    public enum Property implements Key {
        orderStatus,
        midCost,
        naturalCost
    }

    private final QuoteService quoteService;
    private final BouleProperty<OrderStatus> orderStatus = new BouleProperty<>(this, Property.orderStatus);
    private final BouleReadOnlyWrapperProperty<Cost> midCost = new BouleReadOnlyWrapperProperty<>(this, Property.midCost);
    private final BouleReadOnlyWrapperProperty<Cost> naturalCost =
            new BouleReadOnlyWrapperProperty<>(this, Property.naturalCost);
    private final RunLoopUpdater updater;
    private final List<Quote> quotes = new ArrayList<>();

    @Inject
    public OrderStatusMarketPricingCalculator(QuoteService quoteService, RunLoop runLoop) {
        this.quoteService = quoteService;
        // The 33 ms throttle merges a burst of ticks across several legs into one recomputation.
        this.updater = RunLoopUpdater.wrap(runLoop.throttle(33L, this::update));
        registerForTearDown(this.updater, () -> setOrderStatus(null));
        this.orderStatus.addSimpleListener(status -> follow());
    }

    // region properties
    @Nullable
    public OrderStatus getOrderStatus() {
        return this.orderStatus.get();
    }

    public void setOrderStatus(@Nullable OrderStatus orderStatus) {
        this.orderStatus.set(orderStatus);
    }

    /** Null until every leg has a mid price. */
    @Nullable
    public Cost getMidCost() {
        return this.midCost.get();
    }

    /** Null until every leg has its natural price. */
    @Nullable
    public Cost getNaturalCost() {
        return this.naturalCost.get();
    }
    // endregion

    private void follow() {
        // The old quotes are unhooked and unsubscribed before the list is refilled; without this,
        // listeners and subscriptions would pile up on each change of order.
        for (Quote quote : this.quotes) {
            this.updater.off(quote, Quote.Property.bid, Quote.Property.ask, Quote.Property.midPrice);
            this.quoteService.unsubscribeQuote(quote);
        }
        this.quotes.clear();
        final OrderStatus status = getOrderStatus();
        if (null != status) {
            for (OrderStatusLeg leg : status.getOrderStatusLegs()) {
                final Quote quote = this.quoteService.getQuote(leg.getSecurity());
                this.quotes.add(quote);
                this.updater.on(quote, Quote.Property.bid, Quote.Property.ask, Quote.Property.midPrice);
            }
        }
        // Called at once so the costs follow the new order without waiting for a quote tick.
        update();
    }

    private void update() {
        final OrderStatus status = getOrderStatus();
        final List<OrderStatusLeg> legs = null == status ? List.of() : new ArrayList<>(status.getOrderStatusLegs());
        BigDecimal unit = null;
        for (OrderStatusLeg leg : legs) {
            final BigDecimal quantity = leg.getQuantity().getValue();
            // The unit is the smallest leg quantity: legs of 2 and 4 give a unit of 2 and ratios
            // of 1 and 2, so the costs are for one 1x2 spread.
            unit = null == unit || quantity.compareTo(unit) < 0 ? quantity : unit;
        }
        // Pricing needs at least one leg, a quote for each leg and a nonzero unit to divide by;
        // otherwise both costs are null. The empty check comes first so that unit is set before
        // signum is called.
        final boolean priceable = !legs.isEmpty() && legs.size() == this.quotes.size() && 0 != unit.signum();
        Cost mid = priceable ? Cost.ZERO : null;
        Cost natural = mid;
        for (int i = 0; priceable && i < legs.size(); i++) {
            final OrderStatusLeg leg = legs.get(i);
            final Quote quote = this.quotes.get(i);
            // DECIMAL64 caps the quotient at 16 digits, so a ratio such as 1/3 rounds instead of
            // throwing ArithmeticException.
            final Quantity ratio = Quantity.from(leg.getQuantity().getValue().divide(unit, MathContext.DECIMAL64));
            mid = adjust(mid, quote.getMidPrice(), leg, ratio);
            natural = adjust(natural, PriceUtil.getNaturalPrice(leg, quote), leg, ratio);
        }
        this.midCost.set(mid);
        this.naturalCost.set(natural);
    }

    @Nullable
    private static Cost adjust(@Nullable Cost total, double price, OrderStatusLeg leg, Quantity ratio) {
        // Once any leg's price is NaN the total becomes null and stays null for the remaining
        // legs, which is how the getters stay null until every leg is priced.
        if (null == total || Double.isNaN(price)) {
            return null;
        }
        // The price is signed as a debit or credit by the leg action's cost effect, scaled by the
        // leg's ratio and added to the running total.
        return total.adjust(Cost.create(price, leg.getAction().getCostEffect()).multiply(ratio));
    }
}
