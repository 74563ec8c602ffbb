/*
 * Samples an Equation at evenly spaced prices, records each price and value and tracks their
 * minimum and maximum, on the calling thread or split across a BackgroundExecutionService. Acc is
 * the per-index callback: calculate walks an index range, calls it once per index and folds each
 * returned value into a MathUtil.MinMax. SimpleAcc writes prices and values; the parallel path
 * runs calculate over chunks against one shared accumulator and joins chunk ranges with
 * MIN_MAX_MERGER. createResult then packages the accumulator's arrays with the merged range into a
 * Result.
 */
package tasty.ui.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.math.util.Equation;
import com.dough.util.BackgroundExecutionService;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import jsinterop.annotations.JsFunction;
import jsinterop.annotations.JsProperty;

import tasty.common.util.MathUtil;

public final class GraphUtil {

    private GraphUtil() {

    }


    /**
     * Exposed to JavaScript so a script function can map each sample.
     */
    @FunctionalInterface
    @JsFunction
    public interface ResultMappingFunction<T> {
        T apply(double x, double y, int index);
    }

    public static class Result {

        public Result(double[] prices, double[] values,
                      double maxValue, double minValue,
                      double startPrice, double endPrice,
                      double priceStep,
                      int count,
                      Equation equation) {

            this.prices = prices;
            this.values = values;
            this.maxValue = maxValue;
            this.minValue = minValue;
            this.startPrice = startPrice;
            this.endPrice = endPrice;
            this.priceStep = priceStep;
            this.count = count;
            this.equation = equation;
        }

        /**
         * Produces count entries in index order, passing price, value and index to the mapper.
         */
        public <T> List<T> map(ResultMappingFunction<T> mapper) {
            final List<T> mappedResult = new ArrayList<>(count);

            for (int i = 0, size = count; i < size; ++i) {
                T mapped = mapper.apply(prices[i], values[i], i);
                mappedResult.add(mapped);
            }

            return mappedResult;
        }

        @JsProperty
        public final double[] prices;
        @JsProperty
        public final double[] values;
        public final double maxValue;
        public final double minValue;
        public final double startPrice;
        public final double endPrice;
        public final double priceStep;
        public final int count;
        public final Equation equation;
    }

    /**
     * Writes each sampled price and value into caller-supplied arrays at the given index.
     */
    public static class SimpleAcc implements Acc {

        public SimpleAcc(int totalCount,
                         double startPrice, double priceStep,
                         double[] prices, double[] values,
                         Equation equation) {


            this.totalCount = totalCount;
            this.startPrice = startPrice;
            this.priceStep = priceStep;
            this.prices = prices;
            this.values = values;
            this.equation = equation;
        }

        @Override
        public double updateAndEvalAtIndex(int index) {
            // Price is derived from the index, not summed step by step, so rounding cannot drift
            // and a chunk can start at any index. Example: start 100, step 0.5, index 10 gives
            // 105.
            final double price = startPrice + (priceStep * index);
            final double value = equation.apply(price);
            prices[index] = price;
            values[index] = value;
            return value;
        }

        protected final int totalCount;
        protected final double startPrice;
        protected final double priceStep;

        protected final double[] prices; // output
        protected final double[] values; // output

        protected final Equation equation;
    }

    @Nullable
    public static SimpleAcc createSimpleAcc(GraphRenderingUtil.Context renderingContext, Equation equation) {
        // Sampling starts at the context's clipped minPrice and uses its per-step price change.
        return GraphUtil.createSimpleAcc(renderingContext.totalStepCount, renderingContext.minPrice,
                                         renderingContext.priceStep, equation);
    }

    @Nullable
    public static SimpleAcc createSimpleAcc(int totalCount,
                                            double startPrice, double priceStep,
                                            Equation equation) {
        // Returns null for an empty count, so callers must check before sampling.
        if (totalCount < 1) {
            return null; // precondition
        }


        final double[] prices = new double[totalCount];
        final double[] values = new double[totalCount];

        return new SimpleAcc(totalCount, startPrice, priceStep, prices, values, equation);
    }

