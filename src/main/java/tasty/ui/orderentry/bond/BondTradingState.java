/*
 * Holds the editable state of a single-leg bond order for a UI exposed to JavaScript: one
 * OrderEntry with one OrderEntryLeg, whose action and security are bound both ways to this
 * object's properties. Listeners registered in the constructor react to changes of action,
 * security, leg quantity, current account and the bond position list. They recompute the account's
 * positions in the selected bond, the step helper's quantity bounds, the par value, and the
 * display texts and limit price taken from the pricing snapshot. Package code supplies the two
 * pricing snapshots, readiness, preflight state and visual state through package-private setters,
 * while JavaScript reads the properties and calls clear to reset. setAction rejects a short action
 * while no position entries are held.
 */
package tasty.ui.orderentry.bond;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.util.BouleUtil;
import com.dough.model.BondDetails;
import com.dough.model.BondPricingSnapshot;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.strategy.model.StrategyPlay;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.ArrayProxyMap;
import com.dough.util.DateFormatter;
import com.dough.util.NumberFormatUtil;
import com.dough.util.NumberPriceFormatter;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.ui.account.UnifiedAccountsManager;
import tasty.ui.orderentry.OrderEntryVisualState;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;
import tasty.ui.util.OrderEntryLegQuantityStepHelper;
import tasty.ui.util.OrderEntryLegQuantityStepHelperFactory;

/**
 * Extends BouleObject; each property field below is constructed with this owner and a key from the
 * Property enum at the end.
 */
public class BondTradingState extends BouleObject {
    /**
     * Floor for the leg quantity. The step helper minimum does not drop below it unless a short
     * position is smaller, and clear resets the quantity to it.
     */
    private static final Quantity MINIMUM_QUANTITY = Quantity.from(10L);
    /**
     * Face value used when BondDetails.lookup finds no details for the security; snapshot sizes
     * are divided by it to give order quantities.
     */
    private static final double DEFAULT_FACE_VALUE = 1000;
    /**
     * Limit price text shown when there is no snapshot or no action, while the order's numeric
     * limit price goes back to 1.
     */
    private static final String NO_QUOTE_LIMIT_PRICE = "RFQ";

    /**
     * Rows keyed by security, read only by updateParValue to get the face value of the selected
     * bond.
     */
    private final ArrayProxyMap<Security, BondTableRowEntry> tableRowEntries;

