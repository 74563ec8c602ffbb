/*
 * Abstract per-column cell of a grid row, tying a price slice group, a security entry and a price
 * slice to four observable results: theo net liq change, risk rank, greeks and a max-loss
 * highlight flag. The results are written only through package-private setters, so calculation
 * code in this package fills them while other code reads or observes them. Once the theo net liq
 * change values of a list of cells are set, the static calculateAndSetMaxLoss pass marks the cells
 * whose loss matches the largest loss after rounding.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostComparators;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.CostFormatUtil;

import java.util.List;
import java.util.Optional;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.NumberUtil;

public abstract class BasePriceCell extends BouleObject
{
  public enum Property implements Key
  {
    theoNetLiqChange,
    riskRank,
    maxLossHighlight,
    greeksResult
  }

  private final PriceSliceGroup priceSliceGroup;
  private final SecurityEntry securityEntry;
  private final PriceSlice priceSlice;
  private final BouleReadOnlyWrapperProperty<Cost> theoNetLiqChange = new BouleReadOnlyWrapperProperty<>(this, Property.theoNetLiqChange, Cost.ZERO);
  private final BouleReadOnlyWrapperProperty<RiskRank> riskRank = new BouleReadOnlyWrapperProperty<>(this, Property.riskRank, RiskRank.NO_RANK);
  private final BouleBooleanProperty maxLossHighlight = new BouleBooleanProperty(this, Property.maxLossHighlight, false);
  /**
   * Each cell starts with its own all-zero GreeksResult. GreeksResult is mutable, so instances
   * must not be shared between cells.
   */
  private final BouleReadOnlyWrapperProperty<GreeksResult> greeksResult = new BouleReadOnlyWrapperProperty<>(this, Property.greeksResult, new GreeksResult());

  public BasePriceCell(PriceSliceGroup priceSliceGroup, SecurityEntry securityEntry, PriceSlice priceSlice)
  {
    this.priceSliceGroup = priceSliceGroup;
    this.securityEntry = securityEntry;
    this.priceSlice = priceSlice;
  }

  public PriceSliceGroup getPriceSliceGroup()
  {
    return priceSliceGroup;
  }

  public SecurityEntry getSecurityEntry()
  {
    return securityEntry;
  }

  public PriceSlice getPriceSlice()
  {
    return priceSlice;
  }

  public Cost getTheoNetLiqChange()
  {
    return theoNetLiqChange.get();
  }

  void setTheoNetLiqChange(Cost theoNetLiqChange)
  {
    this.theoNetLiqChange.set(theoNetLiqChange);
  }

  public ReadOnlyProperty<Cost> theoNetLiqChangeProperty()
  {
    return theoNetLiqChange.getReadOnlyProperty();
  }

  public String getTheoNetLiqChangeText()
  {
    // Formats to whole units. The rounding in calculateAndSetMaxLoss matches this, so the
    // highlight agrees with the displayed text.
    return CostFormatUtil.Field.gain.formatTotalNoDecimal(getTheoNetLiqChange());
  }

  @JsProperty
  public GreeksResult getGreeksResult()
  {
    return greeksResult.get();
  }

  void setGreeksResult(GreeksResult greeksResult)
  {
    this.greeksResult.set(greeksResult);
  }

  /**
   * Returns the writable wrapper itself, unlike the read-only views that the other result
   * properties return.
   */
  public BouleReadOnlyWrapperProperty<GreeksResult> greeksResultProperty()
  {
    return greeksResult;
  }

  public RiskRank getRiskRank()
  {
    return riskRank.get();
  }

  void setRiskRank(RiskRank riskRank)
  {
    this.riskRank.set(riskRank);
  }

  @JsMethod
  public ReadOnlyProperty<RiskRank> riskRankProperty()
  {
    return riskRank.getReadOnlyProperty();
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty maxLossHighlightProperty()
  {
    return maxLossHighlight.getReadOnlyProperty();
  }

  public boolean isMaxLossHighlight()
  {
    return maxLossHighlight.getValue();
  }

  void setMaxLossHighlight(boolean maxLossHighlight)
  {
    this.maxLossHighlight.setValue(maxLossHighlight);
  }

  /**
   * Takes the maximum of the loss values under CostComparators.GAIN_BEFORE_LOSS. Non-loss values
   * are filtered out first.
   */
  public static void calculateAndSetMaxLoss(List<? extends BasePriceCell> cells)
  {
    Optional<Cost> maxLoss = cells.stream().map(BasePriceCell::getTheoNetLiqChange)
        .filter(Cost::isLoss)
        .max(CostComparators.GAIN_BEFORE_LOSS);

    // If there are no losses, or the list is empty, every cell's highlight is cleared rather than
    // left at its old value.
    if (!maxLoss.isPresent()) {
      for (BasePriceCell cell : cells) {
        cell.setMaxLossHighlight(false);
      }

      return;
    }

    // Rounding the "max" value to the nearest unit is the same logic as Row Entry Theo Net Liq Change text
    double roundedMaxLoss = NumberUtil.round(maxLoss.get().getValue(), 0);

    for (BasePriceCell cell : cells) {
      cell.setMaxLossHighlight(shouldHighlight(cell.getTheoNetLiqChange(), roundedMaxLoss));
    }
  }

  private static boolean shouldHighlight(Cost total, double roundedMaxLoss)
  {
    // A rounded max of zero means the largest loss shows as 0, so nothing is marked. Cells that
    // are not losses are never marked.
    if ((NumberUtil.isZero(roundedMaxLoss)) || (!total.isLoss())) {
      return false;
    }

    // The 0.5 tolerance matches every value that displays the same as the rounded max.
    if (NumberUtil.isEqual(total.getValue(), roundedMaxLoss, 0.5)) {
      return true;
    }

    return false;
  }
}
