/*
 * Holds the editable form state for a liquidity-pool order on the currently selected security,
 * exposed to a JavaScript UI as observable properties. The constructor wires listeners so that a
 * change of selected security or asset type looks up a LiquidityPoolSecurity, and that pool's
 * minimums then seed the allocation amount and the max fill per round. A change to the allocation
 * recomputes the estimated quantity and the formatted texts, and the two amounts push on each
 * other so that max fill never exceeds allocation. The text-entry update methods parse and
 * validate input and throw with a user-facing message, while the plain setters silently ignore
 * values below the pool minimums. The visual state remembers the last edit or new state so the UI
 * can return to it.
 */
package tasty.ui.liquidity;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleIntegerReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.boule.computed.DerivedProperty;
import com.dough.boule.util.BouleUtil;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.LiquidityPoolSecurity;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.util.ImmutableList;
import com.dough.util.NumberFormatUtil;
import com.dough.util.QuotePriceFormatter;

import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.ui.orderentry.OrderEntryVisualState;

public class LiquidityTradingState extends BouleObject {
    /**
     * The only time-in-force that setTimeInForce accepts; getTimeInForceOptions hands this same
     * list to the UI.
     */
    private static final List<TimeInForce> TIME_IN_FORCE_OPTIONS = ImmutableList.of(
        TimeInForce.GTC
    );

    /**
     * Keys that name each observable property; every field below registers itself under one of
     * these.
     */
    public static enum Property implements Key {
        allocationAmount, allocationAmountText, assetType, estimatedQuantity, estimatedQuantityText,
        liquidityPoolSecurity, maxFillPerRound, maxFillPerRoundText, minAllocationAmountText, minEstimatedQuantityText,
        minMaxFillPerRoundText, timeInForce, orderEntry, preflightResult, preflightRunning, visualState
    }

    /**
     * NaN means no amount is set. It stays NaN while no pool security is known, and the allocation
     * listener then reports a quantity of 1.
     */
    private final BouleDoubleProperty allocationAmount = new BouleDoubleProperty(
        this, Property.allocationAmount, Double.NaN);
    /**
     * Formatted mirror of allocationAmount, written only by the allocationAmount listener, and
     * "--" until that listener first runs.
     */
    private final BouleReadOnlyWrapperProperty<String> allocationAmountText = new BouleReadOnlyWrapperProperty<>(
        this, Property.allocationAmountText, "--");
    private final BouleProperty<AssetType> assetType = new BouleProperty<>(
        this, Property.assetType, AssetType.FUTURES);
    private final BouleIntegerProperty estimatedQuantity = new BouleIntegerProperty(
        this, Property.estimatedQuantity, 1);
    private final BouleReadOnlyWrapperProperty<String> estimatedQuantityText = new BouleReadOnlyWrapperProperty<>(
        this, Property.estimatedQuantityText, NumberFormatUtil.formatInteger(1L));
    private final BouleDoubleProperty maxFillPerRound = new BouleDoubleProperty(
        this, Property.maxFillPerRound, Double.NaN);
    private final BouleReadOnlyWrapperProperty<String> maxFillPerRoundText = new BouleReadOnlyWrapperProperty<>(
        this, Property.maxFillPerRoundText, "--");
    private final BouleProperty<TimeInForce> timeInForce = new BouleProperty<>(
        this, Property.timeInForce, TimeInForce.GTC);

