/*
 * Defines the fixed watchlist column, a single SYMBOL constant that renders a Quote through
 * UiQuote.SYMBOL. Unlike the enums here that return null, it supplies a real comparator, so
 * getComparator hands callers QuoteComparators.SECURITY.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.Quote;
import com.dough.trade.model.QuoteComparators;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiQuote;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum FixedWatchlistColumnType implements BouleColumnType<Quote> {
    /**
     * The display field and the comparator are chosen separately, so the sort order does not have
     * to follow the formatted symbol.
     */
    SYMBOL(
            UiQuote.SYMBOL,
            QuoteComparators.SECURITY,
            WidthSize.SMALL,
            TextAlignment.LEFT
    );

    private final UiBouleBaseField<?, Quote> bouleField;
    private final Comparator<? super Quote> comparator;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    FixedWatchlistColumnType(
            UiBouleBaseField<?, Quote> bouleField,
            Comparator<? super Quote> comparator,
            WidthSize widthSize,
            TextAlignment textAlignment
    ) {
        this.bouleField = bouleField;
        this.comparator = comparator;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    @Override
    public UiBouleBaseField<?, Quote> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super Quote> getComparator() {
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
