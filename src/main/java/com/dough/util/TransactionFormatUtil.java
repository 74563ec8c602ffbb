package com.dough.util;

import androidx.annotation.Nullable;

import com.dough.text.TextBundle;
import com.dough.trade.model.Action;
import com.dough.trade.model.Security;
import com.dough.trade.model.Transaction;
import com.dough.trade.util.TwSymbolUtil;

import tasty.common.Quantity;

/** Texts of account history transactions. */
public final class TransactionFormatUtil {
    private TransactionFormatUtil() {
    }

    public static String enrichedDescription(@Nullable Transaction transaction) {
        return enrichedDescription(transaction, false);
    }

    /**
     * A trade as its action, quantity and price per unit: "Buy to Open 1 @ 2.35", with the symbol "Buy to Open 1
     * AAPL 1/19/24 150 C @ 2.35"; any other transaction as its description.
     */
    public static String enrichedDescription(@Nullable Transaction transaction, boolean withSymbol) {
        if (null == transaction) {
            return "";
        }
        final Action action = transaction.getAction();
        final Security security = transaction.getSecurity();
        final Quantity quantity = transaction.getQuantity();
        if (null == action || null == security || null == quantity || !quantity.isGreaterThanZero()) {
            return null == transaction.getDescription() ? "" : transaction.getDescription();
        }
        final StringBuilder text = new StringBuilder(TextBundle.ORDER_ENTRY.getNestedText(action))
                .append(' ').append(quantity.toHumanString());
        if (withSymbol) {
            text.append(' ').append(symbolDescription(transaction));
        }
        if (transaction.getPrice() > 0) {
            text.append(" @ ").append(QuotePriceFormatter.format(transaction.getPrice(), security));
        }
        return text.toString();
    }

    /** The transaction's security as a person reads it; "" without one. */
    public static String symbolDescription(@Nullable Transaction transaction) {
        return null == transaction ? "" : TwSymbolUtil.INSTANCE.translateForDisplay(transaction.getSecurity());
    }
}
