/*
 * Maps theo pricing input fields to display strings: each constant pairs the property key it reads
 * with a formatter over a TheoPricingInput. The single implied volatility entry yields null when
 * the input has no volatility, so the UI receives no text.
 */
package tasty.ui.pricing;

import com.dough.boule.Key;
import com.dough.pricing.TheoPricingInput;
import com.dough.trade.util.DataFormatUtil;

import tasty.common.Percent;
import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFormatter;

public enum UiTheoPricingInput implements UiBouleField<TheoPricingInput> {

  IMPLIED_VOLATILITY(TheoPricingInput.Property.impliedVolatility, input -> {
    Percent impliedVolatility = input.getImpliedVolatility();
    if (null == impliedVolatility) {
      return null;
    }
    return DataFormatUtil.optionImpliedVolatility(impliedVolatility);
  }),

  /**
   * The lone semicolon closes the constant list so the fields and constructor can follow.
   */
  ;

  private final Key key;
  private final UiFormatter<TheoPricingInput> formatter;

  UiTheoPricingInput(Key key, UiFormatter<TheoPricingInput> formatter) {
    this.key = key;
    this.formatter = formatter;
  }

  public Key getKey() {
    return key;
  }

  public UiFormatter<TheoPricingInput> getFormatter() {
    return formatter;
  }
}
