/*
 * Checks whether a complex order (OCO, OTOCO or pairs) can be duplicated or edited, and carries
 * out duplicate, edit and cancel requests. To duplicate, it waits for the order status to load if
 * needed, builds a new entry with ComplexOrderUtil.createFrom, and routes it by type. OCO and
 * OTOCO brackets are handed to the bracket order entry manager and the bracket view is shown,
 * while pairs open the pairs trading screen. OCO duplication also needs existing positions that
 * each leg can close. Editing applies only to cancelable pairs orders, and cancelling goes
 * straight to the entry service.
 */
package tasty.ui.orderentry.complex;

import com.dough.orderEntry.util.ComplexOrderUtil;
import com.dough.trade.model.ComplexOrder;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.UnderlyingPositionEntries;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.util.RequestState;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import tasty.ui.position.UnderlyingPositionEntriesMapManager;

@Reusable
public class ComplexOrderManager {
    private final ComplexOrderEntryService complexOrderEntryService;
    private final ComplexOrderManagerUiCallbacks complexOrderManagerUiCallbacks;
    private final BracketOrderEntryManager bracketOrderEntryManager;
    private final UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager;

    @Inject
    public ComplexOrderManager(
            ComplexOrderEntryService complexOrderEntryService,
            ComplexOrderManagerUiCallbacks complexOrderManagerUiCallbacks,
            BracketOrderEntryManager bracketOrderEntryManager, UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager) {
        this.complexOrderEntryService = complexOrderEntryService;
        this.complexOrderManagerUiCallbacks = complexOrderManagerUiCallbacks;
        this.bracketOrderEntryManager = bracketOrderEntryManager;
        this.underlyingPositionEntriesMapManager = underlyingPositionEntriesMapManager;
    }

    /**
     * Has no side effects and returns false for null or unlisted types. For OCO, the order must be
     * a bracket and each leg of its first order must be covered by a position in the account's own
     * underlying position map. OTOCO needs only to be a bracket, and pairs are always allowed.
     */
    public static boolean canDuplicate(ComplexOrderStatus orderStatus) {
        if (null == orderStatus)
            return false;

        switch (orderStatus.getType()) {
            case OCO:
                if (!ComplexOrderUtil.isBracket((ComplexOrder) orderStatus))
                    return false;
                // Only the first order of a copy of the status is inspected; its underlying
                // selects the position entries and its legs are checked.
                OrderEntry sourceOrder = (OrderEntry) ComplexOrderUtil.copy(orderStatus).getOrders().getFirstObject();
                UnderlyingPositionEntries entries = orderStatus.getAccount().getUnderlyingPositionsMap().getByUnderlying(sourceOrder.getUnderlyingSecurity());
                if (null == entries)
                    return false;
                List<PositionEntry> existingPositionEntries = entries.getFlattenedEntries();
                // every leg needs some existing position that can cover it
                for (OrderEntryLeg leg : sourceOrder.getLegs())
                    if (existingPositionEntries.stream().noneMatch(entry -> hasEnoughExistingQuantityForOco(entry, leg)))
                        return false;
                return true;
            case OTOCO:
                return ComplexOrderUtil.isBracket((ComplexOrder) orderStatus);
            case PAIRS:
                return true;
            default:
                return false;
        }
    }

    public RequestState duplicate(ComplexOrderStatus orderStatus) {
        return duplicate(orderStatus, false);
    }

    /**
     * The opposite flag is passed through to ComplexOrderUtil.createFrom. When the status is not
     * yet loaded, it is wrapped as a legacy request and duplicateLoaded runs after it completes,
     * ignoring its result.
     */
    public RequestState duplicate(ComplexOrderStatus orderStatus, boolean opposite) {
        if (null == orderStatus)
            return RequestState.error("null");

        if (orderStatus.isLoaded())
            return duplicateLoaded(orderStatus, opposite);

        return WrappedRequestState.wrappedLegacy(orderStatus)
                .thenComposeLegacy(ignored -> duplicateLoaded(orderStatus, opposite));
    }

    private RequestState duplicateLoaded(
            ComplexOrderStatus orderStatus,
            boolean opposite) {
        ComplexOrderEntry duped = ComplexOrderUtil.createFrom(orderStatus, opposite);
        // There is no default case, so any other type falls through to the "Not supported" error
        // below.
        switch (duped.getType()) {
            case OCO:
                return duplicateOco(duped);
            case OTOCO:
                return duplicateOtoco(duped);
            case PAIRS:
                return complexOrderManagerUiCallbacks.openNewPairsTrading(duped);
        }
        return RequestState.error("Not supported: " + duped.getType());
    }

