/*
 * Holds the observable order-entry state for crypto trades on top of SingleUnderlyingTradingState,
 * exposing each value to JavaScript through getters and read-only property views. The constructor
 * wires the flow: a change of order type on orderEntry toggles which inputs are disabled and
 * re-derives time in force, and a change of confirmation notes sets the preflight warning flag.
 * The crypto account is kept in step with UnifiedAccountsManager by one listener in each
 * direction, both removed at tear-down. Notional value lives on orderEntry, while the estimated
 * amounts, display texts and multipliers live in this state's own properties.
 */
package tasty.ui.orderentry;

import androidx.annotation.NonNull;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.util.BouleUtil;
import com.dough.trade.model.Account;
import com.dough.trade.model.CryptoQuote;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.confirmation.ConfirmationNoteType;
import com.dough.trade.util.TimeInForceUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;
import tasty.common.util.LambdaUtil;
import tasty.common.util.NumberUtil;
import tasty.ui.account.UnifiedAccountsManager;

public class CryptoTradingState extends SingleUnderlyingTradingState {

    /**
     * One array of allowed multipliers serves both quantity steps and price ticks, so both choice
     * lists always offer the same values.
     */
    private static final int[] multiplierChoices = new int[] {1, 2, 5, 10, 100, 500, 1000};
    /**
     * Boxes the shared array into a read-only list for Java callers.
     */
    private static final List<Integer> multiplierChoiceList = Collections.unmodifiableList(Arrays.stream(multiplierChoices).boxed().collect(LambdaUtil.toArrayList(multiplierChoices.length)));
    public static final List<Integer> QUANTITY_STEP_MULTIPLIER_CHOICES = multiplierChoiceList;
    public static final List<Integer> PRICE_TICK_MULTIPLIER_CHOICES = multiplierChoiceList;

    /**
     * Both JS-facing arrays refer to the same array object that the choice lists are built from.
     */
    @JsProperty
    static final int[] QUANTITY_STEP_MULTIPLIERS = multiplierChoices;
    @JsProperty
    static final int[] PRICE_TICK_MULTIPLIERS = multiplierChoices;
    /**
     * Initial value of priceTickMultiplier; like the quantity default of 1, it is one of
     * multiplierChoices.
     */
    public static final int CRYPTO_DEFAULT_PRICE_MULTIPLIER = 100;
    public static final int CRYPTO_DEFAULT_QUANTITY_MULTIPLIER = 1;


    /**
     * Starts at 0; setEstimatedDollarAmount rejects negative and non-real values but accepts 0.
     */
    private final BouleDoubleProperty estimatedDollarAmount = new BouleDoubleProperty(this, Property.estimateDollarAmount, 0);
    private final BouleReadOnlyWrapperProperty<String> dollarAmountText = new BouleReadOnlyWrapperProperty<>(this, Property.dollarAmountText, "");
    private final BouleReadOnlyWrapperProperty<Quantity> estimatedQuantityCoin = new BouleReadOnlyWrapperProperty<>(this, Property.estimatedQuantityCoin, Quantity.ZERO);
    private final BouleReadOnlyWrapperProperty<String> quantityCoinText = new BouleReadOnlyWrapperProperty<>(this, Property.quantityCoinText, "");
    private final BouleIntegerProperty quantityStepMultiplier = new BouleIntegerProperty(this, Property.quantityStepMultiplier, CRYPTO_DEFAULT_QUANTITY_MULTIPLIER);
    private final BouleIntegerProperty priceTickMultiplier = new BouleIntegerProperty(this, Property.priceTickMultiplier, CRYPTO_DEFAULT_PRICE_MULTIPLIER);
    /**
     * A plain field rather than a Boule property, so its setter fires change events by hand with
     * willTrigger and trigger.
     */
    private boolean showSecuritySellShortMessage = false;
    /**
     * Starts disabled with the quantity field enabled, the pairing used for every order type
     * except NOTIONAL_MARKET; the order-type observer keeps the two flags opposite.
     */
    private final BouleBooleanProperty dollarAmountInputDisabled = new BouleBooleanProperty(this, Property.dollarAmountInputDisabled, true);
    private final BouleBooleanProperty quantityFieldDisabled = new BouleBooleanProperty(this, Property.quantityFieldDisabled, false);
    private final BouleBooleanProperty hasPreflightWarningMessage = new BouleBooleanProperty(this, Property.hasPreflightWarningMessage, false);
    /**
     * Has no default value; the constructor fills it from the accounts manager.
     */
    private final BouleProperty<Account> cryptoAccount = new BouleProperty<>(this, Property.cryptoAccount);

