/*
 * Defines the fixed columns of the recurring investment table. Each column turns a
 * RecurringInvestmentTableRowEntry into display text through a formatter lambda and also carries a
 * width and an alignment. The constructor wraps that formatter in an anonymous UiBouleBaseField
 * and derives a text comparator from it, so the same formatter decides both what a cell shows and
 * how its column sorts.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.util.NumberFormatUtil;

import java.util.Comparator;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiFormatter;
import tasty.ui.boule.UiViewAdapter;
import tasty.ui.orderentry.recurringinvestment.RecurringInvestmentTableRowEntry;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

public enum FixedRecurringInvestmentColumnType implements BouleColumnType<RecurringInvestmentTableRowEntry> {
    STATUS(
            row -> row.getInvestment().getStatus().toString(),
            WidthSize.MEDIUM,
            TextAlignment.LEFT
    ),
    SYMBOL(
            RecurringInvestmentTableRowEntry::getSymbol,
            WidthSize.SMALL,
            TextAlignment.LEFT
    ),
    ACCOUNT(
            row -> row.getInvestment().getAccountNumber(),
            WidthSize.MEDIUM,
            TextAlignment.LEFT
    ),
    AMOUNT(
            row -> NumberFormatUtil.currency(row.getInvestment().getAmount()),
            WidthSize.SMALL,
            TextAlignment.RIGHT
    );

    /**
     * Built for each constant in the constructor. Every constant here goes through the
     * three-argument constructor, so its getKey returns null.
     */
    private final UiBouleBaseField<?, RecurringInvestmentTableRowEntry> bouleField;
    private final Comparator<? super RecurringInvestmentTableRowEntry> comparator;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    FixedRecurringInvestmentColumnType(
            Key key,
            UiFormatter<RecurringInvestmentTableRowEntry> formatter,
            WidthSize widthSize,
            TextAlignment textAlignment
    ) {
        this.bouleField = new UiBouleBaseField<UiViewAdapter, RecurringInvestmentTableRowEntry>() {
            @Override
            public Key getKey() {
                return key;
            }

            @Override
            public UiFormatter<RecurringInvestmentTableRowEntry> getFormatter() {
                return formatter;
            }
        };
        // Sorting compares the formatted results, not the underlying values, so AMOUNT orders by
        // its currency text rather than by the numeric amount. The formatter runs on both rows for
        // each comparison.
        this.comparator = Comparator.comparing(formatter::format);
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    /**
     * Delegates with a null key; all four constants use this constructor.
     */
    FixedRecurringInvestmentColumnType(
            UiFormatter<RecurringInvestmentTableRowEntry> formatter,
            WidthSize widthSize,
            TextAlignment textAlignment
    ) {
        this(
                null,
                formatter,
                widthSize,
                textAlignment
        );
    }

    @Override
    public UiBouleBaseField<?, RecurringInvestmentTableRowEntry> getBouleField() {
        return bouleField;
    }

    /**
     * Marked nullable to match the interface, but this enum always returns the comparator built in
     * its constructor.
     */
    @Nullable
    @Override
    public Comparator<? super RecurringInvestmentTableRowEntry> getComparator() {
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
