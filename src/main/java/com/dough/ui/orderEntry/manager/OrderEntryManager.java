package com.dough.ui.orderEntry.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.orderEntry.util.OrderEntryValidation;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.BelongsToAccount;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityComparators;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.orderEntry.util.TradableUtil;
import com.dough.util.ArrayProxy;
import com.dough.util.RequestState;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.ListUtil;

/**
 * The order being built on the trade screens: its legs (also kept sorted), its underlying (which follows the selected
 * security), the positions it closes or rolls, and its preflight and submission through the order entry service.
 */
@Reusable
public class OrderEntryManager extends BouleObject {
    public enum Property implements Key {
        orderEntry, underlyingSecurity, editOrder
    }

    private final TradeSession tradeSession;
    private final OrderEntryService orderEntryService;
    private final SelectedSecurityManager selectedSecurityManager;
    private final OrderEntryLegHelper orderEntryLegHelper;
    private final OrderEntryPreferenceHelper orderEntryPreferenceHelper;
    private final OrderEntryPermutator orderEntryPermutator;

    private final BouleProperty<OrderEntry> orderEntry = new BouleProperty<>(this, Property.orderEntry);
    private final BouleReadOnlyWrapperProperty<Security> underlyingSecurity = new BouleReadOnlyWrapperProperty<>(this, Property.underlyingSecurity);
    private final BouleReadOnlyWrapperProperty<OrderStatus> editOrder = new BouleReadOnlyWrapperProperty<>(this, Property.editOrder);
    private final ArrayProxy<OrderEntryLeg> sortedLegs = new ArrayProxy<>();
    private final Observer<ArrayEvent<OrderEntryLeg>> legsObserver = this::legsChanged;
    private final Observer<ChangeEvent> legSecurityObserver = event -> sortLegs();

    @Inject
    public OrderEntryManager(TradeSession tradeSession, OrderEntryService orderEntryService, SelectedSecurityManager selectedSecurityManager,
                             OrderEntryLegHelper orderEntryLegHelper, OrderEntryPreferenceHelper orderEntryPreferenceHelper,
                             OrderEntryPermutator orderEntryPermutator) {
        this.tradeSession = tradeSession;
        this.orderEntryService = orderEntryService;
        this.selectedSecurityManager = selectedSecurityManager;
        this.orderEntryLegHelper = orderEntryLegHelper;
        this.orderEntryPreferenceHelper = orderEntryPreferenceHelper;
        this.orderEntryPermutator = orderEntryPermutator;

        this.orderEntry.addListener(this::orderEntryChanged);
        // Set after the listener is attached, so the first order also gets its leg observers and a
        // sorted copy.
        this.orderEntry.set(createEmpty(null));
        selectedSecurityManager.addObserver(SelectedSecurityManager.Property.selectedSecurity,
                event -> selectUnderlying(selectedSecurityManager.getSelectedUnderlyingSecurity()));
        // Takes the current selection, because the observer only fires on later changes.
        selectUnderlying(selectedSecurityManager.getSelectedUnderlyingSecurity());
    }

    // region order entry
    @Nullable
    public OrderEntry getOrderEntry() {
        return this.orderEntry.get();
    }

    public ReadOnlyProperty<OrderEntry> orderEntryProperty() {
        return this.orderEntry.getReadOnlyProperty();
    }

    /** Builds this order from now on; its underlying becomes the selected one. */
    public void setOrderEntry(@Nullable OrderEntry orderEntry) {
        final Security underlying = null == orderEntry ? null : orderEntry.getUnderlyingSecurity();
        if (null != underlying) {
            // Set before the selection changes, so selectUnderlying sees the same underlying and
            // returns. Otherwise it would swap this order for an empty one.
            this.underlyingSecurity.set(underlying);
            if (!underlying.equals(this.selectedSecurityManager.getSelectedUnderlyingSecurity())) {
                this.selectedSecurityManager.setSelectedSecurity(underlying);
            }
        }
        // An order with no underlying leaves the current underlying and selection as they are.
        this.orderEntry.set(orderEntry);
    }

