/*
 * Lists the columns of the transaction table and, for each, the UiBouleBaseField that reads its
 * value from a Transaction plus its width and alignment. Fields come from UiTransaction,
 * UiTransactionDirection and UiTransactionFieldMulti; amount columns take the small right-aligned
 * default, while the description, type and currency columns ask for left alignment.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.Transaction;

import java.util.Comparator;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiTransaction;
import tasty.ui.boule.UiTransactionDirection;
import tasty.ui.boule.UiTransactionFieldMulti;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

public enum TransactionColumnType implements BouleColumnType<Transaction> {

    COMMISSION(UiTransaction.COMMISSION),
    ENRICHED_DESCRIPTION(UiTransactionDirection.ENRICHED_DESCRIPTION, WidthSize.LARGE, TextAlignment.LEFT),
    TRANSACTION_FEES(UiTransaction.TRANSACTION_FEES),
    TRANSACTION_TYPE(UiTransaction.TRANSACTION_TYPE, WidthSize.SMALL, TextAlignment.LEFT),
    VALUE_WITHOUT_FEES(UiTransaction.VALUE_WITHOUT_FEES),
    TOTAL(UiTransactionFieldMulti.TOTAL),
    CURRENCY(UiTransaction.CURRENCY, WidthSize.SMALL, TextAlignment.LEFT),
    ;

    private final UiBouleBaseField<?, Transaction> bouleField;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    /**
     * Default for amount columns such as COMMISSION or TOTAL: small width and right alignment.
     */
    TransactionColumnType(UiBouleBaseField<?, Transaction> bouleField) {
        this(bouleField, WidthSize.SMALL, TextAlignment.RIGHT);
    }

    TransactionColumnType(UiBouleBaseField<?, Transaction> bouleField, WidthSize widthSize, TextAlignment textAlignment) {
        this.bouleField = bouleField;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    @Override
    public UiBouleBaseField<?, Transaction> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super Transaction> getComparator() {
        // Returns null for every constant, so no transaction column offers a comparator; unlike
        // the span scenario enum, this override carries no @Nullable mark.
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
