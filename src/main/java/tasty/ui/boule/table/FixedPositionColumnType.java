/*
 * Defines the position table's fixed columns. Five constructors reduce their different inputs to
 * one four-value form. Quote fields and comparators are delegated through each row's underlying
 * quote, statistics fields and comparators through its position statistics, and some columns get
 * neither. The getters return the stored field, comparator, width and alignment, and the field or
 * the comparator may be null.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.PositionComparators;
import com.dough.trade.model.Quote;
import com.dough.trade.model.QuoteComparators;
import com.dough.trade.position.BouleablePositionStatistics;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.common.util.ComparatorUtil;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiBouleDelegateField;
import tasty.ui.boule.UiPositionEntry;
import tasty.ui.boule.UiQuote;
import tasty.ui.boule.UiQuoteDirection;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

import static tasty.ui.util.TextAlignment.CENTER;
import static tasty.ui.util.TextAlignment.LEFT;
import static tasty.ui.util.TextAlignment.RIGHT;
import static tasty.ui.util.WidthSize.MEDIUM;
import static tasty.ui.util.WidthSize.SMALL;

@JsType
public enum FixedPositionColumnType implements BouleColumnType<BasePositionRowEntry>
{
    /**
     * Sorted by security through the position statistics, but has no field; it takes the default
     * small width and right alignment.
     */
    SYMBOL(PositionComparators.SECURITY),
    /**
     * Each of the three quote columns has both a delegated field and a delegated comparator.
     */
    UNDERLYING_QUOTE_LAST_PRICE(UiQuoteDirection.LAST_PRICE, SMALL, RIGHT, QuoteComparators.LAST),
    UNDERLYING_QUOTE_NET_CHANGE(UiQuoteDirection.NET_CHANGE, SMALL, RIGHT, QuoteComparators.CHANGE),
    UNDERLYING_QUOTE_SYMBOL(UiQuote.SYMBOL, SMALL, LEFT, QuoteComparators.SECURITY),
    /**
     * The icon, description-only and checkbox columns have neither a field nor a comparator.
     */
    ACCOUNT_SHAPE_ICON(SMALL, CENTER),
    /**
     * Has a statistics field but no comparator.
     */
    QUANTITY(UiPositionEntry.QUANTITY, SMALL, RIGHT),
    SECURITY_DESCRIPTION_ONLY(MEDIUM, LEFT),
    THEO_ACCOUNT_PL_CHECKBOX(SMALL, CENTER),
    ;
    
    private final UiBouleBaseField<?, BasePositionRowEntry> bouleField;
    private final Comparator<? super BasePositionRowEntry> comparator;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;
    
    FixedPositionColumnType(UiBouleBaseField<?, BasePositionRowEntry> bouleField, Comparator<? super BasePositionRowEntry> comparator, WidthSize widthSize, TextAlignment textAlignment)
    {
        this.bouleField = bouleField;
        this.comparator = comparator;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }
    
    FixedPositionColumnType(UiBouleBaseField<?, Quote> quoteField, WidthSize widthSize, TextAlignment textAlignment, Comparator<Quote> quoteComparator)
    {
        // GET_UNDERLYING_QUOTE feeds both the delegate field and the delegated comparator, so the
        // field and the ordering read the same quote.
        this(new UiBouleDelegateField(quoteField, BasePositionRowEntry.GET_UNDERLYING_QUOTE),
             ComparatorUtil.delegated(quoteComparator, BasePositionRowEntry.GET_UNDERLYING_QUOTE),
             widthSize,
             textAlignment);
    }
    
    FixedPositionColumnType(Comparator<BouleablePositionStatistics> statsComparator)
    {
        // Leaves the field null and keeps only a comparator over the statistics, with width fixed
        // at small and alignment at right.
        this(null, ComparatorUtil.delegated(statsComparator, BasePositionRowEntry.GET_POSITION_STATISTICS), SMALL, RIGHT);
    }
    
    FixedPositionColumnType(UiBouleBaseField<?, BouleablePositionStatistics> positionField, WidthSize widthSize, TextAlignment textAlignment)
    {
        // The comparator is left null, so these columns get a field but no ordering.
        this(new UiBouleDelegateField(positionField, BasePositionRowEntry.GET_POSITION_STATISTICS), null, widthSize, textAlignment);
    }
    
    FixedPositionColumnType(WidthSize widthSize, TextAlignment textAlignment)
    {
        this(null, null, widthSize, textAlignment);
    }
    
    @Override
    public UiBouleBaseField<?, BasePositionRowEntry> getBouleField()
    {
        return bouleField;
    }
    
    @Override
    public Comparator<? super BasePositionRowEntry> getComparator()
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
