/*
 * Works out where the last-price ticker for the underlying quote is drawn on the order-entry curve
 * and whether it shows at all. It holds the ticker's offset from the column's left edge, the
 * direction of the last price, flags for sitting in the left or right gutter, and a visibility
 * flag. A throttled updater moves the ticker when the ruler range, the column width, or the
 * quote's last price or direction change. A second updater, run once per scheduling, redoes
 * visibility when the analysis toggle or the last price changes. When the underlying quote
 * changes, both updaters move their subscriptions from the old quote to the new one.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.curve.analysis.CurveAnalysisState;

@Reusable
public class CurveLastPriceTickerState extends BouleObject {

    enum Property implements Key {
        underlyingLastDirection,
        leftOffset,
        showInRightGutter,
        showInLeftGutter,
        visible,
    }

    private final BouleBooleanProperty showInLeftGutter = new BouleBooleanProperty(this, Property.showInLeftGutter, false);
    private final BouleBooleanProperty showInRightGutter = new BouleBooleanProperty(this, Property.showInRightGutter, false);
    private final BouleDoubleProperty leftOffset = new BouleDoubleProperty(this, Property.leftOffset);
    /**
     * Wrapped so outside code can only read the direction, through
     * underlyingLastDirectionProperty; only updatePriceIndicatorState writes it.
     */
    private final BouleReadOnlyWrapperProperty<NumericDirection> underlyingLastDirection = new BouleReadOnlyWrapperProperty(this, Property.underlyingLastDirection);

    /**
     * Starts true, and stays so until the first scheduled visibility run, which the constructor
     * queues, replaces it with calcVisible's result.
     */
    private final BouleBooleanProperty visible = new BouleBooleanProperty(this, Property.visible, true);

    private final RunLoopUpdater priceIndicatorUpdater;
    private final RunLoopUpdater visibleUpdater;

    /**
     * The quote whose last and lastDirection the updaters are subscribed to; null when no
     * underlying quote is loaded.
     */
    private UnderlyingQuote currentUnderlyingQuote;

    private final CurveTicksState curveTicksState;
    private final CurveVisibleState curveVisibleState;

    @Inject
    public CurveLastPriceTickerState(RunLoop runLoop,
                                     OrderEntryLoadingState orderEntryLoadingState,
                                     CurveTicksState curveTicksState,
                                     CurveVisibleState curveVisibleState,
                                     CurveAnalysisState curveAnalysisState
    ) {
        this(runLoop, orderEntryLoadingState.underlyingQuoteProperty(), curveTicksState, curveVisibleState, curveAnalysisState);
    }

    CurveLastPriceTickerState(RunLoop runLoop,
                              ReadOnlyProperty<UnderlyingQuote> underlyingQuoteProperty,
                              CurveTicksState curveTicksState,
                              CurveVisibleState curveVisibleState,
                              CurveAnalysisState analysisState) {
        this.curveTicksState = curveTicksState;
        this.curveVisibleState = curveVisibleState;

        // Throttled so a burst of ruler, width or quote changes leads to fewer position updates
        // instead of one per change.
        priceIndicatorUpdater = RunLoopUpdater.wrap(runLoop.throttle(33L, this::updatePriceIndicatorState))
                .on(curveTicksState.rulerRangeProperty())
                .on(curveVisibleState.columnWidthProperty());

        visibleUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> {
            setVisible(CurveLastPriceTickerState.calcVisible(analysisState.isShowAnalysis(), currentUnderlyingQuote));
        })).on(analysisState.showAnalysisProperty());

        // For the initial state
        setUnderlyingQuote(null, underlyingQuoteProperty.get());

        // Follow later quote changes
        underlyingQuoteProperty.addListener((oldValue, newValue) -> {
            setUnderlyingQuote(oldValue, newValue);
        });
    }

    /**
     * Visible only when analysis is hidden and the quote has a real last price: (false, last
     * 101.5) gives true, (false, last NaN) gives false, and showAnalysis true gives false whatever
     * the quote.
     */
    static boolean calcVisible(boolean showAnalysis, Quote quote) {
        return !showAnalysis && (quote != null && !Double.isNaN(quote.getLast()));
    }

    private void updatePriceIndicatorState() {
        // With no quote, the offset and direction keep their last values; visibility is cleared
        // separately by the visibility updater.
        if (currentUnderlyingQuote == null) {
            return;
        }

        // leftOffset is absolute from leftmost edge of column
        setLeftOffset(CurveUtil.findLeftOffsetByPrice(curveTicksState.getRulerRange(), curveVisibleState, currentUnderlyingQuote.getLast()));
        underlyingLastDirection.set(currentUnderlyingQuote.getLastDirection());
    }

    /**
     * Old subscriptions are dropped before the reference is replaced, so a stale quote's changes
     * no longer trigger either updater.
     */
    private void setUnderlyingQuote(UnderlyingQuote oldValue, UnderlyingQuote newValue) {
        if (oldValue != null) {
            priceIndicatorUpdater.off(oldValue, Quote.Property.last)
                    .off(oldValue, Quote.Property.lastDirection);

            visibleUpdater.off(oldValue, Quote.Property.last);
        }
        currentUnderlyingQuote = newValue;
        if (newValue != null) {
            // Scheduled at once so the new quote's position is worked out without waiting for its
            // next change.
            priceIndicatorUpdater.on(newValue, Quote.Property.last)
                                 .on(newValue, Quote.Property.lastDirection)
                                 .schedule();

            visibleUpdater.on(newValue, Quote.Property.last);
        }
        // Scheduled even when newValue is null, so visibility drops to false when the quote goes
        // away.
        visibleUpdater.schedule();
    }

    /**
     * Sets the gutter flags from the current offset, with both bounds given by the caller: an
     * offset of 5 with lowestOffset 10 selects the left gutter, 200 with highestOffset 180 selects
     * the right, and anything in between clears both. The left test runs first, so if the bounds
     * overlap the left gutter wins.
     */
    void updateShowGutterProperties(double lowestOffset, double highestOffset) {
        if (leftOffset.getValue() <= lowestOffset) {
            showInLeftGutter.setValue(true);
            showInRightGutter.setValue(false);
        } else if (leftOffset.getValue() >= highestOffset) {
            showInRightGutter.setValue(true);
            showInLeftGutter.setValue(false);
        } else {
            showInRightGutter.setValue(false);
            showInLeftGutter.setValue(false);
        }
    }

    private void setLeftOffset(Double leftOffset) {
        this.leftOffset.setValue(leftOffset);
    }

    @JsMethod
    public BouleBooleanProperty showInRightGutterProperty() {
        return showInRightGutter;
    }

    @JsMethod
    public BouleBooleanProperty showInLeftGutterProperty() {
        return showInLeftGutter;
    }

    public boolean isShowInLeftGutter() {
        return showInLeftGutterProperty().getValue();
    }

    public boolean isShowInRightGutter() {
        return showInRightGutterProperty().getValue();
    }

    public double getLeftOffset() {
        return leftOffsetProperty().getValue();
    }

    @JsMethod
    public ReadOnlyProperty<NumericDirection> underlyingLastDirectionProperty() {
        // Hands out a read-only view, so callers can watch the direction but not set it.
        return underlyingLastDirection.getReadOnlyProperty();
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty leftOffsetProperty() {
        // Read-only view of the offset; it changes only through updatePriceIndicatorState.
        return leftOffset.getReadOnlyProperty();
    }

    public boolean isVisible() {
        return visible.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty visibleProperty() {
        // Read-only view; it is set only by the visibility updater through setVisible.
        return visible.getReadOnlyProperty();
    }

    private void setVisible(boolean visible) {
        this.visible.setValue(visible);
    }
}
