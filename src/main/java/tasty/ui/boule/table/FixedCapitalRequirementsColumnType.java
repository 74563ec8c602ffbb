/*
 * Defines the capital requirements table columns, each with a row field, an alignment, a width and
 * a comparator. Every constructor chain ends in the four-argument one, which passes the column's
 * comparator, null included, through CapitalRequirementsUtil.createComparator and stores that
 * result. The shorter constructors fill in defaults: left and medium for general columns, and
 * right and medium for cost columns compared by a derived Cost.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.trade.model.Cost;
import com.dough.trade.model.CostComparators;

import java.util.Comparator;
import java.util.function.Function;

import jsinterop.annotations.JsType;

import tasty.common.util.ComparatorUtil;
import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiCapitalRequirementsRow;
import tasty.ui.position.CapitalRequirementsRow;
import tasty.ui.position.CapitalRequirementsUtil;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

import static tasty.ui.util.TextAlignment.CENTER;
import static tasty.ui.util.TextAlignment.LEFT;
import static tasty.ui.util.TextAlignment.RIGHT;
import static tasty.ui.util.WidthSize.MEDIUM;
import static tasty.ui.util.WidthSize.SMALL;

@JsType
public enum FixedCapitalRequirementsColumnType implements BouleColumnType<CapitalRequirementsRow>
{
    /**
     * Sorts by each row's underlying security with nulls first; a null row yields a null key
     * instead of failing.
     */
    DESCRIPTION(UiCapitalRequirementsRow.DESCRIPTION, ComparatorUtil.accessorNullsFirst(row -> row == null ? null : row.getUnderlyingSecurity())),
    /**
     * Arguments go alignment, then width. This column alone is centered and small, and it has a
     * null comparator.
     */
    ELEVATED_EARNINGS(UiCapitalRequirementsRow.ELEVATED_EARNINGS, CENTER, SMALL, null),
    CHECKBOX(UiCapitalRequirementsRow.CHECKBOX, null),
    /**
     * Compares rows by their buying power Cost, using the reversed credit-before-debit order.
     */
    BUYING_POWER_EFFECT(UiCapitalRequirementsRow.BUYING_POWER, CapitalRequirementsRow::getBuyingPower, CostComparators.CREDIT_BEFORE_DEBIT.reversed()),
    ;
    
    private final UiBouleField<CapitalRequirementsRow> bouleField;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;
    private final Comparator<CapitalRequirementsRow> comparator;

    private FixedCapitalRequirementsColumnType(UiBouleField<CapitalRequirementsRow> bouleField, TextAlignment textAlignment, WidthSize widthSize, Comparator<CapitalRequirementsRow> comparator)
    {
        this.bouleField = bouleField;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
        // The stored comparator is whatever createComparator builds, not the one passed in.
        this.comparator = CapitalRequirementsUtil.createComparator(comparator);
    }

    private FixedCapitalRequirementsColumnType(UiBouleField<CapitalRequirementsRow> bouleField, Comparator<CapitalRequirementsRow> comparator)
    {
        this(bouleField, LEFT, MEDIUM, comparator);
    }

    private FixedCapitalRequirementsColumnType(UiBouleField<CapitalRequirementsRow> bouleField, Function<CapitalRequirementsRow, Cost> comparatorFunction, Comparator<Cost> comparator)
    {
        this(bouleField, RIGHT, MEDIUM, Comparator.comparing(comparatorFunction, comparator));
    }
    
    @Override
    public UiBouleField<CapitalRequirementsRow> getBouleField()
    {
        return bouleField;
    }

    /**
     * Marked nullable; whether null comes back depends on what createComparator returned.
     */
    @Override
    @Nullable
    public Comparator<CapitalRequirementsRow> getComparator()
    {
        return comparator;
    }
    
    @Override
    public WidthSize getWidthSize()
    {
        return widthSize;
    }
    
    @Override
    public TextAlignment getTextAlignment()
    {
        return textAlignment;
    }
}
