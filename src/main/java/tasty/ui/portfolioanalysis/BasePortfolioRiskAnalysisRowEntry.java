/*
 * Abstract base for one row of a portfolio risk analysis, holding its price slice group, quote and
 * three observable boolean flags. The constructor links the include-in-calculations flag to the
 * group's theo net liq change updater and registers the matching unlink for teardown. Subclasses
 * supply the price cell for each row index.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.Account;
import com.dough.trade.model.BelongsToAccount;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public abstract class BasePortfolioRiskAnalysisRowEntry extends BouleObject implements BelongsToAccount
{
  public enum Property implements Key
  {
    isBelowSeparatorNeeded,
    includeInCalculations,
    expired
  }

  protected final PriceSliceGroup priceSliceGroup;
  protected final Quote quote;
  /**
   * Defaults: no separator below, included in calculations, not expired.
   */
  private final BouleBooleanProperty belowSeparatorNeeded = new BouleBooleanProperty(this, Property.isBelowSeparatorNeeded, false);
  private final BouleBooleanProperty includeInCalculations = new BouleBooleanProperty(this, Property.includeInCalculations, true);
  private final BouleBooleanProperty expired = new BouleBooleanProperty(this, Property.expired, false);

  public BasePortfolioRiskAnalysisRowEntry(PriceSliceGroup priceSliceGroup, Quote quote)
  {
    this.priceSliceGroup = priceSliceGroup;
    this.quote = quote;

    // A null group skips the updater link, but getAccount and getUnderlyingSecurity still
    // dereference the group, so they need a non-null one.
    if (null != priceSliceGroup) {
      // The on call is paired with an off call registered for teardown, so the link lasts only as
      // long as this row.
      priceSliceGroup.theoNetLiqChangeUpdater.on(includeInCalculations);
      registerForTearDown(() -> priceSliceGroup.theoNetLiqChangeUpdater.off(includeInCalculations));
    }
  }

  @Override
  public Account getAccount()
  {
    return priceSliceGroup.getAccount();
  }

  @JsProperty
  public final PriceSliceGroup getPriceSliceGroup()
  {
    return priceSliceGroup;
  }

  public Security getUnderlyingSecurity()
  {
    return priceSliceGroup.getUnderlyingSecurity();
  }

  @JsProperty
  public Quote getQuote()
  {
    return quote;
  }

  @JsMethod
  public abstract BasePriceCell getPriceCell(int row);

  /**
   * Only a read-only view goes out, and the setter is package-private, so only code in this
   * package can change the flag; the expired flag follows the same pattern.
   */
  public ReadOnlyProperty<Boolean> belowSeparatorNeededProperty()
  {
    return belowSeparatorNeeded.getReadOnlyProperty();
  }

  public boolean isBelowSeparatorNeeded()
  {
    return this.belowSeparatorNeeded.getValue();
  }

  void setBelowSeparatorNeeded(boolean belowSeparatorNeeded)
  {
    this.belowSeparatorNeeded.setValue(belowSeparatorNeeded);
  }

  /**
   * Unlike the other two flags, this returns the writable property itself, so callers can change
   * inclusion directly.
   */
  @JsMethod
  public BouleBooleanProperty includeInCalculationsProperty()
  {
    return includeInCalculations;
  }

  @JsProperty
  public boolean isIncludedInCalculations()
  {
    return includeInCalculations.getValue();
  }

  public void setIncludeInCalculations(boolean includeInCalculations)
  {
    this.includeInCalculations.setValue(includeInCalculations);
  }

  @JsMethod
  public void toggleIncludedInCalculations()
  {
    // Flips the current value, so two calls return the flag to where it started.
    setIncludeInCalculations(!isIncludedInCalculations());
  }

  public BouleBooleanReadOnlyProperty expiredProperty()
  {
    return expired.getReadOnlyProperty();
  }

  public boolean isExpired()
  {
    return expired.getValue();
  }

  void setExpired(boolean expired)
  {
    this.expired.setValue(expired);
  }
}
