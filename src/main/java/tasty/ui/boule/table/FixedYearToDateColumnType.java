/*
 * Defines the fixed year-to-date column over BouleablePositionStatistics rows, with one SYMBOL
 * constant. The constant displays the underlying symbol via UiPositionStatistics.UNDERLYING_SYMBOL
 * but sorts with PositionComparators.SECURITY, so display and ordering come from two independent
 * sources. The constructor stores the width, alignment and comparator once, and the getters return
 * them unchanged.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.PositionComparators;
import com.dough.trade.position.BouleablePositionStatistics;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiPositionStatistics;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum FixedYearToDateColumnType implements BouleColumnType<BouleablePositionStatistics> {
    SYMBOL(
            UiPositionStatistics.UNDERLYING_SYMBOL,
            PositionComparators.SECURITY,
            WidthSize.SMALL,
            TextAlignment.LEFT
    );

    private final UiBouleBaseField<?, BouleablePositionStatistics> bouleField;
    private final Comparator<? super BouleablePositionStatistics> comparator;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    /**
     * The comparator is a required argument, so any added constant must pass one, or null,
     * explicitly.
     */
    FixedYearToDateColumnType(
            UiBouleBaseField<?, BouleablePositionStatistics> bouleField,
            Comparator<? super BouleablePositionStatistics> comparator, WidthSize widthSize,
            TextAlignment textAlignment
    ) {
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
    public Comparator<? super BouleablePositionStatistics> getComparator() {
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
