/*
 * Wraps an option expiration with a call/put type and an optional quote expiration for display in
 * the curve order entry. Getters marked JsProperty expose the quote and the formatted date,
 * expiration-type and days-to-expiration text to JavaScript through JsInterop. The date comparator
 * orders tuples by expiration alone. Equality and hashing use only the expiration and the type, so
 * the quote expiration never affects set or map membership.
 */
package tasty.ui.orderentry.curve;

import com.dough.text.SecurityFormatter;
import com.dough.text.TextBundle;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.QuoteExpiration;
import com.dough.util.DateFormatter;

import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

import jsinterop.annotations.JsProperty;

public class OptionExpirationTuple
{
    /* Statics */

    public static final Comparator<OptionExpirationTuple> BY_DATE = new Comparator<OptionExpirationTuple>()
    {
        @Override
        public int compare(
                final OptionExpirationTuple o1,
                final OptionExpirationTuple o2)
        {
            return OptionExpiration.BY_DATE.compare(o1.getOptionExpiration(), o2.getOptionExpiration());
        }
    };

    /* Members */

    private final OptionExpiration optionExpiration;
    private final OptionType optionType;
    private final QuoteExpiration quoteExpiration;

    /* Constructor */

    public OptionExpirationTuple(
            final OptionExpiration optionExpiration,
            final OptionType optionType,
            final QuoteExpiration quoteExpiration)
    {
        this.quoteExpiration = quoteExpiration;

        // Only the expiration is required; a null option type or quote expiration is accepted and
        // stored as is.
        if(null == optionExpiration)
        {
            throw new IllegalArgumentException();
        }

        this.optionExpiration = optionExpiration;
        this.optionType = optionType;
    }

    /* Public */

    public OptionExpiration getOptionExpiration()
    {
        return optionExpiration;
    }

    public OptionType getOptionType()
    {
        return optionType;
    }

    @JsProperty
    public QuoteExpiration getQuoteExpiration()
    {
        return quoteExpiration;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(!(o instanceof OptionExpirationTuple)) return false;
        OptionExpirationTuple that = (OptionExpirationTuple) o;
        // The quote expiration is left out here, as it is in hashCode, so two tuples that differ
        // only in their quote are equal.
        return Objects.equals(optionExpiration, that.optionExpiration) && optionType == that.optionType;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(optionExpiration, optionType);
    }

    public Date getExpirationDate()
    {
        return optionExpiration.getDate();
    }

    @JsProperty
    public String getExpirationDateText()
    {
        return DateFormatter.SHORT_MONTH_DAY_YEAR.format(optionExpiration.getDate());
    }

    @JsProperty
    public String getExpirationTypeText()
    {
        // The expiration type is the key looked up in the order-entry text bundle.
        return TextBundle.ORDER_ENTRY.getNestedText(optionExpiration.getExpirationType());
    }

    @JsProperty
    public String getDaysToExpirationText()
    {
        return SecurityFormatter.daysToExpiration(optionExpiration);
    }
}