    /**
     * Pool security for the selected security and the current asset type, or null when there is
     * none. It drives the three minimum texts below, and its listener resets both amounts to their
     * minimums.
     */
    private final BouleReadOnlyWrapperProperty<LiquidityPoolSecurity> liquidityPoolSecurity = new BouleReadOnlyWrapperProperty<>(
        this, Property.liquidityPoolSecurity, null);
    /**
     * Recomputed from liquidityPoolSecurity and null while that is null, so the UI has no minimum
     * to show.
     */
    private final DerivedProperty<String, LiquidityTradingState> minAllocationAmountText = DerivedProperty.derived(
        this, Property.minAllocationAmountText, null, (sec) -> sec == null ? null :
            QuotePriceFormatter.format(sec.getMinimumAllocationValue(), sec), liquidityPoolSecurity);
    private final DerivedProperty<String, LiquidityTradingState> minEstimatedQuantityText = DerivedProperty.derived(
        this, Property.minEstimatedQuantityText, null, (sec) -> sec == null ? null :
            NumberFormatUtil.formatInteger(sec.getMinimumEstimatedQuantity()), liquidityPoolSecurity);
    private final DerivedProperty<String, LiquidityTradingState> minMaxFillPerRoundText = DerivedProperty.derived(
        this, Property.minMaxFillPerRoundText, null, (sec) -> sec == null ? null :
            QuotePriceFormatter.format(sec.getMinimumMaxValuePerFill(), sec), liquidityPoolSecurity);

    private final BouleReadOnlyWrapperProperty<OrderEntry> orderEntry = new BouleReadOnlyWrapperProperty<>(
        this, Property.orderEntry, null);
    private final BouleReadOnlyWrapperProperty<PreflightResult> preflightResult = new BouleReadOnlyWrapperProperty<>(
        this, Property.preflightResult);
    private final BouleBooleanProperty preflightRunning = new BouleBooleanProperty(
        this, Property.preflightRunning);
    private final BouleReadOnlyWrapperProperty<OrderEntryVisualState> visualState = new BouleReadOnlyWrapperProperty<>(
        this, Property.visualState, OrderEntryVisualState.NEW);
    /**
     * Last edit or new state before a change, which cancelReviewState restores. Field initializers
     * run in order, so this reads the NEW default of visualState declared above.
     */
    private OrderEntryVisualState previousVisualState = this.getVisualState();

    private final SelectedSecurityManager selectedSecurityManager;

    /**
     * Registers all listeners under one tear-down handle, then syncs to the security that is
     * already selected so the state is filled before any selection change.
     */
    @Inject
    public LiquidityTradingState(SelectedSecurityManager selectedSecurityManager) {
        this.selectedSecurityManager = selectedSecurityManager;

        registerForTearDown(BouleUtil.multiTearDown(new TearDownable[]{
            selectedSecurityManager.selectedSecurityProperty().addSimpleListener((selected) ->
                this.updateSecurity((Security)selected)
            ),
            assetType.addSimpleListener((Object newValue) -> {
                // A new asset type swaps the pool security for the same selected security; with
                // nothing selected, the pool security is cleared.
                AssetType newAssetType = (AssetType)newValue;
                Security security = this.getSecurity();
                if (null != security) {
                    setLiquidityPoolSecurity(
                        LiquidityPoolSecurity.lookup(security, newAssetType)
                    );
                }
                else {
                    setLiquidityPoolSecurity(null);
                }
            }),
            liquidityPoolSecurity.addSimpleListener((Object newValue) -> {
                // Clearing the pool security leaves the amounts as they are; clear() sets them to
                // NaN in that case.
                LiquidityPoolSecurity newSecurity = (LiquidityPoolSecurity)newValue;
                if (newSecurity == null) {
                    return;
                }

                // By default, set the max-fill-per-round and allocation amounts
                // to their minimums
                setMaxFillPerRound(newSecurity.getMinimumMaxValuePerFill());
                // Max fill is set before allocation, so the allocation listener's clamp compares
                // against the new pool's max fill rather than one left from the previous pool.
                setAllocationAmount(newSecurity.getMinimumAllocationValue());
            }),
            allocationAmount.addDoubleListener((double newAmount) -> {
                // Estimated quantity is the allocation measured in ticks and rounded, so an
                // allocation of 250 with a tick size of 25 gives round(10.0) = 10. NaN or a
                // missing pool yields 1, matching the initial value, and Math.toIntExact throws
                // ArithmeticException if the tick count exceeds the int range.
                LiquidityPoolSecurity security = getLiquidityPoolSecurity();
                int quantity = Double.isNaN(newAmount) || null == security ? 1 :
                    Math.toIntExact(Math.round(newAmount / security.getTickSize()));

                setEstimatedQuantity(quantity);
                setEstimatedQuantityText(NumberFormatUtil.formatInteger(quantity));
                // The text is formatted with the selected security, not the pool security, as the
                // price formatter's context.
                setAllocationAmountText(QuotePriceFormatter.format(newAmount, getSecurity()));

                // make sure max-fill-per-round is never more than allocation amount
                if (getMaxFillPerRound() > newAmount) {
                    setMaxFillPerRound(newAmount);
                }
            }),
            maxFillPerRound.addDoubleListener((double newAmount) -> {
                setMaxFillPerRoundText(QuotePriceFormatter.format(newAmount, getSecurity()));

                // make sure allocation amount is never less than max-fill-per-round
                if (getAllocationAmount() < newAmount) {
                    setAllocationAmount(newAmount);
                }
            })
        }));

        // sync with the currently selected security, if any
        this.updateSecurity(selectedSecurityManager.getSelectedSecurity());
    }

