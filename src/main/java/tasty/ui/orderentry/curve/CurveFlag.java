/*
 * Abstract flag that marks a position or a working order on the curve, with its anchor offsets,
 * price position and text held as observable properties. Each value is recomputed by its own
 * scheduleOnce run-loop updater. The top offset follows the row height, the view height and the
 * visible expirations. The left offset follows the ruler range, the column width and this flag's
 * own price position, so a new price also moves the flag sideways. The price, the text and the
 * flag type come from a delegate that the subclass supplies; the price and text updaters get no
 * sources here and stay protected so that subclasses can attach them.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.SimplifiedAssetType;

import java.util.Comparator;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.ComparatorUtil;
import tasty.runloop.RunLoop;
import tasty.ui.boule.SimpleUiTextProperty;

public abstract class CurveFlag<T extends SecurityEntry>
extends BouleObject
implements CurveOffscreenIndicatorMeta

{
    /**
     * Sorts first by the declaration order of FlagType, then by ascending price position, then by
     * expiration date with null handled. For example, two OPTION_POSITION flags at 100 and 105
     * sort 100 first, and any stock flag sorts ahead of both. Double.compare puts a NaN price,
     * meaning not yet computed, after every number.
     */
    public static final Comparator<CurveFlag<?>> COMPARATOR = (f1, f2) -> {
        int priority = f1.getFlagType().compareTo(f2.getFlagType());
        if (0 != priority) return priority;

        int pricePosition = Double.compare(f1.getPricePosition(), f2.getPricePosition());
        if (0 != pricePosition) return pricePosition;

        return ComparatorUtil.nullSafeCompareTo(f1.getSecurityEntry().getSecurity()
                                                                     .getExpirationDate(),
                                                f2.getSecurityEntry().getSecurity()
                                                                     .getExpirationDate());
    };

    protected final T securityEntry;
    protected final RunLoop runLoop;
    protected final CurveTicksState curveTicksState;
    protected final CurveVisibleState curveVisibleState;

    /**
     * NaN marks a value that has not been computed yet; the initial pass sets real values on the
     * next run-loop turn.
     */
    private final BouleDoubleProperty anchorLeftOffset = new BouleDoubleProperty(this,
            Property.anchorLeftOffset,
        Double.NaN);
    private final BouleDoubleProperty anchorTopOffset = new BouleDoubleProperty(this,
            Property.anchorTopOffset,
        Double.NaN);
    private final BouleDoubleProperty pricePosition = new BouleDoubleProperty(this,
            Property.pricePosition,
        Double.NaN);
    private final SimpleUiTextProperty<CurveFlag<?>> text = new SimpleUiTextProperty<>(this,
            Property.text);

    private final RunLoopUpdater topOffsetUpdater;
    private final CurveOffscreenIndicatorType curveOffscreenIndicatorType;
    /**
     * Plain field with no change event, written and read through the offscreen indicator
     * interface.
     */
    private double flagHeight;

    /**
     * Protected so that subclasses can add the sources that should refresh the price and the text.
     */
    protected RunLoopUpdater pricePositionUpdater;
    protected RunLoopUpdater textUpdater;

    public CurveFlag(CurveTicksState curveTicksState,
                     CurveVisibleState curveVisibleState,
                     RunLoop runLoop,
                     T securityEntry)
    {
        this.curveTicksState = curveTicksState;
        this.curveVisibleState = curveVisibleState;
        this.runLoop = runLoop;
        this.securityEntry = securityEntry;

        // Raw ReadOnlyProperty casts let the double properties be observed by the updater.
        topOffsetUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::updateAnchorTopOffset))
                                  .on((ReadOnlyProperty) curveVisibleState.rowHeightProperty())
                                  .on((ReadOnlyProperty) curveVisibleState.viewHeightProperty())
                                  .on(curveVisibleState.visibleExpirationsProperty());
        registerForTearDown(topOffsetUpdater);
        // Listening to pricePositionProperty chains the two updaters: a new price schedules a left
        // offset recalculation.
        registerForTearDown(RunLoopUpdater.wrap(runLoop.scheduleOnce(this::updateAnchorLeftOffset))
                                   .on(curveTicksState.rulerRangeProperty())
                                   .on((ReadOnlyProperty) curveVisibleState.columnWidthProperty())
                                   .on((ReadOnlyProperty) pricePositionProperty()));

        pricePositionUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::updatePricePosition));
        registerForTearDown(pricePositionUpdater);

        textUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::updateText));
        registerForTearDown(textUpdater);

        // Decided once from the entry type: an OrderStatusLeg is a working order and any other
        // entry counts as a position.
        curveOffscreenIndicatorType = securityEntry instanceof OrderStatusLeg
            ? CurveOffscreenIndicatorType.WORKING_ORDER
            : CurveOffscreenIndicatorType.POSITION_ENTRY;
        // Runs through runLoop.next instead of directly, so getDelegate, which subclasses
        // implement, is not called while this constructor is still running.
        initialize();
    }

    /**
     * Long entries sit half a row above the vertical centre and short entries half a row below it.
     * For example, a view height of 200 and a row height of 40 give 80 for a long entry and 120
     * for a short one.
     */
    protected double calcAnchorTopOffset()
    {
        if (null == getSecurityEntry()) return Double.NaN;
        double offset = curveVisibleState.getRowHeight() / 2;
        double center = curveVisibleState.getViewHeight() / 2;
        return isLong() ? center - offset : center + offset;
    }

    private void initialize()
    {
        runLoop.next(() -> {
            updateAnchorLeftOffset();
            updateAnchorTopOffset();
            updateText();
            updatePricePosition();
        });
    }

    @JsProperty
    public T getSecurityEntry() { return securityEntry; }

    @JsMethod
    public boolean isPositionFlag()
    {
        FlagType flagType = getFlagType();
        return flagType == FlagType.OPTION_POSITION || flagType == FlagType.STOCK_POSITION;
    }

    @JsMethod
    public boolean isWorkingOrderFlag()
    {
        FlagType flagType = getFlagType();
        return flagType == FlagType.OPTION_WORKING || flagType == FlagType.STOCK_WORKING;
    }


    protected SimplifiedAssetType getSimplifiedAssetType()
    {
        return getSecurityEntry().getSecurity()
                                 .getSimplifiedAssetType();
    }

    protected boolean isUnderlying()
    {
        return SimplifiedAssetType.UNDERLYING == getSimplifiedAssetType();
    }

    /**
     * Read from the entry's position type, which decides whether calcAnchorTopOffset puts the flag
     * above or below the centre.
     */
    protected boolean isLong()
    {
        return securityEntry.getPositionType()
                            .isLong();
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty anchorLeftOffsetProperty() { return anchorLeftOffset.getReadOnlyProperty(); }
    public double getAnchorLeftOffset() { return anchorLeftOffset.getValue(); }
    private void setAnchorLeftOffset(double anchorLeftOffset) {this.anchorLeftOffset.setValue(anchorLeftOffset); }

    @JsMethod
    public BouleDoubleReadOnlyProperty anchorTopOffsetProperty() { return anchorTopOffset.getReadOnlyProperty(); }
    public double getAnchorTopOffset() { return anchorTopOffset.getValue(); }
    private void setAnchorTopOffset(double anchorTopOffset) {this.anchorTopOffset.setValue(anchorTopOffset); }

    public BouleDoubleReadOnlyProperty pricePositionProperty() { return pricePosition.getReadOnlyProperty(); }
    @Override
    public double getPricePosition() { return pricePosition.getValue(); }
    private void setPricePosition(double pricePosition) {this.pricePosition.setValue(pricePosition); }

    @JsMethod
    public ReadOnlyProperty<String> textProperty() { return text.getReadOnlyProperty(); }
    @JsProperty
    public String getText() { return text.get(); }
    private void setText(String text) { this.text.set(text); }

    /**
     * Converts the current price position to pixels with the ruler range and the column width, and
     * gives NaN until a ruler range exists.
     */
    protected double calcAnchorLeftOffset()
    {
        StrikeRulerRange rulerRange = curveTicksState.getRulerRange();
        if (null == rulerRange || null == getSecurityEntry()) return Double.NaN;
        return rulerRange.priceToPixelOffsetByCellSize(getPricePosition(), curveVisibleState.getColumnWidth());
    }

    /**
     * These three calls go to the subclass delegate, so each subclass decides the price, the text
     * and the flag type.
     */
    protected double calcPricePosition() { return getDelegate().calcPricePosition(); }
    protected String deriveFlagText() { return getDelegate().deriveFlagText(); }
    public FlagType getFlagType() { return getDelegate().getFlagType(); }
    protected abstract CurveFlagSecurityEntryDelegate<T> getDelegate();
    protected void updatePricePosition() { setPricePosition(calcPricePosition()); }
    protected void updateText() { setText(deriveFlagText()); }
    private void updateAnchorTopOffset() { setAnchorTopOffset(calcAnchorTopOffset()); }
    private void updateAnchorLeftOffset() { setAnchorLeftOffset(calcAnchorLeftOffset()); }

    /**
     * Stored only for the offscreen indicator; it does not change any anchor offset in this class.
     */
    @Override public void setFlagHeight(double value) { flagHeight = value; }
    @Override public double getFlagHeight() { return flagHeight; }

    @Override
    public CurveOffscreenIndicatorType getIndicatorType() { return curveOffscreenIndicatorType; }

    /**
     * The order of these constants is the first sort key of COMPARATOR, so reordering them changes
     * how flags are ordered.
     */
    public enum FlagType
    {
        STOCK_POSITION,
        OPTION_POSITION,
        STOCK_WORKING,
        OPTION_WORKING,
    }

    /**
     * Keys for the change events of the four observable values of this flag.
     */
    public enum Property
    implements Key
    {
        anchorLeftOffset,
        anchorTopOffset,
        pricePosition,
        text
    }
}
