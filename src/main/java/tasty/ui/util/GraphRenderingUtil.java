/*
 * Turns a price range on a ruler into pixel plotting geometry, samples an Equation across that
 * range and maps each sample to screen x and y points for drawing a curve. createContext clips the
 * requested prices to the ruler, converts them to pixels, caps the width and picks a pixel step
 * and step count. GraphUtil then samples the equation into a GraphUtil.Result, a Renderer scales
 * those values around a vertical offset, and Acc writes one x and y per index before createResult
 * bundles them with the y range. The sampled values must exist before the renderer is built,
 * because MaxScaleRenderer takes its scale from their min and max; the parallel variants keep that
 * order by chaining WrappedRequestState stages.
 */
package tasty.ui.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.math.util.Equation;
import com.dough.util.BackgroundExecutionService;
import com.dough.util.WrappedRequestState;

import java.util.function.Function;

import jsinterop.annotations.JsProperty;

import tasty.common.util.MathUtil;
import tasty.ui.orderentry.util.RulerRange;

public final class GraphRenderingUtil {

    /**
     * Holds only static members, so no instance is ever made.
     */
    private GraphRenderingUtil() {

    }

    /**
     * The minimum pixel step ratio.
     * A fraction of the graph width that is used as the pixel step when the requested pixel step is coarser
     * than it, so the graph is plotted with about 1/MIN_PIXEL_STEP_RATIO points.
     */
    public static final double MIN_PIXEL_STEP_RATIO = 0.01; // 1/100th of the graph width

    /**
     * The maximum number of steps that is ever created.
     */
    public static final int MAX_STEP_COUNT = 8192; // 8K

    /**
     * Screen points of one plotted curve plus the sampled data behind them, so callers can place
     * other prices on the same plot.
     */
    public static class Result {

        public Result(GraphUtil.Result graphResult, double[] xPoints, double[] yPoints, Context context,
                      double minY, double maxY, Renderer renderer) {

            this.graphResult = graphResult;
            this.xPoints = xPoints;
            this.yPoints = yPoints;
            this.context = context;
            this.minY = minY;
            this.maxY = maxY;
            this.renderer = renderer;
        }

        /**
         * Evaluates the equation directly instead of reading sampled values, so a price between
         * samples still gets an exact y; NaN in gives NaN out.
         */
        public double convertPriceToYaxis(double price) {
            if (Double.isNaN(price)) {
                return Double.NaN;
            }
            final double value = graphResult.equation.apply(price);
            return renderer.convertValueToYaxis(value);
        }

        /**
         * Linear interpolation between the first and last x point, clamped at both ends; xPoints
         * must hold at least one entry, which Context guarantees. Example: startPrice 100,
         * endPrice 200, xPoints from 0 to 396, price 150 gives ratio 0.5 and x 198.
         */
        public double convertPriceToXaxis(double price) {
            final double xPointZero = xPoints[0];

            // checking for bounds
            if (price < graphResult.startPrice) {
                return xPointZero;
            }

            // checking for bounds
            final double xPointEnd = xPoints[xPoints.length - 1];
            if (price > graphResult.endPrice) {
                return xPointEnd;
            }

            // endPrice is the last sampled price, startPrice plus priceStep times (count minus
            // one), so it can sit below the context's maxPrice.
            final double priceRatio = (price - graphResult.startPrice) / (graphResult.endPrice - graphResult.startPrice);
            final double xWidth = xPointEnd - xPointZero;

            return (priceRatio * xWidth) + xPointZero;
        }

        public final GraphUtil.Result graphResult;
        @JsProperty
        public final double[] xPoints;
        @JsProperty
        public final double[] yPoints;
        @JsProperty
        public final Context context;
        public final double minY;
        public final double maxY;
        public final Renderer renderer;
    }

    /**
     * Copies the point arrays and context out of the accumulator and takes the y range of the
     * screen coordinates, not of the raw values.
     */
    public static Result createResult(GraphUtil.Result graphResult, Acc acc, MathUtil.MinMax minMaxY, Renderer renderer) {
        return new Result(graphResult, acc.xPoints, acc.yPoints, acc.context, minMaxY.min, minMaxY.max, renderer);
    }

    /**
     * Immutable geometry shared by sampling and rendering: pixel bounds, price bounds, step sizes
     * and the number of samples.
     */
    public static class Context {

