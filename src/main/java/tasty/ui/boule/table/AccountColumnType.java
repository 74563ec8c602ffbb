/*
 * Describes the columns of an account statistics table, exposed to JavaScript by @JsType. Each
 * constant fixes the field that renders its cell, the comparator that orders rows, and a width,
 * while getTextAlignment gives right alignment for every column. Most comparators apply a position
 * comparator to the statistics from getPositionStatistics. The columns that hold only for Account
 * rows test the row's type and give 0 or null for any other row. The static helpers forCost and
 * forInt build the comparators for the cost and integer columns.
 */
package tasty.ui.boule.table;

import static tasty.common.util.ComparatorUtil.delegated;

import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostComparators;
import com.dough.trade.model.PositionComparators;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.position.MutableAccountStatistics;
import com.dough.trade.position.MutableBouleableAccountStatistics;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import jsinterop.annotations.JsType;

import tasty.common.Percent;
import tasty.common.util.ComparatorUtil;
import tasty.ui.boule.UiAccount;
import tasty.ui.boule.UiAccountDirection;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum AccountColumnType implements BouleColumnType<MutableBouleableAccountStatistics> {
    /**
     * delegated receives the comparator and the function that extracts the compared value from a
     * row, here the row's position statistics.
     */
    GAIN(UiAccountDirection.GAIN,
            delegated(PositionComparators.GAIN, MutableAccountStatistics::getPositionStatistics),
            WidthSize.MEDIUM),
    NET_DELTA(UiAccount.NET_DELTA,
            delegated(PositionComparators.DELTA_NET, MutableAccountStatistics::getPositionStatistics),
            WidthSize.MEDIUM),
    NET_THETA(UiAccount.NET_THETA,
            delegated(PositionComparators.THETA_NET, MutableAccountStatistics::getPositionStatistics),
            WidthSize.MEDIUM),
    NET_VEGA(UiAccount.NET_VEGA,
            delegated(PositionComparators.VEGA_NET, MutableAccountStatistics::getPositionStatistics),
            WidthSize.MEDIUM),
    NET_GAMMA(UiAccount.NET_GAMMA,
            delegated(PositionComparators.GAMMA_NET, MutableAccountStatistics::getPositionStatistics),
            WidthSize.MEDIUM),
    EXTRINSIC_VALUE(UiAccount.EXTRINSIC_VALUE,
            delegated(PositionComparators.EXTRINSIC, MutableAccountStatistics::getPositionStatistics),
            WidthSize.MEDIUM),
    /**
     * A row that is not an Account counts as 0 round trips, so it sorts among accounts with none:
     * such a row set against an account with 3 compares as 0 versus 3.
     */
    ROUND_TRIP_COUNT(UiAccount.ROUND_TRIPS,
            forInt(acc -> {
                if (acc instanceof Account) {
                    return ((Account) acc).getRoundTrips();
                }
                return 0;
            }),
            WidthSize.SMALL),
    COMPLETED_TRADES_COUNT(UiAccount.COMPLETED_TRADES,
            forInt(acc -> acc.getCompletedTradesCount()),
            WidthSize.SMALL),
    E_POP(UiAccount.POP,
            delegated(PositionComparators.POP, MutableAccountStatistics::getPositionStatistics),
            WidthSize.SMALL),
    /**
     * For a row that is not an Account the getter returns null, and that null cost is handed to
     * DEBIT_BEFORE_CREDIT as is.
     */
    BUYING_POWER_USAGE(UiAccount.BUYING_POWER_USAGE,
            AccountColumnType.forCost(acc -> {
                if (acc instanceof Account) {
                    return ((Account) acc).getBuyingPowerUsage();
                }
                return null;
            }),
            WidthSize.MEDIUM),
    /**
     * Comparator.nullsLast orders a null percent after every non-null one, so rows that are not an
     * Account come last in ascending order.
     */
    BUYING_POWER_USAGE_PERCENT(UiAccount.BUYING_POWER_USAGE_PERCENT,
            delegated(Comparator.nullsLast(Percent.COMPARATOR),
                    acc -> {
                        if (acc instanceof Account) {
                            return ((Account) acc).getBuyingPowerUsagePercent();
                        }
                        return null;
                    }),
            WidthSize.MEDIUM),
    YEAR_GAIN_WITH_FEES(UiAccountDirection.YEAR_GAIN_WITH_FEES,
            delegated(PositionComparators.YEAR_GAIN_WITH_FEES, MutableAccountStatistics::getPositionStatistics),
            WidthSize.MEDIUM),
    /**
     * Unlike the other position columns, statistics come only from Account rows, cast to
     * BouleablePositionStatistics; any other row hands null to the day gain comparator.
     */
    DAY_GAIN_CHANGE(UiAccountDirection.DAY_GAIN_CHANGE,
            delegated(PositionComparators.DAY_GAIN_CHANGE, acc -> {
                if (acc instanceof Account) {
                    return (BouleablePositionStatistics) ((Account) acc).getPositionStatistics();
                }
                return null;
            }),
            WidthSize.MEDIUM)
    ;

    /**
     * Each is set once per constant in the constructor and returned unchanged by its getter.
     */
    private final UiBouleBaseField<?, MutableBouleableAccountStatistics> bouleField;
    private final Comparator<? super MutableBouleableAccountStatistics> comparator;
    private final WidthSize widthSize;

    AccountColumnType(UiBouleBaseField<?, MutableBouleableAccountStatistics> bouleField,
                      Comparator<? super MutableBouleableAccountStatistics> comparator,
                      WidthSize widthSize) {
        this.bouleField = bouleField;
        this.comparator = comparator;
        this.widthSize = widthSize;
    }

    @Override
    public UiBouleBaseField<?, MutableBouleableAccountStatistics> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super MutableBouleableAccountStatistics> getComparator() {
        return comparator;
    }

    @Override
    public WidthSize getWidthSize() {
        return widthSize;
    }

    @Override
    public TextAlignment getTextAlignment() {
        return TextAlignment.RIGHT;
    }

    /**
     * Extracts each row's cost and orders the pair by DEBIT_BEFORE_CREDIT, with
     * ComparatorUtil.nullsLast wrapping the whole row comparator. It is public and generic, so it
     * serves any subtype of the statistics type.
     */
    public static <T extends MutableBouleableAccountStatistics> Comparator<T> forCost(Function<T, Cost> getter) {
        return ComparatorUtil.nullsLast((o1, o2) ->
                CostComparators.DEBIT_BEFORE_CREDIT.compare(getter.apply(o1), getter.apply(o2)));
    }
    /**
     * Sorts in ascending order of the getter's integer: counts 2 and 5 give a negative result, so
     * the row with 2 sorts first.
     */
    private static <T extends MutableBouleableAccountStatistics> Comparator<T> forInt(ToIntFunction<T> getter) {
        return ComparatorUtil.nullsLast(Comparator.comparingInt(getter));
    }
}