    /**
     * Mirrors of the leg's action and security, bound both ways in the constructor; the listeners
     * on them drive most recomputation in this class.
     */
    private final BouleProperty<Action> action = new BouleProperty<>(this, Property.action);
    private final BouleProperty<Security> security = new BouleProperty<>(this, Property.security);
    /**
     * Positions of the current account in the selected security, replaced only by
     * updatePositionEntries; starts empty.
     */
    private final BouleReadOnlyWrapperProperty<List<PositionEntry>> positionEntries = new BouleReadOnlyWrapperProperty<>(this, Property.positionEntries, Collections.emptyList());
    private final BouleBooleanProperty ready = new BouleBooleanProperty(this, Property.ready, false);
    /**
     * Snapshot read only for its ask and bid minimum sizes, which set the step helper's minimum
     * quantity; null until supplied and reset on each security change.
     */
    private final BouleReadOnlyWrapperProperty<BondPricingSnapshot> lowestQuantityPricingSnapshot = new BouleReadOnlyWrapperProperty<>(this, Property.lowestQuantityPricingSnapshot, null);
    /**
     * Snapshot that drives the display texts, limit price and notional value; reset to null when
     * the security or the leg quantity changes, so a snapshot for other terms does not stay on
     * screen.
     */
    private final BouleReadOnlyWrapperProperty<BondPricingSnapshot> pricingSnapshot = new BouleReadOnlyWrapperProperty<>(this, Property.pricingSnapshot, null);
    /**
     * Display texts written by updatePricing; each falls back to "--" when its source value is
     * zero or no snapshot is present.
     */
    private final BouleReadOnlyWrapperProperty<String> pricingSnapshotDateText = new BouleReadOnlyWrapperProperty<>(this, Property.pricingSnapshotDateText);
    private final BouleReadOnlyWrapperProperty<String> pricingSnapshotMaturityDateText = new BouleReadOnlyWrapperProperty<>(this, Property.pricingSnapshotMaturityDateText);
    private final BouleReadOnlyWrapperProperty<String> pricingSnapshotMinSizeQuantityText = new BouleReadOnlyWrapperProperty<>(this, Property.pricingSnapshotMinSizeQuantityText);
    private final BouleReadOnlyWrapperProperty<String> pricingSnapshotMinSizeText = new BouleReadOnlyWrapperProperty<>(this, Property.pricingSnapshotMinSizeText);
    private final BouleReadOnlyWrapperProperty<String> pricingSnapshotPriceText = new BouleReadOnlyWrapperProperty<>(this, Property.pricingSnapshotPriceText);
    private final BouleReadOnlyWrapperProperty<String> pricingSnapshotQuantityText = new BouleReadOnlyWrapperProperty<>(this, Property.pricingSnapshotQuantityText);
    private final BouleReadOnlyWrapperProperty<String> pricingSnapshotSizeQuantityText = new BouleReadOnlyWrapperProperty<>(this, Property.pricingSnapshotSizeQuantityText);
    private final BouleReadOnlyWrapperProperty<String> pricingSnapshotSizeText = new BouleReadOnlyWrapperProperty<>(this, Property.pricingSnapshotSizeText);
    private final BouleReadOnlyWrapperProperty<String> pricingSnapshotYieldToMaturityText = new BouleReadOnlyWrapperProperty<>(this, Property.pricingSnapshotYieldToMaturityText);
    private final BouleReadOnlyWrapperProperty<String> pricingSnapshotPercentPriceText = new BouleReadOnlyWrapperProperty<>(this, Property.pricingSnapshotPercentPriceText);
    /**
     * Either a dollar price from the snapshot or NO_QUOTE_LIMIT_PRICE.
     */
    private final BouleReadOnlyWrapperProperty<String> limitPriceText = new BouleReadOnlyWrapperProperty<>(this, Property.limitPriceText);
    /**
     * Dollar text of the snapshot entry's quantity times its price.
     */
    private final BouleReadOnlyWrapperProperty<String> notionalValueText = new BouleReadOnlyWrapperProperty<>(this, Property.notionalValueText);
    /**
     * Face value times leg quantity, written by updateParValue.
     */
    private final BouleReadOnlyWrapperProperty<String> parValueText = new BouleReadOnlyWrapperProperty<>(this, Property.parValueText);
    private final BouleBooleanProperty preflightRunning = new BouleBooleanProperty(this, Property.preflightRunning);
    private final BouleReadOnlyWrapperProperty<PreflightResult> preflightResult = new BouleReadOnlyWrapperProperty<>(this, Property.preflightResult);

    /**
     * NEW while no security is selected and EDIT otherwise, switched by the security listener.
     */
    private final BouleReadOnlyWrapperProperty<OrderEntryVisualState> visualState = new BouleReadOnlyWrapperProperty<>(this, Property.visualState, OrderEntryVisualState.NEW);

    /**
     * The single order and leg this state owns; the leg is added to the order in the constructor
     * and is not replaced.
     */
    private final OrderEntry orderEntry = new OrderEntry();
    private final OrderEntryLeg orderEntryLeg = new OrderEntryLeg();
    /**
     * Created from the leg, so its bounds and quantity updates act on that leg.
     */
    private final OrderEntryLegQuantityStepHelper quantityStepHelper;

    private final OrderEntryLegQuantityStepHelperFactory quantityStepHelperFactory;
    private final UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager;
    private final UnifiedAccountsManager unifiedAccountsManager;