        public Context(double viewWidth, double viewHeight,
                       double paddingTop, double paddingBottom,
                       double pixelStep, double maxWidth, double minX, double maxX,
                       double minPrice, double maxPrice, double graphWidth, double curveHeight,
                       double priceStep, double priceWidth, int totalStepCount) {

            // Point and value arrays are sized by totalStepCount, so at least one step is
            // required.
            if (totalStepCount < 1) {
                throw new IllegalArgumentException(); // precondition
            }

            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            this.paddingTop = paddingTop;
            this.paddingBottom = paddingBottom;
            this.pixelStep = pixelStep;
            this.maxWidth = maxWidth;
            this.minX = minX;
            this.maxX = maxX;
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
            this.graphWidth = graphWidth;
            this.curveHeight = curveHeight;
            this.priceStep = priceStep;
            this.priceWidth = priceWidth;
            this.totalStepCount = totalStepCount;
            // Derived from the pixel bounds; when built by createContext it equals graphWidth.
            this.curveWidth = maxX - minX;
        }

        public final double viewWidth;
        public final double viewHeight;
        public final double paddingTop;
        public final double paddingBottom;
        public final double pixelStep;
        public final double maxWidth;
        public final double minX;
        public final double maxX;
        public final double minPrice;
        public final double maxPrice;

        public final double graphWidth;
        public final double curveHeight;
        @JsProperty
        public final double curveWidth;
        public final double priceStep;
        public final double priceWidth;
        public final int totalStepCount;
    }

    /**
     * Returns null instead of throwing when the step is below one pixel, the clipped range is
     * narrower than one pixel, or no step fits.
     */
    @Nullable
    public static Context createContext(RulerRange rulerRange, double requestedMinPrice, double requestedMaxPrice,
                                        double viewWidth, double viewHeight,
                                        double paddingTop, double paddingBottom, double pixelStep,
                                        double maxWidth) {

        if (pixelStep < 1) { // precondition
            return null;
        }

        // Intersects the requested prices with the ruler's range; an inverted or disjoint result
        // yields a width below one and a null return.
        double minPrice = Math.max(rulerRange.getLowestPrice(), requestedMinPrice);
        double maxPrice = Math.min(rulerRange.getHighestPrice(), requestedMaxPrice);

        double minX = rulerRange.priceToPixelOffset(minPrice, viewWidth);
        double maxX = rulerRange.priceToPixelOffset(maxPrice, viewWidth);
        double graphWidth = maxX - minX;

        if (graphWidth < 1) { // precondition
            return null;
        }

        // Example: minX 100, maxX 700 and maxWidth 400 give midX 400, so the graph becomes 200 to
        // 600; prices are then read back from those pixels so priceWidth matches the narrowed
        // width.
        if (graphWidth > maxWidth) {
            // if the graph width is more than max width, center it in that max width
            final double midX = (maxX + minX) / 2.0;
            final double halfWidth = maxWidth / 2.0;

            minX = midX - halfWidth;
            maxX = midX + halfWidth;
            graphWidth = maxWidth;

            maxPrice = rulerRange.pixelOffsetToPrice(maxX, viewWidth);
            minPrice = rulerRange.pixelOffsetToPrice(minX, viewWidth);
        }

        // Caps the step at about one hundredth of the width so the curve keeps about 100 points.
        // Example: width 400 gives 4, so a requested step of 10 becomes 4 while a requested 2
        // stays 2; a width of 80 gives 1, which fails the greater than 1 test, so the requested
        // step is kept.
        final double minPixelStep = Math.ceil(graphWidth * MIN_PIXEL_STEP_RATIO);
        final double prefPixelStep = (minPixelStep > 1 && minPixelStep < pixelStep) ? minPixelStep : pixelStep;

        double curveHeight = viewHeight - paddingTop - paddingBottom;

        double priceWidth = maxPrice - minPrice;
        // Price change per pixel step. Example: priceWidth 50, graphWidth 400 and step 4 give 0.5.
        double priceStep = prefPixelStep * priceWidth / graphWidth;

        // Example: 400 / 4 gives 100 steps, sampled at x 0 to 396; the count never exceeds
        // MAX_STEP_COUNT.
        int totalStepCount = Math.min((int)Math.ceil(graphWidth / prefPixelStep), MAX_STEP_COUNT);

        // Keeps the Context constructor from throwing on a count below one.
        if (totalStepCount < 1) {
            return null;
        }


        return new Context(
                graphWidth, // width of the graph
                viewHeight, // height of entire view
                paddingTop, // top padding for graph
                paddingBottom, // bottom padding for graph
                prefPixelStep, // width for single step of graph
                maxWidth, // maximum width of the graph
                minX, // coordinate in pixels on screen
                maxX, // coordinate in pixels on screen
                minPrice, // price value of the graph
                maxPrice, // price value of the graph
                graphWidth, // graph width in pixels
                curveHeight, // height of the curve
                priceStep, // the change in each step
                priceWidth, // the total price change required to form the graph
                totalStepCount // total steps required out of graph
        );
    }

