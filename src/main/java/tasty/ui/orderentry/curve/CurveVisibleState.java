/*
 * Holds the view state of the curve grid: which expiration rows are visible, the visibility and
 * price modes, the row, view and column sizes, the stock leg button label, and two derived
 * visibility flags. Changes to readiness, selected expirations, order structure, the mode or the
 * row cap all schedule one run-loop task, which rebuilds the visible list in update(). The label
 * follows the underlying security. The two flags are recalculated from the analysis state and the
 * mode whenever their inputs change. Each value is a Boule property keyed by the Property enum, so
 * Java listeners and the JS layer observe the same values.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleNonNullProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.util.BouleUtil;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.Security;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.ui.orderEntry.manager.OrderEntryStateUpdater;

import dagger.Reusable;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.curve.analysis.CurveAnalysisState;

/**
 * The state that represents the currently visible cells and expirations.
 */
@Reusable
public class CurveVisibleState extends BouleObject implements OrderEntryStateUpdater {
    private final OrderEntryLoadingState loadingState;
    private final OrderEntryOptionChainState optionChainState;
    private final StructureChangedTracker structureChangedTracker;
    /**
     * Wrapped run-loop task built in the constructor; both schedule() and the observed properties
     * trigger it, and it runs update().
     */
    private final RunLoopUpdater scheduleOnce;
    /**
     * Starts as an empty list and validate rejects null with a NullPointerException, so readers
     * can iterate without a null check.
     */
    private final BouleReadOnlyWrapperProperty<List<OptionExpirationTuple>> visibleExpirations = new BouleReadOnlyWrapperProperty<List<OptionExpirationTuple>>(this, Property.visibleExpirations, Collections.emptyList()) {
        @Override
        protected List<OptionExpirationTuple> validate(List<OptionExpirationTuple> value) {
            return Objects.requireNonNull(value);
        }
    };
    /**
     * Non-null properties with defaults: LEGS for the visibility mode and BID_ASK for cell
     * pricing.
     */
    private final BouleProperty<ExpirationVisibilityMode> currentMode = new BouleNonNullProperty<>(this, Property.currentMode, ExpirationVisibilityMode.LEGS);
    private final BouleProperty<CurveCellPriceMode> priceMode = new BouleNonNullProperty<>(this, Property.priceMode, CurveCellPriceMode.BID_ASK);
    private final BouleBooleanProperty orderLegDragging = new BouleBooleanProperty(this, Property.orderLegDragging);
    private final BouleReadOnlyWrapperProperty<String> stockLegButtonText = new BouleReadOnlyWrapperProperty<>(this, Property.stockLegButtonText, "STOCK");
    /**
     * Defaults to Integer.MAX_VALUE, which leaves the visible list unclipped until a real count is
     * set.
     */
    private final BouleIntegerProperty visibleExpirationRowCount = new BouleIntegerProperty(this, Property.visibleExpirationRowCount, Integer.MAX_VALUE);
    /**
     * These sizes read as -1.0 until a setter runs. The column width feeds the price to pixel
     * mapping in CurveUtil.findLeftOffsetByPrice.
     */
    private final BouleDoubleProperty rowHeight = new BouleDoubleProperty(this, Property.rowHeight, -1.0);
    private final BouleDoubleProperty viewHeight = new BouleDoubleProperty(this, Property.viewHeight, -1.0);
    private final BouleDoubleProperty columnWidth = new BouleDoubleProperty(this, Property.columnWidth, -1.0);
    /**
     * Derived flags, assigned in the constructor because they need the analysis state passed in
     * there.
     */
    private final BouleBooleanReadOnlyProperty profitabilityZonesVisible;
    private final BouleBooleanReadOnlyProperty optionStrikeQuotePricesVisible;

