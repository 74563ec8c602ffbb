/*
 * Lists the fixed columns of the span scenarios table, whose rows are SpanScenariosUnderlyingGroup
 * values. Each constant reuses a ready-made field of the same name from UiSpanScenarios and adds
 * only a width and a text alignment. None of the columns supplies a comparator.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.tw.amargination.SpanScenariosUnderlyingGroup;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiSpanScenarios;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum FixedSpanScenariosColumnType implements BouleColumnType<SpanScenariosUnderlyingGroup> {
    SYMBOL(
            UiSpanScenarios.SYMBOL,
            WidthSize.SMALL,
            TextAlignment.LEFT
    ),
    INITIAL_REQUIREMENTS(
            UiSpanScenarios.INITIAL_REQUIREMENTS,
            WidthSize.LARGE,
            TextAlignment.CENTER
    ),
    SCENARIO_CURRENT_PRICE_VOLATILITY(
            UiSpanScenarios.SCENARIO_CURRENT_PRICE_VOLATILITY,
            WidthSize.MEDIUM,
            TextAlignment.RIGHT
    );

    private final UiBouleBaseField<?, SpanScenariosUnderlyingGroup> bouleField;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    /**
     * Stores the shared field as given; the enum adds no formatting of its own.
     */
    FixedSpanScenariosColumnType(
            UiBouleBaseField<?, SpanScenariosUnderlyingGroup> bouleField,
            WidthSize widthSize,
            TextAlignment textAlignment
    ) {
        this.bouleField = bouleField;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    @Override
    public UiBouleBaseField<?, SpanScenariosUnderlyingGroup> getBouleField() {
        return bouleField;
    }

    /**
     * Returns null for every constant, which leaves these columns with no comparator of their own.
     */
    @Nullable
    @Override
    public Comparator<? super SpanScenariosUnderlyingGroup> getComparator() {
        return null;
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
