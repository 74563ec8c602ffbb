/*
 * Defines the fixed columns of the curve analysis security entry table and, for each, the field it
 * shows, how it sorts, its width and its text alignment, as read through the BouleColumnType
 * interface. Only QUANTITY has a field and comparator; the other three take the defaults of the
 * no-argument constructor.
 */
package tasty.ui.orderentry.curve.analysis;

import androidx.annotation.Nullable;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum FixedCurveAnalysisEntryColumnType implements BouleColumnType<CurveAnalysisSecurityEntry> {
    CHECKBOX,
    ACCOUNT_SHAPE,
    /**
     * Sorts entries by getQuantity through Comparator.comparing, uses a medium width and
     * right-aligns the value.
     */
    QUANTITY(UiCurveAnalysisSecurityEntryMulti.QUANTITY, Comparator.comparing(CurveAnalysisSecurityEntry::getQuantity), WidthSize.MEDIUM, TextAlignment.RIGHT),
    SECURITY,
    ;

    private final UiBouleBaseField<?, CurveAnalysisSecurityEntry> bouleField;
    private final Comparator<? super CurveAnalysisSecurityEntry> comparator;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    /**
     * Default for columns with no bound field: null field and comparator, small width, left
     * alignment; CHECKBOX, ACCOUNT_SHAPE and SECURITY all come through here.
     */
    FixedCurveAnalysisEntryColumnType() {
        this(null, null, WidthSize.SMALL, TextAlignment.LEFT);
    }

    FixedCurveAnalysisEntryColumnType(UiBouleBaseField<?, CurveAnalysisSecurityEntry> bouleField, Comparator<? super CurveAnalysisSecurityEntry> comparator, WidthSize widthSize, TextAlignment textAlignment) {
        this.bouleField = bouleField;
        this.comparator = comparator;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    @Override
    public UiBouleBaseField<?, CurveAnalysisSecurityEntry> getBouleField() {
        return bouleField;
    }

    @Nullable
    @Override
    public Comparator<? super CurveAnalysisSecurityEntry> getComparator() {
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