    /**
     * The argument is used only for the null check. The lookup itself uses the manager's current
     * selection and the current asset type, and clear() then resets the asset type and all inputs.
     */
    private void updateSecurity(Security newSecurity) {
        if (newSecurity != null) {
            setLiquidityPoolSecurity(LiquidityPoolSecurity.lookup(this.getSecurity(), this.getAssetType()));
        }
        else {
            setLiquidityPoolSecurity(null);
        }

        this.clear();
    }

    /**
     * Resets the form for the current security: asset type futures, GTC, both amounts at the pool
     * minimums (or NaN with no pool), and the order entry, preflight result and visual state back
     * to empty and NEW.
     */
    @JsMethod
    public void clear() {
        // Select the futures asset-type for the new security.
        // This triggers a listener which will update the liquidity-pool-security for this security,
        // and then set the correct minimum values for allocation, etc.
        this.setAssetType(AssetType.FUTURES);

        this.setTimeInForce(TimeInForce.GTC);

        // Our liquidity-pool-security will be set now, so we can use those values
        LiquidityPoolSecurity security = this.getLiquidityPoolSecurity();
        if (null != security) {
            this.setAllocationAmount(security.getMinimumAllocationValue());
            this.setMaxFillPerRound(security.getMinimumMaxValuePerFill());
        }
        else {
            // With no pool security the setters accept NaN; the allocation listener turns it into
            // a quantity of 1 and formats it for the amount text.
            this.setAllocationAmount(Double.NaN);
            this.setMaxFillPerRound(Double.NaN);
        }

        this.setOrderEntry(null);
        this.setPreflightResult(null);
        // Going through setVisualState means an edit or new state that was current is saved as the
        // previous state first.
        this.setVisualState(OrderEntryVisualState.NEW);
    }

    private Security getSecurity() {
        return selectedSecurityManager.getSelectedSecurity();
    }

    /**
     * The UI gets only read-only views of the pool security; writing it is limited to this
     * package.
     */
    @JsMethod public ReadOnlyProperty<LiquidityPoolSecurity> liquidityPoolSecurityProperty() { return liquidityPoolSecurity.getReadOnlyProperty(); }
    public LiquidityPoolSecurity getLiquidityPoolSecurity() { return liquidityPoolSecurity.get(); }
    void setLiquidityPoolSecurity(LiquidityPoolSecurity security) { this.liquidityPoolSecurity.set(security); }
    @JsMethod public ReadOnlyProperty<String> minAllocationAmountTextProperty() { return minAllocationAmountText; }
    public String getMinAllocationAmountText() { return minAllocationAmountText.get(); }
    @JsMethod public ReadOnlyProperty<String> minEstimatedQuantityTextProperty() { return minEstimatedQuantityText; }
    public String getMinEstimatedQuantityText() { return minEstimatedQuantityText.get(); }
    @JsMethod public ReadOnlyProperty<String> minMaxFillPerRoundTextProperty() { return minMaxFillPerRoundText; }
    public String getMinMaxFillPerRoundText() { return minMaxFillPerRoundText.get(); }

