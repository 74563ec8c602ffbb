/*
 * Lists the order entry statistics that can be chosen for display, each with a display label and
 * the UI field that holds its value. Every constant is declared with one field of a specific kind.
 * Overload resolution on that field's static type picks one of the three short constructors. That
 * constructor fills the matching typed slot, leaves the other two null and also stores the field
 * in the kind-neutral field returned by getField.
 */
package tasty.ui.orderentry;

import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFiftyPercentPopField;
import tasty.ui.boule.UiOrderEntryProfitabilityField;
import tasty.ui.boule.UiOrderEntryStatisticsField;

@JsType
public enum OrderEntryStatisticConfigurableOption {
  POP("POP", UiOrderEntryProfitabilityField.POP),
  POP15("POP15", UiOrderEntryProfitabilityField.POP15),
  POP30("POP30", UiOrderEntryProfitabilityField.POP30),
  POP45("POP45", UiOrderEntryProfitabilityField.POP45),
  POP60("POP60", UiOrderEntryProfitabilityField.POP60),
  EXT("EXT", UiOrderEntryStatisticsField.EXT),
  P50("P50", UiFiftyPercentPopField.FIFTY_PERCENT_POP),
  CVaR("CVaR", UiFiftyPercentPopField.CONDITIONAL_VALUE_AT_RISK),
  Delta("Delta", UiOrderEntryStatisticsField.TOTAL_DELTA),
  BetaWeightedDelta("β Delta", UiOrderEntryStatisticsField.BETA_WEIGHTED_DELTA),
  Theta("Theta", UiOrderEntryStatisticsField.TOTAL_THETA),
  Gamma("Gamma", UiOrderEntryStatisticsField.TOTAL_GAMMA),
  Vega("Vega", UiOrderEntryStatisticsField.TOTAL_VEGA);

  private final String description;
  private final UiOrderEntryStatisticsField statisticsField;
  private final UiOrderEntryProfitabilityField profitabilityField;
  private final UiFiftyPercentPopField fiftyPercentPopField;

  private final UiBouleField<?> field;
  /**
   * True for exactly the two constants built from UiFiftyPercentPopField, P50 and CVaR. CVaR
   * counts as a P50 field even though it is not the P50 constant.
   */
  private final boolean p50Field;

  OrderEntryStatisticConfigurableOption(
      final String description,
      final UiOrderEntryStatisticsField statisticsField,
      final UiOrderEntryProfitabilityField profitabilityField,
      final UiFiftyPercentPopField fiftyPercentPopField,
      final UiBouleField<?> field
  ) {
    this.description = description;
    this.statisticsField = statisticsField;
    this.profitabilityField = profitabilityField;
    this.fiftyPercentPopField = fiftyPercentPopField;

    this.field = field;
    this.p50Field = (null != fiftyPercentPopField);
  }

  OrderEntryStatisticConfigurableOption(
      final String description,
      final UiOrderEntryStatisticsField statisticsField
  ) {
    // For example, Delta passes TOTAL_DELTA here. That gives statisticsField TOTAL_DELTA, null
    // profitabilityField and fiftyPercentPopField, field TOTAL_DELTA and p50Field false.
    this(description, statisticsField, null, null, statisticsField);
  }

  OrderEntryStatisticConfigurableOption(
      final String description,
      final UiOrderEntryProfitabilityField profitabilityField
  ) {
    this(description, null, profitabilityField, null, profitabilityField);
  }

  OrderEntryStatisticConfigurableOption(
      final String description,
      final UiFiftyPercentPopField fiftyPercentPopField
  ) {
    this(description, null, null, fiftyPercentPopField, fiftyPercentPopField);
  }

  @JsProperty
  public String getDescription() {
    return description;
  }

  /**
   * Null unless the constant was declared with a UiOrderEntryStatisticsField. Callers must check
   * for null here or use getField, which is set for every constant.
   */
  public UiOrderEntryStatisticsField getStatisticsField() {
    return statisticsField;
  }

  public UiOrderEntryProfitabilityField getProfitabilityField() {
    return profitabilityField;
  }

  public UiFiftyPercentPopField getFiftyPercentPopField() {
    return fiftyPercentPopField;
  }

  @JsProperty
  public UiBouleField<?> getField() {
    return field;
  }

  @JsProperty
  public boolean isP50Field() {
    return p50Field;
  }
}
