/*
 * Wraps one TwRecurringInvestment as a table row object and exposes the investment and its
 * security's symbol as script properties.
 */
package tasty.ui.orderentry.recurringinvestment;

import com.dough.boule.BouleObject;
import com.dough.tw.model.TwRecurringInvestment;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class RecurringInvestmentTableRowEntry extends BouleObject {
  private final TwRecurringInvestment investment;

  @JsMethod
  public static RecurringInvestmentTableRowEntry create(TwRecurringInvestment investment) {
    return new RecurringInvestmentTableRowEntry(investment);
  }

  public RecurringInvestmentTableRowEntry(TwRecurringInvestment investment) {
    this.investment = investment;
  }

  @JsProperty
  public TwRecurringInvestment getInvestment() {
    return investment;
  }

  /**
   * Walks investment, then security, then symbol, so it requires both the investment and its
   * security to be non-null.
   */
  @JsProperty
  public String getSymbol() {
    return getInvestment().getSecurity().getSymbol();
  }
}