    /** The legs by security (stock first, then by expiration and strike), following the order's legs. */
    public BouleArray<OrderEntryLeg> getSortedLegs() {
        return this.sortedLegs;
    }

    @Nullable
    public Security getUnderlyingSecurity() {
        return this.underlyingSecurity.get();
    }

    public ReadOnlyProperty<Security> underlyingSecurityProperty() {
        return this.underlyingSecurity.getReadOnlyProperty();
    }

    /** Replacing a working order rather than building a new one. */
    public boolean isEditOrder() {
        return null != this.editOrder.get();
    }

    /** A stock (or futures) leg can be added: the underlying trades and the order has none yet. */
    public boolean getCanAddStockLeg() {
        final Security underlying = getUnderlyingSecurity();
        if (isEditOrder() || !TradableUtil.isUnderlyingTradable(underlying) || TradableUtil.isFakeUnderlying(underlying)) {
            return false;
        }
        final OrderEntry entry = getOrderEntry();
        // No order at all counts as having no stock leg.
        return null == entry || entry.getLegs().stream().noneMatch(OrderEntryLeg::isUnderlyingLike);
    }

    /** Starts over with an empty order on the same underlying, ending any edit. */
    public void clear() {
        this.editOrder.set(null);
        this.orderEntry.set(createEmpty(getUnderlyingSecurity()));
    }

    /** Edits the working order: its copy is built here and replaces it when placed. */
    public void edit(@NonNull OrderStatus orderStatus) {
        setOrderEntry(OrderEntryUtil.createFromOrderStatus(orderStatus));
        // The edit flag is set only once the order is in place.
        this.editOrder.set(orderStatus);
    }
    // endregion

    // region adding legs
    /** Adds a leg of the default quantity, starting a new order when the security is on another underlying. */
    @NonNull
    public OrderEntryLeg addOrderLeg(@NonNull Security security, @NonNull Action action) {
        final OrderEntryLeg leg = OrderEntryUtil.createLeg(security, action, this.orderEntryLegHelper.getDefaultLegQuantity(security.getAssetType()));
        final OrderEntry entry = getOrderEntry();
        // An empty order takes the manager's underlying, and otherwise the underlying of its first
        // leg.
        final Security underlying = OrderEntryUtil.isEmpty(entry) ? getUnderlyingSecurity() : underlyingOf(entry);
        // The security must have an underlying, since it is compared directly. Adding to an edited
        // order starts a new order and ends the edit.
        if (null == entry || isEditOrder() || !security.getUnderlyingSecurity().equals(underlying)) {
            this.editOrder.set(null);
            final OrderEntry created = createEmpty(security.getUnderlyingSecurity());
            created.getLegs().add(leg);
            // Moves the selection to the new underlying when it differs.
            setOrderEntry(created);
        } else {
            entry.getLegs().add(leg);
        }
        return leg;
    }

    /**
     * Adds the legs of {@code orderEntryDetails} to the order when it is on the same underlying and has room for them
     * (a leg of a security already there adds to its quantity); else the details become the order. Trades in the
     * account the details belong to.
     */
    public RequestState addOrderLegsOrReset(@NonNull OrderEntry orderEntryDetails, @Nullable BelongsToAccount orderAccount) {
        final Account account = null == orderAccount ? null : orderAccount.getAccount();
        if (null != account) {
            this.tradeSession.setCurrentAccount(account);
        }
        final OrderEntry current = getOrderEntry();
        if (OrderEntryUtil.isEmpty(orderEntryDetails)) {
            return RequestState.error("No legs to add");
        }
        // When any merge condition fails, the details object itself becomes the order and any edit
        // ends.
        if (isEditOrder() || OrderEntryUtil.isEmpty(current) || !Objects.equals(underlyingOf(current), underlyingOf(orderEntryDetails))
                || !canMerge(current, orderEntryDetails)) {
            this.editOrder.set(null);
            setOrderEntry(orderEntryDetails);
            return RequestState.success();
        }
        for (OrderEntryLeg leg : orderEntryDetails.getLegs()) {
            final OrderEntryLeg same = findLeg(current, leg.getSecurity());
            if (null == same) {
                current.getLegs().add(OrderEntryUtil.clone(leg));
            } else {
                // A leg of a security already there adds to its quantity: 2 plus 1 makes 3.
                same.setQuantity(same.getQuantity().add(leg.getQuantity()));
            }
        }
        return RequestState.success();
    }

