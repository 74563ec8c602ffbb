/*
 * Supplies three single-key text fields of CurveAnalysisState: the effective days to expiration,
 * the title for the theoretical greek mode and the title for the zone mode. Each constant pairs
 * the property it reads with a formatter lambda.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.Key;
import com.dough.math.util.DistributionHelper;
import com.dough.pricing.GreekEquationFactory;
import com.dough.text.SecurityFormatter;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFormatter;

@JsType
public enum UiCurveAnalysisState implements UiBouleField<CurveAnalysisState> {

  /**
   * Without a distribution helper, the text is the placeholder "--" rather than null.
   */
  EFFECTIVE_DTE(CurveAnalysisState.Property.distributionHelper, cas -> {
    DistributionHelper distHelper = cas.getDistributionHelper();
    return null == distHelper ? "--" :
        SecurityFormatter.daysToExpiration(distHelper.getDaysToExpiration());
  }),

  /**
   * The title is the greek's symbol followed by " THEO", so a symbol "X" gives "X THEO". A missing
   * mode yields null, as does a missing zone mode below.
   */
  GREEK_MODE_TITLE(CurveAnalysisState.Property.theoGreekMode, cas -> {
    GreekEquationFactory greek = cas.getTheoGreekMode();
    return null == greek ? null : greek.getSymbol() + " THEO";
  }),

  ZONE_MODE_TITLE(CurveAnalysisState.Property.zoneMode, cas -> {
    CurveAnalysisZoneMode zoneMode = cas.getZoneMode();
    return null == zoneMode ? null : zoneMode.getDisplayName();
  }),

  ;

  private final Key key;
  private final UiFormatter<CurveAnalysisState> formatter;

  UiCurveAnalysisState(Key key, UiFormatter<CurveAnalysisState> formatter) {
    this.key = key;
    this.formatter = formatter;
  }

  @Override
  public Key getKey() {
    return this.key;
  }

  @Override
  public UiFormatter<CurveAnalysisState> getFormatter() {
    return this.formatter;
  }

}
