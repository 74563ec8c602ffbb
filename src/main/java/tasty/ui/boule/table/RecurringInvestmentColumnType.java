/*
 * Describes the columns of a recurring-investment table. Each constant pairs a formatter that
 * turns a row entry into display text with a sort comparator, a width and an alignment. The main
 * constructor wraps the formatter and key in an anonymous field object that getBouleField hands
 * out. The date columns sort on the underlying dates, not the formatted text.
 */
package tasty.ui.boule.table;

import static com.dough.util.DateFormatter.MONTH_DAY_YEAR_UTC;
import static java.util.Comparator.comparing;
import static tasty.ui.util.TextAlignment.LEFT;
import static tasty.ui.util.WidthSize.MEDIUM;

import androidx.annotation.Nullable;

import com.dough.boule.Key;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiFormatter;
import tasty.ui.boule.UiViewAdapter;
import tasty.ui.orderentry.recurringinvestment.RecurringInvestmentTableRowEntry;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum RecurringInvestmentColumnType
    implements BouleColumnType<RecurringInvestmentTableRowEntry> {
  /**
   * Uses the formatter-only constructor, so rows sort by the formatted frequency string.
   */
  FREQUENCY(row -> row.getInvestment().getFrequency().toString(),
            MEDIUM, LEFT),
  /**
   * Compares raw start dates, so ordering is chronological even when the formatted month-day-year
   * text would order differently.
   */
  START_DATE(row -> MONTH_DAY_YEAR_UTC.format(row.getInvestment().getStartDate()),
             comparing(row -> row.getInvestment().getStartDate()), MEDIUM, LEFT),
  NEXT_INVESTMENT(
      row -> MONTH_DAY_YEAR_UTC.format(row.getInvestment().getNextTradeDate()),
      comparing(row -> row.getInvestment().getNextTradeDate()), MEDIUM, LEFT),


  ;

  private final UiBouleBaseField<?, RecurringInvestmentTableRowEntry> bouleField;
  private final Comparator<? super RecurringInvestmentTableRowEntry> comparator;

  private final WidthSize widthSize;
  private final TextAlignment textAlignment;

  RecurringInvestmentColumnType(
      Key key,
      UiFormatter<RecurringInvestmentTableRowEntry> formatter,
      Comparator<? super RecurringInvestmentTableRowEntry> comparator,
      WidthSize widthSize,
      TextAlignment textAlignment
  ) {
    // The anonymous field captures the constructor's key and formatter. Both delegating
    // constructors pass a null key, so every constant here reports a null key.
    bouleField = new UiBouleBaseField<UiViewAdapter, RecurringInvestmentTableRowEntry>() {

      @Override
      public Key getKey() {
        return key;
      }

      @Override
      public UiFormatter<RecurringInvestmentTableRowEntry> getFormatter() {
        return formatter;
      }

    };
    this.comparator = comparator;

    this.widthSize = widthSize;
    this.textAlignment = textAlignment;
  }

  RecurringInvestmentColumnType(
      UiFormatter<RecurringInvestmentTableRowEntry> formatter,
      WidthSize widthSize, TextAlignment textAlignment
  ) {
    // Builds the default comparator from the formatter itself, giving a lexicographic order of the
    // displayed strings.
    this(null, formatter, comparing(formatter::format), widthSize, textAlignment);
  }

  RecurringInvestmentColumnType(
      UiFormatter<RecurringInvestmentTableRowEntry> formatter,
      Comparator<? super RecurringInvestmentTableRowEntry> comparator,
      WidthSize widthSize, TextAlignment textAlignment
  ) {
    this(null, formatter, comparator, widthSize, textAlignment);
  }

  @Override
  public UiBouleBaseField<?, RecurringInvestmentTableRowEntry> getBouleField() {
    return bouleField;
  }

  /**
   * Every constant supplies a comparator through one of the constructors, so none of them returns
   * null here.
   */
  @Override
  @Nullable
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