    /**
     * Order of steps matters: the leg is attached and the step helper created before the
     * properties are seeded and bound, and clear runs last so its setters fire the listeners
     * registered here.
     */
    @AssistedInject
    public BondTradingState(
            @Assisted ArrayProxyMap<Security, BondTableRowEntry> tableRowEntries,
            OrderEntryLegQuantityStepHelperFactory quantityStepHelperFactory,
            UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager,
            UnifiedAccountsManager unifiedAccountsManager) {
        this.tableRowEntries = tableRowEntries;
        this.quantityStepHelperFactory = quantityStepHelperFactory;
        this.underlyingPositionEntriesMapManager = underlyingPositionEntriesMapManager;
        this.unifiedAccountsManager = unifiedAccountsManager;

        // The order starts as a long bond play with a limit price of 1, the same placeholder
        // updatePricing uses when no quote is available.
        orderEntry.setStrategyPlay(StrategyPlay.BONDS_LONG);
        orderEntry.setLimitPrice(1);
        orderEntry.getLegs().add(orderEntryLeg);

        this.quantityStepHelper = quantityStepHelperFactory.create(orderEntryLeg);

        // Copies the leg's current values into the properties before the two-way binding;
        // setAction checks the action against position entries that are still empty at this point.
        this.setAction(orderEntryLeg.getAction());
        this.setSecurity(orderEntryLeg.getSecurity());

        this.action.bindBothWays(this.orderEntryLeg.actionProperty());
        this.security.bindBothWays(this.orderEntryLeg.securityProperty());

        // Every binding and listener is gathered into one tear-down so they are released together;
        // the two unbind calls undo the two-way bindings.
        this.registerForTearDown(
                BouleUtil.multiTearDown(
                        () -> this.action.unbind(),
                        () -> this.security.unbind(),
                        this.action.addSimpleListener(value -> {
                            Action newAction = (Action) value;

                            // A new side switches the quantity bounds between ask and bid minimum
                            // sizes, the displayed prices between ask and bid, and the strategy
                            // play between long and short.
                            this.updateQuantityStepHelper(newAction, this.getSecurity(), this.getLowestQuantityPricingSnapshot());
                            this.updatePricing(newAction, this.getPricingSnapshot());
                            this.orderEntry.setStrategyPlay(newAction.isLong() ? StrategyPlay.BONDS_LONG : StrategyPlay.BONDS_SHORT);
                        }),
                        this.security.addSimpleListener(value -> {
                            Security newSecurity = (Security) value;
                            Account account = unifiedAccountsManager.getCurrentAccount();
                            List<PositionEntry> entries = underlyingPositionEntriesMapManager.getBondEntries();

                            // Both snapshots belong to the previous bond, so they are dropped
                            // first; clearing pricingSnapshot fires its listener, which resets
                            // every display text to dashes.
                            this.setLowestQuantityPricingSnapshot(null);
                            this.setPricingSnapshot(null);
                            // Positions are refreshed before the step helper because its short
                            // branch sums them for the maximum; an empty result also forces
                            // BUY_TO_OPEN, which fires the action listener.
                            this.updatePositionEntries(account, newSecurity, entries);
                            this.updateQuantityStepHelper(this.getAction(), newSecurity, this.getLowestQuantityPricingSnapshot());
                            this.updateParValue(this.getOrderEntryLeg().getQuantity());

                            this.setVisualState(null == newSecurity ? OrderEntryVisualState.NEW : OrderEntryVisualState.EDIT);
                        }),
                        this.lowestQuantityPricingSnapshot.addSimpleListener(value -> {
                            BondPricingSnapshot newSnapshot = (BondPricingSnapshot) value;

                            // A new lowest-quantity snapshot changes only the quantity bounds, not
                            // the displayed prices.
                            this.updateQuantityStepHelper(this.getAction(), this.getSecurity(), newSnapshot);
                        }),
                        this.pricingSnapshot.addSimpleListener(value -> {
                            BondPricingSnapshot newSnapshot = (BondPricingSnapshot) value;

                            this.updatePricing(this.getAction(), newSnapshot);
                        }),
                        this.getOrderEntryLeg().quantityProperty().addSimpleListener(value -> {
                            Quantity newQuantity = (Quantity) value;

                            // The displayed snapshot's own quantity feeds the notional value, so a
                            // new leg quantity drops it; the par value is recomputed from the new
                            // quantity.
                            this.setPricingSnapshot(null);
                            this.updateParValue(newQuantity);
                        }),
                        this.unifiedAccountsManager.currentAccountProperty().addSimpleListener(value -> {
                            // An account change or a change in the bond position list refilters
                            // the positions against the current security.
                            Account newAccount = (Account) value;
                            List<PositionEntry> entries = underlyingPositionEntriesMapManager.getBondEntries();

                            this.updatePositionEntries(newAccount, this.getSecurity(), entries);
                        }),
                        this.underlyingPositionEntriesMapManager.getBondEntries().addSimpleArrayListener(newEntries -> {
                            Account account = unifiedAccountsManager.getCurrentAccount();

                            this.updatePositionEntries(account, this.getSecurity(), newEntries);
                        })
                )
        );

        // Resets to an empty long order, firing the listeners above.
        this.clear();
    }

