/*
 * Builds and maintains the entry state for rolling a futures position into its roll target as a
 * two-leg calendar spread, and for editing an existing roll order. Setting a position entry fires
 * a listener that fills in the source and destination contracts, the legs, the spread quote and
 * the price step config. A debounced listener on the quote's last price recomputes pricing and,
 * unless the user has locked the price, resets the limit cost to mid. Edits rebuild the legs from
 * the original order sorted by expiration. Preflight and send pick the edit, force or place
 * service call from the state, and quantity changes keep both legs equal and capped at the
 * position size.
 */
package tasty.ui.orderentry.futuresroll;

import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.FuturesSecurity;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.trade.util.PairsTradingUtil;
import com.dough.trade.util.PositionClosingUtil;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.util.FractionalQuantityUtil;
import com.dough.util.PriceFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.common.util.ListUtil;
import tasty.common.util.NumberUtil;
import tasty.common.util.Tuple;
import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;
import tasty.ui.orderentry.AbstractOrderEntryManager;

@dagger.Reusable
public class FuturesRollEntryManager extends AbstractOrderEntryManager<OrderStatus, OrderEntry, FuturesRollEntryState> {

    /**
     * Service that receives the preflight, place, force and edit calls built from the current
     * entry state.
     */
    private final OrderEntryService orderEntryService;
    /**
     * Debounced updater that reruns updateEntryPricing when the watched quote's last price
     * changes; it is released in tearDown.
     */
    private final RunLoopUpdater entryPricingUpdater;

    @Inject
    public FuturesRollEntryManager(RunLoop runLoop,
                                   AppSession appSession,
                                   TradeSession tradeSession,
                                   QuoteService quoteService,
                                   OrderEntryService orderEntryService) {
        // The base class receives a fresh FuturesRollEntryState, which becomes the entryState used
        // by every method here.
        super(runLoop, appSession, tradeSession, quoteService, new FuturesRollEntryState());

        this.orderEntryService = orderEntryService;

        // Any change to the position entry, including a change to null, rebuilds or clears the
        // roll through handlePositionEntryChanged.
        BouleUtil.addListener(entryState,
                FuturesRollEntryState.Property.positionEntry,
                FuturesRollEntryState::getPositionEntry,
                (Consumer<PositionEntry>) this::handlePositionEntryChanged);

        // A 33 ms debounce collapses bursts of last-price ticks into one pricing recalculation.
        this.entryPricingUpdater = RunLoopUpdater.wrap(new Debounce(runLoop, 33L, this::updateEntryPricing));
        BouleUtil.addListener(entryState,
                FuturesRollEntryState.Property.quote,
                FuturesRollEntryState::getQuote,
                (oldValue, newValue) -> {
                    // Stop watching the replaced quote so its ticks no longer trigger pricing for
                    // the new roll.
                    if (null != oldValue) {
                        entryPricingUpdater.off(oldValue, Quote.Property.last);
                    }
                    if (null != newValue) {
                        entryPricingUpdater.on(newValue, Quote.Property.last);
                        // Scheduling right away computes pricing for the new quote without waiting
                        // for its first last-price change.
                        entryPricingUpdater.schedule();
                    }
                });
    }

    @Override
    protected void resetPriceToUnlockedValue() {
        OrderEntryPricing orderEntryPricing = entryState.getOrderEntryPricing();
        // Pricing may not have been computed yet; in that case the limit cost is left unchanged.
        if (null == orderEntryPricing) {
            return;
        }
        entryState.setLimitCost(orderEntryPricing.getMidCost());
    }

    @Override
    public void tearDown() {
        // Only the debounced updater is released here; the listeners added to entryState in the
        // constructor are not removed.
        entryPricingUpdater.tearDown();
    }

    @Override
    protected OrderEntry sendOrder(boolean force) {
        // The same order entry that is sent is returned, so the caller sees exactly what went to
        // the service.
        OrderEntry orderEntry = entryState.toOrderEntry();

        Account associatedAccount = entryState.getAssociatedAccount();

        // Edit mode is checked first, so an edit never goes through the force path even when force
        // is true.
        if (entryState.isEdit()) {
            orderEntryService.edit(associatedAccount, entryState.getOriginalOrderStatus(), orderEntry);
        } else if (force) {
            orderEntryService.force(associatedAccount, orderEntry);
        } else {
            orderEntryService.place(associatedAccount, orderEntry);
        }

        return orderEntry;
    }

