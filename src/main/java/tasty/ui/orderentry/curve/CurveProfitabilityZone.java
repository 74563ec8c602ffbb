/*
 * One profitability zone placed on the strike ruler. Its left and right pixel offsets come from
 * mapping the zone's price bounds through the ruler range at the given column width. When it
 * follows a neighbour whose extreme cost effect differs, it sets one corner flag on itself and one
 * on that neighbour. Building zones left to right therefore leaves corners marking each change.
 * The other values read straight through to the wrapped zone.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;

import com.dough.boule.BouleObject;
import com.dough.profitability.ProfitabilityZone;
import com.dough.trade.model.CostEffect;

import jsinterop.annotations.JsProperty;

public class CurveProfitabilityZone extends BouleObject {

  private final ProfitabilityZone profitabilityZone;
  private final double leftOffset;
  private final double rightOffset;
  private final double width;
  private boolean cornerTopRight;
  private boolean cornerTopLeft;
  private boolean cornerBottomRight;
  private boolean cornerBottomLeft;

  public CurveProfitabilityZone(
      StrikeRulerRange strikeRulerRange,
      double columnWidth,
      ProfitabilityZone profitabilityZone,
      CurveProfitabilityZone prevZone
  ) {
    this.profitabilityZone = profitabilityZone;
    leftOffset =
        strikeRulerRange.priceToPixelOffsetByCellSize(profitabilityZone.getMinBound(), columnWidth);
    rightOffset = strikeRulerRange
        .priceToPixelOffsetByCellSize(profitabilityZone.getMaxBound(), columnWidth);
    // Width is right minus left; offsets of 40 and 130 give 90.
    width = rightOffset - leftOffset;

    // Only a change of cost effect between neighbours sets corners. A prevZone whose cost effect
    // is neither CREDIT nor DEBIT falls through the switch and sets none.
    if (null != prevZone && prevZone.getExtremeCostEffect() != profitabilityZone.getExtremeCostEffect()) {
      switch (prevZone.getExtremeCostEffect()) {
        case CREDIT:
          prevZone.cornerTopRight = true;
          cornerBottomLeft = true;
          break;
        case DEBIT:
          prevZone.cornerBottomRight = true;
          cornerTopLeft = true;
          break;
      }
    }
  }

  public ProfitabilityZone getProfitabilityZone() {
    return profitabilityZone;
  }

  @JsProperty
  public boolean isPremium() {
    return profitabilityZone.isPremium();
  }

  @JsProperty
  public double getLeftOffset() {
    return leftOffset;
  }

  public double getRightOffset() {
    return rightOffset;
  }

  @JsProperty
  public double getWidth() {
    return width;
  }

  @NonNull
  public CostEffect getExtremeCostEffect() {
    return profitabilityZone.getExtremeCostEffect();
  }

  @JsProperty
  public boolean isLoss() {
    return getExtremeCostEffect().isLoss();
  }

  @JsProperty
  public boolean isGain() {
    return getExtremeCostEffect().isGain();
  }

  @JsProperty
  public boolean isCornerTopRight() {
    return cornerTopRight;
  }

  @JsProperty
  public boolean isCornerTopLeft() {
    return cornerTopLeft;
  }

  @JsProperty
  public boolean isCornerBottomRight() {
    return cornerBottomRight;
  }

  @JsProperty
  public boolean isCornerBottomLeft() {
    return cornerBottomLeft;
  }
}
