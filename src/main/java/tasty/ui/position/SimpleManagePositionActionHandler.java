/*
 * Routes position-management actions from the position UI to the order entry managers that build
 * the orders. Closing, closing at a profit percent and quick rolls go to OrderEntryManager.
 * Bracket orders go to BracketOrderEntryManager and futures rolls go to FuturesRollEntryManager.
 * Each method except the futures roll passes its arguments unchanged and returns the RequestState
 * the manager reports. The class holds no state beyond the three managers set at construction, so
 * one instance can serve any number of calls.
 */
package tasty.ui.position;

import com.dough.trade.model.BelongsToAccount;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionEntry;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.util.RequestState;

import dagger.Reusable;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.ui.orderentry.complex.BracketOrderEntryManager;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;

@Reusable
public class SimpleManagePositionActionHandler implements ManagePositionActionHandler {
    private final OrderEntryManager orderEntryManager;
    private final BracketOrderEntryManager bracketOrderEntryManager;
    private final FuturesRollEntryManager futuresRollEntryManager;

    @Inject
    public SimpleManagePositionActionHandler(OrderEntryManager orderEntryManager,
                                             BracketOrderEntryManager bracketOrderEntryManager,
                                             FuturesRollEntryManager futuresRollEntryManager) {
        this.orderEntryManager = orderEntryManager;
        this.bracketOrderEntryManager = bracketOrderEntryManager;
        this.futuresRollEntryManager = futuresRollEntryManager;
    }

    @Override
    public RequestState openOrderEntry(OrderEntry orderEntryDetails, BelongsToAccount orderAccount) {
        // Hands the order details and the owning account to addOrderLegsOrReset, so the order
        // entry is built against that account.
        return orderEntryManager.addOrderLegsOrReset(orderEntryDetails, orderAccount);
    }

    @Override
    public RequestState closePositionEntries(List<PositionEntry> positionEntries) {
        return orderEntryManager.closePositionEntriesOrAddToCurrentEntry(positionEntries);
    }

    @Override
    public RequestState closeAtPercent(Percent percent, List<PositionEntry> positionEntries) {
        // This method and the two after it all call one overloaded closePositionEntriesAtProfit;
        // this shortest form passes only the percent and the positions.
        return orderEntryManager.closePositionEntriesAtProfit(percent, positionEntries);
    }

    @Override
    public RequestState closePositionEntriesAtProfit(Percent percent, List<PositionEntry> positionEntries, Map<PositionEntry, Quantity> preferredQuantities) {
        // Adds the per-position quantity map to the same call, keyed by the same PositionEntry
        // objects as the list.
        return orderEntryManager.closePositionEntriesAtProfit(percent, positionEntries, preferredQuantities);
    }

    @Override
    public RequestState closePositionEntriesAtProfitWithOrderChain(Percent percent, List<PositionEntry> positionEntries, Map<PositionEntry, Quantity> preferredQuantities, Cost realizedGain, Cost totalCost) {
        // Also passes the realized gain and total cost, the extra inputs this variant gives the
        // manager alongside the percent and quantities.
        return orderEntryManager.closePositionEntriesAtProfit(percent, positionEntries, preferredQuantities, realizedGain, totalCost);
    }

    @Override
    public RequestState startBracketOrder(PositionEntry positionEntry) {
        // The single-position and list overloads map one to one onto the bracket manager's own
        // overloads.
        return bracketOrderEntryManager.startBracketOrder(positionEntry);
    }

    @Override
    public RequestState startBracketOrder(List<PositionEntry> positionEntries) {
        return bracketOrderEntryManager.startBracketOrder(positionEntries);
    }

    @Override
    public RequestState startRollFutures(PositionEntry positionEntry) {
        // Nothing from startRoll feeds the return value, so success is reported whenever startRoll
        // returns without throwing.
        futuresRollEntryManager.startRoll(positionEntry);

        return RequestState.success();
    }

    @Override
    public RequestState quickRoll(PositionEntry positionEntry) {
        // Quick roll of one position; quickRollEntries below is the list form and goes to
        // rollPositionEntries instead.
        return orderEntryManager.rollPositionEntry(positionEntry);
    }

    @Override
    public RequestState quickRollEntries(List<PositionEntry> positionEntries) {
        return orderEntryManager.rollPositionEntries(positionEntries);
    }
}
