/*
 * Contract for dragging an order leg on the curve: one start, repeated changes with pointer x and
 * cell width, then one end.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderEntryLeg;

public interface OrderLegDragHelper
{
    /* Public */

    void handleDragStart(
            final OrderEntryLeg orderLeg);

    void handleDragChange(
            final double x,
            final double cellWidth);

    void handleDragEnd();

    boolean isDragging();

    boolean isDraggable();
}