    private static boolean canMerge(OrderEntry current, OrderEntry details) {
        int added = 0;
        for (OrderEntryLeg leg : details.getLegs()) {
            final OrderEntryLeg same = findLeg(current, leg.getSecurity());
            if (null == same) {
                added++;
            } else if (same.getAction() != leg.getAction()) {
                return false;
            }
        }
        // Counts legs after the merge. For example, 3 current legs plus 2 new ones fail if
        // MAX_LEGS is 4.
        return current.getLegs().size() + added <= OrderEntryValidation.MAX_LEGS;
    }
    // endregion

    // region closing and rolling positions
    public RequestState closePositionEntriesOrAddToCurrentEntry(@NonNull List<PositionEntry> positionEntries) {
        if (positionEntries.isEmpty()) {
            return RequestState.error("No positions to close");
        }
        // Trades in the account of the first position.
        return addOrderLegsOrReset(OrderEntryUtil.createClosing(positionEntries), positionEntries.get(0));
    }

    public RequestState closePositionEntriesAtProfit(@NonNull Percent percent, @NonNull List<PositionEntry> positionEntries) {
        return closePositionEntriesAtProfit(percent, positionEntries, Collections.emptyMap());
    }

    public RequestState closePositionEntriesAtProfit(@NonNull Percent percent, @NonNull List<PositionEntry> positionEntries,
                                                     @NonNull Map<PositionEntry, Quantity> preferredQuantities) {
        return closePositionEntriesAtProfit(percent, positionEntries, preferredQuantities, null, null);
    }

    /**
     * A closing order priced to take {@code percent} of the opening price as profit: a credit received is bought
     * back for less, a debit paid is sold for more. With the order chain's {@code totalCost} and {@code realizedGain},
     * the profit is taken on the chain: what the close must bring so the chain gains {@code percent} of its cost.
     */
    public RequestState closePositionEntriesAtProfit(@NonNull Percent percent, @NonNull List<PositionEntry> positionEntries,
                                                     @NonNull Map<PositionEntry, Quantity> preferredQuantities,
                                                     @Nullable Cost realizedGain, @Nullable Cost totalCost) {
        if (positionEntries.isEmpty()) {
            return RequestState.error("No positions to close");
        }
        final OrderEntry closing = OrderEntryUtil.createClosing(positionEntries);
        // The closing legs are taken to match the positions one for one and in the same order.
        for (int i = 0; i < positionEntries.size(); i++) {
            final Quantity preferred = preferredQuantities.get(positionEntries.get(i));
            if (null != preferred) {
                closing.getLegs().get(i).setQuantity(preferred);
            }
        }
        // Totals are divided by the unit quantity so the limit is a price per unit.
        final Quantity unit = OrderEntryUtil.getUnitQuantity(closing.getLegs());
        final Cost limit;
        if (null != totalCost) {
            // signed, credit +: cost + realized + close = percent of the cost
            final double profit = percent.getDecimal() * totalCost.getValue();
            final double realized = null == realizedGain ? 0 : realizedGain.getSignedValue();
            limit = Cost.fromSigned((profit - totalCost.getSignedValue() - realized) / unit.toDouble());
        } else {
            final Cost opening = openingCost(positionEntries, closing, unit);
            // A 1.00 credit at 50% is bought back for 0.50. A 1.00 debit at 50% is sold for 1.50.
            final double factor = opening.isCredit() ? 1 - percent.getDecimal() : 1 + percent.getDecimal();
            limit = Cost.create(opening.getValue() * factor, opening.getEffect().getOpposite());
        }
        // A limit of zero is entered as a debit.
        closing.setPriceEffectOverride(limit.isZero() ? CostEffect.DEBIT : limit.getEffect());
        // The limit is rounded to the price step that applies to this order.
        closing.setLimitPrice(PriceStepConfigUtil.determineConfig(closing).normalizeStep(limit.getValue(), closing));
        final Account account = positionEntries.get(0).getAccount();
        if (null != account) {
            this.tradeSession.setCurrentAccount(account);
        }
        // A closing order always ends any edit.
        this.editOrder.set(null);
        setOrderEntry(closing);
        return RequestState.success();
    }

