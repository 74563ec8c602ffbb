/*
 * Defines the trading table's option-quote columns, each wrapping one existing quote or
 * option-quote field. All columns share small width, right alignment and no comparator. The static
 * lookup works in reverse: given a field instance, it finds the column that wraps it and asks the
 * bundle factory for that column's title.
 */
package tasty.ui.boule.table;

import static tasty.ui.util.TextAlignment.RIGHT;
import static tasty.ui.util.TitleLookup.MISSING;
import static tasty.ui.util.WidthSize.SMALL;

import androidx.annotation.NonNull;

import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.Quote;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiOptionQuote;
import tasty.ui.boule.UiQuote;
import tasty.ui.boule.UiQuoteDirection;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.TitleLookup;
import tasty.ui.util.WidthSize;

@JsType
public enum ProTableTradingColumnType implements BouleColumnType<OptionQuote> {
  ASK(UiQuoteDirection.ASK),
  ASK_SIZE(UiQuote.ASK_SIZE),
  BID(UiQuoteDirection.BID),
  BID_SIZE(UiQuote.BID_SIZE),
  DELTA(UiOptionQuote.DELTA),
  INTRINSIC(UiOptionQuote.INTRINSIC),
  EXTRINSIC(UiOptionQuote.EXTRINSIC),
  GAMMA(UiOptionQuote.GAMMA),
  DAY_HIGH(UiQuote.DAY_HIGH),
  IMPLIED_VOLATILITY(UiOptionQuote.IMPLIED_VOLATILITY),
  LAST_PRICE(UiQuoteDirection.LAST_PRICE),
  DAY_LOW(UiQuote.DAY_LOW),
  MID_PRICE(UiQuote.MID_PRICE),
  NET_CHANGE(UiQuoteDirection.NET_CHANGE),
  OPEN(UiQuote.OPEN),
  OPEN_INTEREST(UiOptionQuote.OPEN_INTEREST),
  PROB_ITM(UiOptionQuote.PROB_ITM),
  PROB_OTM(UiOptionQuote.PROB_OTM),
  PROB_TOUCH(UiOptionQuote.PROB_TOUCH),
  THEO_PRICE(UiOptionQuote.THEO_PRICE),
  THETA(UiOptionQuote.THETA),
  VEGA(UiOptionQuote.VEGA),
  VOLUME(UiQuote.VOLUME),
  RATE_OF_RETURN(UiOptionQuote.RATE_OF_RETURN),
  ;

  /**
   * Typed with a lower bound so that fields declared for plain Quote, such as VOLUME, can back
   * columns of OptionQuote rows.
   */
  private final UiBouleBaseField<?, ? super OptionQuote> bouleField;

  ProTableTradingColumnType(UiBouleBaseField<?, ? super OptionQuote> bouleField) {
    this.bouleField = bouleField;
  }

  @Override
  @SuppressWarnings("unchecked")
  public UiBouleBaseField<?, OptionQuote> getBouleField() {
    // The unchecked cast narrows the stored lower-bounded type to the OptionQuote signature the
    // interface requires.
    return (UiBouleBaseField<?, OptionQuote>) bouleField;
  }

  @Override
  public Comparator<? super Quote> getComparator() {
    // None of these columns supplies a comparator.
    return null;
  }

  @Override
  public WidthSize getWidthSize() {
    return SMALL;
  }

  @Override
  public TextAlignment getTextAlignment() {
    return RIGHT;
  }

  @NonNull
  public static TitleLookup findTitleByBouleField(BouleColumnTextBundleFactory bundleFactory,
                                                  UiBouleBaseField<?, ? extends Quote> field) {
    ProTableTradingColumnType[] values = values();
    for (ProTableTradingColumnType value : values) {
      // Matches by reference, not equals. The first constant in declaration order that wraps the
      // field wins, so passing UiQuote.VOLUME yields the VOLUME column's title.
      if (value.bouleField == field) {
        return bundleFactory.getTitle(value);
      }
    }

    // Returned when no constant wraps the given field instance.
    return MISSING;
  }

}