    /**
     * Field initializers run before this body, so currentMode and visibleExpirationRowCount
     * already exist when the updater subscribes to them and when the derived flags read
     * currentModeProperty().
     */
    @Inject
    public CurveVisibleState(
            OrderEntryLoadingState loadingState,
            OrderEntryOptionChainState optionChainState,
            RunLoop runLoop,
            StructureChangedTracker structureChangedTracker,
            CurveDistributionState distributionState,
            CurveAnalysisState analysisState) {
        this.loadingState = loadingState;
        this.optionChainState = optionChainState;
        this.structureChangedTracker = structureChangedTracker;

        // Changes in any of these five sources schedule update() rather than calling it directly.
        this.scheduleOnce = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::update))
                .on(loadingState, OrderEntryLoadingState.Property.ready)
                .on(optionChainState, OrderEntryOptionChainState.Property.selectedExpirations)
                .on(structureChangedTracker)
                .on(currentMode)
                .on(visibleExpirationRowCount);

        // Switching to LEGS clears the distribution hover expiration; switching to any other mode
        // leaves it as it is.
        this.currentMode.addSimpleListener(mode -> {
            if (mode == ExpirationVisibilityMode.LEGS) {
                distributionState.setHoverOptionExpiration(null);
            }
        });

        // The observer keeps the label in step with later underlying changes, and the direct call
        // sets it from the current underlying straight away.
        loadingState.addObserver(OrderEntryLoadingState.Property.underlyingSecurity, this::updateStockLegButtonText);
        updateStockLegButtonText(null);

        // True only when analysis is hidden and the mode is LEGS; recomputed whenever either
        // property changes.
        profitabilityZonesVisible = BouleUtil.calculatedBoolean(
                this,
                Property.profitabilityZonesVisible,
                () -> !analysisState.isShowAnalysis() && getCurrentMode() == ExpirationVisibilityMode.LEGS
                , analysisState.showAnalysisProperty()
                , currentModeProperty()
        );

        // False only when analysis is shown, the mode is LEGS and strike quote prices are switched
        // off in the analysis state; every other combination shows them.
        optionStrikeQuotePricesVisible = BouleUtil.calculatedBoolean(
                this,
                Property.optionStrikeQuotePricesVisible,
                () -> {
                    if(!analysisState.isShowAnalysis()) {
                        return true;
                    }

                    final ExpirationVisibilityMode visibilityMode = getCurrentMode();
                    if(ExpirationVisibilityMode.LEGS != visibilityMode) {
                        return true;
                    }

                    return analysisState.isShowOptionStrikeQuotePrices();
                },
                analysisState.showAnalysisProperty(),
                currentModeProperty(),
                analysisState.showOptionStrikeQuotePricesProperty()
        );
    }

    /**
     * The event is ignored, which lets the constructor pass null. A null underlying or a
     * non-futures asset gives STOCK.
     */
    private void updateStockLegButtonText(ChangeEvent changeEvent) {
        final Security underlying = loadingState.getUnderlyingSecurity();
        setStockLegButtonText(underlying != null && underlying.getAssetType().isFutures() ? "FUTURES" : "STOCK");
    }

    /**
     * Queues update() through the same run-loop task used by the observers.
     */
    public void schedule() {
        scheduleOnce.schedule();
    }

    /**
     * Recomputes the visible rows. If not ready, or with no selected expirations, it publishes an
     * empty list. A null order entry returns early and leaves the previous list unchanged.
     */
    public void update() {
        if(!loadingState.isReady()) {
            setVisibleExpirations(Collections.emptyList());
            return;
        }

        final List<OptionExpiration> selectedExpirations = optionChainState.getSelectedExpirations();
        if(null == selectedExpirations || selectedExpirations.isEmpty()) {
            setVisibleExpirations(Collections.emptyList());
            return;
        }

        final OrderEntry orderEntry = structureChangedTracker.getOrderEntry();
        if(null == orderEntry) {
            return;
        }

        // The current mode decides which expiration rows appear, from the order entry, the chain
        // state and the underlying quote.
        final List<OptionExpirationTuple> visibleExpirations = getCurrentMode().determineVisibleExpirations(
                orderEntry,
                optionChainState,
                loadingState.getUnderlyingQuote());

        // And then clip to the expected number.
        final int visibleExpirationRowCount = getVisibleExpirationRowCount();
        // Example: 7 rows with a cap of 5 keep the first 5, while a cap of MAX_VALUE keeps all 7.
        // The cap must be zero or more, since subList throws IndexOutOfBoundsException for a
        // negative end.
        final List<OptionExpirationTuple> subListVisibleExpirations = visibleExpirations.size() > visibleExpirationRowCount
                ? visibleExpirations.subList(0, visibleExpirationRowCount)
                : visibleExpirations;

        setVisibleExpirations(Collections.unmodifiableList(subListVisibleExpirations));
    }

    @JsProperty
    public List<OptionExpirationTuple> getVisibleExpirations() {
        return visibleExpirations.get();
    }

    @JsMethod
    public ReadOnlyProperty<List<OptionExpirationTuple>> visibleExpirationsProperty() {
        return visibleExpirations.getReadOnlyProperty();
    }

    private void setVisibleExpirations(List<OptionExpirationTuple> visibleExpirations) {
        this.visibleExpirations.set(visibleExpirations);
    }

    /**
     * Returns the index of the first visible row whose expiration date equals the given date, or
     * -1. When several rows share the date, the lowest index wins.
     */
    public int findOptionExpirationIndexBy(Date expiration) {
        int index = 0;
        for(OptionExpirationTuple tuple : getVisibleExpirations()) {
            if(tuple.getOptionExpiration().getDate().equals(expiration)) {
                return index;
            }

            index++;
        }

        return -1;
    }

    /**
     * Matches both the option type and the expiration date, so rows that share a date are told
     * apart. Returns -1 when no visible row fits, and security must be non-null whenever the list
     * is non-empty.
     */
    public int findOptionExpirationIndexBy(Security security) {
        int index = 0;
        for(OptionExpirationTuple tuple : getVisibleExpirations()) {
            if(tuple.getOptionType() == security.getCallOrPut() &&
                tuple.getOptionExpiration().getDate().equals(security.getExpirationDate())) {
                return index;
            }

            index++;
        }

        return -1;
    }

    @JsProperty
    @NonNull
    public ExpirationVisibilityMode getCurrentMode() {
        return currentMode.get();
    }

    @JsMethod
    @NonNull
    public BouleProperty<ExpirationVisibilityMode> currentModeProperty() {
        return currentMode;
    }

    @JsProperty
    public void setCurrentMode(@NonNull ExpirationVisibilityMode currentMode) {
        this.currentMode.set(currentMode);
    }

    /**
     * Derived from the mode, so it changes only when the mode does.
     */
    @NonNull
    public OptionType getShowCallOrPut() {
        return getCurrentMode().getOptionType();
    }

    @JsProperty
    @NonNull
    public CurveCellPriceMode getPriceMode() {
        return priceMode.get();
    }

    @JsMethod
    @NonNull
    public BouleProperty<CurveCellPriceMode> priceModeProperty() {
        return priceMode;
    }

    @JsProperty
    public void setPriceMode(@NonNull CurveCellPriceMode priceMode) {
        this.priceMode.set(priceMode);
    }

    @JsProperty
    public boolean isOrderLegDragging() {
        return orderLegDragging.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty orderLegDraggingProperty() {
        return orderLegDragging.getReadOnlyProperty();
    }

    /**
     * Package-private setter; outside code gets only the read-only view from
     * orderLegDraggingProperty().
     */
    void setOrderLegDragging(boolean orderLegDragging) {
        this.orderLegDragging.setValue(orderLegDragging);
    }

    @JsProperty
    public String getStockLegButtonText() {
        return stockLegButtonText.get();
    }

    @JsMethod
    public ReadOnlyProperty<String> stockLegButtonTextProperty() {
        return stockLegButtonText.getReadOnlyProperty();
    }

    private void setStockLegButtonText(String stockLegButtonText) {
        this.stockLegButtonText.set(stockLegButtonText);
    }

    @JsProperty
    public int getVisibleExpirationRowCount() {
        return visibleExpirationRowCount.getValue();
    }

    @JsMethod
    public BouleIntegerProperty visibleExpirationRowCountProperty() {
        return visibleExpirationRowCount;
    }

    /**
     * Changing the cap schedules update(), which clips the rows again.
     */
    @JsProperty
    public void setVisibleExpirationRowCount(int visibleExpirationRowCount) {
        this.visibleExpirationRowCount.setValue(visibleExpirationRowCount);
    }

    @JsProperty
    public double getRowHeight() {
        return rowHeight.getValue();
    }

    public BouleDoubleProperty rowHeightProperty() { return rowHeight; }

    @JsProperty
    public void setRowHeight(double rowHeight) {
        this.rowHeight.setValue(rowHeight);
    }

    @JsProperty
    public double getViewHeight() {
        return viewHeight.getValue();
    }

    @JsMethod
    public BouleDoubleProperty viewHeightProperty() {
        return viewHeight;
    }

    @JsProperty
    public void setViewHeight(double viewHeight) {
        this.viewHeight.setValue(viewHeight);
    }

    @JsProperty
    public double getColumnWidth() {
        return columnWidth.getValue();
    }

    public BouleDoubleProperty columnWidthProperty() { return columnWidth; }

    @JsProperty
    public void setColumnWidth(double columnWidth) {
        this.columnWidth.setValue(columnWidth);
    }

    public boolean isProfitabilityZonesVisible() {
        return profitabilityZonesVisible.getValue();
    }

    public BouleBooleanReadOnlyProperty profitabilityZonesVisibleProperty() {
        return profitabilityZonesVisible;
    }

    public boolean isOptionStrikeQuotePricesVisible() {
        return optionStrikeQuotePricesVisible.getValue();
    }

    public BouleBooleanReadOnlyProperty optionStrikeQuotePricesVisibleProperty() {
        return optionStrikeQuotePricesVisible;
    }

    /**
     * Keys that name each property in change events, one per property field, eleven in all.
     */
    public enum Property implements Key {
        visibleExpirations,
        currentMode,
        priceMode,
        orderLegDragging,
        stockLegButtonText,
        visibleExpirationRowCount,
        rowHeight,
        viewHeight,
        columnWidth,
        profitabilityZonesVisible,
        optionStrikeQuotePricesVisible
    }
}