    /**
     * Fills the display texts, limit price and notional from one snapshot, reading the ask side
     * for a long action and the bid side otherwise. With no action or no snapshot every text
     * becomes "--" ("--%" for the percent price), the limit price returns to 1 and its text shows
     * NO_QUOTE_LIMIT_PRICE.
     */
    private void updatePricing(Action action, BondPricingSnapshot snapshot) {
        if (null == action || null == snapshot) {
            this.setPricingSnapshotDateText("--");
            this.setPricingSnapshotMaturityDateText("--");
            this.setPricingSnapshotMinSizeText("--");
            this.setPricingSnapshotQuantityText("--");
            this.setPricingSnapshotPriceText("--");
            this.setPricingSnapshotSizeText("--");
            this.setPricingSnapshotYieldToMaturityText("--");
            this.setPricingSnapshotMinSizeQuantityText("--");
            this.setPricingSnapshotSizeQuantityText("--");
            this.setPricingSnapshotPercentPriceText("--%");

            this.orderEntry.setLimitPrice(1);
            this.setLimitPriceText(NO_QUOTE_LIMIT_PRICE);
            this.setNotionalValueText("--");

            return;
        }

        SecurityEntry entry = snapshot.getSecurityEntry();
        Security security = entry.getSecurity();
        BondDetails details = BondDetails.lookup(security);
        // Snapshot sizes are divided by this face value to give order quantities.
        double faceValue = null != details ? details.getFaceValue() : DEFAULT_FACE_VALUE;

        this.setPricingSnapshotDateText(DateFormatter.TIME_WITH_AM_PM.format(snapshot.getDate()));
        this.setPricingSnapshotMaturityDateText(DateFormatter.SHORT_MONTH_DAY_YEAR.format(snapshot.getMaturityDate()));
        this.setPricingSnapshotQuantityText(DataFormatUtil.quantity(entry));
        long minSize;
        double price;
        long size;
        Percent yield;
        Percent percentPrice;

        if (action.isLong()) {
            minSize = snapshot.getAskMinSize();
            price = snapshot.getAskPrice();
            size = snapshot.getAskSize();
            yield = snapshot.getAskYieldToMaturity();
            percentPrice = snapshot.getAskPercentagePrice();
        } else {
            minSize = snapshot.getBidMinSize();
            price = snapshot.getBidPrice();
            size = snapshot.getBidSize();
            yield = snapshot.getBidYieldToMaturity();
            percentPrice = snapshot.getBidPercentagePrice();
        }

        String minSizeQuantityText = "--";
        String minSizeText = "--";
        String priceText = "--";
        String pricePercentText = "--";
        String sizeQuantityText = "--";
        String sizeText = "--";
        String yieldToMaturityText = "--";

        // A zero field keeps its "--" text. Example: a min size of 25000 with face value 1000
        // shows 25 as quantity text and 25000 as size text; a min size of 2500 gives
        // Math.round(2.5) = 3.
        if (0 != minSize) {
            minSizeQuantityText = DataFormatUtil.bidAskSize(Math.round(minSize / faceValue));
            minSizeText = DataFormatUtil.bidAskSize(minSize);
        }

        if (0 != price) {
            priceText = NumberPriceFormatter.dollar().toString(price, null);
        }

        // Percent price and yield are tested on their decimal value, so a quote of exactly 0% also
        // shows as dashes.
        if (0 != percentPrice.getDecimal()) {
            pricePercentText = NumberFormatUtil.percent(percentPrice, 3);
        }

        if (0 != size) {
            sizeQuantityText = DataFormatUtil.bidAskSize(Math.round(size / faceValue));
            sizeText = DataFormatUtil.bidAskSize(size);
        }

        if (0 != yield.getDecimal()) {
            yieldToMaturityText = NumberFormatUtil.percent(yield, 3);
        }

        this.setPricingSnapshotMinSizeQuantityText(minSizeQuantityText);
        this.setPricingSnapshotMinSizeText(minSizeText);
        this.setPricingSnapshotPriceText(priceText);
        this.setPricingSnapshotPercentPriceText(pricePercentText);
        this.setPricingSnapshotSizeQuantityText(sizeQuantityText);
        this.setPricingSnapshotSizeText(sizeText);
        this.setPricingSnapshotYieldToMaturityText(yieldToMaturityText);

        // Unlike the texts above, the limit price and its text are set from price even when it is
        // zero. Notional is the snapshot entry's quantity times price, for example 20 × 101.5
        // gives 2030.
        long quantity = entry.getQuantity().toLongExact();

        this.orderEntry.setLimitPrice(price);
        this.setLimitPriceText(NumberPriceFormatter.dollar().toString(price, null));
        this.setNotionalValueText(NumberPriceFormatter.dollar().toString(quantity * price, null));
    }

