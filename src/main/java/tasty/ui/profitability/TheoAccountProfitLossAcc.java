/*
 * Samples an equation over an evenly spaced price grid and records each price and value in two
 * parallel buffers. When the cost effect differs from the previous sample's, the zero crossing
 * between the two prices is added first, so the buffers hold these roots alongside the grid
 * samples.
 */
package tasty.ui.profitability;

import com.dough.math.util.Equation;
import com.dough.math.util.GainCostEquation;
import com.dough.profitability.calculation.ZonerUtil;
import com.dough.trade.model.CostEffect;
import com.dough.util.DoubleBuffer;

import tasty.ui.util.GraphRenderingUtil;
import tasty.ui.util.GraphUtil;

public class TheoAccountProfitLossAcc implements GraphUtil.Acc {

  private final double startPrice;
  private final double priceStep;
  private final Equation equation;

  final DoubleBuffer prices;
  final DoubleBuffer values;
  private CostEffect currentEffect = CostEffect.NO_COST;

  public TheoAccountProfitLossAcc(GraphRenderingUtil.Context context, Equation equation) {
    startPrice = context.minPrice;
    priceStep = context.priceStep;
    int initialSize = context.totalStepCount + 10;// +10 for roots which can throw off the capacity
    prices = new DoubleBuffer(initialSize);
    values = new DoubleBuffer(initialSize);
    this.equation = equation;
  }

  @Override
  public double updateAndEvalAtIndex(int index) {
    // For example start 100, step 0.5 and index 4 give price 102.
    double price = startPrice + priceStep * index;
    double value = equation.apply(price);

    CostEffect effect = GainCostEquation.toCostEffect(value);
    // The index check means a previous price exists before a root is sought between it and the
    // current price.
    if (index > 0 && currentEffect != effect) {
      // the sign changed between the previous and this price, so insert the zero crossing
      double prevPrice = prices.getLast();
      double root = ZonerUtil.findRoot(equation, prevPrice, price);
      // A NaN root is skipped; prices and values always grow together, so their indexes stay
      // aligned.
      if (!Double.isNaN(root)) {
        prices.add(root);
        values.add(0);
      }
    }
    currentEffect = effect;
    prices.add(price);
    values.add(value);

    return value;
  }
}