    @Override
    protected PreflightResult preflight() {
        OrderEntry orderEntry = entryState.toOrderEntry();

        Account associatedAccount = entryState.getAssociatedAccount();

        PreflightResult preflightResult;
        if (entryState.isEdit()) {
            // Edit preflight is checked against the original order status; a new order is
            // preflighted with an empty map.
            preflightResult = orderEntryService.editOrderPreflight(associatedAccount, orderEntry, entryState.getOriginalOrderStatus());
        } else {
            preflightResult = orderEntryService.preflight(associatedAccount, orderEntry, Collections.emptyMap());
        }

        return preflightResult;
    }

    @JsMethod
    public void startRoll(PositionEntry positionEntry) {
        // Clearing first resets any previous roll before the new position entry's listener
        // rebuilds the state.
        clear();
        entryState.setPositionEntry(positionEntry);
    }

    @Override
    public void clear() {
        super.clear();

        // Setting null fires the position listener, whose clear() call then finds a null position
        // and does not recurse further.
        if (entryState.getPositionEntry() != null) {
            entryState.setPositionEntry(null);
        }
    }

    @Override
    protected boolean isValidOriginalOrderStatus(OrderStatus originalOrderStatus) {
        // Both original statuses and original entries must be futures calendar spreads in which
        // one leg's contract lists the other leg's security as a roll target.
        return isValidRoll(originalOrderStatus.getEntryLegs());
    }

    @Override
    protected boolean isValidOriginalOrderEntry(OrderEntry originalOrderEntry) {
        return isValidRoll(originalOrderEntry.getEntryLegs());
    }

    @Override
    protected void updateEntryStateWithOriginalOrderStatus(OrderStatus originalOrderStatus) {
        updateEntryStateWithOriginalOrder(originalOrderStatus);
    }

    @Override
    protected void updateEntryStateWithOriginalOrderEntry(OrderEntry originalOrderEntry) {
        updateEntryStateWithOriginalOrder(originalOrderEntry);
    }

    /**
     * Sorting by expiration makes the earliest-expiring leg the source and the latest the
     * destination, whatever order the original used; for example, legs given as June then March
     * yield source March and destination June.
     */
    private void updateEntryStateWithOriginalOrder(Order originalOrder) {
        List<ActionSecurityEntry> sortedLegs = new ArrayList<>();
        sortedLegs.addAll(originalOrder.getEntryLegs());
        sortedLegs.sort(Comparator.comparing(SecurityEntry::getExpirationDate));

        //
        // configure a normalized legs based on the front-month security in the roll
        //

        ActionSecurityEntry origSourceLeg = sortedLegs.get(0);
        Security origSourceSecurity = origSourceLeg.getSecurity();
        FuturesContract sourceContract = FuturesContract.lookupContract(origSourceSecurity);

        entryState.setSourceContract(sourceContract);

        OrderEntryLeg sourceLeg = entryState.getSourceLeg();
        sourceLeg.setSecurity(origSourceSecurity);
        sourceLeg.setAction(origSourceLeg.getAction());
        sourceLeg.setQuantity(origSourceLeg.getQuantity());

        ActionSecurityEntry origDestinationLeg = ListUtil.getLast(sortedLegs);
        Security origDestinationSecurity = origDestinationLeg.getSecurity();
        FuturesContract destinationContract = FuturesContract.lookupContract(origDestinationSecurity);

        entryState.setDestinationContract(destinationContract);

        OrderEntryLeg destinationLeg = entryState.getDestinationLeg();
        destinationLeg.setSecurity(origDestinationSecurity);
        destinationLeg.setAction(origDestinationLeg.getAction());
        destinationLeg.setQuantity(origDestinationLeg.getQuantity());

        // The order of these steps matters: setting the quote schedules pricing, and
        // setLimitCostByUser then locks the price, so the debounced pricing keeps the original
        // limit instead of snapping to mid. setLimitCostByUser throws if the original limit cost
        // is null.
        setQuote(sourceContract, destinationContract);
        setPriceStepConfig(entryState.getSourceLeg(), entryState.getDestinationLeg(), sourceContract);
        setLimitCostByUser(originalOrder.getLimitCost());
    }

