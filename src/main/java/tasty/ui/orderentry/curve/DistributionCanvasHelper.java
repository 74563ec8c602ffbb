/*
 * Turns a price distribution into curve points, plus x positions for the days-to-expiration label
 * and the one- and two-standard-deviation markers. All of these are published as observable
 * properties. A throttled updater reruns update whenever the ruler range, row or view height,
 * column width, distribution, pixel step or max width changes. update either clears every output
 * or computes the points first, since the marker positions are taken relative to their offsetX,
 * and sets layoutX last.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.Nullable;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.math.util.DistributionHelper;
import com.dough.runloop.RunLoopUpdater;
import com.dough.text.SecurityFormatter;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

/**
 * Computes the curve points and marker positions of a distribution display in the curve.
 */
public class DistributionCanvasHelper extends BouleObject {

   /**
    * Passed to createBounds in computeCurvePoints to size the price bounds that the points are
    * built over.
    */
   public static final int DEVIATIONS = 5;
   public static final int DEFAULT_PIXEL_STEP = 3;
   public static final int DEFAULT_MAX_CURVE_WIDTH = 4000;

   public static enum Property implements Key {
      /**
       * This describes how many pixels across each step of the curve should be.
       */
      pixelStep,
      /**
       * This describes the maximum width of the curve.
       */
      maxCurveWidth,
      curvePoints,
      daysToExpirationText,
      daysToExpirationX,
      oneStandardDeviationLowerX,
      /**
       * Key used by the oneStandardDeviationUpperX field.
       */
      openStandardDeviationUpperX,
      twoStandardDeviationLowerX,
      twoStandardDeviationUpperX,
      layoutX,
   }

   private final CurveTicksState curveTicksState;
   private final CurveVisibleState visibleState;
   private final ReadOnlyProperty<DistributionHelper> distributionHelperProperty;

   /**
    * pixelStep and maxCurveWidth are inputs that callers may write. The updater listens to both,
    * so changing either reschedules update.
    */
   private final BouleDoubleProperty pixelStep = new BouleDoubleProperty(this, Property.pixelStep, DEFAULT_PIXEL_STEP);
   private final BouleDoubleProperty maxCurveWidth =
         new BouleDoubleProperty(this, Property.maxCurveWidth, DEFAULT_MAX_CURVE_WIDTH);
   /**
    * Holds null until the first successful update, and again after clear.
    */
   private final BouleReadOnlyWrapperProperty<CurveRenderingUtil.Result> curvePoints =
         new BouleReadOnlyWrapperProperty<>(this, Property.curvePoints);
   private final BouleReadOnlyWrapperProperty<String> daysToExpirationText =
         new BouleReadOnlyWrapperProperty<>(this, Property.daysToExpirationText, "");
   private final BouleDoubleProperty daysToExpirationX = new BouleDoubleProperty(this, Property.daysToExpirationX);
   /**
    * NaN is the value for no marker, both before the first update and after clear.
    */
   private final BouleDoubleProperty oneStandardDeviationLowerX =
         new BouleDoubleProperty(this, Property.oneStandardDeviationLowerX, Double.NaN);
   private final BouleDoubleProperty oneStandardDeviationUpperX =
         new BouleDoubleProperty(this, Property.openStandardDeviationUpperX, Double.NaN);
   private final BouleDoubleProperty twoStandardDeviationLowerX =
         new BouleDoubleProperty(this, Property.twoStandardDeviationLowerX, Double.NaN);
   private final BouleDoubleProperty twoStandardDeviationUpperX =
         new BouleDoubleProperty(this, Property.twoStandardDeviationUpperX, Double.NaN);
   private final BouleDoubleProperty layoutX = new BouleDoubleProperty(this, Property.layoutX, Double.NaN);

   private final RunLoopUpdater updater;

   public DistributionCanvasHelper(
         final RunLoop runLoop,
         final CurveTicksState curveTicksState,
         final CurveVisibleState visibleState,
         final ReadOnlyProperty<DistributionHelper> distributionHelperProperty) {

      super();

      this.curveTicksState = curveTicksState;
      this.visibleState = visibleState;
      this.distributionHelperProperty = distributionHelperProperty;

      // The 33 ms throttle collapses bursts of property changes into fewer update runs.
      updater = RunLoopUpdater.wrap(runLoop.throttle(33L, this::update))
                              .on(curveTicksState.rulerRangeProperty())
                              .on(visibleState.rowHeightProperty())
                              .on(visibleState.viewHeightProperty())
                              .on(visibleState.columnWidthProperty())
                              .on(distributionHelperProperty)
                              .on(pixelStep)
                              .on(maxCurveWidth);

      // Scheduling once here computes outputs from the initial values without waiting for a
      // change.
      updater.schedule();
      // Ties the updater to this object's teardown.
      registerForTearDown(updater);
   }

