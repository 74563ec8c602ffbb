/*
 * Holds the observable state shared by order entry screens, generic over the type of the order
 * being edited. The constructor wires observers so that some values derive from others. The time
 * flag and the in-flight flag drive confirmDisabled. The original order drives edit mode and the
 * symbol and quantity lock. The original order and the visual state drive cancel button
 * visibility. A new preflight result clears the confirmation notes, then refills them and the
 * estimated total cost when it completes, using the subclass's getTotalTradeCost. Most setters are
 * protected or package-private, so changes come from subclasses or the same package while
 * JavaScript reads them through the jsinterop accessors.
 */
package tasty.ui.orderentry;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.orderEntry.model.FeeCalculation;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.confirmation.ConfirmationNote;
import com.dough.trade.util.ConfirmationNoteUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.util.NumberPriceFormatter;
import com.dough.util.PriceFormatter;

import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

public abstract class CommonOrderEntryState<O> extends BouleObject {

    private O originalOrderStatus;
    /**
     * Equity price steps apply until a subclass calls setPriceStepConfig.
     */
    private PriceStepConfig priceStepConfig = PriceStepConfigUtil.EQUITY;
    private PriceFormatter priceFormatter = NumberPriceFormatter.dollar();
    /**
     * Writable here through set, but handed out only as a read-only property so outside code
     * cannot replace the result.
     */
    private final BouleReadOnlyWrapperProperty<PreflightResult> preflightResult =
            new BouleReadOnlyWrapperProperty<>(this, Property.preflightResult);
    private final BouleProperty<OrderEntryVisualState> visualState =
            new BouleProperty<>(this, Property.visualState, OrderEntryVisualState.NEW);
    /**
     * Derived by updateConfirmDisabled from confirmDisabledByTime and orderInFlight rather than
     * set on its own.
     */
    private BouleBooleanProperty confirmDisabled = new BouleBooleanProperty(this, Property.confirmDisabled);
    /**
     * A plain field, so its changes reach observers only through setConfirmDisabledByTime firing
     * Property.confirmDisabledByTime.
     */
    private boolean confirmDisabledByTime;
    private final BouleBooleanProperty priceLocked = new BouleBooleanProperty(this, Property.priceLocked);
    private BouleBooleanProperty orderInFlight = new BouleBooleanProperty(this, Property.orderInFlight);
    private final BouleBooleanProperty symbolAndQuantityFieldsDisabled = new BouleBooleanProperty(this, Property.symbolAndQuantityFieldsDisabled, false);
    private String errorMessage;
    private final BouleBooleanProperty limitPriceInputDisabled = new BouleBooleanProperty(this, Property.limitPriceInputDisabled);
    private final BouleReadOnlyWrapperProperty<Cost> estimatedTotalOrderCost =
            new BouleReadOnlyWrapperProperty<>(this, Property.estimatedTotalOrderCost, Cost.ZERO);
    /**
     * One observer instance is registered on two keys, so a change to either input recomputes
     * confirmDisabled.
     */
    private final Observer<ChangeEvent> updateConfirmDisabledObserver = event -> updateConfirmDisabled();
    private final Observer<ChangeEvent> cancelButtonVisibleObserver = event -> updateCancelButtonVisible();
    private boolean isEdit;
    private boolean cancelButtonVisible;
    private boolean stopTriggerInputVisible;
    private List<ConfirmationNote> confirmationNotes = Collections.emptyList();

    public CommonOrderEntryState() {

        // These registrations run after the field initialisers, so the initial values fire no
        // events and derived flags stay at their defaults until the first change.
        addObserver(Property.confirmDisabledByTime, updateConfirmDisabledObserver);
        addObserver(Property.orderInFlight, updateConfirmDisabledObserver);
        // Edit mode means a non-null original order; while editing, the symbol and quantity fields
        // are locked in step with it.
        addObserver(Property.originalOrderStatus, event -> {
            boolean isEdit = (getOriginalOrderStatus() != null);
            setEdit(isEdit);
            setSymbolAndQuantityFieldsDisabled(isEdit);
        });
        addObserver(Property.originalOrderStatus, cancelButtonVisibleObserver);
        addObserver(Property.visualState, cancelButtonVisibleObserver);
        addObserver(Property.preflightResult, event -> {
            // Clear note icons. Need to do this separately as the time it takes to calculate notes is non-zero.
            setConfirmationNotes(Collections.emptyList());

            PreflightResult preflightResult = getPreflightResult();
            if (null == preflightResult) {
                return;
            }
            // The listener captures this particular result, which matters when results are
            // replaced before they finish.
            preflightResult.addCompleteListener(rs -> {
                // A newer result may have replaced this one before it completed; returning here
                // stops a stale result overwriting the notes and cost of the current one.
                if (preflightResult != getPreflightResult()) {
                    return;
                }
                setConfirmationNotes(ConfirmationNoteUtil.createNotes(preflightResult));
                CostBuilder totalOrderCost = new CostBuilder(getTotalTradeCost());
                if (null != preflightResult) {
                    FeeCalculation feeCalculation = preflightResult.getFeeCalculation();
                    // Without a fee calculation, the estimate is just the total trade cost.
                    if (null != feeCalculation) {
                        totalOrderCost.adjust(feeCalculation.getTotalFees());
                    }
                }
                // Both values only change on completion, so a later change in trade cost is not
                // reflected until another preflight result completes.
                setEstimatedTotalOrderCost(totalOrderCost.toCost());

            });
        });
    }

