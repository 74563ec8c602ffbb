/*
 * Works out which price range of a strike ruler shows in a scrolled viewport, and sorts curve
 * markers lying outside that range into left and right gutter lists. The viewport length and
 * scroll offset are set from outside. A throttled updater then combines them with the ruler range
 * and column width to get the lowest and highest visible prices and a current tick index, but only
 * while order entry is ready. A second throttled updater rebuilds both gutter arrays when the tick
 * index, stock slider, flags, option sliders, structure or readiness change. Both updaters are
 * registered for tear down.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Consumer;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

@Reusable
public class CurveGutterState extends BouleObject {
    public enum Property implements Key {
        viewportLength,
        positionOffsetLength,
        currentTick,
        stockSlider
    }

    /**
     * Plain fields rather than properties, written only by updateCurrentTickIndex. Both stay 0
     * until the first tick update, so indicators built before then are compared against a range of
     * zero width at 0.
     */
    private double lowestVisiblePrice = 0;
    private double highestVisiblePrice = 0;

    private final BouleDoubleProperty viewportLength = new BouleDoubleProperty(this, Property.viewportLength);
    private final BouleDoubleProperty positionOffsetLength = new BouleDoubleProperty(this, Property.positionOffsetLength);
    private final BouleDoubleProperty currentTickIndex = new BouleDoubleProperty(this, Property.currentTick);
    private final OrderEntryLoadingState orderEntryLoadingState;


    /**
     * These arrays are created and owned here and handed out by the getters below. Each rebuild
     * replaces their contents instead of creating new arrays.
     */
    private final BouleArray<CurveOffscreenIndicatorMeta> curveGutterLeftIndicators = new ArrayProxy<>();
    private final BouleArray<CurveOffscreenIndicatorMeta> curveGutterRightIndicators = new ArrayProxy<>();
    private final CurveTicksState curveTicksState;
    private final CurveVisibleState curveVisibleState;
    private final CurveStockSlider stockSlider;
    private final CurveLegSlidersState curveLegSlidersState;
    private final CurveFlagsState curveFlagsState;
    private final CurveLastPriceTickerState curveLastPriceTickerState;

    @Inject
    public CurveGutterState(OrderEntryLoadingState orderEntryLoadingState, CurveFlagsState curveFlagsState, RunLoop runLoop,
                            CurveTicksState curveTicksState, CurveVisibleState curveVisibleState,
                            CurveLegSlidersState curveLegSlidersState,
                            CurveStockSlider curveStockSlider, StructureChangedTracker structureChangedTracker,
                            CurveLastPriceTickerState curveLastPriceTickerState) {
        this.orderEntryLoadingState = orderEntryLoadingState;
        this.curveTicksState = curveTicksState;
        this.curveVisibleState = curveVisibleState;
        stockSlider = curveStockSlider;
        this.curveLegSlidersState = curveLegSlidersState;
        this.curveFlagsState = curveFlagsState;

        this.curveLastPriceTickerState = curveLastPriceTickerState;

        // Only update `currentTickIndex` as often as is needed
        RunLoopUpdater currentTickUpdater = RunLoopUpdater.wrap(runLoop.throttle(33, this::updateCurrentTickIndex))
                .on(curveTicksState.rulerRangeProperty())
                .on(curveVisibleState.columnWidthProperty())
                .on(positionOffsetLength)
                .on(viewportLength);
        registerForTearDown(currentTickUpdater);

        // The tick updater only runs while the order entry is ready
        registerForTearDown(
                orderEntryLoadingState.readyProperty().addBooleanListener((ready) -> {
                    // Becoming ready queues a run, so the tick index is recomputed even if no
                    // watched value changed meanwhile. Leaving ready cancels any pending run.
                    if (ready) {
                        currentTickUpdater.schedule();
                    } else {
                        currentTickUpdater.cancel();
                    }
                })
        );

        // This updater also watches readiness, so the gutters are rebuilt when it flips. It is not
        // cancelled while not ready because updateIndicators returns early in that state.
        registerForTearDown(
                RunLoopUpdater.wrap(runLoop.throttle(33, this::updateIndicators))
                        .on(currentTickIndex)
                        .on(stockSlider.visibleProperty())
                        .on(stockSlider.pricePositionProperty())
                        .on(structureChangedTracker)
                        .on(curveFlagsState.getFlags())
                        .on(curveLegSlidersState.getOptionSliders())
                        .on(orderEntryLoadingState.readyProperty())
        );
    }

    private void updateCurrentTickIndex() {

        // Without a ruler range nothing can be mapped to prices, so the visible prices and tick
        // index keep their previous values.
        if (null == curveTicksState.getRulerRange()) { return; }
        var strikeRulerRange = curveTicksState.getRulerRange();
        double cellSize = curveVisibleState.getColumnWidth();
        double halfCellSize = cellSize / 2;

        // ticks are center aligned, so offset by half the column width to get the center of the cell
        double lowestOffset = getPositionOffsetLength() - halfCellSize;
        // The range extends half a cell past each viewport edge, so partly visible edge cells
        // count. For example, with column width 20, offset 100 and viewport 300, lowestOffset is
        // 90 and highestOffset is 90 + 300 + 20 = 410.
        double highestOffset = lowestOffset + this.viewportLength.getValue() + cellSize;

        lowestVisiblePrice = strikeRulerRange.pixelOffsetToPriceByCell(lowestOffset, cellSize);
        highestVisiblePrice = strikeRulerRange.pixelOffsetToPriceByCell(highestOffset, cellSize);

        curveLastPriceTickerState.updateShowGutterProperties(lowestOffset, highestOffset);
        // The tick index comes from the lowest visible price, that is, the leftmost tick. Calling
        // updateIndicators directly keeps the gutters in step with the new price bounds even when
        // the tick index value stays the same.
        setCurrentTickIndex(strikeRulerRange.findCurveTickIndexForPrice(lowestVisiblePrice));
        updateIndicators();
    }

    /**
     * Reads no instance state: every input is passed in, and the only output is the new contents
     * of the two gutter arrays.
     */
    public static void updateIndicatorsCoreLogic(BouleArray<CurveFlag<?>> flags, BouleArray<CurveOptionSlider> optionSliders,
                                          BouleArray<CurveOffscreenIndicatorMeta> curveGutterLeftIndicators,
                                          BouleArray<CurveOffscreenIndicatorMeta> curveGutterRightIndicators,
                                          CurveStockSlider stockSlider,

                                          double lowestVisiblePrice,
                                          double highestVisiblePrice) {

        curveGutterLeftIndicators.clear();

        var tempLeftIndicators = new ArrayList<CurveOffscreenIndicatorMeta>();
        var tempRightIndicators = new ArrayList<CurveOffscreenIndicatorMeta>();

        Consumer<CurveOffscreenIndicatorMeta> consumer = entry -> {

            double pricePosition = entry.getPricePosition();

            // Both comparisons are strict, so a marker exactly at the lowest or highest visible
            // price counts as visible and goes into neither list.
            if (pricePosition < lowestVisiblePrice) {
                tempLeftIndicators.add(entry);
            }
            // even if price position is both less-than lowestVisiblePrice and greater-than highestVisiblePrice
            // add it to both lists
            if (pricePosition > highestVisiblePrice) {
                tempRightIndicators.add(entry);
            }
        };
        flags.forEach(consumer);
        optionSliders.forEach(consumer);
        // Flags and option sliders are always checked; the stock slider is checked only while it
        // is visible.
        if (stockSlider.isVisible()) {
            consumer.accept(stockSlider);
        }

        Collections.sort(tempLeftIndicators); // Natural Ordering
        Collections.sort(tempRightIndicators, Collections.reverseOrder()); // Reverse Ordering

        curveGutterLeftIndicators.setAll(tempLeftIndicators);
        curveGutterRightIndicators.setAll(tempRightIndicators);
     }

    /**
     * Populates the curve gutter left and right indicator arrays
     */
    private void updateIndicators() {

        // Until order entry is ready, the gutter arrays keep whatever they last held.
        if(!orderEntryLoadingState.isReady()) { return; }

        updateIndicatorsCoreLogic(curveFlagsState.getFlags(),
                curveLegSlidersState.getOptionSliders(),
                curveGutterLeftIndicators,
                curveGutterRightIndicators,
                stockSlider, lowestVisiblePrice, highestVisiblePrice);
    }

    /**
     * Only the tick updater writes this; outside code gets the read-only view from
     * currentTickIndexProperty.
     */
    private void setCurrentTickIndex(double num) {
        this.currentTickIndex.setValue(num);
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty currentTickIndexProperty() {
        return this.currentTickIndex.getReadOnlyProperty();
    }

    @JsProperty
    public BouleArray<CurveOffscreenIndicatorMeta> getCurveGutterLeftIndicators() {
        return curveGutterLeftIndicators;
    }

    @JsProperty
    public BouleArray<CurveOffscreenIndicatorMeta> getCurveGutterRightIndicators() {
        return curveGutterRightIndicators;
    }

    public double getPositionOffsetLength() {
        return positionOffsetLength.getValue();
    }

    @JsMethod
    public BouleDoubleProperty positionOffsetLengthProperty() {
        return positionOffsetLength;
    }

    @JsProperty
    public void setPositionOffsetLength(double value) {
        positionOffsetLength.setValue(value);
    }

    public double getViewportLength() {
        return viewportLength.getValue();
    }

    @JsMethod
    public BouleDoubleProperty viewportLengthProperty() {
        return viewportLength;
    }

    @JsProperty
    public void setViewportLength(double value) {
        viewportLength.setValue(value);
    }

    /**
     * Returns the value from the last tick update, so it can lag behind recent offset or viewport
     * changes until the throttled run happens.
     */
    public double getLowestVisiblePrice() {
        return this.lowestVisiblePrice;
    }

    public double getHighestVisiblePrice() {
        return this.highestVisiblePrice;
    }
}
