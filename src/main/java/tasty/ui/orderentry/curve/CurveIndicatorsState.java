/*
 * Keeps the positions and visibility of the dividend and earnings date markers on the curve view
 * in step with the visible expirations. A debounced run-loop task calls updateDateIndicators
 * whenever the visible expirations, the view height or either adapter's formatted event date
 * changes. That method asks each adapter for the closest expiration and turns the result into a
 * buy and a sell offset through CurveLegSlider. The results land in six observable properties that
 * only that method writes. Other code, including JavaScript through the exported methods, reads
 * them through getters or read-only property views.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.PositionType;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.util.DateIndicatorModelAdapter;

@Reusable
public class CurveIndicatorsState extends BouleObject {

    /**
     * Keys that name each observable property to the BouleObject base; each constant is passed to
     * the matching property field below.
     */
    public enum Property implements Key {
        buyDividendsOffset,
        sellDividendsOffset,
        dividendsVisible,
        buyEarningsOffset,
        sellEarningsOffset,
        earningsVisible,
    }

    /**
     * Source of the visible expirations, row height and view height that every offset calculation
     * reads.
     */
    private final CurveVisibleState visibleState;

    private final DateIndicatorModelAdapter.Dividends dividendsDateIndicatorAdapter;
    private final DateIndicatorModelAdapter.Earnings earningsDateIndicatorAdapter;

    /**
     * Debounced updater that holds the listeners on the four trigger properties; it is registered
     * for teardown, so its lifetime is tied to this object.
     */
    private final RunLoopUpdater dateIndicatorsUpdater;
    /**
     * Offsets start as NaN and the visibility flags as false, so no marker is shown or placed
     * until the first debounced update has run.
     */
    private final BouleDoubleProperty buyDividendsOffset = new BouleDoubleProperty(this, Property.buyDividendsOffset, Double.NaN);
    private final BouleDoubleProperty sellDividendsOffset = new BouleDoubleProperty(this, Property.sellDividendsOffset, Double.NaN);

    private final BouleBooleanProperty dividendsVisible = new BouleBooleanProperty(this, Property.dividendsVisible, false);

    private final BouleDoubleProperty buyEarningsOffset = new BouleDoubleProperty(this, Property.buyEarningsOffset, Double.NaN);
    private final BouleDoubleProperty sellEarningsOffset = new BouleDoubleProperty(this, Property.sellEarningsOffset, Double.NaN);

    private final BouleBooleanProperty earningsVisible = new BouleBooleanProperty(this, Property.earningsVisible, false);


    @Inject
    public CurveIndicatorsState(RunLoop runLoop,
                                CurveVisibleState visibleState,
                                DateIndicatorModelAdapter.Dividends dividendsDateIndicatorAdapter,
                                DateIndicatorModelAdapter.Earnings earningsDateIndicatorAdapter) {
        this.visibleState = visibleState;

        this.dividendsDateIndicatorAdapter = dividendsDateIndicatorAdapter;
        this.earningsDateIndicatorAdapter = earningsDateIndicatorAdapter;

        // Several trigger changes that arrive close together collapse into one
        // updateDateIndicators call after the debounce interval of 33 passed to the run loop,
        // instead of one recomputation per change.
        dateIndicatorsUpdater = RunLoopUpdater.wrap(runLoop.debounce(33L, this::updateDateIndicators))
                                              .on(visibleState.visibleExpirationsProperty())
                                              .on(visibleState.viewHeightProperty())
                                              .on(dividendsDateIndicatorAdapter.indicatorHappensAtFormattedProperty())
                                              .on(earningsDateIndicatorAdapter.indicatorHappensAtFormattedProperty());
        registerForTearDown(dateIndicatorsUpdater);
    }


    /**
     * Recomputes both marker pairs from the current visible expirations; the dividends and
     * earnings blocks follow identical steps.
     */
    private void updateDateIndicators() {
        int rowHeight = (int) visibleState.getRowHeight();
        List<OptionExpirationTuple> expirationTuples = visibleState.getVisibleExpirations();

        // dividends
        int dividends = dividendsDateIndicatorAdapter.findClosestExpiration(expirationTuples, Integer.MIN_VALUE, OptionExpirationTuple::getExpirationDate);
        // Visibility must be set before the two offset lines because they read it back through
        // getDividendsVisible to choose between a computed offset and NaN. This also keeps
        // dividends - 1 from being evaluated on Integer.MIN_VALUE, where it would wrap around to
        // Integer.MAX_VALUE.
        setDividendsVisible(Integer.MIN_VALUE != dividends);
        setBuyDividendsOffset(getDividendsVisible() ? CurveLegSlider.calcExpirationVerticalOffset(dividends, PositionType.LONG, visibleState.getRowHeight(), visibleState.getViewHeight()) : Double.NaN);
        setSellDividendsOffset(getDividendsVisible() ? CurveLegSlider.calcExpirationVerticalOffset(dividends - 1, PositionType.SHORT, visibleState.getRowHeight(), visibleState.getViewHeight()) : Double.NaN);

        // earnings
        int earnings = earningsDateIndicatorAdapter.findClosestExpiration(expirationTuples, Integer.MIN_VALUE, OptionExpirationTuple::getExpirationDate);
        setEarningsVisible(Integer.MIN_VALUE != earnings);
        setBuyEarningsOffset(getEarningsVisible() ? CurveLegSlider.calcExpirationVerticalOffset(earnings, PositionType.LONG, visibleState.getRowHeight(), visibleState.getViewHeight()) : Double.NaN);
        setSellEarningsOffset(getEarningsVisible() ? CurveLegSlider.calcExpirationVerticalOffset(earnings - 1, PositionType.SHORT, visibleState.getRowHeight(), visibleState.getViewHeight()) : Double.NaN);
    }

    /**
     * Exposes the dividends adapter to JavaScript as a property; it is the same instance whose
     * formatted date change triggers recomputation.
     */
    @JsProperty
    public DateIndicatorModelAdapter.Dividends getDividendsAdapter() {
        return dividendsDateIndicatorAdapter;
    }

    /**
     * Current buy-side dividend marker offset, or NaN while dividends are hidden.
     */
    public double getBuyDividendsOffset() {
        return buyDividendsOffset.getValue();
    }

    /**
     * Setters are private, so updateDateIndicators is the only writer; other code observes changes
     * through the read-only property views.
     */
    private void setBuyDividendsOffset(double buyDividendsOffset) {
        this.buyDividendsOffset.setValue(buyDividendsOffset);
    }

    /**
     * Exported to JavaScript as a read-only view, so JavaScript callers can observe the offset but
     * not change it.
     */
    @JsMethod
    public BouleDoubleReadOnlyProperty buyDividendsOffsetProperty() {
        return buyDividendsOffset.getReadOnlyProperty();
    }

    public double getSellDividendsOffset() {
        return sellDividendsOffset.getValue();
    }

    private void setSellDividendsOffset(double sellDividendsOffset) {
        this.sellDividendsOffset.setValue(sellDividendsOffset);
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty sellDividendsOffsetProperty() {
        return sellDividendsOffset.getReadOnlyProperty();
    }

    /**
     * False whenever the dividends adapter found no closest expiration among the visible ones.
     */
    public boolean getDividendsVisible() {
        return dividendsVisible.getValue();
    }

    private void setDividendsVisible(boolean dividendsVisible) {
        this.dividendsVisible.setValue(dividendsVisible);
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty dividendsVisibleProperty() {
        return dividendsVisible.getReadOnlyProperty();
    }

    /**
     * Exposes the earnings adapter to JavaScript; its formatted date change is one of the four
     * update triggers.
     */
    @JsProperty
    public DateIndicatorModelAdapter.Earnings getEarningsAdapter() {
        return earningsDateIndicatorAdapter;
    }

    public double getBuyEarningsOffset() {
        return buyEarningsOffset.getValue();
    }

    private void setBuyEarningsOffset(double buyEarningsOffset) {
        this.buyEarningsOffset.setValue(buyEarningsOffset);
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty buyEarningsOffsetProperty() {
        return buyEarningsOffset.getReadOnlyProperty();
    }

    public double getSellEarningsOffset() {
        return sellEarningsOffset.getValue();
    }

    private void setSellEarningsOffset(double sellEarningsOffset) {
        this.sellEarningsOffset.setValue(sellEarningsOffset);
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty sellEarningsOffsetProperty() {
        return sellEarningsOffset.getReadOnlyProperty();
    }

    /**
     * Read back inside updateDateIndicators to choose between a computed earnings offset and NaN.
     */
    public boolean getEarningsVisible() {
        return earningsVisible.getValue();
    }

    private void setEarningsVisible(boolean earningsVisible) {
        this.earningsVisible.setValue(earningsVisible);
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty earningsVisibleProperty() {
        return earningsVisible.getReadOnlyProperty();
    }
}