    @JsMethod public BouleDoubleProperty allocationAmountProperty() { return allocationAmount; }
    public double getAllocationAmount() { return allocationAmount.getValue(); }
    /**
     * Silently ignores amounts below the pool's minimum allocation instead of throwing; the update
     * methods are the validating entry points. NaN passes because any comparison with NaN is
     * false, and with no pool security every value is stored.
     */
    public void setAllocationAmount(double amount) {
        LiquidityPoolSecurity security = this.getLiquidityPoolSecurity();
        if (null != security && amount < security.getMinimumAllocationValue()) {
            return;
        }

        this.allocationAmount.setValue(amount);
    }
    @JsMethod public ReadOnlyProperty<String> allocationAmountTextProperty() { return allocationAmountText.getReadOnlyProperty(); }
    public String getAllocationAmountText() { return allocationAmountText.get(); }
    private void setAllocationAmountText(String text) { allocationAmountText.set(text); }
    /**
     * Throws IllegalStateException when there is no pool security. It throws
     * IllegalArgumentException, with a display message, for text that is unparsable, negative,
     * below the minimum or off the tick grid, so only a valid amount reaches the setter.
     */
    @JsMethod
    public void updateAllocationAmount(String amountText) {
        LiquidityPoolSecurity security = this.getLiquidityPoolSecurity();
        if (null == security) {
            throw new IllegalStateException("Cannot set allocation amount without a LiquidityPoolSecurity");
        }

        // Parse out the given amount and validate it
        double amount = this.parseAndCheckAmount(amountText);

        // Validate that the amount is at least the minimum allocation value
        if (amount < security.getMinimumAllocationValue()) {
            throw new IllegalArgumentException("Minimum allocation is " + this.getMinAllocationAmountText());
        }

        // Convert the amount and the tick size to cents and validate that the amount is a multiple of the tick size
        long amountCents = Math.round(100d * amount);
        long tickSizeCents = Math.round(100d * security.getTickSize());
        if (amountCents % tickSizeCents > 0) {
            String tickSize = QuotePriceFormatter.format(security.getTickSize(), security);
            throw new IllegalArgumentException("Must be a multiple of tick-size: " + tickSize);
        }

        this.setAllocationAmount(amount);
    }

    /**
     * Turns a tick count back into an amount, so 10 ticks of 25 gives 250. Quantities below 1 or a
     * missing pool are ignored, and the setter still drops results under the minimum allocation.
     */
    public void setAllocationAmountByEstimatedQuantity(int quantity) {
        LiquidityPoolSecurity security = this.getLiquidityPoolSecurity();
        if (null == security || quantity < 1) {
            return;
        }

        this.setAllocationAmount(quantity * security.getTickSize());
    }

    @JsMethod
    public void updateAllocationAmountByEstimatedQuantity(String quantityText) {
        LiquidityPoolSecurity security = this.getLiquidityPoolSecurity();

        if (null == security) {
            throw new IllegalStateException("Cannot set estimated quantity without a LiquidityPoolSecurity");
        }

        // Parse out the given quantity
        int quantity = Math.toIntExact(NumberFormatUtil.parseInteger(quantityText).orElse(0l));

        // Validate that the quantity is at least the minimum estimated quantity
        if (quantity < security.getMinimumEstimatedQuantity()) {
            throw new IllegalArgumentException("Minimum quantity is " + this.getMinEstimatedQuantityText());
        }

        this.setAllocationAmountByEstimatedQuantity(quantity);
    }