    private RequestState duplicateOtoco(ComplexOrderEntry duped) {
        if (!ComplexOrderUtil.isBracket((ComplexOrder) duped))
            return RequestState.error("Not a bracket: OTOCO");

        // Unlike OCO, the OTOCO path starts the bracket without matched positions.
        bracketOrderEntryManager.startBracketOrder(duped);
        return complexOrderManagerUiCallbacks.showBracketOrderView();
    }

    private RequestState duplicateOco(ComplexOrderEntry duped) {
        if (!ComplexOrderUtil.isBracket((ComplexOrder) duped))
            return RequestState.error("Not a bracket: OCO");

        OrderEntry sourceOrder = (OrderEntry) duped.getOrders().getFirstObject();
        // Positions here come from the manager's valid entries for the underlying, not from the
        // account map that canDuplicate reads, so the two checks can see different entries.
        Optional<List<PositionEntry>> matchedPositionEntries =
                matchExistingPositionsToOcoEntryLegs(underlyingPositionEntriesMapManager.getValidEntries(sourceOrder.getUnderlyingSecurity()), sourceOrder.getLegs());
        if (!matchedPositionEntries.isPresent())
            return RequestState.error("Missing position entries");

        bracketOrderEntryManager.startBracketOrder(
                matchedPositionEntries.get(),
                duped);

        return complexOrderManagerUiCallbacks.showBracketOrderView();
    }

    /**
     * For each leg in order, takes the first entry that passes hasEnoughExistingQuantityForOco and
     * wraps it so its quantity equals the leg's. For example, a 10-unit position matched by a
     * 4-unit leg yields an entry of quantity 4. One existing entry may match several legs. If any
     * leg is unmatched the result is empty, and no legs gives an empty list.
     */
    static Optional<List<PositionEntry>> matchExistingPositionsToOcoEntryLegs(List<PositionEntry> allExistingEntries, List<OrderEntryLeg> ocoEntryLegs) {
        List<PositionEntry> matches = new ArrayList<>(ocoEntryLegs.size());

        for (OrderEntryLeg leg : ocoEntryLegs) {
            Optional<PositionEntry> match = allExistingEntries.stream()
                    .filter(entry -> hasEnoughExistingQuantityForOco(entry, leg))
                    .findFirst();
            if (!match.isPresent())
                return Optional.empty();

            // The delegate is given the new quantity so the matched source entry's own quantity is
            // not set here.
            PositionEntry positionEntry = new PositionEntryDelegated(match.get(), null);
            positionEntry.setQuantity(leg.getQuantity());
            matches.add(positionEntry);
        }

        return Optional.of(matches);
    }

    /**
     * All three conditions must hold: the same security, a position quantity at least the leg
     * quantity (equal counts), and a position cost effect that is the opposite of the leg's.
     */
    private static boolean hasEnoughExistingQuantityForOco(PositionEntry positionEntry, OrderEntryLeg orderEntryLeg) {
        boolean sameSecurity = positionEntry.getSecurity().equals(orderEntryLeg.getSecurity());
        boolean enoughQuantity = positionEntry.getQuantity().isGreaterThanOrEqualTo(orderEntryLeg.getQuantity());
        boolean oppositeCostEffect = positionEntry.getCostEffect().equals(orderEntryLeg.getCostEffect().getOpposite());
        return sameSecurity && enoughQuantity && oppositeCostEffect;
    }

    /**
     * Uses the same condition as edit, so a true result means edit will open the pairs editor.
     */
    public static boolean canEdit(ComplexOrderStatus orderStatus) {
        return null != orderStatus &&
                orderStatus.isCancelable() &&
                orderStatus.getType() == ComplexOrderType.PAIRS;
    }

    public RequestState edit(ComplexOrderStatus orderStatus) {
        // A null status gives an error with a null message, unlike duplicate, which uses the text
        // "null".
        if (null == orderStatus)
            return RequestState.error(null);
        if (orderStatus.getType() == ComplexOrderType.PAIRS && orderStatus.isCancelable())
            return complexOrderManagerUiCallbacks.openEditPairsTrading(orderStatus);
        return RequestState.error("cannot edit");
    }

    /**
     * There is no null check, so a null status fails when getAccount is called.
     */
    public RequestState cancel(ComplexOrderStatus complexOrderStatus) {
        return complexOrderEntryService.cancel(complexOrderStatus.getAccount(), complexOrderStatus.getId());
    }
}
