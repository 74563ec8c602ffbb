/*
 * Derives the drawing state for a curve analysis graph from several shared UI states. It holds a
 * graphics context that maps the visible price range to pixels, rendered at-expiration and
 * theoretical profit/loss curves, a theoretical greek curve, and the pixel offset of the
 * theoretical spot price. Four throttled updaters form a chain. The context updater reacts to
 * ruler, gutter, column width, zoom, height and padding changes, and each curve updater listens to
 * the context. The theoretical profit/loss updater also listens to the at-expiration result,
 * because it can share that curve's vertical range. createZones splits a rendered result into
 * gain/cost zones at the zero crossings of its equation.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.math.roots.RootFinder;
import com.dough.math.util.DistributionHelper;
import com.dough.math.util.Equation;
import com.dough.math.util.GainCostEquation;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.SecurityEntry;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderentry.curve.CurveDistributionState;
import tasty.ui.orderentry.curve.CurveGutterState;
import tasty.ui.orderentry.curve.CurveTicksState;
import tasty.ui.orderentry.curve.CurveVisibleState;
import tasty.ui.orderentry.curve.DistributionCanvasHelper;
import tasty.ui.orderentry.curve.StrikeRulerRange;
import tasty.ui.profitability.ProfitLossGraphCalculator;
import tasty.ui.util.GraphRenderingUtil;
import tasty.ui.util.GraphUtil;

@Reusable
public class CurveAnalysisGraphicsState extends BouleObject {

    /**
     * MAX_CURVE_WIDTH and PIXEL_STEP are passed to GraphRenderingUtil.createContext as its last
     * two arguments each time the context is rebuilt.
     */
    public static final double MAX_CURVE_WIDTH = 4000.0;
    public static final double PIXEL_STEP = 3.0;

    /**
     * Keys that identify each observable property of this object.
     */
    enum Property implements Key {
        profitLossLineScaleY,
        atExpProfitLossResult,
        theoGreekResult,
        theoProfitLossResult,
        graphicsContext,
        height,
        verticalPadding,
        theoSpotPriceOffsetX
    }

    /**
     * Multiplier handed to every renderer as the vertical scale. It starts at 1.0, the decrement
     * method never takes it below 1.0, and increment has no upper limit. A change re-runs all
     * three curve updaters.
     */
    private final BouleDoubleProperty profitLossLineScaleY = new BouleDoubleProperty(this,
            Property.profitLossLineScaleY, 1.0);

    /**
     * The result properties can only be written through the private setters below, and callers
     * receive read-only views.
     */
    private final BouleReadOnlyWrapperProperty<GraphRenderingUtil.Result> atExpProfitLossResult = new BouleReadOnlyWrapperProperty<>(
            this, Property.atExpProfitLossResult);
    private final BouleReadOnlyWrapperProperty<GraphRenderingUtil.Result> theoProfitLossResult = new BouleReadOnlyWrapperProperty<>(
            this, Property.theoProfitLossResult);
    private final BouleReadOnlyWrapperProperty<GraphRenderingUtil.Result> theoGreekResult = new BouleReadOnlyWrapperProperty<>(
            this, Property.theoGreekResult);
    private final BouleReadOnlyWrapperProperty<GraphRenderingUtil.Context> graphicsContext = new BouleReadOnlyWrapperProperty<>(this,
            Property.graphicsContext);

    /**
     * height has no default here, and createGraphicsContext returns null until NumberUtil.isValid
     * accepts it.
     */
    private final BouleDoubleProperty height = new BouleDoubleProperty(this, Property.height);
    /**
     * One value serves as both the top and the bottom padding of the context.
     */
    private final BouleDoubleProperty verticalPadding = new BouleDoubleProperty(this,
            Property.verticalPadding, 10.0);

    /**
     * NaN means no spot price position is available. It is set when the theoretical spot price is
     * NaN or when there is no ruler range.
     */
    private final BouleDoubleProperty theoSpotPriceOffsetX = new BouleDoubleProperty(this, Property.theoSpotPriceOffsetX,
            Double.NaN);

    private final RunLoop runLoop;
    private final CurveAnalysisState analysisState;
    private final CurveAnalysisSecurityEntriesState analysisSecurityEntriesState;
    private final CurveTicksState curveTicksState;
    private final CurveGutterState curveGutterState;
    private final CurveDistributionState curveDistributionState;
    private final CurveVisibleState curveVisibleState;

    /**
     * Each updater wraps a runLoop.throttle(33L, ...) task, so a burst of changes to its listened
     * properties leads to throttled recomputes rather than one per change.
     */
    private final RunLoopUpdater graphicsContextUpdater;
    private final RunLoopUpdater atExpProfitLossUpdater;
    private final RunLoopUpdater theoProfitLossUpdater;
    private final RunLoopUpdater theoGreekUpdater;

    /**
     * Created lazily by its getter and null until then, so the visibility listener in the
     * constructor ignores changes made before the first access.
     */
    private DistributionCanvasHelper analysisDistributionCanvasHelper = null;

    @Inject
    public CurveAnalysisGraphicsState(RunLoop runLoop, CurveAnalysisState analysisState,
            CurveAnalysisSecurityEntriesState analysisSecurityEntriesState,
            CurveAnalysisStatistics analysisStatistics,
            CurveTicksState curveTicksState,
            CurveGutterState curveGutterState,
            CurveDistributionState curveDistributionState,
            CurveVisibleState curveVisibleState) {
        this.runLoop = runLoop;
        this.analysisState = analysisState;
        this.analysisSecurityEntriesState = analysisSecurityEntriesState;
        this.curveTicksState = curveTicksState;
        this.curveGutterState = curveGutterState;
        this.curveDistributionState = curveDistributionState;
        this.curveVisibleState = curveVisibleState;

        ///================================================================================
        /// Initialize the updaters
        ///================================================================================
        graphicsContextUpdater = RunLoopUpdater.wrap(
                runLoop.throttle(33L, () -> {
                    // Setting a new context notifies the three curve updaters, which all list
                    // graphicsContext as a dependency, so the curves are always rebuilt against
                    // the latest price-to-pixel mapping.
                    setGraphicsContext(createGraphicsContext());
                }))
                .on(analysisState.showAnalysisProperty())
                .on(curveTicksState.rulerRangeProperty())
                .on(curveGutterState.positionOffsetLengthProperty())
                .on(curveGutterState.viewportLengthProperty())
                .on(curveVisibleState.columnWidthProperty())
                .on(curveTicksState.zoomLevelProperty())
                .on(heightProperty())
                .on(verticalPaddingProperty());

        atExpProfitLossUpdater = RunLoopUpdater.wrap(
                runLoop.throttle(33L, () -> {
                    // Re-run on context, selected entries, total cost, zone mode, at-exp line
                    // visibility or scale changes. The created result can be null, which clears
                    // the curve.
                    setAtExpProfitLossResult(createAtExpProfitLossResult());
                }))
                .on(graphicsContext)
                .on(analysisSecurityEntriesState.validSelectedEntriesProperty())
                .on(analysisState.totalCostProperty())
                .on(analysisState.zoneModeProperty())
                .on(analysisState.showAtExpProfitLossLineProperty())
                .on(profitLossLineScaleYProperty());

        // This updater also depends on atExpProfitLossResult, because renderProfitLossResult reads
        // that result's min and max to share one vertical range. Without that dependency, the
        // theoretical curve would keep a range from an older at-exp curve.
        theoProfitLossUpdater = RunLoopUpdater
                .wrap(runLoop.throttle(33L, () -> {
                    // The theoretical curve is needed only in THEO zone mode or when its line is
                    // shown, and in every other case it is cleared to null.
                    if (analysisState.getZoneMode() != CurveAnalysisZoneMode.THEO &&
                            !analysisState.isShowTheoProfitLossLine()) {
                        setTheoProfitLossResult(null);
                        return;
                    }
                    Equation theoProfitLossEquation = analysisState.getTheoProfitLossEquation();
                    // renderProfitLossResult is used as the renderer so that this curve can be
                    // scaled against the at-exp curve when both lines are visible.
                    setTheoProfitLossResult(renderResult(theoProfitLossEquation, this::renderProfitLossResult));
                }))
                .on(graphicsContext)
                .on(atExpProfitLossResult)
                .on(analysisState.showAtExpProfitLossLineProperty())
                .on(analysisState.zoneModeProperty())
                .on(analysisState.showTheoProfitLossLineProperty())
                .on(analysisState.theoProfitLossEquationProperty())
                .on(profitLossLineScaleYProperty());

        // The greek curve is not gated by zone mode or line visibility. It uses the plain
        // renderer, scaled only by its own values and profitLossLineScaleY.
        theoGreekUpdater = RunLoopUpdater
                .wrap(runLoop.throttle(33L, () -> {
                    Equation theoGreekEquation = analysisStatistics.getTheoGreekEquation();
                    setTheoGreekResult(renderResult(theoGreekEquation));
                }))
                .on(graphicsContext)
                .on(analysisStatistics.theoGreekEquationProperty())
                .on(profitLossLineScaleYProperty());

        registerForTearDown(analysisState.analysisDistributionCurveVisibleProperty()
                .addSimpleListener(value -> {
                    Boolean isVisible = value;
                    // The canvas helper may not have been created yet, and in that case there is
                    // nothing to schedule or cancel.
                    if (null == analysisDistributionCanvasHelper) {
                        return;
                    }
                    if (isVisible) {
                        analysisDistributionCanvasHelper.schedule();
                    } else {
                        analysisDistributionCanvasHelper.cancel();
                    }
                }));

        // Converts each new theoretical spot price into a horizontal pixel offset using the
        // current ruler range and column width.
        registerForTearDown(analysisState.theoSpotPriceProperty()
                .addSimpleListener(value -> {
                    Double theoSpotPrice = value;
                    if (Double.isNaN(theoSpotPrice)) {
                        setTheoSpotPriceOffsetX(Double.NaN);
                        return;
                    }

                    StrikeRulerRange range = curveTicksState.getRulerRange();
                    if (null == range) {
                        setTheoSpotPriceOffsetX(Double.NaN);
                        return;
                    }
                    double cellSize = curveVisibleState.getColumnWidth();

                    double offset = range.priceToPixelOffsetByCellSize(theoSpotPrice, cellSize);
                    setTheoSpotPriceOffsetX(offset);
                }));
    }

    /**
     * Returns null when there is no context, no valid selected entry, or no total cost, or when
     * the zone mode is not AT_EXP and the at-exp line is hidden. Otherwise it samples profit/loss
     * over the context's price grid.
     */
    private GraphRenderingUtil.Result createAtExpProfitLossResult() {
        GraphRenderingUtil.Context context = getGraphicsContext();
        if (null == context) {
            return null;
        }

        List<SecurityEntry> validEntries = analysisSecurityEntriesState.getValidSelectedEntries();

        Cost totalCost = analysisState.getTotalCost();
        if (validEntries.isEmpty() || null == totalCost) {
            return null;
        }

        if (analysisState.getZoneMode() != CurveAnalysisZoneMode.AT_EXP &&
                !analysisState.isShowAtExpProfitLossLine()) {
            return null;
        }

        // Samples start at context.minPrice and advance by priceStep for totalStepCount steps, and
        // the notional multiplier is applied to the computed values.
        GraphUtil.Result plResult = ProfitLossGraphCalculator.calculate(totalCost, validEntries,
                context.minPrice,
                context.priceStep,
                context.totalStepCount,
                analysisState.getNotionalMultiplier());

        // Inside renderProfitLossResult, getAtExpProfitLossResult still returns the previously
        // stored at-exp result, because the new one is set only after this method returns.
        return renderProfitLossResult(plResult);
    }

    /**
     * Returns null when analysis is hidden, the ruler range is missing, or the viewport length or
     * height is invalid. Otherwise it builds a context for the currently scrolled window.
     */
    private GraphRenderingUtil.Context createGraphicsContext() {
        double viewportLength = curveGutterState.getViewportLength();
        double height = getHeight();
        if (!analysisState.isShowAnalysis() || null == curveTicksState.getRulerRange() ||
                !NumberUtil.isValid(viewportLength) || !NumberUtil.isValid(height)) {
            return null;
        }

        double cellSize = curveVisibleState.getColumnWidth();

        StrikeRulerRange rulerRange = curveTicksState.getRulerRange();
        double positionOffsetLength = curveGutterState.getPositionOffsetLength();
        // The visible prices come from the scroll offset and from the offset plus the viewport
        // length. For example, offset 200 and viewport 600 convert pixels 200 and 800 into
        // minPrice and maxPrice.
        double minPrice = rulerRange.pixelOffsetToPriceByCell(
                positionOffsetLength,
                cellSize);
        double maxPrice = rulerRange.pixelOffsetToPriceByCell(
                positionOffsetLength + viewportLength,
                cellSize);

        return GraphRenderingUtil.createContext(
                rulerRange,
                minPrice,
                maxPrice,
                rulerRange.getViewWidth(cellSize),
                height,
                getVerticalPadding(),
                getVerticalPadding(),
                PIXEL_STEP, MAX_CURVE_WIDTH);
    }

    /**
     * If both profit/loss lines are shown and an at-exp result exists, the graph is rendered with
     * the at-exp min and max, so both curves share a vertical range. Otherwise it falls back to
     * independent scaling. Callers have already checked that the context is non-null.
     */
    private GraphRenderingUtil.Result renderProfitLossResult(GraphUtil.Result graph) {
        GraphRenderingUtil.Result atExpProfitLossResult = getAtExpProfitLossResult();
        if (!analysisState.isShowAtExpProfitLossLine() ||
                !analysisState.isShowTheoProfitLossLine() ||
                null == atExpProfitLossResult) {
            return renderResult(graph);
        }

        GraphRenderingUtil.Context context = getGraphicsContext();
        GraphRenderingUtil.Renderer renderer = new GraphRenderingUtil.AdjustableMaxScaleRenderer(
                context,
                graph,
                getProfitLossLineScaleY(),
                atExpProfitLossResult.graphResult.minValue,
                atExpProfitLossResult.graphResult.maxValue);
        return GraphRenderingUtil.createPoints(context, renderer, graph);
    }

    /**
     * Samples the equation over the current context with GraphUtil.simpleCalculate and passes the
     * graph to the given renderer. It returns null when either the context or the equation is
     * missing.
     */
    private GraphRenderingUtil.Result renderResult(Equation equation,
            Function<GraphUtil.Result, GraphRenderingUtil.Result> renderer) {
        GraphRenderingUtil.Context context = getGraphicsContext();
        if (null == context) {
            return null;
        }

        if (null == equation) {
            return null;
        }

        GraphUtil.Result graph = GraphUtil.simpleCalculate(context, equation);
        return renderer.apply(graph);
    }

    /**
     * Shortcut that renders with the default independent scaling.
     */
    private GraphRenderingUtil.Result renderResult(Equation equation) {
        return renderResult(equation, this::renderResult);
    }

    /**
     * Scales the graph by its own value range and profitLossLineScaleY only, with no reference
     * curve.
     */
    private GraphRenderingUtil.Result renderResult(GraphUtil.Result graph) {
        GraphRenderingUtil.Context context = getGraphicsContext();
        double scale = getProfitLossLineScaleY();
        GraphRenderingUtil.Renderer renderer = new GraphRenderingUtil.AdjustableMaxScaleRenderer(
                context,
                graph,
                scale);
        return GraphRenderingUtil.createPoints(context, renderer, graph);
    }

    /**
     * Prefers the analysis state's distribution helper and falls back to the curve distribution
     * state's. The result may still be null.
     */
    private DistributionHelper getDistributionHelper() {
        DistributionHelper distributionHelper = this.analysisState.getDistributionHelper();
        if (null == distributionHelper) {
            return this.curveDistributionState.getDistributionHelper();
        }
        return distributionHelper;
    }

    //================================================================================
    // Canvas Helper for drawing the distribution curve
    //================================================================================
    @JsProperty
    public DistributionCanvasHelper getAnalysisDistributionCanvasHelper() {
        // The helper is bound to analysisState.distributionHelperProperty only, not to the
        // fallback used by getDistributionHelper.
        if (null == analysisDistributionCanvasHelper) {
            // created lazily on first access
            analysisDistributionCanvasHelper = new DistributionCanvasHelper(runLoop, curveTicksState, curveVisibleState,
                    this.analysisState.distributionHelperProperty());
        }
        return analysisDistributionCanvasHelper;
    }

    @JsMethod
    public List<CurveAnalysisZone> createZones(final GraphRenderingUtil.Result result) {
        final DistributionHelper distributionHelper = getDistributionHelper();
        if (null == distributionHelper) {
            return Collections.emptyList();
        }

        double[] xPoints = result.xPoints;
        double[] prices = result.graphResult.prices;
        double[] values = result.graphResult.values;
        if (xPoints.length == 0) {
            return Collections.emptyList();
        }

        List<CurveAnalysisZone> zones = new ArrayList<>();
        // Inner bounds span one standard deviation, and the outer bounds come from
        // createBounds(8.0). Both are used only to stretch the first and last zones.
        DistributionHelper.Bounds innerBounds = distributionHelper.getOneStandardDeviationBounds();
        DistributionHelper.Bounds outerBounds = distributionHelper.createBounds(8.0);
        // Pixel row of the zero value, which is passed to every zone as its baseline.
        double yOrigin = result.renderer.convertValueToYaxis(0.0);
        CostEffect prevEffect = GainCostEquation.toCostEffect(values[0]);

        int prevIndex = 0;
        double prevX = xPoints[prevIndex];
        double prevPrice = prices[prevIndex];
        double prevY = result.convertPriceToYaxis(prevPrice);
        // A first price below the inner lower bound is moved down to the outer lower bound when
        // that is lower. For example, price 90, inner 95 and outer 60 gives 60. prevX and prevY
        // keep the first sample's position.
        if (prevPrice < innerBounds.getLowerBound()) {
            prevPrice = Math.min(prevPrice, outerBounds.getLowerBound());
        }

        for (int i = 1; i < xPoints.length; i++) {
            double x = xPoints[i];
            double value = values[i];

            CostEffect nextEffect = GainCostEquation.toCostEffect(value);
            // The same effect as the previous sample means the current zone continues.
            if (nextEffect == prevEffect) {
                continue;
            }

            // the sign of the value changed: locate the zero crossing between the two samples
            int endIndex = i;
            double price = prices[endIndex];
            // The crossing is searched between the previous and current sample prices with
            // tolerance 0.001, which relies on the equation changing sign inside that interval.
            double endPrice = RootFinder.DEFAULT.findRoot(
                    result.graphResult.equation,
                    prices[endIndex-1],
                    price,
                    0.001);
            double endX = result.convertPriceToXaxis(endPrice);
            double endY = result.convertPriceToYaxis(endPrice);
            zones.add(CurveAnalysisZone.create(prevX, prevY, prevPrice, prevIndex, prevEffect, endX, endY, endPrice, endIndex,
                    distributionHelper, yOrigin));

            // The crossing closes one zone and becomes the start of the next.
            prevX = endX;
            prevY = endY;
            prevPrice = endPrice;
            prevIndex = endIndex;
            prevEffect = nextEffect;
        }

        // The last zone always ends at the final sample.
        int endIndex = xPoints.length - 1;
        double endPrice = prices[endIndex], endX = xPoints[endIndex], endY = result.convertPriceToYaxis(endPrice);
        // Only when at least two zones already exist and the last price lies above the inner upper
        // bound is the end price raised to the outer upper bound, if that is higher. endX is
        // recomputed, but endY stays at the last sample.
        if (zones.size() > 1 && endPrice > innerBounds.getUpperBound()) {
            endPrice = Math.max(prices[endIndex], outerBounds.getUpperBound());
            endX = result.convertPriceToXaxis(endPrice);
        }

        zones.add(CurveAnalysisZone.create(prevX, prevY, prevPrice, prevIndex, prevEffect, endX, endY, endPrice, endIndex,
                distributionHelper, yOrigin));

        // The returned list cannot be modified by callers.
        return Collections.unmodifiableList(zones);
    }

    //================================================================================
    // Class Properties
    //================================================================================

    // profitLossLineScaleY - set to 1 by default
    public double getProfitLossLineScaleY() {
        return profitLossLineScaleY.getValue();
    }

    @JsMethod
    public BouleDoubleProperty profitLossLineScaleYProperty() {
        return profitLossLineScaleY;
    }

    public void setProfitLossLineScaleY(double profitLossLineScaleY) {
        this.profitLossLineScaleY.setValue(profitLossLineScaleY);
    }

    @JsMethod
    public void decrementProfitLossLineScaleY() {
        // Clamped at 1.0, so for example 1.5 becomes max(1.0, 0.5) = 1.0.
        setProfitLossLineScaleY(Math.max(1.0, getProfitLossLineScaleY() - 1));
    }

    @JsMethod
    public void incrementProfitLossLineScaleY() {
        // No upper limit, so each call adds exactly one.
        setProfitLossLineScaleY(getProfitLossLineScaleY() + 1);
    }

    // atExpProfitLossResult
    public GraphRenderingUtil.Result getAtExpProfitLossResult() {
        return atExpProfitLossResult.get();
    }

    @JsMethod
    public ReadOnlyProperty<GraphRenderingUtil.Result> atExpProfitLossResultProperty() {
        // Exposes a read-only view, so only this object can publish results.
        return atExpProfitLossResult.getReadOnlyProperty();
    }

    private void setAtExpProfitLossResult(GraphRenderingUtil.Result atExpProfitLossResult) {
        this.atExpProfitLossResult.set(atExpProfitLossResult);
    }

    // theoProfitLossResult
    public GraphRenderingUtil.Result getTheoProfitLossResult() {
        return theoProfitLossResult.get();
    }

    @JsMethod
    public ReadOnlyProperty<GraphRenderingUtil.Result> theoProfitLossResultProperty() {
        return theoProfitLossResult.getReadOnlyProperty();
    }

    private void setTheoProfitLossResult(GraphRenderingUtil.Result theoProfitLossResult) {
        this.theoProfitLossResult.set(theoProfitLossResult);
    }

    // theoGreekResult
    public GraphRenderingUtil.Result getTheoGreekResult() {
        return theoGreekResult.get();
    }

    @JsMethod
    public ReadOnlyProperty<GraphRenderingUtil.Result> theoGreekResultProperty() {
        return theoGreekResult.getReadOnlyProperty();
    }

    private void setTheoGreekResult(GraphRenderingUtil.Result theoGreekResult) {
        this.theoGreekResult.set(theoGreekResult);
    }

    // graphicsContext
    public GraphRenderingUtil.Context getGraphicsContext() {
        // Null whenever createGraphicsContext found its inputs incomplete, and every consumer
        // checks for that.
        return graphicsContext.get();
    }

    public ReadOnlyProperty<GraphRenderingUtil.Context> graphicsContextProperty() {
        return graphicsContext.getReadOnlyProperty();
    }

    private void setGraphicsContext(GraphRenderingUtil.Context graphicsContext) {
        this.graphicsContext.set(graphicsContext);
    }

    // height
    public double getHeight() {
        return height.getValue();
    }

    @JsMethod
    public BouleDoubleProperty heightProperty() {
        return height;
    }

    public void setHeight(double height) {
        // Triggers a context rebuild through graphicsContextUpdater.
        this.height.setValue(height);
    }

    //verticalPadding
    public double getVerticalPadding() {
        return verticalPadding.getValue();
    }

    public BouleDoubleProperty verticalPaddingProperty() {
        return verticalPadding;
    }

    public void setVerticalPadding(double verticalPadding) {
        // Also triggers a context rebuild, because padding is one of the context updater's
        // dependencies.
        this.verticalPadding.setValue(verticalPadding);
    }

    // theoSpotPriceOffsetX
    public double getTheoSpotPriceOffsetX() {
        // NaN when no spot price position is available.
        return theoSpotPriceOffsetX.getValue();
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty theoSpotPriceOffsetXProperty() {
        return theoSpotPriceOffsetX.getReadOnlyProperty();
    }

    private void setTheoSpotPriceOffsetX(double offset) {
        theoSpotPriceOffsetX.setValue(offset);
    }
}