    /**
     * Keys that name each property in change events; showSecuritySellShortMessage has a key even
     * though it is a plain field.
     */
    public enum Property implements Key {
        estimateDollarAmount,
        dollarAmountText,
        estimatedQuantityCoin,
        quantityCoinText,
        quantityStepMultiplier,
        priceTickMultiplier,
        showSecuritySellShortMessage,
        dollarAmountInputDisabled,
        quantityFieldDisabled,
        cryptoAccount,
        hasPreflightWarningMessage
    }

    public CryptoTradingState(UnifiedAccountsManager unifiedAccountsManager) {
        super();
        // Default to Good Till Cancelled
        orderEntry.setTimeInForce(TimeInForce.GTC);
        // Added before the default order type is set, so setting NOTIONAL_MARKET goes through this
        // handler. Market-like types disable the limit price; NOTIONAL_MARKET enables the dollar
        // amount and disables quantity, and any other type does the reverse. Time in force is then
        // updated from the crypto options for the type, which can replace the GTC default.
        orderEntry.addObserver(OrderEntry.Property.orderType, event -> {
            OrderType orderType = orderEntry.getOrderType();
            setLimitPriceInputDisabled(OrderType.MARKET_LIKE.contains(orderType));
            setDollarAmountInputDisabled(OrderType.NOTIONAL_MARKET != orderType);
            setQuantityFieldDisabled(OrderType.NOTIONAL_MARKET == orderType);
            TimeInForceUtil.updateTimeInForceBasedOnOptions(orderEntry, TimeInForceUtil.determineTimeInForceForCrypto(orderType));
        });
        // The default order is notional market with a notional value of 100.
        setOrderType(OrderType.NOTIONAL_MARKET);
        setNotionalValue(100);

        addObserver(CommonOrderEntryState.Property.confirmationNotes, event -> {
            // True when at least one note is a WARNING; an empty note list gives false.
            setHasPreflightWarningMessage(getConfirmationNotes().stream().anyMatch(note -> note.getType() == ConfirmationNoteType.WARNING));
        });
        // Pushes local account changes to the manager and pulls manager changes back, with both
        // listeners removed when this state is torn down.
        registerForTearDown(BouleUtil.multiTearDown(
            cryptoAccount.addSimpleListener(unifiedAccountsManager::setCurrentCryptoAccount),
            unifiedAccountsManager.currentCryptoAccountProperty().addSimpleListener(this::setCryptoAccount)
        ));
        // Pulls the manager's current account in after the listeners exist, so the value also
        // passes through the listener registered above.
        setCryptoAccount(unifiedAccountsManager.getCurrentCryptoAccount());
    }

    /**
     * Notional value is stored on orderEntry, not in a property of this class.
     */
    public double getNotionalValue() {
        return orderEntry.getNotionalValue();
    }


    void setNotionalValue(double value) {
        orderEntry.setNotionalValue(value);
    }
    @Override
    public CryptoQuote getQuote() {
        // Relies on setQuote accepting only CryptoQuote instances.
        return (CryptoQuote) quote;
    }

    @Override
    protected void setQuote(Quote quote) {
        // A null quote also fails instanceof, so null is rejected with the same exception.
        if (!(quote instanceof CryptoQuote)) {
            throw new IllegalArgumentException();
        }

        super.setQuote(quote);
    }