    /**
     * Subclasses supply the trade cost; it is read only when the current preflight result
     * completes.
     */
    @JsMethod public abstract Cost getTotalTradeCost();

    /**
     * For example, time flag false and order in flight true gives disabled true; both false is the
     * only case that enables confirm.
     */
    protected void updateConfirmDisabled() {
        setConfirmDisabled(isConfirmDisabledByTime() || isOrderInFlight());
    }

    protected void updateCancelButtonVisible() {
        // The original order is not part of this calculation, but the observer on it still
        // recomputes the value.
        setCancelButtonVisible(!getVisualState().showReviewButton());
    }

    @JsProperty public boolean isEdit() { return isEdit; }

    /**
     * Returning early on an unchanged value means no isEdit event fires for a repeat.
     */
    private void setEdit(boolean isEdit) {
        if (this.isEdit == isEdit) {
            return;
        }
        // The event is built from the old and new values before the assignment and fired after it,
        // so observers see the new value when they run.
        ChangeEvent event = willTrigger(Property.isEdit, this.isEdit, isEdit);
        this.isEdit = isEdit;
        trigger(event);
    }

    public O getOriginalOrderStatus() { return originalOrderStatus; }

    /**
     * Unlike setEdit there is no equality check, so every call fires an event and reruns the edit
     * and cancel observers.
     */
    protected void setOriginalOrderStatus(O originalOrderStatus) {
        ChangeEvent event = willTrigger(Property.originalOrderStatus, this.originalOrderStatus, originalOrderStatus);
        this.originalOrderStatus = originalOrderStatus;
        trigger(event);
    }

    public PriceStepConfig getPriceStepConfig() { return priceStepConfig; }

    protected void setPriceStepConfig(PriceStepConfig priceStepConfig) {
        ChangeEvent event = willTrigger(Property.priceStepConfig, this.priceStepConfig, priceStepConfig);
        this.priceStepConfig = priceStepConfig;
        trigger(event);
    }

    public PriceFormatter getPriceFormatter() { return priceFormatter; }

    protected void setPriceFormatter(PriceFormatter priceFormatter) {
        ChangeEvent event = willTrigger(Property.priceFormatter, this.priceFormatter, priceFormatter);
        this.priceFormatter = priceFormatter;
        trigger(event);
    }

    public boolean isConfirmDisabled() {
        return confirmDisabled.getValue();
    }

    /**
     * Callers may observe but not write; writes go through setConfirmDisabled within the package.
     */
    @JsMethod public BouleBooleanReadOnlyProperty confirmDisabledProperty() {
        return confirmDisabled.getReadOnlyProperty();
    }

    /**
     * A value set here directly is overwritten the next time either input to updateConfirmDisabled
     * changes.
     */
    void setConfirmDisabled(boolean confirmDisabled) {
        this.confirmDisabled.setValue(confirmDisabled);
    }

    /**
     * Unlike most other properties here, this returns the writable property, so callers may set
     * the lock directly.
     */
    @JsMethod public BouleBooleanProperty priceLockedProperty() {
        return priceLocked;
    }

    @JsProperty public boolean isPriceLocked() { return priceLocked.getValue(); }

    @JsProperty public void setPriceLocked(boolean priceLocked) { this.priceLocked.setValue(priceLocked); }

    @JsMethod public void togglePriceLocked() {
        setPriceLocked(!isPriceLocked());
    }

    @JsMethod public ReadOnlyProperty<PreflightResult> preflightResultProperty() {
        return preflightResult.getReadOnlyProperty();
    }

    @JsProperty public PreflightResult getPreflightResult() {
        return preflightResult.get();
    }

    /**
     * Setting a result fires the preflightResult observer, which clears the notes at once and
     * schedules the completion work.
     */
    protected void setPreflightResult(PreflightResult preflightResult) {
        this.preflightResult.set(preflightResult);
    }

    @JsMethod public BouleProperty<OrderEntryVisualState> visualStateProperty() {
        return visualState;
    }

    @JsProperty public OrderEntryVisualState getVisualState() {
        return visualState.get();
    }

    /**
     * Changes here also rerun updateCancelButtonVisible through its observer.
     */
    @JsProperty public void setVisualState(OrderEntryVisualState visualState)
    {
        this.visualState.set(visualState);
    }

    public boolean isConfirmDisabledByTime() {
        return confirmDisabledByTime;
    }

    /**
     * Skips unchanged values, so confirmDisabled is recomputed only on a real change.
     */
    void setConfirmDisabledByTime(boolean confirmDisabledByTime) {
        if (this.confirmDisabledByTime == confirmDisabledByTime) {
            return;
        }
        ChangeEvent event = willTrigger(Property.confirmDisabledByTime, this.confirmDisabledByTime, confirmDisabledByTime);
        this.confirmDisabledByTime = confirmDisabledByTime;
        trigger(event);
    }