   /**
    * Stops pending updates; schedule restarts them.
    */
   public void cancel() {
      updater.cancel();
   }

   public void schedule() {
      updater.schedule();
   }

   /**
    * Order matters: the days-to-expiration step returns the full ruler width that updateDeviations
    * and layoutX reuse, and both offsets depend on result.offsetX.
    */
   private void update() {
      final DistributionHelper distributionHelper = distributionHelperProperty.get();
      final StrikeRulerRange strikeRulerRange = curveTicksState.getRulerRange();
      // Without a distribution or a ruler range nothing can be placed, so every output is reset
      // instead of keeping stale values.
      if (null == distributionHelper || null == strikeRulerRange) {
         clear();
         return;
      }

      final CurveRenderingUtil.Result result = computeCurvePoints(distributionHelper, strikeRulerRange);
      // createPointsByCells may yield null, which is handled like missing inputs.
      if (null == result) {
         clear();
         return;
      }
      final double width = updateDaysToExpiration(result, distributionHelper, strikeRulerRange);
      updateDeviations(result, width, distributionHelper, strikeRulerRange);

      setCurvePoints(result);
      // layoutX is where the curve's lowest price falls on the full-width ruler. For example,
      // minPrice mapping to 900 px gives layoutX 900.
      setLayoutX(strikeRulerRange.priceToPixelOffset(result.minPrice, width));
   }

   private void clear() {
      setDaysToExpirationText("");
      setOneStandardDeviationLowerX(Double.NaN);
      setOneStandardDeviationUpperX(Double.NaN);
      setTwoStandardDeviationLowerX(Double.NaN);
      setTwoStandardDeviationUpperX(Double.NaN);

      setCurvePoints(null);
      setLayoutX(Double.NaN);
   }

   private CurveRenderingUtil.Result computeCurvePoints(
         final DistributionHelper distributionHelper,
         final StrikeRulerRange strikeRulerRange) {

      // This is half of the space left after one row. For example, a view 300 high with rows of 20
      // gives (300 - 20) / 2 = 140.
      final double textHeight = (visibleState.getViewHeight() - visibleState.getRowHeight()) / 2d;
      // With 20-pixel rows the band is 35 pixels high.
      final double bandHeight = 1.75 * visibleState.getRowHeight();
      final DistributionHelper.Bounds bounds = distributionHelper.createBounds(DEVIATIONS);
      return
            CurveRenderingUtil.createPointsByCells(
                  distributionHelper,
                  strikeRulerRange,
                  bounds,
                  visibleState.getColumnWidth(),
                  textHeight,
                  bandHeight,
                  getPixelStep(),
                  getMaxCurveWidth());
   }

   private double updateDaysToExpiration(
         final CurveRenderingUtil.Result result,
         final DistributionHelper distributionHelper,
         final StrikeRulerRange strikeRulerRange) {

      // Rounded to whole days, so 4.6 becomes 5 and 4.4 becomes 4 before formatting.
      final int daysToExpiration = (int) Math.round(distributionHelper.getDaysToExpiration());

      setDaysToExpirationText(SecurityFormatter.daysToExpiration(daysToExpiration));

      // This is the full ruler width in pixels. For example, 40-pixel columns over 50 steps give
      // 2000.
      final double width = visibleState.getColumnWidth() * strikeRulerRange.getStepCount();
      // Subtracting offsetX makes the x relative to the curve's own origin. For example, an
      // average at 1200 px with offsetX 900 gives 300.
      final double daysToExpirationX =
            strikeRulerRange.priceToPixelOffset(distributionHelper.getAverage(), width)
                  - result.offsetX;

      setDaysToExpirationX(daysToExpirationX);

      return width;
   }

   private void updateDeviations(
         final CurveRenderingUtil.Result result,
         final double width,
         final DistributionHelper distributionHelper,
         final StrikeRulerRange strikeRulerRange) {

      // All four markers share the same origin shift as the days-to-expiration label.
      final double offsetX = result.offsetX;

      final DistributionHelper.Bounds firstBounds = distributionHelper.getOneStandardDeviationBounds();
      setOneStandardDeviationLowerX(
            strikeRulerRange.priceToPixelOffset(firstBounds.getLowerBound(), width)
                  - offsetX);
      setOneStandardDeviationUpperX(
            strikeRulerRange.priceToPixelOffset(firstBounds.getUpperBound(), width)
                  - offsetX);

      final DistributionHelper.Bounds secondBounds = distributionHelper.getTwoStandardDeviationBounds();
      setTwoStandardDeviationLowerX(
            strikeRulerRange.priceToPixelOffset(secondBounds.getLowerBound(), width)
                  - offsetX);
      setTwoStandardDeviationUpperX(
            strikeRulerRange.priceToPixelOffset(secondBounds.getUpperBound(), width)
                  - offsetX);
   }

