/*
 * Builds profit and loss curves across a range of underlying prices. The initial cost is summed
 * from the positions, then wrapped with the entries and notional multiplier in an equation whose
 * value at price x comes from GainCalculator. A GraphUtil accumulator samples that equation at
 * startPrice plus index times priceStep, either serially or split across a background service.
 * When createAcc yields null, the serial path returns null and the parallel path returns an error
 * state.
 */
package tasty.ui.profitability;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.math.util.Equation;
import com.dough.math.util.GainCostEquation;
import com.dough.pricing.GainCalculator;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.SecurityEntry;
import com.dough.util.BackgroundExecutionService;
import com.dough.util.WrappedRequestState;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.common.util.MathUtil;
import tasty.ui.util.GraphUtil;

public final class ProfitLossGraphCalculator {

  private ProfitLossGraphCalculator() {}

  /**
   * A list that CollectionUtil does not report as present gives Cost.ZERO; otherwise each entry
   * adds to one shared builder.
   */
  public static Cost totalCost(List<PositionEntry> positionEntries) {
    if (!CollectionUtil.isPresent(positionEntries)) {
      return Cost.ZERO;
    }
    CostBuilder totalCost = new CostBuilder();
    for (PositionEntry entry : positionEntries) {
      adjustByTotalCost(entry, totalCost);
    }
    return totalCost.toCost();
  }

  /**
   * Futures are costed from notional multiplier times quantity times average price, with the
   * entry's cost effect; for example multiplier 50, quantity 2 and average 4000 adjust by 400000.
   * Other entries add their own cost. The same builder is returned so calls can chain.
   */
  public static CostBuilder adjustByTotalCost(PositionEntry entry, CostBuilder totalCost) {
    if (entry.isFutures()) {
      totalCost.adjust(
          entry.getNotionalMultiplier().toDouble() * entry.getQuantity().toDouble() * entry.getAveragePrice(),
          entry.getCostEffect()
      );
    } else {
      totalCost.adjust(entry.getCost());
    }
    return totalCost;
  }

  private static Equation createEquation(
      final Collection<? extends SecurityEntry> positionEntries,
      final Cost initialCost,
      final Quantity notionalMultiplier
  ) {
    // The equation's cost at price x is the gain of the whole entry set against the fixed initial
    // cost.
    return new GainCostEquation() {
      public Cost calcCost(final double x) {
        return GainCalculator.calculate(
            positionEntries,
            initialCost,
            x,
            notionalMultiplier
        );
      }
    };
  }

  public static @Nullable GraphUtil.Result calculate(
      List<PositionEntry> positionEntries,
      double startPrice,
      double priceStep,
      int count,
      Quantity notionalMultiplier
  ) {
    // The initial cost comes from the same list that is graphed, so the curve is measured against
    // what those positions cost.
    Cost initialCost = totalCost(positionEntries);
    return calculate(initialCost, positionEntries, startPrice, priceStep, count, notionalMultiplier);
  }

  public static @Nullable GraphUtil.Result calculate(
      final Cost initialCost,
      final Collection<? extends SecurityEntry> entries,
      final double startPrice,
      final double priceStep,
      final int count,
      Quantity notionalMultiplier
  ) {
    GraphUtil.SimpleAcc acc = createAcc(initialCost, entries, startPrice, priceStep, count, notionalMultiplier);
    if (null == acc) {
      return null;
    }
    // Samples indices from 0 to count using the accumulator's price grid.
    return GraphUtil.simpleCalculate(0, count, acc);
  }

  public static @NonNull WrappedRequestState<GraphUtil.Result> calculateParallel(
      BackgroundExecutionService backgroundExecutionService,
      final Cost initialCost,
      final Collection<? extends SecurityEntry> entries,
      final double startPrice,
      final double priceStep,
      final int totalCount,
      Quantity notionalMultiplier
  ) {
    final GraphUtil.SimpleAcc acc = createAcc(initialCost, entries, startPrice, priceStep, totalCount, notionalMultiplier);
    if (null == acc) {
      // The message records totalCount so a failed setup can be traced to the requested size.
      return WrappedRequestState.wrappedError("acc is null, totalCount: " + totalCount);
    }
    // The parallel run yields only the min and max; the result is then built from the same
    // accumulator, which holds the sampled values.
    return GraphUtil.calculateParallel(backgroundExecutionService, totalCount, 100, acc)
        .thenApply(new Function<MathUtil.MinMax, GraphUtil.Result>() {
          @Override
          public GraphUtil.Result apply(MathUtil.MinMax key) {
            return GraphUtil.createResult(acc, key);
          }
        });
  }

  public static GraphUtil.SimpleAcc createAcc(
      final Cost initialCost,
      final Collection<? extends SecurityEntry> entries,
      final double startPrice,
      final double priceStep,
      final int totalCount,
      Quantity notionalMultiplier
  ) {
    // The equation must be built before the accumulator, because the accumulator evaluates it at
    // each grid price.
    Equation equation = createEquation(entries, initialCost, notionalMultiplier);
    return GraphUtil.createSimpleAcc(totalCount, startPrice, priceStep, equation);
  }

}