    private void handlePositionEntryChanged(PositionEntry positionEntry) {
        // A null position clears the whole roll; a position that cannot be rolled returns early
        // and leaves the state as it is.
        if (null == positionEntry) {
            clear();
            return;
        }

        Tuple<FuturesSecurity, FuturesSecurity> securities = getSecurities(positionEntry);
        if (null == securities) {
            return;
        }

        FuturesSecurity sourceSecurity = securities.getFirst();
        FuturesSecurity destinationSecurity = securities.getSecond();
        FuturesContract sourceContract = FuturesContract.lookupContract(sourceSecurity);
        FuturesContract destinationContract = FuturesContract.lookupContract(destinationSecurity);

        entryState.setSourceContract(sourceContract);
        entryState.setDestinationContract(destinationContract);

        updateOrderEntryLegs(positionEntry, sourceSecurity, destinationSecurity);

        setQuote(sourceContract, destinationContract);
        setPriceStepConfig(entryState.getSourceLeg(), entryState.getDestinationLeg(), sourceContract);
    }

    /**
     * Returns null unless the position's security is a futures security with a known contract and
     * a non-empty roll target list whose first entry is non-null; that first target becomes the
     * destination.
     */
    private Tuple<FuturesSecurity, FuturesSecurity> getSecurities(PositionEntry positionEntry) {
        if (!(positionEntry.getSecurity() instanceof FuturesSecurity)) {
            return null;
        }

        FuturesSecurity sourceSecurity = (FuturesSecurity) positionEntry.getSecurity();
        FuturesContract sourceContract = FuturesContract.lookupContract(sourceSecurity);
        if (null == sourceContract) {
            return null;
        }

        List<FuturesSecurity> rollTargets = sourceContract.getRollTargets();
        if (!CollectionUtil.isPresent(rollTargets)) {
            return null;
        }

        FuturesSecurity targetSecurity = rollTargets.get(0);
        if (null == targetSecurity) {
            return null;
        }

        return Tuple.of(sourceSecurity, targetSecurity);
    }

    /**
     * The source leg takes the opposite position effect of the action PositionClosingUtil returns
     * and the destination takes that action itself; both legs are sized to the whole position.
     */
    private void updateOrderEntryLegs(PositionEntry positionEntry,
                                      FuturesSecurity sourceSecurity,
                                      FuturesSecurity targetSecurity) {
        Action positionEntryAction = PositionClosingUtil.getAction(positionEntry);
        Quantity quantity = positionEntry.getQuantity();

        OrderEntryLeg sourceLeg = entryState.getSourceLeg();
        sourceLeg.setSecurity(sourceSecurity);
        sourceLeg.setAction(positionEntryAction.getOppositePositionEffect());
        sourceLeg.setQuantity(quantity);

        OrderEntryLeg targetLeg = entryState.getDestinationLeg();
        targetLeg.setSecurity(targetSecurity);
        targetLeg.setAction(positionEntryAction);
        targetLeg.setQuantity(quantity);
    }

    /**
     * The previous spread quote is unsubscribed before a new one is requested, and storing the new
     * quote triggers the constructor listener that moves the pricing updater onto it.
     */
    private void setQuote(FuturesContract sourceContract, FuturesContract targetContract) {
        if (null != entryState.getQuote()) {
            quoteService.unsubscribeQuote(entryState.getQuote());
        }

        Quote quote = quoteService.getFuturesCalendarSpreadQuote(sourceContract, targetContract);
        entryState.setQuote(quote);
    }

