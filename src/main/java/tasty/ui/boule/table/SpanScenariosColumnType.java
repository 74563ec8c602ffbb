/*
 * Defines the sixteen columns of the span scenario table, each showing one UiSpanScenarios field
 * of a SpanScenariosUnderlyingGroup row. Every constant gets the same small width and centred
 * text, and none supplies a comparator, so the enum only pairs a column with its field.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.tw.amargination.SpanScenariosUnderlyingGroup;

import java.util.Comparator;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiSpanScenarios;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

public enum SpanScenariosColumnType implements BouleColumnType<SpanScenariosUnderlyingGroup> {

    SCENARIO_1(UiSpanScenarios.SCENARIO_1),
    SCENARIO_2(UiSpanScenarios.SCENARIO_2),
    SCENARIO_3(UiSpanScenarios.SCENARIO_3),
    SCENARIO_4(UiSpanScenarios.SCENARIO_4),
    SCENARIO_5(UiSpanScenarios.SCENARIO_5),
    SCENARIO_6(UiSpanScenarios.SCENARIO_6),
    SCENARIO_7(UiSpanScenarios.SCENARIO_7),
    SCENARIO_8(UiSpanScenarios.SCENARIO_8),
    SCENARIO_9(UiSpanScenarios.SCENARIO_9),
    SCENARIO_10(UiSpanScenarios.SCENARIO_10),
    SCENARIO_11(UiSpanScenarios.SCENARIO_11),
    SCENARIO_12(UiSpanScenarios.SCENARIO_12),
    SCENARIO_13(UiSpanScenarios.SCENARIO_13),
    SCENARIO_14(UiSpanScenarios.SCENARIO_14),
    SCENARIO_15(UiSpanScenarios.SCENARIO_15),
    SCENARIO_16(UiSpanScenarios.SCENARIO_16),
    ;

    private final UiBouleBaseField<?, SpanScenariosUnderlyingGroup> bouleField;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    /**
     * Width and alignment are fixed here rather than passed in, so changing them affects all
     * sixteen columns at once.
     */
    SpanScenariosColumnType(UiBouleBaseField<?, SpanScenariosUnderlyingGroup> bouleField) {
        this.bouleField = bouleField;
        this.widthSize = WidthSize.SMALL;
        this.textAlignment = TextAlignment.CENTER;
    }

    @Override
    public UiBouleBaseField<?, SpanScenariosUnderlyingGroup> getBouleField() {
        return bouleField;
    }

    @Override
    @Nullable
    public Comparator<? super SpanScenariosUnderlyingGroup> getComparator() {
        // Returns null for every constant, which the @Nullable contract allows; callers must check
        // for null before sorting by it.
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
