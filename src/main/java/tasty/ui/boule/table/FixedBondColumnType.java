/*
 * Defines the bond table's column, a single SYMBOL column that reads each row's instrument symbol.
 * Each constant wraps its formatter in an anonymous field with no key and builds a comparator from
 * the same formatter. It also stores a width and a text alignment, which the getters return
 * unchanged.
 */
package tasty.ui.boule.table;

import com.dough.boule.Key;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiFormatter;
import tasty.ui.boule.UiViewAdapter;
import tasty.ui.orderentry.bond.BondTableRowEntry;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

import static tasty.ui.util.TextAlignment.LEFT;
import static tasty.ui.util.WidthSize.SMALL;

@JsType
public enum FixedBondColumnType implements BouleColumnType<BondTableRowEntry>
{
    SYMBOL(bondRow -> bondRow.getDetails().getSymbol(), SMALL, LEFT),
    ;
    
    private final UiBouleBaseField<?, BondTableRowEntry> bouleField;
    private final Comparator<BondTableRowEntry> comparator;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;
    
    FixedBondColumnType(UiFormatter<BondTableRowEntry> formatter, WidthSize widthSize, TextAlignment textAlignment)
    {
        // The field exposes only the formatter, and its key is always null.
        this.bouleField = new UiBouleBaseField<UiViewAdapter, BondTableRowEntry>() {
            
            @Override
            public Key getKey()
            {
                return null;
            }
            
            @Override
            public UiFormatter<BondTableRowEntry> getFormatter()
            {
                return formatter;
            }
        };
        // Rows are ordered by the formatter's result in natural order, so the field and the
        // comparator share one function. Comparator.comparing throws if that result is null for a
        // row being compared.
        this.comparator = Comparator.comparing(formatter::format);
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }
    
    @Override
    public UiBouleBaseField<?, BondTableRowEntry> getBouleField()
    {
        return bouleField;
    }
    
    @Override
    public Comparator<BondTableRowEntry> getComparator()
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
