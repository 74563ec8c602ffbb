/*
 * Defines the year-to-date columns of a position statistics table. Each constant joins three
 * things: the field that reads its value from a BouleablePositionStatistics, the
 * PositionComparators comparator that sorts rows by that column, and a width size. The getters
 * return these values through the BouleColumnType interface. Every constant uses the
 * three-argument constructor, so all six columns align RIGHT.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.PositionComparators;
import com.dough.trade.position.BouleablePositionStatistics;

import java.util.Comparator;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiPositionStatisticsDirection;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

import static tasty.ui.util.WidthSize.MEDIUM;
import static tasty.ui.util.WidthSize.SMALL;

/**
 * Column titles for these constants are kept apart from this enum, in
 * YearToDateColumnTypeTextBundle.
 */
public enum YearToDateColumnType implements BouleColumnType<BouleablePositionStatistics> {
    /**
     * The three gain columns get MEDIUM width. Commissions, fees and gain-with-fees get SMALL.
     */
    REALIZED_GAIN                   (UiPositionStatisticsDirection.REALIZED_GAIN, PositionComparators.REALIZED_GAIN, MEDIUM),
    UNREALIZED_YEAR_GAIN            (UiPositionStatisticsDirection.UNREALIZED_YEAR_GAIN, PositionComparators.UNREALIZED_YEAR_GAIN, MEDIUM),
    YEAR_GAIN                       (UiPositionStatisticsDirection.YEAR_GAIN, PositionComparators.YEAR_GAIN, MEDIUM),
    COMMISSIONS                     (UiPositionStatisticsDirection.COMMISSIONS, PositionComparators.COMMISSIONS, SMALL),
    FEES                            (UiPositionStatisticsDirection.FEES, PositionComparators.FEES, SMALL),
    YEAR_GAIN_WITH_FEES             (UiPositionStatisticsDirection.YEAR_GAIN_WITH_FEES, PositionComparators.YEAR_GAIN_WITH_FEES, SMALL),
    /**
     * This lone semicolon ends the constant list, so new constants go above it.
     */
    ;

    /**
     * The field type keeps its value type as a wildcard, so one enum can hold fields of different
     * value types.
     */
    private final UiBouleBaseField<?, BouleablePositionStatistics> bouleField;
    private final Comparator<BouleablePositionStatistics> comparator;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    /**
     * Defaults the alignment to RIGHT, which suits the numeric monetary values in these columns.
     */
    private YearToDateColumnType(final UiBouleBaseField<?, BouleablePositionStatistics> bouleField,
                         final Comparator<BouleablePositionStatistics> comparator,
                         final WidthSize widthSize) {
        this(bouleField, comparator, widthSize, TextAlignment.RIGHT);
    }

    /**
     * Takes an explicit alignment. No constant uses it yet, but a non-right-aligned column can
     * pass one here.
     */
    private YearToDateColumnType(final UiBouleBaseField<?, BouleablePositionStatistics> bouleField,
                         final Comparator<BouleablePositionStatistics> comparator,
                         final WidthSize widthSize,
                         final TextAlignment textAlignment) {
        this.bouleField = bouleField;
        this.comparator = comparator;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    @Override
    public UiBouleBaseField<?, BouleablePositionStatistics> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<BouleablePositionStatistics> getComparator() {
        return comparator;
    }

    @Override
    public WidthSize getWidthSize() {
        return widthSize;
    }

    @Override
    public TextAlignment getTextAlignment() {
        return textAlignment;
    }
}