    /**
     * The step config is derived from both legs and the source contract, and the formatter follows
     * from that config, so the two are stored together.
     */
    private void setPriceStepConfig(OrderEntryLeg sourceLeg, OrderEntryLeg targetLeg, FuturesContract sourceContract) {
        List<OrderEntryLeg> orderEntryLegs = Arrays.asList(sourceLeg, targetLeg);
        PriceStepConfig priceStepConfig = PriceStepConfigUtil.determineConfig(orderEntryLegs, sourceContract);
        PriceFormatter priceFormatter = PairsTradingUtil.determinePriceFormatter(priceStepConfig);
        entryState.setPriceStepConfig(priceStepConfig);
        entryState.setPriceFormatter(priceFormatter);
    }

    private void updateEntryPricing() {
        // Edit mode prices against the original order status, while a new roll prices against the
        // position entry.
        OrderEntryPricing orderEntryPricing = entryState.isEdit()
                ? FuturesRollEntryPricingUtil
                .calculateOrderEntryPricing(entryState.getQuote(),
                        entryState.getSourceContract(),
                        entryState.getPriceStepConfig(),
                        entryState.getOriginalOrderStatus())
                : FuturesRollEntryPricingUtil
                .calculateOrderEntryPricing(entryState.getQuote(),
                        entryState.getSourceContract(),
                        entryState.getPriceStepConfig(),
                        entryState.getPositionEntry());
        entryState.setOrderEntryPricing(orderEntryPricing);

        // An unlocked price then follows the fresh mid cost; a locked price keeps the user's
        // value.
        if (!entryState.isPriceLocked()) {
            resetPriceToUnlockedValue();
        }
    }

    @Override
    public FuturesRollEntryState getEntryState() {
        return entryState;
    }

    /**
     * Any limit set here locks the price, so later quote ticks cannot overwrite it; a null value
     * is rejected.
     */
    public void setLimitCostByUser(Cost value) {
        if (null == value) {
            throw new IllegalArgumentException("value is null");
        }

        entryState.setLimitCost(value);
        entryState.setPriceLocked(true);
    }

    @JsMethod
    public void setLimitCostByUser(double value, CostEffect costEffect) {
        // NO_COST always maps to a zero cost. A zero value with another effect is replaced by the
        // config's lowest price, or 0.01 when there is no config, and passed back through this
        // method; for example, 0 as a debit with a lowest price of 0.05 becomes a 0.05 debit.
        if (CostEffect.NO_COST == costEffect) {
            setLimitCostByUser(Cost.ZERO);
        } else if (NumberUtil.isZero(value)) {
            PriceStepConfig priceStepConfig = getEntryState().getPriceStepConfig();
            setLimitCostByUser(null == priceStepConfig ? 0.01 : priceStepConfig.getLowestPrice(), costEffect);
        } else {
            setLimitCostByUser(Cost.create(value, costEffect));
        }
    }

    @JsMethod
    public void incrementLimitPrice() {
        // The util returns null when it cannot step the price, and the limit is then left
        // unchanged; only the increment also takes the current pricing into account.
        Cost limitPrice = FuturesRollEntryPricingUtil.incrementLimitPrice(entryState.getPriceStepConfig(),
                entryState.getLimitCost(),
                entryState.getOrderEntryPricing());
        if (limitPrice != null) {
            setLimitCostByUser(limitPrice);
        }
    }

    @JsMethod
    public void decrementLimitPrice() {
        Cost limitPrice = FuturesRollEntryPricingUtil.decrementLimitPrice(entryState.getPriceStepConfig(),
                entryState.getLimitCost());
        if (limitPrice != null) {
            setLimitCostByUser(limitPrice);
        }
    }

    @JsMethod
    public String updateLimitPriceText(String text) {
        // The formatted text is always returned, but the limit cost changes only when the parsed
        // price is a real number.
        Tuple<String, Double> formattedPriceDetails = formatPriceText(text);
        String formattedText = formattedPriceDetails.getFirst();
        Double price = formattedPriceDetails.getSecond();
        if (NumberUtil.isReal(price)) {
            Cost limitCost = entryState.getLimitCost();
            CostEffect effect = limitCost.getEffect();

            Cost newCost;
            // When the current limit has no cost effect, the direction is taken from the
            // destination leg: long gives a debit and short gives a credit.
            if (effect == CostEffect.NO_COST) {
                newCost = entryState.getDestinationLeg().isLong()
                        ? Cost.debit(price)
                        : Cost.credit(price);
            } else {
                newCost = Cost.create(price, effect);
            }

            setLimitCostByUser(newCost);
        }
        return formattedText;
    }