    /**
     * Par value is the face value from the selected bond's table row times the quantity, for
     * example 1000 × 15 = 15000, formatted with formatDecimal2; with no row for the leg's
     * security, or a null quantity, it shows "--". The face value comes from the row's details, so
     * DEFAULT_FACE_VALUE does not apply here.
     */
    private void updateParValue(Quantity newQuantity) {
        BondTableRowEntry bondTableRowEntry = this.tableRowEntries.findByKey(this.orderEntryLeg.getSecurity());

        if (null != bondTableRowEntry && null != newQuantity) {
            this.setParValueText(NumberFormatUtil.formatDecimal2(bondTableRowEntry.getDetails().getFaceValue() * newQuantity.toDouble()));
        } else {
            this.setParValueText("--");
        }
    }

    /**
     * Keeps only entries whose account and security equal the given ones; a null account or
     * security matches nothing because equals is called on the entry's values. The list is stored
     * before the action is reset, so the action listener's bound recalculation sees the new
     * entries.
     */
    private void updatePositionEntries(Account account, Security security, List<PositionEntry> entries) {
        List<PositionEntry> newEntries = entries
                .stream()
                .filter(e -> e.getAccount().equals(account))
                .filter(e -> e.getSecurity().equals(security))
                .collect(Collectors.toList());

        this.setPositionEntries(newEntries);

        // With no matching position, a short action cannot stay selected, so the action returns to
        // BUY_TO_OPEN.
        if (newEntries.isEmpty()) {
            this.setAction(Action.BUY_TO_OPEN);
        }
    }

    /**
     * Sets the step helper's bounds from the side, the face value and the lowest-quantity
     * snapshot, then applies the leg's current quantity against them.
     */
    private void updateQuantityStepHelper(Action action, Security security, BondPricingSnapshot lowest) {
        BondDetails details = BondDetails.lookup(security);
        double faceValue = null != details ? details.getFaceValue() : DEFAULT_FACE_VALUE;

        // Buying has no maximum, and the minimum is the larger of MINIMUM_QUANTITY and the ask
        // minimum size in bonds. Example: askMinSize 25000 with face value 1000 gives 25; 5000
        // gives 5, so the floor of 10 wins.
        if (PositionType.LONG == action.getPositionType()) {
            Quantity snapshotMinQty = lowest != null ? Quantity.from(Math.round(lowest.getAskMinSize() / faceValue)) : Quantity.ZERO;
            Quantity minQty = MINIMUM_QUANTITY.isLessThan(snapshotMinQty) ? snapshotMinQty : MINIMUM_QUANTITY;

            this.quantityStepHelper.setMaximum(null);
            this.quantityStepHelper.setMinimum(minQty);
            this.quantityStepHelper.updateQuantity(minQty);
        } else {
            // Selling caps the maximum at the total held across the matching positions, and the
            // minimum is the bid-side minimum capped by that total, so the minimum never exceeds
            // the maximum. Example: holding 8 against a minimum of 10 gives maximum 8 and minimum
            // 8.
            Quantity quantity = Quantity.ZERO;

            for (PositionEntry entry : this.getPositionEntries()) {
                quantity = quantity.add(entry.getQuantity());
            }

            Quantity snapshotMinQty = lowest != null ? Quantity.from(Math.round(lowest.getBidMinSize() / faceValue)) : Quantity.ZERO;
            Quantity minQty = MINIMUM_QUANTITY.isLessThan(snapshotMinQty) ? snapshotMinQty : MINIMUM_QUANTITY;

            this.quantityStepHelper.setMaximum(quantity);
            this.quantityStepHelper.setMinimum(quantity.isLessThan(minQty) ? quantity : minQty);
        }

        // Runs for both sides, so the leg's existing quantity is checked against the new bounds;
        // in the long branch it follows the push of minQty above.
        this.quantityStepHelper.updateQuantity(this.orderEntryLeg.getQuantity());
    }