    /**
     * Maps a sample index, or any raw value, to a screen y coordinate.
     */
    public interface Renderer {
        double calcAtIndex(int index);

        double scaleFactor();
        double screenOffset();

        /**
         * Subtracts because screen y grows downward, so larger values plot higher. Example: offset
         * 150, scale 2, value 10 gives y 130.
         */
        default double convertValueToYaxis(double value) {
            final double scaledValue = value * scaleFactor();
            return screenOffset() - scaledValue;
        }
    }

    /**
     * Puts zero at the vertical middle of the view and scales so the largest absolute value spans
     * half the curve height.
     */
    public static class MaxScaleRenderer implements Renderer {

        public MaxScaleRenderer(Context context, GraphUtil.Result graphResult) {
            this(context, graphResult, graphResult.minValue, graphResult.maxValue);
        }

        public MaxScaleRenderer(Context context, GraphUtil.Result graphResult, double minValue, double maxValue) {
            this.graphResult = graphResult;
            midY = context.viewHeight / 2.0;

            // The floor of 1 avoids dividing by zero and stops tiny ranges from being stretched.
            // Example: curveHeight 200, max 50, min -80 give maxScale 80 and scale 1.25, so -80
            // lands 100 pixels below midY.
            final double maxScale = Math.max(1.0D, Math.max(maxValue, -minValue));
            scaleFactor = context.curveHeight / 2.0D / maxScale;
        }

        @Override
        public double calcAtIndex(int index) {
            // Index must lie within graphResult's sampled range; it lines up because both are
            // driven by the same totalStepCount.
            final double value = graphResult.values[index];
            return convertValueToYaxis(value);
        }

        @Override
        public double scaleFactor() {
            return scaleFactor;
        }

        @Override
        public double screenOffset()  {
            return midY;
        }

        public GraphUtil.Result getSource() {
            return this.graphResult;
        }

        protected final double scaleFactor;
        protected final double midY;
        protected final GraphUtil.Result graphResult;
    }

    /**
     * Same centering as the parent but multiplies its scale by an adjustment; 0.5 draws the curve
     * at half height.
     */
    public static class AdjustableMaxScaleRenderer extends MaxScaleRenderer {

        public AdjustableMaxScaleRenderer(Context context, GraphUtil.Result graphResult, double adjustment) {
            this(context, graphResult, adjustment, graphResult.minValue, graphResult.maxValue);
        }

        public AdjustableMaxScaleRenderer(Context context, GraphUtil.Result graphResult, double adjustment,
                                          double minValue, double maxValue) {
            super(context, graphResult, minValue, maxValue);
            // The inherited scaleFactor field is already set by the parent constructor here and
            // keeps the unadjusted value.
            this.adjustment = scaleFactor * adjustment;
        }

        /**
         * Overriding the getter routes convertValueToYaxis, and Result.convertPriceToYaxis,
         * through the adjusted scale.
         */
        @Override
        public double scaleFactor() {
            return adjustment;
        }

        @Override
        public double calcAtIndex(int index) {
            final double value = graphResult.values[index];
            return convertValueToYaxis(value);
        }

        private final double adjustment;
    }

    public static MaxScaleRenderer createMaxScaleRenderer(Context context, GraphUtil.Result graphResult) {
        return new MaxScaleRenderer(context, graphResult);
    }

    /**
     * Fills one x and y per index; each call writes only its own slot, so chunks covering
     * different index ranges touch different slots.
     */
    public static class Acc implements GraphUtil.Acc {
        public Acc(Context context, Renderer renderer) {
            this.context = context;
            this.xPoints = new double[context.totalStepCount];
            this.yPoints = new double[context.totalStepCount];
            this.renderer = renderer;
            this.pixelStep = context.pixelStep;
        }

        @Override
        public double updateAndEvalAtIndex(int i) {
            // x is relative to the graph's left edge, so index 0 is 0 and not minX. Example:
            // pixelStep 4, index 25 gives 100.
            final double x = pixelStep * i;
            final double y = renderer.calcAtIndex(i);
            xPoints[i] = x;
            yPoints[i] = y;
            return y;
        }

