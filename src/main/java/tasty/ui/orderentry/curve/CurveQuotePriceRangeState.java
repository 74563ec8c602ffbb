/*
 * Keeps a quote price range for the curve view's target option expiration and turns it into a
 * pixel offset and width, which it exposes as read-only properties. Changes to loading readiness,
 * market, structure, target expiration and tick columns trigger the throttled scheduler, and so
 * does the range overlay type when preferences exist; the scheduler runs update(). update() asks
 * QuotePriceRangeState for a range based on the underlying stock quote and stores the result once
 * the request completes. Each newly stored range fires a listener that recomputes offset and width
 * from the current ruler range and column width.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.net.AppSession;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.QuotePriceRange;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

@Reusable
public class CurveQuotePriceRangeState extends BouleObject {
    public enum Property implements Key {
        quotePriceRange,
        offset,
        width;
    }

    private final QuotePriceRangeState quotePriceRangeState;
    private final MarketChangedTracker marketChangedTracker;
    private final CurveDistributionState curveDistributionState;
    private final CurveVisibleState curveVisibleState;
    private final CurveTicksState curveTicksState;

    private final RunLoopUpdater scheduler;

    /**
     * Holds the latest computed range; null means there is no range, and updateDimensions shows
     * that as zero width.
     */
    private final BouleReadOnlyWrapperProperty<QuotePriceRange> quotePriceRange = new BouleReadOnlyWrapperProperty<>(this, Property.quotePriceRange);
    private final BouleDoubleProperty offset = new BouleDoubleProperty(this, Property.offset);
    private final BouleDoubleProperty width = new BouleDoubleProperty(this, Property.width);

    @Inject
    public CurveQuotePriceRangeState(RunLoop runLoop, AppSession appSession,
                                     QuotePriceRangeState quotePriceRangeState,
                                     OrderEntryLoadingState orderEntryLoadingState,
                                     MarketChangedTracker marketChangedTracker,
                                     StructureChangedTracker structureChangedTracker,
                                     CurveDistributionState curveDistributionState,
                                     CurveTicksState curveTicksState,
                                     CurveVisibleState curveVisibleState) {
        // schedule() and every trigger registered below go through this throttled updater built
        // with 33L, rather than calling update() directly.
        this.scheduler = RunLoopUpdater.wrap(new Throttle(runLoop,
                33L, this::update));
        this.quotePriceRangeState = quotePriceRangeState;
        this.marketChangedTracker = marketChangedTracker;
        this.curveDistributionState = curveDistributionState;
        this.curveVisibleState = curveVisibleState;
        this.curveTicksState = curveTicksState;

        // Clears the range as soon as readiness changes, so the old range and its dimensions do
        // not linger while the scheduled update recomputes.
        orderEntryLoadingState.addObserver(OrderEntryLoadingState.Property.ready, v -> setQuotePriceRange(null));

        scheduler.on(orderEntryLoadingState, OrderEntryLoadingState.Property.ready)
                .on(marketChangedTracker)
                .on(structureChangedTracker)
                .on(curveDistributionState, CurveDistributionState.Property.targetOptionExpiration)
                .on(curveTicksState, CurveTicksState.Property.columns);

        OrderEntryViewPreferences orderEntryViewPreferences = appSession.getOrderEntryViewPreferences();
        // The session may have no preferences; the overlay type is watched only when they exist.
        if (null != orderEntryViewPreferences) {
            scheduler.on(orderEntryViewPreferences, OrderEntryViewPreferences.Property.rangeOverlayType);
        }

        // Ties the scheduler's subscriptions to this object's teardown.
        registerForTearDown(scheduler);

        // Offset and width are recomputed only here, when the range value changes; a change to the
        // ruler or column width alone does not move them.
        quotePriceRange.addSimpleListener(quotePriceRange -> updateDimensions((QuotePriceRange)quotePriceRange));
    }


    /**
     * Lets callers ask for a recompute through the same throttle as the observed triggers.
     */
    public void schedule() {
        scheduler.schedule();
    }

    protected void update() {
        OptionExpiration optionExpiration = curveDistributionState.getTargetOptionExpiration();
        // Without a target expiration there is nothing to price, so the range is cleared and no
        // request is made.
        if (null == optionExpiration) {
            setQuotePriceRange(null);
            return;
        }
        WrappedRequestState<QuotePriceRange> request = quotePriceRangeState.calculateRange(marketChangedTracker.getUnderlyingStockQuote(),
                optionExpiration);
        // The range is stored only once the request completes; until then the previous range stays
        // in place.
        request.addCompleteListener(state -> {
            setQuotePriceRange(request.getValue());
        });
    }

    private void updateDimensions(QuotePriceRange quotePriceRange) {
        StrikeRulerRange rulerRange = curveTicksState.getRulerRange();
        // With no range or no ruler, the width drops to 0 and the previous offset is left as it
        // was.
        if (null == quotePriceRange || null == rulerRange) {
            setWidth(0);
        } else {
            double columnWidth = curveVisibleState.getColumnWidth();
            double x1 = rulerRange.priceToPixelOffsetByCellSize(quotePriceRange.getLow(), columnWidth);
            double x2 = rulerRange.priceToPixelOffsetByCellSize(quotePriceRange.getHigh(), columnWidth);
            // Example: if the low maps to 120 px and the high maps to 300 px, the offset is 120
            // and the width is 180.
            setOffset(x1);
            setWidth(x2 - x1);
        }
    }

    public QuotePriceRange getQuotePriceRange() {
        return quotePriceRange.get();
    }

    @JsMethod
    public ReadOnlyProperty<QuotePriceRange> quotePriceRangeProperty() {
        return quotePriceRange.getReadOnlyProperty();
    }

    /**
     * Private, so the range changes only through update() and the readiness observer.
     */
    private void setQuotePriceRange(QuotePriceRange quotePriceRange) {
        this.quotePriceRange.set(quotePriceRange);
    }

    public double getOffset() {
        return offset.getValue();
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty offsetProperty() {
        return offset.getReadOnlyProperty();
    }

    private void setOffset(double offset) {
        this.offset.setValue(offset);
    }

    public double getWidth() {
        return width.getValue();
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty widthProperty() {
        return width.getReadOnlyProperty();
    }

    private void setWidth(double width) {
        this.width.setValue(width);
    }
}
