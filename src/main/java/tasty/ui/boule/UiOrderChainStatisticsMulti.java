/*
 * Derives the displayed duration of an order chain through the UiBouleMultiField contract, which
 * exposes several keys. DURATION depends on both the open flag and the duration property of
 * ComputedData, so it lists both keys. formatDuration uses days since opening for open chains and
 * converts the stored duration for closed ones.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.util.OptionUtil;
import com.dough.tw.orderchain.ComputedData;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderChainStatistics;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public enum UiOrderChainStatisticsMulti implements UiBouleMultiField<OrderChainStatistics> {
    DURATION(UiOrderChainStatisticsMulti::formatDuration,
            ComputedData.Property.open, ComputedData.Property.duration),
    ;

    private final Key[] keys;
    private final UiFormatter<OrderChainStatistics> formatter;

    UiOrderChainStatisticsMulti(UiFormatter<OrderChainStatistics> formatter, Key... keys) {
        this.keys = keys;
        this.formatter = formatter;
    }

    /**
     * Kept as double so that the divisions below keep their fractions.
     */
    private static final double MILLISECONDS_PER_DAY = TimeUnit.DAYS.toMillis(1);
    private static final double MILLISECONDS_PER_HOUR = TimeUnit.HOURS.toMillis(1);

    private static String formatDuration(OrderChainStatistics orderChainStats) {
        // Returns null for statistics that are not an OrderChain, and for chains without computed
        // data.
        if (!(orderChainStats instanceof OrderChain)) return null;
        OrderChain orderChain = (OrderChain) orderChainStats;
        ComputedData computedData = orderChain.getComputedData();
        if (null == computedData) return null;
        return computedData.isOpen()
                ? getDaysBetweenOpenedAtAndNow(computedData.getOpenedAt())
                : convertDurationToDays(computedData.getDuration());
    }

    private static String getDaysBetweenOpenedAtAndNow(Date openedAt) {
        // Takes the absolute day count between now and the opening time as OptionUtil computes it.
        // Zero days shows "<1d".
        long days = Math.abs(OptionUtil.daysToExpiration(System.currentTimeMillis(), openedAt, false));
        if (days < 1) return "<1d";
        return days + "d";
    }

    /**
     * Treats the duration as milliseconds. 129600000 is 1.5 days and truncates to "1d". 5400000 is
     * under a day, so it falls to hours: 1.5 hours gives "1h". 1800000 gives "<1h".
     */
    private static String convertDurationToDays(long duration) {
        double timeInDays = duration / MILLISECONDS_PER_DAY;
        if (timeInDays < 1) {
            long timeInHours = (long) (duration / MILLISECONDS_PER_HOUR);
            if (timeInHours == 0) return "<1h";
            return timeInHours + "h";
        }
        return (long) timeInDays + "d";
    }

    @Override
    public UiFormatter<OrderChainStatistics> getFormatter() {
        return formatter;
    }

    @Override
    public Key[] getKeys() {
        return keys;
    }
}
