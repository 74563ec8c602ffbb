/*
 * Declares the operations that carry out position actions, exported to JavaScript, with each one
 * returning a RequestState. Only showCurveAnalysisMode has a default body, so implementers must
 * supply every other method.
 */
package tasty.ui.position;

import com.dough.trade.model.BelongsToAccount;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionEntry;
import com.dough.util.RequestState;

import java.util.List;
import java.util.Map;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsType;

import tasty.common.Percent;
import tasty.common.Quantity;

/**
 * Main interface for manage position actions
 */
@JsType
public interface ManagePositionActionHandler {

    RequestState openOrderEntry(OrderEntry orderEntry, BelongsToAccount belongsToAccount);

    RequestState closePositionEntries(List<PositionEntry> positionEntries);

    RequestState closeAtPercent(Percent percent, List<PositionEntry> positionEntries);

    /**
     * Closes at a profit percentage with an allocation map giving a quantity for each position
     * entry.
     */
    RequestState closePositionEntriesAtProfit(Percent percent, List<PositionEntry> positionEntries,
                                              Map<PositionEntry, Quantity> allocations);

    /**
     * Same as closePositionEntriesAtProfit but also takes a limit price and a trigger price.
     */
    RequestState closePositionEntriesAtProfitWithOrderChain(Percent percent, List<PositionEntry> positionEntries,
                                                            Map<PositionEntry, Quantity> allocations,
                                                            Cost limitPrice, Cost triggerPrice);

    RequestState startBracketOrder(PositionEntry positionEntry);

    /**
     * JavaScript cannot overload by parameter type, so the list overload is exported under a
     * separate name while the single-entry form keeps startBracketOrder.
     */
    @JsMethod(name = "startBracketOrderMultiLeg")
    RequestState startBracketOrder(List<PositionEntry> positionEntries);

    RequestState startRollFutures(PositionEntry positionEntry);

    RequestState quickRoll(PositionEntry positionEntry);

    RequestState quickRollEntries(List<PositionEntry> positionEntries);

    /**
     * Reports success without doing any work, so implementations without curve analysis need not
     * override it.
     */
    default RequestState showCurveAnalysisMode() {
        return RequestState.success();
    }
}