    /** The price per unit the positions were opened at (credit + for those sold). */
    private static Cost openingCost(List<PositionEntry> positionEntries, OrderEntry closing, Quantity unit) {
        double signed = 0;
        for (int i = 0; i < positionEntries.size(); i++) {
            final PositionEntry entry = positionEntries.get(i);
            // Each leg is weighted by its share of the unit. Long positions count as paid. For
            // example, long 1 at 3.00 and short 1 at 1.00 with unit 1 give -3 + 1 = -2, a 2.00
            // debit.
            final double ratio = closing.getLegs().get(i).getDeliverableQuantity().toDouble() / unit.toDouble();
            signed += (PositionType.LONG == entry.getPositionType() ? -ratio : ratio) * entry.getAveragePrice();
        }
        return Cost.fromSigned(signed);
    }

    /** Rolls the position to the next expiration: closes it and opens the same strike again, in one order. */
    public RequestState rollPositionEntry(@NonNull PositionEntry positionEntry) {
        return rollPositionEntries(Collections.singletonList(positionEntry));
    }

    public RequestState rollPositionEntries(@NonNull List<PositionEntry> positionEntries) {
        if (positionEntries.isEmpty()) {
            return RequestState.error("No positions to roll");
        }
        // Only the first roll result is used.
        return this.orderEntryPermutator.forwardRolls(OptionExpirationFilterType.ALL, positionEntries, 1)
                .thenComposeLegacy(result -> result.getResults().isEmpty()
                        ? RequestState.error("No later expiration to roll to")
                        : addOrderLegsOrReset(result.getResults().get(0).getOrderEntry(), positionEntries.get(0)));
    }
    // endregion

    // region preflight and placing
    /** Checks the order as the server would before sending it; local problems fail it at once. */
    public PreflightResult preflight() {
        final OrderEntry entry = getOrderEntry();
        final PreflightResult local = new PreflightResult();
        doLocalValidationChecks(local, entry);
        // A local failure returns without asking the server.
        if (local.isError()) {
            return local;
        }
        final Account account = this.tradeSession.getCurrentAccount();
        if (null == account) {
            return PreflightResult.simpleError("No account selected");
        }
        final OrderStatus original = this.editOrder.get();
        // An edit is preflighted against the order it replaces.
        return null != original ? this.orderEntryService.editOrderPreflight(account, entry, original)
                : this.orderEntryService.preflight(account, entry, Collections.emptyMap());
    }

    /** Places the order (or replaces the edited one); once it is live, starts over with an empty order. */
    public RequestState placeOrder() {
        final OrderEntry entry = getOrderEntry();
        final List<OrderEntryValidation> failed = OrderEntryValidation.validate(entry);
        if (!failed.isEmpty()) {
            return RequestState.error(failed.get(0).getMessage());
        }
        final Account account = this.tradeSession.getCurrentAccount();
        if (null == account) {
            return RequestState.error("No account selected");
        }
        final OrderStatus original = this.editOrder.get();
        final RequestState request = null != original ? this.orderEntryService.edit(account, original, entry)
                : this.orderEntryService.place(account, entry);
        request.addCompleteListener(done -> {
            // Clears only on success, and only if the order was not replaced while the request
            // ran. This keeps an order started in the meantime from being wiped.
            if (done.isLoaded() && getOrderEntry() == entry) {
                clear();
            }
        });
        return request;
    }

