/*
 * Pairs the Max Profit and Max Loss labels with their profitability fields for order entry
 * statistics.
 */
package tasty.ui.orderentry;

import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiOrderEntryProfitabilityField;

@JsType
public enum OrderEntryStatisticFixedOption {
  MaxProfit("Max Profit", UiOrderEntryProfitabilityField.MAX_GAIN),
  MaxLoss("Max Loss", UiOrderEntryProfitabilityField.MAX_LOSS);

  private final String description;
  private final UiOrderEntryProfitabilityField profitabilityField;

  OrderEntryStatisticFixedOption(
      final String description,
      final UiOrderEntryProfitabilityField profitabilityField
  ) {
    this.description = description;
    this.profitabilityField = profitabilityField;
  }

  @JsProperty
  public String getDescription() {
    return description;
  }

  public UiOrderEntryProfitabilityField getProfitabilityField() {
    return profitabilityField;
  }

  /**
   * Returns the same object as getProfitabilityField, typed as UiBouleField. Callers can read it
   * the same way as OrderEntryStatisticConfigurableOption.getField.
   */
  @JsProperty
  public UiBouleField<?> getField() {
    return profitabilityField;
  }
}