    /**
     * Current account from the accounts manager, for callers in this package.
     */
    Account getAccount() {
        return this.unifiedAccountsManager.getCurrentAccount();
    }

    /**
     * Security and action are returned as writable properties, so JavaScript can change them
     * directly and trigger the listeners set up in the constructor.
     */
    @JsMethod
    public BouleProperty<Security> securityProperty() {
        return security;
    }

    public Security getSecurity() {
        return security.get();
    }

    /**
     * Setting a security fires the security listener, which resets both snapshots and recomputes
     * positions, bounds, par value and visual state.
     */
    public void setSecurity(Security security) {
        this.security.set(security);
    }

    @JsMethod
    public BouleProperty<Action> actionProperty() {
        return action;
    }

    public Action getAction() {
        return action.get();
    }

    /**
     * Throws IllegalStateException for a short action while no position entries are held; null and
     * long actions pass through.
     */
    public void setAction(Action action) {
        if (null != action && action.isShort() && this.getPositionEntries().isEmpty()) {
            throw new IllegalStateException("Fixed-income does not support short-selling");
        }

        this.action.set(action);
    }

    /**
     * Shared with the UI so it can step the leg's quantity within the bounds set by
     * updateQuantityStepHelper.
     */
    @JsProperty
    public OrderEntryLegQuantityStepHelper getQuantityStepHelper() {
        return quantityStepHelper;
    }

    @JsProperty
    public OrderEntry getOrderEntry() {
        return orderEntry;
    }

    // do not expose to JS environment
    OrderEntryLeg getOrderEntryLeg() {
        return orderEntryLeg;
    }

    /**
     * Read-only to JavaScript; only updatePositionEntries replaces the list.
     */
    @JsMethod
    public ReadOnlyProperty<List<PositionEntry>> positionEntriesProperty() {
        return positionEntries.getReadOnlyProperty();
    }

    public List<PositionEntry> getPositionEntries() {
        return positionEntries.get();
    }

    private void setPositionEntries(List<PositionEntry> positionEntries) {
        this.positionEntries.set(positionEntries);
    }

    /**
     * Starts false and is written only through the package-private setter; this class never sets
     * it itself.
     */
    @JsMethod
    public BouleBooleanReadOnlyProperty readyProperty() {
        return ready;
    }

    public boolean isReady() {
        return ready.getValue();
    }

    void setReady(boolean ready) {
        this.ready.setValue(ready);
    }

    @JsMethod
    public ReadOnlyProperty<BondPricingSnapshot> lowestQuantityPricingSnapshotProperty() {
        return lowestQuantityPricingSnapshot;
    }

    public BondPricingSnapshot getLowestQuantityPricingSnapshot() {
        return lowestQuantityPricingSnapshot.get();
    }

    /**
     * Package code supplies the lowest-quantity snapshot; its listener recomputes the quantity
     * bounds.
     */
    void setLowestQuantityPricingSnapshot(BondPricingSnapshot snapshot) {
        this.lowestQuantityPricingSnapshot.set(snapshot);
    }

    @JsMethod
    public ReadOnlyProperty<BondPricingSnapshot> pricingSnapshotProperty() {
        return pricingSnapshot;
    }