    public boolean isOrderInFlight() {
        return orderInFlight.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty orderInFlightProperty() {
        return orderInFlight.getReadOnlyProperty();
    }

    /**
     * The observer on Property.orderInFlight recomputes confirmDisabled when this value changes.
     */
    void setOrderInFlight(boolean orderInFlight) {
        this.orderInFlight.setValue(orderInFlight);
    }

    /**
     * Returns the message last set through setErrorMessage, or null until one is set.
     */
    @Override public String getErrorMessage() {
        return errorMessage;
    }

    void setErrorMessage(String errorMessage) {
        ChangeEvent event = willTrigger(Property.errorMessage, this.errorMessage, errorMessage);
        this.errorMessage = errorMessage;
        trigger(event);
    }

    @JsMethod public BouleBooleanReadOnlyProperty symbolAndQuantityFieldsDisabledProperty() {
        return symbolAndQuantityFieldsDisabled.getReadOnlyProperty();
    }

    @JsProperty public boolean isSymbolAndQuantityFieldsDisabled() {
        return symbolAndQuantityFieldsDisabled.getValue();
    }

    /**
     * Private; only the original-order observer drives this lock.
     */
    private void setSymbolAndQuantityFieldsDisabled(boolean symbolAndQuantityFieldsDisabled) {
        this.symbolAndQuantityFieldsDisabled.setValue(symbolAndQuantityFieldsDisabled);
    }

    /**
     * False until the visual state or original order first changes, because the initial NEW state
     * is assigned before the observers exist.
     */
    @JsMethod public boolean isCancelButtonVisible() {
        return cancelButtonVisible;
    }

    void setCancelButtonVisible(boolean cancelButtonVisible) {
        if (this.cancelButtonVisible == cancelButtonVisible) {
            return;
        }
        ChangeEvent event = willTrigger(Property.cancelButtonVisible, this.cancelButtonVisible, cancelButtonVisible);
        this.cancelButtonVisible = cancelButtonVisible;
        trigger(event);
    }

    /**
     * Computed on each call with no backing event, so observers cannot listen for it. For example,
     * an edit shown in the EDIT state gives true, while a new order in any state gives false.
     */
    @JsMethod public boolean isClearButtonVisible() {
        return isEdit() && getVisualState() == OrderEntryVisualState.EDIT;
    }

    public boolean isStopTriggerInputVisible() {
        return stopTriggerInputVisible;
    }

    /**
     * Same pattern as setEdit: no event for a repeated value.
     */
    void setStopTriggerInputVisible(boolean stopTriggerInputVisible) {
        if (this.stopTriggerInputVisible == stopTriggerInputVisible) {
            return;
        }
        ChangeEvent event = willTrigger(Property.stopTriggerInputVisible, this.stopTriggerInputVisible,
                stopTriggerInputVisible);
        this.stopTriggerInputVisible = stopTriggerInputVisible;
        trigger(event);
    }

    @JsProperty public boolean isLimitPriceInputDisabled() {
        return limitPriceInputDisabled.getValue();
    }

    @JsMethod public BouleBooleanReadOnlyProperty limitPriceInputDisabledProperty() {
        return limitPriceInputDisabled.getReadOnlyProperty();
    }

    void setLimitPriceInputDisabled(boolean limitPriceInputDisabled) {
        this.limitPriceInputDisabled.setValue(limitPriceInputDisabled);
    }

    public List<ConfirmationNote> getConfirmationNotes() {
        return confirmationNotes;
    }

    /**
     * Runs twice per preflight result: once with an empty list when the result is set, then with
     * the created notes on completion.
     */
    void setConfirmationNotes(List<ConfirmationNote> confirmationNotes) {
        ChangeEvent event = willTrigger(Property.confirmationNotes, this.confirmationNotes, confirmationNotes);
        this.confirmationNotes = confirmationNotes;
        trigger(event);
    }

    /**
     * Total trade cost plus preflight fees, updated when the current PreflightResult completes.
     */
    public Cost getEstimatedTotalOrderCost() { return estimatedTotalOrderCost.get(); }

    public ReadOnlyProperty<Cost> estimatedTotalOrderCostProperty() {
        return estimatedTotalOrderCost.getReadOnlyProperty();
    }

    /**
     * Private; only the preflight completion listener writes the estimate, which starts at
     * Cost.ZERO.
     */
    private void setEstimatedTotalOrderCost(Cost estimatedTotalOrderCost) {
        this.estimatedTotalOrderCost.set(estimatedTotalOrderCost);
    }

    @JsType
    public enum Property implements Key {
        originalOrderStatus, priceStepConfig, priceFormatter, preflightResult, confirmationNotes,
        visualState, confirmDisabled, confirmDisabledByTime, priceLocked, orderInFlight, errorMessage,
        isEdit, symbolAndQuantityFieldsDisabled, cancelButtonVisible, stopTriggerInputVisible, limitPriceInputDisabled,
        estimatedTotalOrderCost
    }
}