    public interface Acc {
        double updateAndEvalAtIndex(int i);
    }

    /**
     * Covers indexes offset to offset plus count minus one; a count of zero returns a MinMax with
     * no updates.
     */
    public static MathUtil.MinMax calculate(int offset, int count, Acc acc) {
        final MathUtil.MinMax minMaxY = new MathUtil.MinMax();

        for (int i = offset, size = offset + count; i < size; ++i) {
            final double value = acc.updateAndEvalAtIndex(i);
            minMaxY.update(value);
        }

        return minMaxY;
    }

    public static GraphUtil.Result simpleCalculate(int offset, int count, SimpleAcc acc) {
        final MathUtil.MinMax minMax = GraphUtil.calculate(offset, count, acc);
        return createResult(acc, minMax);
    }

    public static GraphUtil.Result simpleCalculate(GraphRenderingUtil.Context context, Equation equation) {
        final GraphUtil.SimpleAcc acc = GraphUtil.createSimpleAcc(context, equation);
        return GraphUtil.simpleCalculate(0, context.totalStepCount, acc);
    }

    public static final int PARALLEL_THRESHOLD = 100;

    /**
     * Folds the right range into the left and returns left, reusing it rather than allocating.
     */
    public static final BackgroundExecutionService.Merger<MathUtil.MinMax> MIN_MAX_MERGER = (left, right) -> {
        left.merge(right);
        return left;
    };

    public static @NonNull WrappedRequestState<MathUtil.MinMax> calculateParallel(BackgroundExecutionService backgroundExecutionService,
                                                                         final int totalCount,
                                                                         int threshold,
                                                                         final Acc acc) {
        // Invalid input becomes a wrapped error rather than an exception.
        if (totalCount < 1) {
            return WrappedRequestState.wrappedError("totalCount is less than 1");
        }

        if (null == acc) {
            return WrappedRequestState.wrappedError("acc is null");
        }

        BackgroundExecutionService.TaskFactory<MathUtil.MinMax> taskFactory =
                new BackgroundExecutionService.TaskFactory<MathUtil.MinMax>() {
            @Override
            public Supplier<MathUtil.MinMax> create(final int startOffset,
                                                    final int count) {
                return new Supplier<MathUtil.MinMax>() {
                    @Override
                    public MathUtil.MinMax get() {
                        return GraphUtil.calculate(startOffset, count, acc);
                    }
                };
            }
        };

        return backgroundExecutionService.parallel(totalCount, threshold, taskFactory, MIN_MAX_MERGER);
    }

    public static @NonNull WrappedRequestState<Result> calculateParallel(BackgroundExecutionService backgroundExecutionService,
                                                                         GraphRenderingUtil.Context renderingContext,
                                                                         int threshold,
                                                                         Equation equation) {
        if (null == renderingContext) {
            return WrappedRequestState.wrappedError("renderingContext is null");
        }

        // Can be null only when the context has fewer than one step.
        final GraphUtil.SimpleAcc acc = GraphUtil.createSimpleAcc(renderingContext, equation);

        if (null == acc) {
            return WrappedRequestState.wrappedError("acc is null");
        }

        return GraphUtil.calculateParallel(backgroundExecutionService,
                                            renderingContext.totalStepCount,
                                            threshold,
                                            acc)
                .thenApply(new Function<MathUtil.MinMax, Result>() {
                    @Override
                    public Result apply(MathUtil.MinMax minMax) {
                        return GraphUtil.createResult(acc, minMax);
                    }
                });
    }

    /**
     * endPrice is the last sampled price, or NaN for empty arrays. Example: 100 steps from 100 at
     * 0.5 give 149.5.
     */
    public static Result createResult(SimpleAcc acc, MathUtil.MinMax minMax) {
        return new Result(
                acc.prices,
                acc.values,
                minMax.max,
                minMax.min,
                acc.startPrice,
                acc.prices.length > 0 ? acc.prices[acc.totalCount - 1] : Double.NaN,
                acc.priceStep,
                acc.totalCount,
                acc.equation);
    }
}
