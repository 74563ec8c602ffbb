/*
 * Defines the two fixed columns, DATE and SYMBOL, of the transaction table. Each wraps a field
 * from UiTransaction that renders a Transaction, plus a width and an alignment. No column has a
 * comparator.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.Transaction;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiTransaction;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum FixedTransactionColumnType implements BouleColumnType<Transaction> {
    DATE(
            UiTransaction.DATE,
            WidthSize.MEDIUM,
            TextAlignment.LEFT
    ),
    SYMBOL(
            UiTransaction.SYMBOL,
            WidthSize.SMALL,
            TextAlignment.LEFT
    );

    private final UiBouleBaseField<?, Transaction> bouleField;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    FixedTransactionColumnType(
            UiBouleBaseField<?, Transaction> bouleField,
            WidthSize widthSize,
            TextAlignment textAlignment
    ) {
        this.bouleField = bouleField;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    @Override
    public UiBouleBaseField<?, Transaction> getBouleField() {
        return bouleField;
    }

    /**
     * Returns null for both constants, so a caller must handle a missing comparator.
     */
    @Override
    public Comparator<? super Transaction> getComparator() {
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
