/*
 * Picks the price used for a stock leg of an order. The instance method reads the current order
 * entry from the order entry manager and the underlying quote from the loading state, then passes
 * them with the injected pricing state to the first static overload. The second static overload
 * prices a leg from an existing order status and a quote instead.
 */
package tasty.ui.orderentry.util;

import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class StockLegHelper {

    private final OrderEntryManager orderEntryManager;
    private final OrderEntryPricingState pricingState;
    private final OrderEntryLoadingState loadingState;

    @Inject
    public StockLegHelper(OrderEntryManager orderEntryManager,
                          OrderEntryPricingState pricingState,
                          OrderEntryLoadingState loadingState) {
        this.orderEntryManager = orderEntryManager;
        this.pricingState = pricingState;
        this.loadingState = loadingState;
    }

    /**
     * Reads both inputs at call time, so the result follows whichever order entry and quote are
     * current.
     */
    public double determineCurrentPriceOfStockLeg() {
        return determinePriceOfStockLeg(
                orderEntryManager.getOrderEntry(),
                this.pricingState,
                this.loadingState.getUnderlyingQuote());
    }

    /**
     * underlyingQuote must be non-null whenever the last price is used, which is every multi-leg
     * entry and every single-leg entry without a locked limit. For example, a single-leg entry
     * locked at 101.50 returns 101.50 even when the last trade is 102.
     */
    public static double determinePriceOfStockLeg(OrderEntry orderEntry, OrderEntryPricingState pricingState, UnderlyingQuote underlyingQuote) {
        // A single-leg order with a locked limit price uses that price, otherwise the last underlying price
        if (orderEntry.isSingleLeg()) {
            if (pricingState.isLimitPriceLocked()) {
                return orderEntry.getLimitPrice();
            }
            else {
                return underlyingQuote.getLast();
            }
        }
        else {
            return underlyingQuote.getLast();
        }
    }

    /**
     * A non-limit-like order with no quote gets NaN rather than zero, and NaN carries through
     * later arithmetic.
     */
    public static double determinePriceOfStockLeg(OrderStatus orderStatus, Quote underlyingQuote) {
        // Limit-like orders use their limit price, others the quote's mid or last price
        return OrderType.isLimitLike(orderStatus.getOrderType()) ? orderStatus.getLimitPrice() :
                (null != underlyingQuote ? underlyingQuote.getMidOrLast() : Double.NaN);
    }
}