    public BondPricingSnapshot getPricingSnapshot() {
        return pricingSnapshot.get();
    }

    /**
     * Package code supplies the pricing snapshot; its listener recomputes the display texts, limit
     * price and notional.
     */
    void setPricingSnapshot(BondPricingSnapshot snapshot) {
        this.pricingSnapshot.set(snapshot);
    }

    /**
     * Read-only views of the pricing texts written by updatePricing.
     */
    @JsMethod
    public ReadOnlyProperty<String> pricingSnapshotDateTextProperty() {
        return pricingSnapshotDateText.getReadOnlyProperty();
    }

    public String getPricingSnapshotDateText() {
        return pricingSnapshotDateText.get();
    }

    private void setPricingSnapshotDateText(String text) {
        this.pricingSnapshotDateText.set(text);
    }

    @JsMethod
    public ReadOnlyProperty<String> pricingSnapshotMaturityDateTextProperty() {
        return pricingSnapshotMaturityDateText.getReadOnlyProperty();
    }

    public String getPricingSnapshotMaturityDateText() {
        return pricingSnapshotMaturityDateText.get();
    }

    private void setPricingSnapshotMaturityDateText(String text) {
        this.pricingSnapshotMaturityDateText.set(text);
    }

    @JsMethod
    public ReadOnlyProperty<String> pricingSnapshotMinSizeQuantityTextProperty() {
        return pricingSnapshotMinSizeQuantityText.getReadOnlyProperty();
    }

    public String getPricingSnapshotMinSizeQuantityText() {
        return pricingSnapshotMinSizeQuantityText.get();
    }

    private void setPricingSnapshotMinSizeQuantityText(String text) {
        this.pricingSnapshotMinSizeQuantityText.set(text);
    }

    @JsMethod
    public ReadOnlyProperty<String> pricingSnapshotMinSizeTextProperty() {
        return pricingSnapshotMinSizeText.getReadOnlyProperty();
    }

    public String getPricingSnapshotMinSizeText() {
        return pricingSnapshotMinSizeText.get();
    }

    private void setPricingSnapshotMinSizeText(String text) {
        this.pricingSnapshotMinSizeText.set(text);
    }

    @JsMethod
    public ReadOnlyProperty<String> pricingSnapshotPriceTextProperty() {
        return pricingSnapshotPriceText.getReadOnlyProperty();
    }

    public String getPricingSnapshotPriceText() {
        return pricingSnapshotPriceText.get();
    }

    private void setPricingSnapshotPriceText(String text) {
        this.pricingSnapshotPriceText.set(text);
    }

    @JsMethod
    public ReadOnlyProperty<String> pricingSnapshotQuantityTextProperty() {
        return pricingSnapshotQuantityText.getReadOnlyProperty();
    }

    public String getPricingSnapshotQuantityText() {
        return pricingSnapshotQuantityText.get();
    }

    private void setPricingSnapshotQuantityText(String text) {
        this.pricingSnapshotQuantityText.set(text);
    }

    @JsMethod
    public ReadOnlyProperty<String> pricingSnapshotSizeQuantityTextProperty() {
        return pricingSnapshotSizeQuantityText.getReadOnlyProperty();
    }

    public String getPricingSnapshotSizeQuantityText() {
        return pricingSnapshotSizeQuantityText.get();
    }

    private void setPricingSnapshotSizeQuantityText(String text) {
        this.pricingSnapshotSizeQuantityText.set(text);
    }

    @JsMethod
    public ReadOnlyProperty<String> pricingSnapshotSizeTextProperty() {
        return pricingSnapshotSizeText.getReadOnlyProperty();
    }

    public String getPricingSnapshotSizeText() {
        return pricingSnapshotSizeText.get();
    }

    private void setPricingSnapshotSizeText(String text) {
        this.pricingSnapshotSizeText.set(text);
    }

    @JsMethod
    public ReadOnlyProperty<String> pricingSnapshotYieldToMaturityTextProperty() {
        return pricingSnapshotYieldToMaturityText.getReadOnlyProperty();
    }

    public String getPricingSnapshotYieldToMaturityText() {
        return pricingSnapshotYieldToMaturityText.get();
    }