   /**
    * The width comes straight from the last result's viewWidth.
    */
   @JsProperty
   public double getViewWidth() {
      // NaN rather than null when there are no curve points.
      final CurveRenderingUtil.Result result = getCurvePoints();
      return null == result
             ? Double.NaN
             : result.viewWidth;
   }

   /**
    * Null before the first computation or after clear.
    */
   @Nullable
   public CurveRenderingUtil.Result getCurvePoints() {
      return curvePoints.get();
   }

   @JsMethod
   public ReadOnlyProperty<CurveRenderingUtil.Result> curvePointsProperty() {
      return curvePoints.getReadOnlyProperty();
   }

   private void setCurvePoints(@Nullable final CurveRenderingUtil.Result curvePoints) {
      this.curvePoints.set(curvePoints);
   }

   public double getPixelStep() {
      return pixelStep.getValue();
   }

   public BouleDoubleProperty pixelStepProperty() {
      return pixelStep;
   }

   /**
    * A smaller step makes denser points, up to maxCurveWidth. Each change reschedules update.
    */
   public void setPixelStep(final double pixelStep) {
      this.pixelStep.setValue(pixelStep);
   }

   public double getMaxCurveWidth() {
      return maxCurveWidth.getValue();
   }

   public BouleDoubleProperty maxCurveWidthProperty() {
      return maxCurveWidth;
   }

   public void setMaxCurveWidth(final double maxCurveWidth) {
      this.maxCurveWidth.setValue(maxCurveWidth);
   }

   @JsProperty
   public String getDaysToExpirationText() {
      return daysToExpirationText.get();
   }

   public ReadOnlyProperty<String> daysToExpirationTextProperty() {
      return daysToExpirationText.getReadOnlyProperty();
   }

   private void setDaysToExpirationText(final String daysToExpirationText) {
      this.daysToExpirationText.set(daysToExpirationText);
   }

   @JsProperty
   public double getDaysToExpirationX() {
      return daysToExpirationX.getValue();
   }

   /**
    * Callers get a read-only view. Only update writes this value, through the private setter.
    */
   public BouleDoubleReadOnlyProperty daysToExpirationXProperty() {
      return daysToExpirationX.getReadOnlyProperty();
   }

   private void setDaysToExpirationX(final double daysToExpirationX) {
      this.daysToExpirationX.setValue(daysToExpirationX);
   }

   @JsProperty
   public double getOneStandardDeviationLowerX() {
      return oneStandardDeviationLowerX.getValue();
   }

   public BouleDoubleReadOnlyProperty oneStandardDeviationLowerXProperty() {
      return oneStandardDeviationLowerX.getReadOnlyProperty();
   }

   private void setOneStandardDeviationLowerX(final double oneStandardDeviationLowerX) {
      this.oneStandardDeviationLowerX.setValue(oneStandardDeviationLowerX);
   }

   @JsProperty
   public double getOneStandardDeviationUpperX() {
      return oneStandardDeviationUpperX.getValue();
   }

   public BouleDoubleReadOnlyProperty oneStandardDeviationUpperXProperty() {
      return oneStandardDeviationUpperX.getReadOnlyProperty();
   }

   private void setOneStandardDeviationUpperX(final double oneStandardDeviationUpperX) {
      this.oneStandardDeviationUpperX.setValue(oneStandardDeviationUpperX);
   }

   @JsProperty
   public double getTwoStandardDeviationLowerX() {
      return twoStandardDeviationLowerX.getValue();
   }

   public BouleDoubleReadOnlyProperty twoStandardDeviationLowerXProperty() {
      return twoStandardDeviationLowerX.getReadOnlyProperty();
   }

   private void setTwoStandardDeviationLowerX(final double twoStandardDeviationLowerX) {
      this.twoStandardDeviationLowerX.setValue(twoStandardDeviationLowerX);
   }

   @JsProperty
   public double getTwoStandardDeviationUpperX() {
      return twoStandardDeviationUpperX.getValue();
   }

   public BouleDoubleReadOnlyProperty twoStandardDeviationUpperXProperty() {
      return twoStandardDeviationUpperX.getReadOnlyProperty();
   }

   private void setTwoStandardDeviationUpperX(final double twoStandardDeviationUpperX) {
      this.twoStandardDeviationUpperX.setValue(twoStandardDeviationUpperX);
   }

   /**
    * NaN while cleared, so a view can skip positioning.
    */
   public double getLayoutX() {
      return layoutX.getValue();
   }

   @JsMethod
   public BouleDoubleReadOnlyProperty layoutXProperty() {
      return layoutX.getReadOnlyProperty();
   }

   private void setLayoutX(final double layoutX) {
      this.layoutX.setValue(layoutX);
   }
}
