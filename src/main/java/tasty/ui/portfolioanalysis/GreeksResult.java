/*
 * Mutable holder for four option greeks, with display-text getters and in-place summation used to
 * build per-expiration and per-underlying totals.
 */
package tasty.ui.portfolioanalysis;

import com.dough.trade.util.DataFormatUtil;

import jsinterop.annotations.JsProperty;

public class GreeksResult
{
  public double delta;
  public double gamma;
  public double theta;
  public double vega;

  /**
   * All zeros, which serves as the starting value for a running sum.
   */
  public GreeksResult()
  {
    this(0.0, 0.0, 0.0, 0.0);
  }

  public GreeksResult(double delta, double gamma, double theta, double vega)
  {
    this.delta = delta;
    this.gamma = gamma;
    this.theta = theta;
    this.vega = vega;
  }

  @JsProperty
  public String getDeltaText()
  {
    return DataFormatUtil.delta(delta, false);
  }

  @JsProperty
  public String getGammaText()
  {
    return DataFormatUtil.gamma(gamma, false);
  }

  @JsProperty
  public String getThetaText()
  {
    return DataFormatUtil.theta(theta, false);
  }

  @JsProperty
  public String getVegaText()
  {
    return DataFormatUtil.vega(vega, false);
  }

  /**
   * Adds each component of input into this object in place and leaves input unchanged. For
   * example, delta 0.5 plus input delta -0.2 leaves 0.3.
   */
  public void accumulate(GreeksResult input)
  {
    this.delta += input.delta;
    this.gamma += input.gamma;
    this.theta += input.theta;
    this.vega += input.vega;
  }
}