    @JsProperty
    public double getEstimatedDollarAmount() {
        return estimatedDollarAmount.getValue();
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty estimatedDollarAmountProperty() {
        return estimatedDollarAmount.getReadOnlyProperty();
    }

    void setEstimatedDollarAmount(double estDollarAmount) {
        // Checks both sign and realness before storing, so the property only ever holds a
        // non-negative real number.
        if (estDollarAmount < 0 || !NumberUtil.isReal(estDollarAmount)) {
            throw new IllegalArgumentException("Estimated dollar amount must be valid positive number");
        }
        estimatedDollarAmount.setValue(estDollarAmount);
    }

    @JsProperty
    public @NonNull String getDollarAmountText() {
        return this.dollarAmountText.get();
    }

    @JsMethod
    public ReadOnlyProperty<String> dollarAmountTextProperty() {
        return this.dollarAmountText.getReadOnlyProperty();
    }

    void setDollarAmountText(String dollarAmountText) {
        // Null becomes an empty string, which keeps the @NonNull getter from returning null.
        String nextDollarAmountText = dollarAmountText != null ? dollarAmountText : "";
        this.dollarAmountText.set(nextDollarAmountText);
    }

    @JsProperty
    public Quantity getEstimatedQuantityCoin() {
        return this.estimatedQuantityCoin.get();
    }

    @JsMethod
    public ReadOnlyProperty<Quantity> estimatedQuantityCoinProperty() {
        return this.estimatedQuantityCoin.getReadOnlyProperty();
    }

    void setEstimatedQuantityCoin(Quantity estQuantityCoin) {
        // Null is rejected; Quantity.ZERO is the default for an empty estimate.
        if (estQuantityCoin == null) {
            throw new IllegalArgumentException("Estimated quantity coin cannot be null");
        }

        this.estimatedQuantityCoin.set(estQuantityCoin);
    }

    @JsProperty
    public @NonNull String getQuantityCoinText() {
        return this.quantityCoinText.get();
    }

    @JsMethod
    public ReadOnlyProperty<String> quantityCoinTextProperty() {
        return this.quantityCoinText.getReadOnlyProperty();
    }

    void setQuantityCoinText(String quantityCoinText) {
        // Null becomes an empty string so getQuantityCoinText stays non-null.
        String nextQuantityText = quantityCoinText != null ? quantityCoinText : "";
        this.quantityCoinText.set(nextQuantityText);
    }

    @JsProperty
    public int getQuantityStepMultiplier() {
        return quantityStepMultiplier.getValue();
    }

    /**
     * Returns the writable property itself, unlike the read-only views elsewhere, so JS callers
     * can bind to it and write it; the same holds for the price tick multiplier.
     */
    @JsMethod
    public BouleIntegerProperty quantityStepMultiplierProperty() {
        return quantityStepMultiplier;
    }

    @JsProperty
    public void setQuantityStepMultiplier(int quantityStepMultiplier) {
        this.quantityStepMultiplier.setValue(quantityStepMultiplier);
    }

    @JsProperty
    public int getPriceTickMultiplier() {
        return priceTickMultiplier.getValue();
    }

    @JsMethod
    public BouleIntegerProperty priceTickMultiplierProperty() {
        return priceTickMultiplier;
    }

    @JsProperty
    public void setPriceTickMultiplier(int priceTickMultiplier) {
        this.priceTickMultiplier.setValue(priceTickMultiplier);
    }

    @JsProperty
    public boolean isShowSecuritySellShortMessage() {
        return showSecuritySellShortMessage;
    }

    void setShowSecuritySellShortMessage(boolean showSecuritySellShortMessage) {
        // Returns early on an unchanged value so that no change event fires.
        if (this.showSecuritySellShortMessage == showSecuritySellShortMessage) {
            return;
        }

        // The event is built before the field changes and fired after it, so listeners see the new
        // value on reading the getter.
        ChangeEvent event = willTrigger(Property.showSecuritySellShortMessage, this.showSecuritySellShortMessage, showSecuritySellShortMessage);
        this.showSecuritySellShortMessage = showSecuritySellShortMessage;
        trigger(event);
    }

    @JsProperty
    public boolean getDollarAmountInputDisabled() {
        return dollarAmountInputDisabled.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty dollarAmountInputDisabledProperty() {
        return dollarAmountInputDisabled.getReadOnlyProperty();
    }

    void setDollarAmountInputDisabled(boolean dollarAmountInputDisabled) {
        this.dollarAmountInputDisabled.setValue(dollarAmountInputDisabled);
    }

    @JsProperty
    public boolean getQuantityFieldDisabled() {
        return quantityFieldDisabled.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty quantityFieldDisabledProperty() {
        return quantityFieldDisabled.getReadOnlyProperty();
    }

    void setQuantityFieldDisabled(boolean quantityFieldDisabled) {
        this.quantityFieldDisabled.setValue(quantityFieldDisabled);
    }

    /**
     * Exposed to JS under the property name, since the method name lacks a get or is prefix.
     */
    @JsProperty(name="hasPreflightWarningMessage")
    public boolean hasPreflightWarningMessage() {
        return hasPreflightWarningMessage.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty hasPreflightWarningMessageProperty() {
        return hasPreflightWarningMessage.getReadOnlyProperty();
    }

    /**
     * Private because only the confirmation-notes observer sets it.
     */
    private void setHasPreflightWarningMessage(boolean hasPreflightWarningMessage) {
        this.hasPreflightWarningMessage.setValue(hasPreflightWarningMessage);
    }

    @JsMethod
    public boolean isNotionalMarket() {
        // Reads orderEntry directly, so it always agrees with the current order type.
        return orderEntry.getOrderType() == OrderType.NOTIONAL_MARKET;
    }

    public Account getCryptoAccount() {
        return cryptoAccount.get();
    }

    /**
     * A change here reaches the accounts manager through the listener registered in the
     * constructor.
     */
    public void setCryptoAccount(Account cryptoAccount) {
        this.cryptoAccount.set(cryptoAccount);
    }

    public BouleProperty<Account> cryptoAccountProperty() {
        return cryptoAccount;
    }

}
