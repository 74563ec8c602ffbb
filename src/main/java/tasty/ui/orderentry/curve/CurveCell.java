/*
 * Immutable grid cell that pairs an expiration-and-option-type tuple with a curve tick. Its
 * accessors forward to those two parts: the expiration and option type come from the tuple, and
 * emptiness and the first strike come from the tick.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionType;

import jsinterop.annotations.JsProperty;

public class CurveCell {
  private final OptionExpirationTuple optionExpirationTuple;
  private final CurveTick curveTick;

  public CurveCell(OptionExpirationTuple optionExpirationTuple, CurveTick curveTick) {
    this.optionExpirationTuple = optionExpirationTuple;
    this.curveTick = curveTick;
  }

  public OptionExpirationTuple getOptionExpirationTuple() {
    return optionExpirationTuple;
  }

  @JsProperty
  public OptionExpiration getOptionExpiration() {
    return getOptionExpirationTuple().getOptionExpiration();
  }

  public OptionType getOptionType() {
    return getOptionExpirationTuple().getOptionType();
  }

  @JsProperty
  public CurveTick getCurveTick() {
    return curveTick;
  }

  /**
   * An empty cell has no strike to quote, so the quote renderer checks this before it calls
   * getFirstStrike.
   */
  public boolean isEmpty() {
    return curveTick.isEmpty();
  }

  public OptionStrike getFirstStrike() {
    return curveTick.getFirstStrike();
  }
}