    private void setPricingSnapshotYieldToMaturityText(String text) {
        this.pricingSnapshotYieldToMaturityText.set(text);
    }

    @JsMethod
    public ReadOnlyProperty<String> limitPriceTextProperty() {
        return limitPriceText.getReadOnlyProperty();
    }

    public String getLimitPriceText() {
        return limitPriceText.get();
    }

    private void setLimitPriceText(String text) {
        this.limitPriceText.set(text);
    }

    @JsMethod
    public ReadOnlyProperty<String> notionalValueTextProperty() {
        return notionalValueText.getReadOnlyProperty();
    }

    public String getNotionalValueText() {
        return notionalValueText.get();
    }

    private void setNotionalValueText(String text) {
        this.notionalValueText.set(text);
    }

    /**
     * Preflight state is written only through the package-private setters; this class never sets
     * it itself.
     */
    @JsMethod
    public BouleBooleanReadOnlyProperty preflightRunningProperty() {
        return preflightRunning.getReadOnlyProperty();
    }

    public boolean isPreflightRunning() {
        return preflightRunning.getValue();
    }

    void setPreflightRunning(boolean running) {
        this.preflightRunning.setValue(running);
    }

    @JsMethod
    public ReadOnlyProperty<PreflightResult> preflightResultProperty() {
        return preflightResult.getReadOnlyProperty();
    }

    public PreflightResult getPreflightResult() {
        return this.preflightResult.get();
    }

    void setPreflightResult(PreflightResult result) {
        this.preflightResult.set(result);
    }

    /**
     * Read-only view of NEW or EDIT, as chosen by the security listener.
     */
    @JsMethod
    public ReadOnlyProperty<OrderEntryVisualState> visualStateProperty() {
        return visualState.getReadOnlyProperty();
    }

    public OrderEntryVisualState getVisualState() {
        return visualState.get();
    }

    void setVisualState(OrderEntryVisualState state) {
        visualState.set(state);
    }

    /**
     * Resets to a blank long order: limit price 1, no security, no snapshot, BUY_TO_OPEN and a
     * quantity of MINIMUM_QUANTITY. Clearing the security fires its listener, which empties the
     * position entries, because no entry matches a null security, and sets the visual state to
     * NEW.
     */
    @JsMethod
    public void clear() {
        this.orderEntry.setLimitPrice(1);
        this.setSecurity(null);
        this.setPricingSnapshot(null);
        this.setAction(Action.BUY_TO_OPEN);
        this.quantityStepHelper.updateQuantity(MINIMUM_QUANTITY);
    }

    /**
     * Unlike the other text properties, this one is returned writable and its setter is public.
     */
    @JsMethod
    public BouleProperty<String> pricingSnapshotPercentPriceTextProperty() {
        return pricingSnapshotPercentPriceText;
    }

    public void setPricingSnapshotPercentPriceText(String text) {
        this.pricingSnapshotPercentPriceText.set(text);
    }

    @JsMethod
    public ReadOnlyProperty<String> parValueTextProperty() {
        return parValueText.getReadOnlyProperty();
    }

    /**
     * Returns the current par value text itself, not a property.
     */
    public String getParValueTextProperty() {
        return parValueText.get();
    }

    private void setParValueText(String text) {
        this.parValueText.set(text);
    }

    /**
     * Keys naming each property to BouleObject; every property field above is constructed with one
     * of them.
     */
    public enum Property implements Key {
        action,
        security,
        positionEntries,
        pricingSnapshot,
        pricingSnapshotDateText,
        pricingSnapshotMaturityDateText,
        pricingSnapshotMinSizeQuantityText,
        pricingSnapshotMinSizeText,
        pricingSnapshotPriceText,
        pricingSnapshotQuantityText,
        pricingSnapshotSizeQuantityText,
        pricingSnapshotSizeText,
        pricingSnapshotYieldToMaturityText,
        pricingSnapshotPercentPriceText,
        limitPriceText,
        notionalValueText,
        preflightRunning,
        preflightResult,
        visualState,
        parValueText,
        lowestQuantityPricingSnapshot,
        ready
    }
}