        public final double[] xPoints; // result
        public final double[] yPoints; // result
        public final Context context;
        public final Renderer renderer;
        public final double pixelStep;
    }

    public static Result createPoints(Context context, Renderer renderer, GraphUtil.Result graphResult) {
        Acc acc = new Acc(context, renderer);
        // Renders every index on the calling thread; the returned range is of screen y values.
        MathUtil.MinMax minMaxY = GraphUtil.calculate(0, context.totalStepCount, acc);

        return GraphRenderingUtil.createResult(graphResult, acc, minMaxY, renderer);
    }

    /**
     * Samples the equation, then renders with max scaling; the sampling accumulator is non-null
     * because Context forces at least one step.
     */
    public static Result createPoints(Context context, Equation equation) {
        final GraphUtil.SimpleAcc acc = GraphUtil.createSimpleAcc(context, equation);
        final GraphUtil.Result graphResult = GraphUtil.simpleCalculate(0, context.totalStepCount, acc);
        final MaxScaleRenderer renderer = GraphRenderingUtil.createMaxScaleRenderer(context, graphResult);
        return createPoints(context, renderer, graphResult);
    }

    /**
     * As above, with the max scale multiplied by scaleY.
     */
    public static Result createPoints(Context context, Equation equation, double scaleY) {
        final GraphUtil.SimpleAcc acc = GraphUtil.createSimpleAcc(context, equation);
        final GraphUtil.Result graphResult = GraphUtil.simpleCalculate(0, context.totalStepCount, acc);
        final AdjustableMaxScaleRenderer renderer = new AdjustableMaxScaleRenderer(context, graphResult, scaleY);
        return createPoints(context, renderer, graphResult);
    }

    @NonNull
    public static WrappedRequestState<Result> createPointsParallel(BackgroundExecutionService backgroundExecutionService,
                                                                   Context context, Renderer renderer, GraphUtil.Result graphResult) {

        // A null context yields a wrapped error, not an exception.
        if (null != context) {
            final Acc acc = new Acc(context, renderer);

            // Renders index chunks in the background, passing 100 as the threshold; the Result is
            // built only after all chunk ranges are merged.
            return GraphUtil.calculateParallel(backgroundExecutionService,
                                                context.totalStepCount,
                                                100,
                                                acc)
                    .thenApply(new Function<MathUtil.MinMax, Result>() {
                        @Override
                        public Result apply(MathUtil.MinMax minMax) {
                            return GraphRenderingUtil.createResult(graphResult, acc, minMax, renderer);
                        }
                    });
        }
        else {
            return WrappedRequestState.wrappedError("context is null");
        }
    }

    /**
     * Sampling must finish before the renderer exists, because the max scale needs the final min
     * and max, so rendering is composed onto the sampling stage.
     */
    @NonNull
    public static WrappedRequestState<Result> createPointsParallel(BackgroundExecutionService backgroundExecutionService,
                                                                   Context context, Equation equation) {

        WrappedRequestState<GraphUtil.Result> graphRs = GraphUtil.calculateParallel(backgroundExecutionService,
                                                                                    context,
                                                                                    100,
                                                                                    equation);

        return graphRs.thenCompose(new WrappedRequestState.Composer<GraphUtil.Result, Result>() {
            @Override
            public WrappedRequestState<Result> apply(GraphUtil.Result graphResult) {
                final MaxScaleRenderer renderer = GraphRenderingUtil.createMaxScaleRenderer(context, graphResult);
                return createPointsParallel(backgroundExecutionService, context, renderer, graphResult);
            }
        });
    }

    /**
     * Same two-stage chain as above, with the max scale multiplied by scaleY.
     */
    @NonNull
    public static WrappedRequestState<Result> createPointsParallel(BackgroundExecutionService backgroundExecutionService,
                                                                   Context context, Equation equation, double scaleY) {

        WrappedRequestState<GraphUtil.Result> graphRs = GraphUtil.calculateParallel(backgroundExecutionService,
                                                                                    context,
                                                                                    100,
                                                                                    equation);


        return graphRs.thenCompose(new WrappedRequestState.Composer<GraphUtil.Result, Result>() {
            @Override
            public WrappedRequestState<Result> apply(GraphUtil.Result graphResult) {
                final AdjustableMaxScaleRenderer renderer = new AdjustableMaxScaleRenderer(context, graphResult, scaleY);
                return createPointsParallel(backgroundExecutionService, context, renderer, graphResult);
            }
        });
    }

}