    /** Fails {@code result} with the messages of the local checks the order fails; leaves it alone when it passes. */
    public static void doLocalValidationChecks(@NonNull PreflightResult result, @Nullable OrderEntry orderEntry) {
        final List<OrderEntryValidation> failed = OrderEntryValidation.validate(orderEntry);
        if (failed.isEmpty()) {
            return;
        }
        // One message per failed check, and all of them joined by lines as the error text.
        result.setErrorContainer(failed.stream()
                .map(validation -> new PreflightResult.Message(validation.name(), validation.getMessage()))
                .collect(Collectors.toList()));
        result.setErrorMessage(failed.stream().map(OrderEntryValidation::getMessage).collect(Collectors.joining("\n")));
    }
    // endregion

    // region following the order
    private void orderEntryChanged(@Nullable OrderEntry before, @Nullable OrderEntry after) {
        if (null != before) {
            // Observers come off the old order's legs, so its changes no longer re-sort this
            // manager.
            before.getLegs().removeArrayObserver(this.legsObserver);
            before.getLegs().forEach(leg -> leg.removeObserver(OrderEntryLeg.Property.security, this.legSecurityObserver));
        }
        if (null != after) {
            after.getLegs().addArrayObserver(this.legsObserver);
            after.getLegs().forEach(leg -> leg.addObserver(OrderEntryLeg.Property.security, this.legSecurityObserver));
        }
        sortLegs();
    }

    private void legsChanged(ArrayEvent<OrderEntryLeg> event) {
        event.toRemovedIterable().forEach(leg -> leg.removeObserver(OrderEntryLeg.Property.security, this.legSecurityObserver));
        event.toAddedIterable().forEach(leg -> leg.addObserver(OrderEntryLeg.Property.security, this.legSecurityObserver));
        sortLegs();
    }

    private void sortLegs() {
        final OrderEntry entry = getOrderEntry();
        final List<OrderEntryLeg> legs = null == entry ? new ArrayList<>() : new ArrayList<>(entry.getLegs());
        SecurityComparators.sort(legs);
        // The sorted list is only replaced when the order differs, so an unchanged sort fires no
        // array event.
        if (!legs.equals(this.sortedLegs)) {
            this.sortedLegs.setAll(legs);
        }
    }

    /** A new underlying was selected: an order on another one (unless edited) gives way to an empty one. */
    private void selectUnderlying(@Nullable Security underlying) {
        // A null selection, or one on the same underlying, changes nothing.
        if (null == underlying || underlying.equals(getUnderlyingSecurity())) {
            return;
        }
        this.underlyingSecurity.set(underlying);
        final OrderEntry entry = getOrderEntry();
        // An edited order is kept even when another underlying is selected.
        if (!isEditOrder() && (OrderEntryUtil.isEmpty(entry) || !underlying.equals(underlyingOf(entry)))) {
            this.orderEntry.set(createEmpty(underlying));
        }
    }

    @Nullable
    private static Security underlyingOf(@Nullable OrderEntry entry) {
        final OrderEntryLeg leg = null == entry ? null : ListUtil.getFirst(entry.getLegs());
        // The first leg decides. No legs, or a first leg with no security, give null.
        return null == leg || null == leg.getSecurity() ? null : leg.getSecurity().getUnderlyingSecurity();
    }

    @Nullable
    private static OrderEntryLeg findLeg(OrderEntry entry, @Nullable Security security) {
        for (OrderEntryLeg leg : entry.getLegs()) {
            if (Objects.equals(leg.getSecurity(), security)) {
                return leg;
            }
        }
        return null;
    }

    @NonNull
    private OrderEntry createEmpty(@Nullable Security underlying) {
        final OrderEntry entry = new OrderEntry();
        final OrderType orderType = this.orderEntryPreferenceHelper.getDefaultOrderType();
        if (null != orderType) {
            entry.setOrderType(orderType);
        }
        entry.setTimeInForce(this.orderEntryPreferenceHelper.getDefaultOrderTimeInForce(underlying));
        return entry;
    }
    // endregion
}