    @JsMethod
    public void adjustQuantityUp() {
        // Goes through setQuantity, so both legs move together and stay capped at the position
        // quantity.
        setQuantity(entryState.getSourceLeg().getQuantity().add(Quantity.ONE));
    }

    @JsMethod
    public void adjustQuantityDown() {
        Quantity sourceQuantity = entryState.getSourceLeg().getQuantity();
        // From zero nothing happens; from one, the subtraction gives zero, which setQuantity
        // ignores, so the quantity cannot drop below one through this path.
        if (sourceQuantity.isZero()) {
            return;
        }

        setQuantity(sourceQuantity.subtract(Quantity.ONE));
    }

    @JsMethod
    public boolean updateQuantity(String text) {
        // A roll is capped at the position quantity, while an edit without a position has no cap.
        // Because of short-circuiting, the destination leg is parsed only if the source leg parse
        // succeeded.
        Quantity maxQuantity = null == entryState.getPositionEntry() ? null : entryState.getPositionEntry().getQuantity();
        return FractionalQuantityUtil.parseAndSet(entryState.getSourceLeg(), text, maxQuantity)
                && FractionalQuantityUtil.parseAndSet(entryState.getDestinationLeg(), text, maxQuantity);
    }

    public void setQuantity(Quantity newQuantity) {
        // A zero quantity is ignored. Without a position the cap equals the request, so it is
        // never exceeded; with a position of 5 and a request of 7, both legs are set to 5.
        if (newQuantity.isZero()) {
            return;
        }

        Quantity positionQuantity = null == entryState.getPositionEntry() ? newQuantity : entryState.getPositionEntry().getQuantity();
        if (newQuantity.isGreaterThan(positionQuantity)) {
            entryState.getSourceLeg().setQuantity(positionQuantity);
            entryState.getDestinationLeg().setQuantity(positionQuantity);
            return;
        }

        entryState.getSourceLeg().setQuantity(newQuantity);
        entryState.getDestinationLeg().setQuantity(newQuantity);
    }

    /**
     * Uses the same contract and roll-target checks as getSecurities but tests the asset type
     * instead of the security's class, and does not check that the first roll target is non-null.
     */
    public boolean canRoll(PositionEntry positionEntry) {
        if ((null == positionEntry) || !positionEntry.isValid()) {
            return false;
        }
        if (!positionEntry.getAssetType().isFutures()) {
            return false;
        }
        FuturesContract contract = FuturesContract.lookupContract(positionEntry.getSecurity());
        if (null == contract) {
            return false;
        }

        if (!CollectionUtil.isPresent(contract.getRollTargets())) {
            return false;
        }

        return true;
    }

    private boolean isValidRoll(List<? extends ActionSecurityEntry> entryLegs) {
        if (!SecurityEntriesUtil.isFuturesCalendarSpread(entryLegs)) {
            return false;
        }
        // Both orderings are tried because the legs may arrive in either order.
        return rollsTo(entryLegs.get(0), entryLegs.get(1)) || rollsTo(entryLegs.get(1), entryLegs.get(0));
    }

    /**
     * True when the target leg's security equals any non-null roll target of the source leg's
     * contract; false when the source has no contract or no roll targets.
     */
    private boolean rollsTo(ActionSecurityEntry sourceEntry, ActionSecurityEntry targetEntry) {
        FuturesContract sourceContract = FuturesContract.lookupContract(sourceEntry.getSecurity());
        if (null == sourceContract) {
            return false;
        }

        List<FuturesSecurity> rollTargets = sourceContract.getRollTargets();
        if (!CollectionUtil.isPresent(rollTargets)) {
            return false;
        }

        for (FuturesSecurity rollTarget : rollTargets) {
            if (null != rollTarget && rollTarget.equals(targetEntry.getSecurity())) {
                return true;
            }
        }

        return false;
    }
}
