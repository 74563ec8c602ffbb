/*
 * Lets the user drag a stock leg along the ruler to set the order's limit price, instead of
 * changing the leg's security. Starting a drag locks the limit price in the pricing state and
 * records the leg. Each change writes the price under the pointer, and ending clears the recorded
 * leg.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderEntryLeg;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class StockLegDragHelper implements OrderLegDragHelper
{
    /* Injected */

    private final OrderEntryPricingState pricingState;
    private final CurveTicksState curveTicksState;
    private final OrderEntryManager orderEntryManager;

    /* Members */

    private OrderEntryLeg orderLeg;

    /* Constructor */

    @Inject
    public StockLegDragHelper(
            final OrderEntryPricingState pricingState,
            final CurveTicksState curveTicksState,
            final OrderEntryManager orderEntryManager)
    {
        this.pricingState = pricingState;
        this.curveTicksState = curveTicksState;
        this.orderEntryManager = orderEntryManager;
    }

    /* Public */

    @Override
    public void handleDragStart(
            final OrderEntryLeg orderLeg)
    {
        this.orderLeg = orderLeg;

        // The limit price is locked as soon as the drag starts, before any price is written.
        pricingState.setLimitPriceLocked(true);
    }

    @Override
    public void handleDragEnd()
    {
        this.orderLeg = null;
    }

    @Override
    public void handleDragChange(
            final double x,
            final double cellWidth)
    {
        // Uses the same cell-centred pixel-to-price mapping as the option helper but writes the
        // result directly as the order's limit price, with no snapping to a strike.
        final StrikeRulerRange rulerRange = curveTicksState.getRulerRange();
        final double price = rulerRange.pixelOffsetToPriceByCell(x, cellWidth);
        orderEntryManager.getOrderEntry().setLimitPrice(price);
    }

    @Override
    public boolean isDragging()
    {
        return orderLeg != null;
    }

    @Override
    public boolean isDraggable()
    {
        // Only a single-leg order that is not being edited can be dragged this way.
        return orderEntryManager.getOrderEntry().isSingleLeg() && !orderEntryManager.isEditOrder();
    }
}
