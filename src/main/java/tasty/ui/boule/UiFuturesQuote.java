/*
 * Formats futures details of a Quote for display: first notice date, last trade date and grouped
 * option expiration times. The enum is exposed to JavaScript through JsType. Each formatter is
 * written against FuturesQuote and then wrapped, so getFormatter accepts any Quote. No constant
 * passes a key, so getKey returns null for all three. The expiration path runs through
 * formatExpirationTimesGrouped, which calls formatExpirationTime for each entry and
 * formatExpirationTypes for each group.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.text.TextBundle;
import com.dough.trade.model.FutureOptionProduct;
import com.dough.trade.model.FutureOptionProduct.ExpirationTime;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.FuturesQuote;
import com.dough.trade.model.FuturesSecurity;
import com.dough.trade.model.OptionExpirationType;
import com.dough.trade.model.Quote;
import com.dough.util.DateFormatter;
import com.dough.util.DateHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jsinterop.annotations.JsType;

@JsType
public enum UiFuturesQuote implements UiBouleField<Quote> {
    FIRST_NOTICE_DATE(
            quote -> {
                FuturesContract contract = FuturesContract.lookupContract(quote.getSecurity());
                // If no contract matches the quote's security, the result is null. If the contract
                // exists but has no first notice date, the result is "N/A".
                if (null == contract) return null;
                Date date = contract.getFirstNoticeDate();
                return null != date ? DateFormatter.ABBREV_MONTH_DAY_YEAR.format(date) : "N/A";
            }
    ),
    LAST_TRADE_DATE(
            quote -> {
                FuturesContract contract = FuturesContract.lookupContract(quote.getSecurity());
                if (null == contract) return null;
                Date date = contract.getLastTradeDate();
                return null != date ? DateFormatter.ABBREV_MONTH_DAY_YEAR.format(date) : "N/A";
            }
    ),
    OPTION_EXPIRATION_TIMES(
            quote -> {
                // The lookup takes a FuturesSecurity, so the quote's security is cast. A null
                // collection is shown as "N/A".
                Collection<ExpirationTime> times = FutureOptionProduct.lookupExpirationTimes((FuturesSecurity) quote.getSecurity());
                return null != times ? formatExpirationTimesGrouped(times) : "N/A";
            }
    ),
    ;

    private final Key key;
    private final UiFormatter<Quote> formatter;

    UiFuturesQuote(FuturesQuote.Property key, UiFormatter<FuturesQuote> formatter) {
        this.key = key;
        this.formatter = wrap(formatter);
    }

    UiFuturesQuote(UiFormatter<FuturesQuote> formatter) {
        this(null, formatter);
    }

    /**
     * Adapts a FuturesQuote formatter to the Quote type the interface requires. A FuturesQuote is
     * cast and formatted. Any other Quote, and null, yields null because instanceof is false for
     * them.
     */
    static UiFormatter<Quote> wrap(UiFormatter<FuturesQuote> formatter) {
        return quote ->
                quote instanceof FuturesQuote
                        ? formatter.format((FuturesQuote) quote)
                        : null;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<Quote> getFormatter() {
        return formatter;
    }

    /**
     * Groups expiration types by their rendered time, so types that share a time print once, as
     * "typeA, typeB: time (zone)". Groups are joined with ", ", and their order follows HashMap
     * iteration, so it is not fixed.
     */
    static String formatExpirationTimesGrouped(Collection<ExpirationTime> times) {
        Map<String, ArrayList<OptionExpirationType>> grouped = new HashMap<>();
        for (ExpirationTime time: times) {
            String formattedTime = formatExpirationTime(time);
            grouped.computeIfAbsent(formattedTime, unusedKey -> new ArrayList<>())
                    .add(time.getExpirationType());
        }
        List<String> formattedGroups = grouped.entrySet().stream()
                .map(e -> formatExpirationTypes(e.getValue()) + ": " + e.getKey())
                .collect(Collectors.toList());
        return String.join(", ", formattedGroups);
    }

    /**
     * Each type is replaced by its text from TextBundle.SECURITY, and the texts are joined with ",
     * ".
     */
    static String formatExpirationTypes(List<OptionExpirationType> types) {
        return String.join(", ", types.stream()
                .map(TextBundle.SECURITY::getNestedText)
                .collect(Collectors.toList()));
    }

    static String formatExpirationTime(ExpirationTime time) {
        // Splits the offset in seconds into hour and minute. For example, 52200 gives hour 14 and
        // minute 30.
        int hour = time.getOffsetSeconds() / 3600;
        int minute = time.getOffsetSeconds() % 3600 / 60;
        // Builds today's date in the local zone at that hour and minute, with seconds at zero,
        // only to feed the clock time to TIME_COMPACT.
        Date date = DateHelper.now().useLocalZone().setHour(hour).setMinute(minute).setSecond(0).toDate();
        // Falls back to the raw timezone text when the parsed timezone is unknown; otherwise it
        // uses the timezone's display text.
        String zone = time.getTimezone().isUnknown() ? time.getRawTimezone() : time.getTimezone().getDisplay();
        return DateFormatter.TIME_COMPACT.format(date) + " (" + zone + ")";
    }
}