    @JsMethod public BouleProperty<AssetType> assetTypeProperty() { return assetType; }
    public AssetType getAssetType() { return assetType.get(); }
    public void setAssetType(AssetType assetType) { this.assetType.set(assetType); }

    public BouleIntegerReadOnlyProperty estimatedQuantityProperty() { return estimatedQuantity.getReadOnlyProperty(); }
    public int getEstimatedQuantity() { return estimatedQuantity.getValue(); }
    private void setEstimatedQuantity(int quantity) { estimatedQuantity.setValue(quantity); }
    @JsMethod public ReadOnlyProperty<String> estimatedQuantityTextProperty() { return estimatedQuantityText.getReadOnlyProperty(); }
    public String getEstimatedQuantityText() { return estimatedQuantityText.get(); }
    private void setEstimatedQuantityText(String text) { estimatedQuantityText.set(text); }

    @JsMethod public BouleDoubleProperty maxFillPerRoundProperty() { return maxFillPerRound; }
    public double getMaxFillPerRound() { return maxFillPerRound.getValue(); }
    /**
     * Applies the same silent floor as setAllocationAmount, but against the pool's minimum max
     * value per fill.
     */
    public void setMaxFillPerRound(double amount) {
        LiquidityPoolSecurity security = this.getLiquidityPoolSecurity();
        if (null != security && amount < security.getMinimumMaxValuePerFill()) {
            return;
        }
        this.maxFillPerRound.setValue(amount);
    }
    @JsMethod public ReadOnlyProperty<String> maxFillPerRoundTextProperty() { return maxFillPerRoundText.getReadOnlyProperty(); }
    public String getMaxFillPerRoundText() { return maxFillPerRoundText.get(); }
    private void setMaxFillPerRoundText(String text) { maxFillPerRoundText.set(text); }
    @JsMethod
    public void updateMaxFillPerRound(String amountText) {
        LiquidityPoolSecurity security = this.getLiquidityPoolSecurity();

        if (null == security) {
            throw new IllegalStateException("Cannot set allocation amount without a LiquidityPoolSecurity");
        }

        // Parse out the given amount and validate it
        double amount = this.parseAndCheckAmount(amountText);

        // Validate that the amount is at least the minimum max-fill value
        if (amount < security.getMinimumMaxValuePerFill()) {
            throw new IllegalArgumentException("Minimum max-per-fill is " + this.getMinMaxFillPerRoundText());
        }

        this.setMaxFillPerRound(amount);
    }

    @JsMethod public BouleProperty<TimeInForce> timeInForceProperty() { return timeInForce; }
    public TimeInForce getTimeInForce() { return timeInForce.get(); }
    /**
     * Any value not in TIME_IN_FORCE_OPTIONS, which means anything other than GTC, is rejected
     * with IllegalArgumentException.
     */
    public void setTimeInForce(TimeInForce timeInForce) {
        if (!this.getTimeInForceOptions().contains(timeInForce)) {
            throw new IllegalArgumentException("Invalid time-in-force");
        }

        this.timeInForce.set(timeInForce);
    }

    @JsProperty
    public List<TimeInForce> getTimeInForceOptions() { return TIME_IN_FORCE_OPTIONS; }

