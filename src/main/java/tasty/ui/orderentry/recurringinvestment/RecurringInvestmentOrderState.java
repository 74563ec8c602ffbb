/*
 * Holds the editable fields of one recurring-investment order as observable properties and keeps a
 * dollar-formatted text copy of the amount in step with the numeric amount. The constructor first
 * calls reset to load defaults, then formats the current amount once and registers a listener so
 * every later amount change reformats amountText. Script code reads and writes fields through the
 * property accessors and the string-based frequency and funding-method accessors. It adjusts the
 * amount through the increment and decrement methods, whose changes reach amountText through that
 * listener.
 */
package tasty.ui.orderentry.recurringinvestment;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.trade.model.Account;
import com.dough.trade.model.Security;
import com.dough.tw.model.TwRecurringInvestment;
import com.dough.util.DateHelper;
import com.dough.util.NumberPriceFormatter;
import com.dough.util.OrderEntryFormatUtil;

import java.util.Date;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class RecurringInvestmentOrderState extends BouleObject {
  public enum Property implements Key
  {
    id,
    account,
    amount, amountText,
    frequency, fundingMethod,
    security,
    startDate
  }
  private final BouleProperty<String> id = new BouleProperty<>(this, Property.id);
  private final BouleProperty<Account> account = new BouleProperty<>(this, Property.account);

  /**
   * The numeric default of 100.0 and the text default "100.00" are set as a pair so the two agree
   * before any listener exists.
   */
  private final BouleDoubleProperty amount = new BouleDoubleProperty(this, Property.amount, 100.0);
  private final BouleProperty<String> amountText = new BouleProperty<>(this, Property.amountText, "100.00");

  private final BouleProperty<TwRecurringInvestment.Frequency> frequency = new BouleProperty<>(this, Property.frequency);
  private final BouleProperty<TwRecurringInvestment.FundingMethod> fundingMethod = new BouleProperty<>(this, Property.fundingMethod);

  private final BouleProperty<Security> security = new BouleProperty<>(this, Property.security);

  private final BouleProperty<Date> startDate = new BouleProperty<>(this, Property.startDate);

  @Inject
  public RecurringInvestmentOrderState() {
    // reset runs before the amount listener is attached, which is why it writes amountText itself
    // rather than relying on the listener.
    reset();

    // Price Text (dollar format)
    updateAmountText(amount.getValue());
    // From here on each change to amount is pushed through updateAmountText; the returned handle
    // is handed to registerForTearDown so the listener is tied to this object's tear-down.
    TearDownable priceFormatTearDownable = amount.addDoubleListener(this::updateAmountText);
    registerForTearDown(priceFormatTearDownable);
  }

  @JsMethod
  public BouleProperty<String> idProperty() {
    return id;
  }

  @JsMethod
  public BouleProperty<Account> accountProperty() {
    return account;
  }
  public void setAccount(Account account) {
    accountProperty().set(account);
  }
  public Account getAccount() {
    return accountProperty().get();
  }

  @JsMethod
  public BouleDoubleProperty amountProperty() {
    return amount;
  }
  @JsMethod
  public ReadOnlyProperty<String> amountTextProperty() {
    return amountText;
  }
  /**
   * Formats with the dollar price formatter and stores the result, so amountTextProperty is
   * read-only to callers and only changes as a side effect of amount changing.
   */
  private void updateAmountText(double value) {
    String formatted = OrderEntryFormatUtil.formatPrice(NumberPriceFormatter.dollar(), value);
    amountText.set(formatted);
  }

  @JsMethod
  public BouleProperty<TwRecurringInvestment.Frequency> frequencyProperty() {
    return frequency;
  }
  @JsProperty
  public void setFrequency(String value) {
    frequency.set(TwRecurringInvestment.Frequency.valueOf(value));
  }
  /**
   * Returns the enum's string form, or the literal "Not Defined" when no frequency is set, so
   * script callers never receive null.
   */
  @JsProperty
  public String getFrequency() {
    return frequency.get() != null ? frequency.get().toString() : "Not Defined";
  }

  @JsMethod
  public BouleProperty<TwRecurringInvestment.FundingMethod> fundingMethodProperty() {
    return fundingMethod;
  }
  /**
   * The string is converted by FundingMethod.parse rather than valueOf, so the accepted spellings
   * are whatever parse recognises.
   */
  @JsProperty
  public void setFundingMethod(String value) {
    fundingMethod.set(TwRecurringInvestment.FundingMethod.parse(value));
  }
  @JsProperty
  public String getFundingMethod() {
    return fundingMethod.get() != null ? fundingMethod.get().toString() : "Not Defined";
  }

  @JsMethod
  public BouleProperty<Security> securityProperty() {
    return security;
  }

  @JsMethod
  public BouleProperty<Date> startDateProperty() {
    return startDate;
  }

  /**
   * Adds to the current value, and the amount listener then refreshes the text; for example 100
   * incremented by 25.5 becomes 125.5. No bounds are applied here, so a large enough negative
   * argument drives the amount below zero.
   */
  @JsMethod
  public void incrementBy(double amount) {
    this.amount.setValue(this.amount.getValue() + amount);
  }
  @JsMethod
  public void increment() {
    incrementBy(1.0);
  }
  @JsMethod
  public void decrementBy(double amount) {
    // Subtracts without a lower bound, so decrementBy(1) on an amount of 0.5 yields -0.5.
    this.amount.setValue(this.amount.getValue() - amount);
  }
  @JsMethod
  public void decrement() {
    decrementBy(1);
  }


  /**
   * Restores defaults: no id, account or security, an amount of 100 with text "100.00", Monthly
   * frequency and the BP funding method.
   */
  public void reset() {
    id.set(null);

    accountProperty().set(null);
    amountProperty().setValue(100);
    amountText.set("100.00");
    frequencyProperty().set(TwRecurringInvestment.Frequency.Monthly);
    fundingMethodProperty().set(TwRecurringInvestment.FundingMethod.BP);

    securityProperty().set(null);
    // The start date defaults to one day after the current local time, as produced by DateHelper's
    // local-time helper.
    startDateProperty().set(DateHelper.useLocalTime().addDay(1).toDate());
  }
}
