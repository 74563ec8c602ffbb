/*
 * Lists the values a curve cell can display, each with a title for the user and the quote fields
 * to render for the buy side and the sell side. Modes built from one field use it for both sides.
 * Only BID_ASK differs: it shows the ask on the buy side and the bid on the sell side.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.Quote;

import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiOptionQuote;
import tasty.ui.boule.UiQuote;
import tasty.ui.boule.UiQuoteDirection;

@JsType
public enum CurveCellPriceMode {
  BID_ASK("Bid/Ask", UiQuoteDirection.ASK, UiQuoteDirection.BID),
  MID("Mid Price", UiQuote.MID_PRICE),

  DELTA("Delta Δ", UiOptionQuote.DELTA),
  THETA("Theta θ", UiOptionQuote.THETA),

  OPEN_INTEREST("Open Int", UiOptionQuote.OPEN_INTEREST),
  VOLUME("Volume", UiQuote.VOLUME),

  THEO_PRICE("Theo Price", UiOptionQuote.THEO_PRICE);

  private final String title;
  private final UiBouleBaseField<?, ? extends Quote> buyField;
  private final UiBouleBaseField<?, ? extends Quote> sellField;

  /**
   * Passes the one field twice, so the buy side and the sell side render the same value.
   */
  CurveCellPriceMode(String title, UiBouleBaseField<?, ? extends Quote> field) {
    this(title, field, field);
  }

  CurveCellPriceMode(String title, UiBouleBaseField<?, ? extends Quote> buyField, UiBouleBaseField<?, ? extends Quote> sellField) {
    this.title = title;
    this.buyField = buyField;
    this.sellField = sellField;
  }

  @JsProperty
  public String getTitle() {
    return title;
  }

  public UiBouleBaseField<?, ? extends Quote> getBuyField() {
    return buyField;
  }

  public UiBouleBaseField<?, ? extends Quote> getSellField() {
    return sellField;
  }
}