    @JsMethod public ReadOnlyProperty<OrderEntry> orderEntryProperty() { return orderEntry.getReadOnlyProperty(); }
    public OrderEntry getOrderEntry() { return orderEntry.get(); }
    /**
     * The order entry, preflight flag and preflight result are written only from within this
     * package, and the UI only observes them.
     */
    void setOrderEntry(OrderEntry orderEntry) { this.orderEntry.set(orderEntry); }
    @JsMethod public BouleBooleanReadOnlyProperty preflightRunningProperty() { return preflightRunning.getReadOnlyProperty(); }
    public boolean isPreflightRunning() { return preflightRunning.getValue(); }
    void setPreflightRunning(boolean running) { this.preflightRunning.setValue(running); }
    @JsMethod public ReadOnlyProperty<PreflightResult> preflightResultProperty() { return preflightResult.getReadOnlyProperty(); }
    public PreflightResult getPreflightResult() { return preflightResult.get(); }
    void setPreflightResult(PreflightResult result) { preflightResult.set(result); }
    @JsMethod public ReadOnlyProperty<OrderEntryVisualState> visualStateProperty() { return visualState.getReadOnlyProperty(); }
    public OrderEntryVisualState getVisualState() { return visualState.get(); }
    /**
     * The current state is saved only if it is an edit or new state. Moving between two other
     * states therefore keeps the earlier edit or new state for cancelReviewState.
     */
    public void setVisualState(OrderEntryVisualState state) {
        OrderEntryVisualState currentState = this.getVisualState();
        if (currentState.isEdit() || currentState.isNew()) {
            previousVisualState = currentState;
        }

        visualState.set(state);
    }

    @JsMethod
    public void incrementAllocationAmount() {
        LiquidityPoolSecurity security = this.getLiquidityPoolSecurity();
        if (null == security) {
            return;
        }

        // Steps up by one minimum allocation: with a minimum of 100 and a current amount of 300,
        // the result is 400.
        double amount = this.getAllocationAmount() + security.getMinimumAllocationValue();
        this.setAllocationAmount(amount);
    }

    @JsMethod
    public void decrementAllocationAmount() {
        LiquidityPoolSecurity security = this.getLiquidityPoolSecurity();
        if (null == security) {
            return;
        }

        // Steps down by one minimum but never below it: 300 with a minimum of 100 gives 200, and
        // 150 gives max(50, 100) = 100.
        double currentAmount = this.getAllocationAmount();
        double minAmount = security.getMinimumAllocationValue();
        this.setAllocationAmount(Math.max(
            currentAmount - minAmount,
            minAmount
        ));
    }

    @JsMethod
    public void incrementMaxFillPerRound() {
        LiquidityPoolSecurity security = this.getLiquidityPoolSecurity();
        if (null == security) {
            return;
        }

        // Steps up by one minimum max value per fill; the max-fill listener then lifts the
        // allocation if the new value exceeds it.
        double amount = this.getMaxFillPerRound() + security.getMinimumMaxValuePerFill();
        this.setMaxFillPerRound(amount);
    }

    @JsMethod
    public void decrementMaxFillPerRound() {
        LiquidityPoolSecurity security = this.getLiquidityPoolSecurity();
        // Does nothing at or below the minimum. Above it, a step that would land under the
        // minimum, such as 80 minus a minimum of 50, is dropped by setMaxFillPerRound and leaves
        // 80.
        if (null == security || this.getMaxFillPerRound() <= security.getMinimumMaxValuePerFill()) {
            return;
        }

        this.setMaxFillPerRound(this.getMaxFillPerRound() - security.getMinimumMaxValuePerFill());
    }

    /**
     * Parses with the selected security's price format. NaN signals a parse failure and, like a
     * negative value, becomes an IllegalArgumentException; zero passes here and is left to the
     * callers' minimum checks.
     */
    private double parseAndCheckAmount(String amountText) {
        double amount = QuotePriceFormatter.formatToDouble(amountText, this.getSecurity());
        if (Double.isNaN(amount)) {
            throw new IllegalArgumentException("Could not parse amount");
        }

        if (amount < 0) {
            throw new IllegalArgumentException("Negative amount not allowed");
        }

        return amount;
    }

    /**
     * Returns to the last edit or new state recorded by setVisualState. From any other current
     * state, this call does not overwrite the saved state.
     */
    public void cancelReviewState() {
        this.setVisualState(previousVisualState);
    }
}
