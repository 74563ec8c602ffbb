/*
 * Holds an observable quote and a user-adjustable last price for it, keeping that price on the
 * quote's price-step grid. Setting a quote fires the listener, which loads the step config for
 * that quote and resets the price to its last-or-mid. Text input, raw numbers and step up or down
 * all pass through updateLastPrice(double), which floors the price at the config's lowest price
 * and returns the formatted text.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.NonNull;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.Bouleable;
import com.dough.boule.Key;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.util.QuotePriceFormatter;

import tasty.common.util.NumberUtil;

class QuotePriceStepHelper {
    final BouleProperty<UnderlyingQuote> quote;
    final BouleDoubleProperty lastPrice;

    /**
     * Assigned in the quote listener, so the price-update methods need a quote to have been set
     * first.
     */
    PriceStepConfig priceStepConfig;

    QuotePriceStepHelper(Bouleable boule, Key quoteKey, Key priceKey) {
        quote = new BouleProperty<>(boule, quoteKey);
        lastPrice = new BouleDoubleProperty(boule, priceKey, Double.NaN);

        // The config must be reloaded before refresh, because refresh goes through
        // updateLastPrice, which reads it.
        quote.addSimpleListener(nextQuote -> {
            priceStepConfig = PriceStepConfigUtil.getPriceStepConfig(nextQuote, false);
            refresh();
        });
    }

    public UnderlyingQuote getQuote() {
        return quote.get();
    }

    @NonNull
    public BouleProperty<UnderlyingQuote> quoteProperty() {
        return quote;
    }

    public void setQuote(UnderlyingQuote quote) {
        this.quote.set(quote);
    }

    public double getLastPrice() {
        return lastPrice.getValue();
    }

    public BouleDoubleReadOnlyProperty lastPriceProperty() {
        return lastPrice.getReadOnlyProperty();
    }

    public void setLastPrice(double lastPrice) {
        this.lastPrice.setValue(lastPrice);
    }

    public String updateLastPrice(String rawPrice) {
        UnderlyingQuote quote = getQuote();

        // Without a quote there is no security to parse the text against, so the price is left as
        // it was.
        if (null == quote) {
            return getLastPriceText();
        }

        return updateLastPrice(QuotePriceFormatter.formatToDouble(rawPrice, quote.getSecurity()));
    }

    String updateLastPrice(double lastPrice) {
        // NaN or infinite input, such as unparseable text, leaves the stored price untouched.
        if (!NumberUtil.isReal(lastPrice)) {
            return getLastPriceText();
        }

        // Example: with a lowest price of 0.01, an input of -3 is stored as 0.01.
        setLastPrice(Math.max(lastPrice, priceStepConfig.getLowestPrice()));

        return getLastPriceText();
    }

    public String incrementLastPrice() {
        // Steps from the current stored price, then goes through the same flooring as typed input.
        return updateLastPrice(priceStepConfig.increment(getLastPrice(), false));
    }

    public String decrementLastPrice() {
        return updateLastPrice(priceStepConfig.decrement(getLastPrice(), false));
    }

    public String getLastPriceText() {
        return QuotePriceFormatter.format(getLastPrice(), getQuote().getSecurity());
    }


    /**
     * Discards any user edit and goes back to the live last-or-mid; with no quote it does nothing.
     */
    public void refresh() {
        UnderlyingQuote quote = getQuote();

        if (null == quote) {
            return;
        }

        updateLastPrice(quote.getLastOrMid());
    }
}
