package tasty.ui.portfolioanalysis;

import java.util.function.BiFunction;

import jsinterop.annotations.JsType;

import tasty.common.Percent;

@JsType
public enum GlobalImpliedVolatilityShiftMode
{
  ByPercent
  {
    @Override
    Percent shift(Percent unShiftedValue, Percent shiftAmount)
    {
      return calculate(Percent::multiply, unShiftedValue, shiftAmount);
    }

    @Override
    Percent unShift(Percent shiftedValue, Percent shiftAmount)
    {
      return calculate(Percent::divide, shiftedValue, shiftAmount);
    }

    private Percent calculate(BiFunction<Percent, Percent, Percent> operation, Percent initial, Percent amount)
    {
      if (Percent.ZERO.equals(amount)) {
        return initial;
      }

      return operation.apply(initial, amount.toAdjustmentFactor());
    }
  },
  ByPoints
  {
    @Override
    Percent shift(Percent unShiftedValue, Percent shiftAmount)
    {
      return Percent.add(shiftAmount, unShiftedValue);
    }

    @Override
    Percent unShift(Percent shiftedValue, Percent shiftAmount)
    {
      return shift(shiftedValue, shiftAmount.negate());
    }
  };

  /**
   * Shifts the value of implied volatility by a given amount and mode (percent or points)
   * @param unShiftedValue The underlying implied volatility prior to the shift
   * @param shiftAmount The amount to shift by, as a percent or points
   * @return The new implied volatility after the shift
   */
  abstract Percent shift(Percent unShiftedValue, Percent shiftAmount);

  /**
   * Removes a shift from the implied volatility by a given amount and mode (percent or points)
   * @param shiftedValue The new value after the shift has been applied
   * @param shiftAmount The amount that was shifted by
   * @return The original implied volatility before the shift was applied
   */
  abstract Percent unShift(Percent shiftedValue, Percent shiftAmount);
}
