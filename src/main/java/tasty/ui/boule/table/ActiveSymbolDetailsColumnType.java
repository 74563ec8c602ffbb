/*
 * Names the quote columns of the active symbol details view, exposed to JavaScript. All four
 * getters return null, so the constants carry no field, comparator, width or alignment; they act
 * as identifiers, and their titles come from ActiveSymbolDetailsTextBundle.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.trade.model.Quote;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum ActiveSymbolDetailsColumnType implements BouleColumnType<Quote> {
    IV_RANK,
    LAST_PRICE_WITH_SIZE,
    NET_CHANGE,
    NET_CHANGE_PERCENT,
    BID_ASK,
    BID_ASK_SIZE,
    VOLUME,
    EARNINGS_DATE,
    DIVIDEND_DATE,
    ;

    @Override
    public UiBouleBaseField<?, Quote> getBouleField() {
        return null;
    }

    @Override
    @Nullable
    public Comparator<? super Quote> getComparator() {
        return null;
    }

    @Override
    public WidthSize getWidthSize() {
        return null;
    }

    @Override
    public TextAlignment getTextAlignment() {
        return null;
    }
}
