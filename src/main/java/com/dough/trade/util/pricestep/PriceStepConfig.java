package com.dough.trade.util.pricestep;

import androidx.annotation.Nullable;

import com.dough.trade.model.OrderEntry;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The valid prices of an instrument: a tick size per price band (e.g. 0.05 below 3.00, 0.10 from 3.00 on), and one
 * tick size for complex (multi-leg) orders. Prices are kept on that grid, never below the lowest tick.
 */
public final class PriceStepConfig {
    private final BigDecimal[] thresholds;
    private final BigDecimal[] steps;
    private final BigDecimal complexStep;

    /**
     * @param steps      the tick size of each band, lowest band first
     * @param thresholds the price where each band after the first starts (steps.length - 1 of them, ascending)
     */
    PriceStepConfig(BigDecimal[] steps, BigDecimal[] thresholds, BigDecimal complexStep) {
        if (steps.length != thresholds.length + 1) {
            throw new IllegalArgumentException("one threshold between two steps");
        }
        this.steps = steps.clone();
        this.thresholds = thresholds.clone();
        this.complexStep = complexStep;
    }

    /** One tick size at every price, for single and complex orders. */
    static PriceStepConfig fixed(BigDecimal step) {
        return new PriceStepConfig(new BigDecimal[]{step}, new BigDecimal[0], step);
    }

    /** More than one leg: priced as a complex order. */
    public static boolean isComplexOrder(@Nullable OrderEntry orderEntry) {
        return null != orderEntry && orderEntry.getLegs().size() > 1;
    }

    // region steps

    /** The tick size of the lowest band. */
    public double getStep() {
        return this.steps[0].doubleValue();
    }

    /** The lowest valid price: one tick of the lowest band. */
    public double getLowestPrice() {
        return this.steps[0].doubleValue();
    }

    /** The tick up from price. */
    public double stepUpSize(double price, boolean complexOrder) {
        return stepAt(BigDecimal.valueOf(price), complexOrder, true).doubleValue();
    }

    // the band of price; at a threshold, going up uses the band above, going down the one below
    private BigDecimal stepAt(BigDecimal price, boolean complexOrder, boolean up) {
        if (complexOrder) {
            return this.complexStep;
        }
        int band = 0;
        while (band < this.thresholds.length && (up ? price.compareTo(this.thresholds[band]) >= 0
                : price.compareTo(this.thresholds[band]) > 0)) {
            band++;
        }
        return this.steps[band];
    }

    // endregion

    // region stepping

    public double increment(double price, boolean complexOrder) {
        return increment(price, complexOrder, 1);
    }

    /** Moves up by count ticks; a price between ticks first goes to the tick above. NaN starts at the lowest price. */
    public double increment(double price, boolean complexOrder, int count) {
        if (!Double.isFinite(price)) {
            return getLowestPrice();
        }
        BigDecimal value = BigDecimal.valueOf(price);
        for (int i = 0; i < count; i++) {
            value = next(value, complexOrder, true);
        }
        return Math.max(value.doubleValue(), getLowestPrice());
    }

    public double decrement(double price, boolean complexOrder) {
        return decrement(price, complexOrder, 1);
    }

    /** Moves down by count ticks, not below the lowest price. NaN gives the lowest price. */
    public double decrement(double price, boolean complexOrder, int count) {
        if (!Double.isFinite(price)) {
            return getLowestPrice();
        }
        BigDecimal value = BigDecimal.valueOf(price);
        for (int i = 0; i < count; i++) {
            value = next(value, complexOrder, false);
        }
        return Math.max(value.doubleValue(), getLowestPrice());
    }

    // the nearest tick strictly above (or below) value
    private BigDecimal next(BigDecimal value, boolean complexOrder, boolean up) {
        final BigDecimal step = stepAt(value, complexOrder, up);
        final BigDecimal ticks = value.divide(step, 0, up ? RoundingMode.FLOOR : RoundingMode.CEILING);
        BigDecimal result = ticks.multiply(step).add(up ? step : step.negate());
        if (!complexOrder && up) {
            // do not jump over the start of the next band: it is a tick of both
            for (BigDecimal threshold : this.thresholds) {
                if (value.compareTo(threshold) < 0 && result.compareTo(threshold) > 0) {
                    result = threshold;
                }
            }
        }
        return result.stripTrailingZeros();
    }

    /** The nearest tick to price (half up); NaN stays NaN. */
    public double normalizeStep(double price, boolean complexOrder) {
        if (!Double.isFinite(price)) {
            return price;
        }
        final BigDecimal value = BigDecimal.valueOf(price);
        final BigDecimal step = stepAt(value, complexOrder, true);
        return value.divide(step, 0, RoundingMode.HALF_UP).multiply(step).doubleValue();
    }

    public double normalizeStep(double price, @Nullable OrderEntry orderEntry) {
        return normalizeStep(price, isComplexOrder(orderEntry));
    }

    // endregion
}
