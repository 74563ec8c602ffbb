/*
 * Samples a log-normal price distribution across a strike ruler and turns the densities into
 * screen points for the curve view. Each entry point ends up building a GraphRenderingUtil context
 * from the ruler, the deviation bounds and the view size. It then wraps the distribution in a
 * private Renderer that maps a sample index to a price and a scaled y value, and lets
 * GraphRenderingUtil produce the points either on the calling thread or on a background service.
 * The points and the context geometry are copied into a Result. The ByCells variants take view
 * width as column width times ruler step count, and overloads without bounds use three standard
 * deviations.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.math.util.DistributionHelper;
import com.dough.util.BackgroundExecutionService;
import com.dough.util.WrappedRequestState;
import com.tastyworks.optiontheoretical.distribution.LogNormalDistribution;

import java.util.function.Function;

import jsinterop.annotations.JsProperty;

import tasty.ui.util.GraphRenderingUtil;

public final class CurveRenderingUtil {

    /**
     * Immutable snapshot of one rendering: the point arrays plus the price span and horizontal
     * placement they were computed for; only the points and the curve width are exposed as JS
     * properties.
     */
    public static class Result {
        @JsProperty
        public final double[] xPoints;
        @JsProperty
        public final double[] yPoints;
        public final double minPrice;
        public final double priceWidth;
        public final double offsetX;
        @JsProperty
        public final double curveWidth;
        public final double viewWidth;
        public final double pixelStep;

        public Result(double[] x, double[] y,
                      double minPrice, double priceWidth,
                      double offsetX, double curveWidth, double viewWidth,
                      double pixelStep) {
            this.xPoints = x;
            this.yPoints = y;
            this.minPrice = minPrice;
            this.priceWidth = priceWidth;
            this.offsetX = offsetX;
            this.curveWidth = curveWidth;
            this.viewWidth = viewWidth;
            this.pixelStep = pixelStep;
        }
    }

    public static WrappedRequestState<Result> createPointsByCellsParallel(BackgroundExecutionService backgroundExecutionService,
                                                                          DistributionHelper distributionHelper,
                                                                          StrikeRulerRange rulerRange, DistributionHelper.Bounds deviationBounds,
                                                                          double columnWidth, double columnHeight,
                                                                          double topMargin, double pixelStep,
                                                                          double maxWidth) {
        // Example: 40 px columns over a ruler of 25 steps give a view width of 1000 px.
        double width = columnWidth * rulerRange.getStepCount();
        return createPointsParallel(backgroundExecutionService, distributionHelper, rulerRange, deviationBounds, width, columnHeight, topMargin, pixelStep, maxWidth);
    }

    @Nullable
    public static Result createPointsByCells(DistributionHelper distributionHelper,
                                             StrikeRulerRange rulerRange,
                                             double columnWidth, double columnHeight,
                                             double topMargin, double pixelStep, double maxWidth) {
        // Uses three standard deviations as the default bounds.
        return createPointsByCells(distributionHelper, rulerRange, distributionHelper.getThreeStandardDeviationBounds(), columnWidth, columnHeight, topMargin, pixelStep, maxWidth);
    }

    @Nullable
    public static Result createPointsByCells(DistributionHelper distributionHelper,
                                             StrikeRulerRange rulerRange, DistributionHelper.Bounds deviationBounds,
                                             double columnWidth, double columnHeight,
                                             double topMargin, double pixelStep,
                                             double maxWidth) {
        // Same width rule as the parallel variant above.
        double width = columnWidth * rulerRange.getStepCount();
        return createPoints(distributionHelper, rulerRange, deviationBounds, width, columnHeight, topMargin, pixelStep, maxWidth);
    }

    @Nullable
    public static Result createPoints(DistributionHelper distributionHelper,
                                      StrikeRulerRange rulerRange,
                                      double viewWidth, double viewHeight,
                                      double topMargin, double pixelStep, double maxWidth) {
        return createPoints(distributionHelper, rulerRange, distributionHelper.getThreeStandardDeviationBounds(), viewWidth, viewHeight, topMargin, pixelStep, maxWidth);
    }

    /**
     * Adapts the log-normal distribution to GraphRenderingUtil: index i samples the price minPrice
     * + i * priceStep, and the density at that price is converted to a y coordinate.
     */
    private static class Renderer implements GraphRenderingUtil.Renderer {
        private final double priceStep;
        private final double minPrice;
        private final LogNormalDistribution lnDist;
        private final double scaleFactor;
        private final double viewHeight;

        private Renderer(GraphRenderingUtil.Context context, DistributionHelper distributionHelper) {
            this.priceStep = context.priceStep;
            this.minPrice = context.minPrice;
            this.lnDist = distributionHelper.getLogNormalDistribution();
            this.viewHeight = context.viewHeight;

            // Scale so that the density at the distribution's mode fills the curve height
            double max = lnDist.getMode();
            double maxDensity = lnDist.density(max);
            double scaledMaxDensity = context.curveHeight;
            // Example: a mode density of 0.02 and a curve height of 200 give a factor of 10000, so
            // the density at the mode scales to 200.
            this.scaleFactor = scaledMaxDensity / maxDensity;
        }

        @Override
        public double calcAtIndex(int index)
        {
            // Example: a minPrice of 90 and a priceStep of 0.5 put index 4 at price 92.
            double x = priceStep * index + minPrice;
            double density = lnDist.density(x);
            return convertValueToYaxis(density);
        }

        @Override
        public double scaleFactor()
        {
            return scaleFactor;
        }

        @Override
        public double screenOffset()
        {
            // Reports the full view height as the screen offset, not the top margin or the curve
            // height.
            return viewHeight;
        }
    }

    @Nullable
    public static Result createPoints(DistributionHelper distributionHelper,
                                      StrikeRulerRange rulerRange, DistributionHelper.Bounds deviationBounds,
                                      double viewWidth, double viewHeight,
                                      double topMargin, double pixelStep,
                                      double maxWidth) {
        // The 0.0 argument is passed to createContext as it is; a null context ends this variant
        // with a null result.
        GraphRenderingUtil.Context context = GraphRenderingUtil.createContext(rulerRange, deviationBounds.getLowerBound(), deviationBounds.getUpperBound(), viewWidth, viewHeight, topMargin, 0.0, pixelStep, maxWidth);
        if (null == context) {
            return null;
        }

        Renderer renderer = new Renderer(context, distributionHelper);
        // Runs on the calling thread; the last argument is null here, as it is in the parallel
        // variant.
        GraphRenderingUtil.Result result = GraphRenderingUtil.createPoints(context, renderer, null);

        return createResult(context, result);
    }

    @NonNull
    public static WrappedRequestState<Result> createPointsParallel(BackgroundExecutionService backgroundExecutionService,
                                      DistributionHelper distributionHelper,
                                      StrikeRulerRange rulerRange, DistributionHelper.Bounds deviationBounds,
                                      double viewWidth, double viewHeight,
                                      double topMargin, double pixelStep,
                                      double maxWidth) {
        GraphRenderingUtil.Context context = GraphRenderingUtil.createContext(rulerRange, deviationBounds.getLowerBound(), deviationBounds.getUpperBound(), viewWidth, viewHeight, topMargin, 0.0, pixelStep, maxWidth);
        if (null == context) {
            // Unlike createPoints, this path never returns null: a missing context becomes an
            // errored request carrying this message.
            return WrappedRequestState.wrappedError("graph rendering context is null");
        }

        Renderer renderer = new Renderer(context, distributionHelper);
        // The Renderer is built on the calling thread before point generation is handed to the
        // background service.
        WrappedRequestState<GraphRenderingUtil.Result> request = GraphRenderingUtil.createPointsParallel(backgroundExecutionService, context, renderer, null);

        // Converts the finished points with the context captured above, so the Result's geometry
        // matches the sampling that produced them.
        return request.thenApply(new Function<GraphRenderingUtil.Result, Result>() {
            @Override
            public Result apply(GraphRenderingUtil.Result result) {
                return createResult(context, result);
            }
        });
    }

    /**
     * Copies the context's minX into offsetX; the point arrays are passed through as the same
     * references, without copying.
     */
    private static Result createResult(GraphRenderingUtil.Context context, GraphRenderingUtil.Result result) {
        return new Result(result.xPoints, result.yPoints,
                context.minPrice, context.priceWidth,
                context.minX, context.curveWidth, context.viewWidth,
                context.pixelStep);
    }
}
