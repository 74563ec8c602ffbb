/*
 * Provides the winner and closed counts from OrderChainsSummaryStatistics as display fields. Each
 * is keyed by its own property and rendered with String.valueOf, so a count of 7 shows as "7".
 * This enum has no JsType annotation.
 */
package tasty.ui.boule;

import com.dough.boule.Key;

import tasty.ui.orderchains.OrderChainsSummaryStatistics;

public enum UiOrderChainsSummaryStatistics implements UiBouleField<OrderChainsSummaryStatistics> {
    WINNER_COUNT(OrderChainsSummaryStatistics.Property.winnerCount,
            stats -> String.valueOf(stats.getWinnerCount())),
    CLOSED_COUNT(OrderChainsSummaryStatistics.Property.closedCount,
            stats -> String.valueOf(stats.getClosedCount())),
    ;

    private final Key key;
    private final UiFormatter<OrderChainsSummaryStatistics> formatter;

    UiOrderChainsSummaryStatistics(Key key, UiFormatter<OrderChainsSummaryStatistics> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<OrderChainsSummaryStatistics> getFormatter() {
        return formatter;
    }
}
