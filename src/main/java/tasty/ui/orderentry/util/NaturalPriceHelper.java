/*
 * Keeps a text property equal to the formatted natural price of a quote for a position type.
 * PriceUtil maps the position type to the one quote property holding that price, and only that
 * property is observed. A change to either the quote or the position type moves the observation
 * and schedules a refresh. Refreshes run at most once per run loop pass through textUpdater, and
 * the text is empty while either input is missing.
 */
package tasty.ui.orderentry.util;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Quote;
import com.dough.trade.util.PriceUtil;
import com.dough.util.QuotePriceFormatter;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

/**
 * This formats the natural price of a quote for a position type as a string for display.
 */
public class NaturalPriceHelper extends BouleObject {
    enum Property implements Key {
        quote,
        positionType,
        text
    }

    private final BouleProperty<Quote> quote = new BouleProperty<>(this, Property.quote);
    private final BouleProperty<PositionType> positionType = new BouleProperty<>(this, Property.positionType);
    private final BouleReadOnlyWrapperProperty<String> text = new BouleReadOnlyWrapperProperty<>(this, Property.text);
    /**
     * Scheduled once per run loop pass; each on/off call adds or removes a quote property whose
     * changes schedule updateText.
     */
    private final RunLoopUpdater textUpdater;

    @Inject
    public NaturalPriceHelper(RunLoop runLoop) {
        // set up text updating
        textUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::updateText));
        registerForTearDown(textUpdater);
        // observe the quote field that matches the position type
        positionType.addListener((oldValue, newValue) -> {
            // move the quote field observation to the field of the new position type
            final Quote quote = getQuote();
            // With no quote there is no field to move, so nothing is observed or scheduled.
            if (null == quote) return;

            if (null != oldValue) {
                textUpdater.off(quote, PriceUtil.getNaturalPriceBouleKey(oldValue));
            }
            if (null != newValue) {
                textUpdater.on(quote, PriceUtil.getNaturalPriceBouleKey(newValue));
            }
            // cover the case where multiple things change in a single runloop
            textUpdater.schedule();
        });
        quote.addListener((oldValue, newValue) -> {
            // The field comes from the current position type, so the same field is unhooked from
            // the old quote and hooked on the new one.
            final Quote.Property field = PriceUtil.getNaturalPriceBouleKey(getPositionType());
            if (null != oldValue) {
                textUpdater.off(oldValue, field);
            }
            if (null != newValue) {
                textUpdater.on(newValue, field);
            }
            textUpdater.schedule();
        });

    }

    private void updateText() { setText(formatPrice()); }

    private String formatPrice() {
        final PositionType positionType = getPositionType();
        final Quote quote = getQuote();
        // A missing input gives the empty string rather than null.
        if (null == positionType || null == quote) { return ""; }
        final double naturalPrice = PriceUtil.getNaturalPrice(positionType, quote);
        // Formatting depends on the quote's security as well as on the price.
        return QuotePriceFormatter.format(naturalPrice, quote.getSecurity());
    }

    public Quote getQuote() {
        return quote.get();
    }

    /**
     * Returned writable, unlike text, so callers can bind the quote directly.
     */
    @JsMethod
    public BouleProperty<Quote> quoteProperty() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote.set(quote);
    }

    @JsProperty
    public PositionType getPositionType() {
        return positionType.get();
    }

    @JsMethod
    public BouleProperty<PositionType> positionTypeProperty() {
        return positionType;
    }

    @JsProperty
    public void setPositionType(PositionType positionType) {
        this.positionType.set(positionType);
    }

    public String getText() {
        return text.get();
    }

    @JsMethod
    public ReadOnlyProperty<String> textProperty() {
        return text.getReadOnlyProperty();
    }

    private void setText(String text) {
        this.text.set(text);
    }
}
