/*
 * Menu action item for an order status that is part of a complex order. It leaves the base item's
 * disabled state untouched until the complex order status completes, and it builds its description
 * from the complex status.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderStatus;

import jsinterop.annotations.JsProperty;

import tasty.icon.FontIcon;
import tasty.ui.util.BouleMenuActionItem;

public class ComplexOrderStatusMenuActionItem extends OrderStatusMenuActionItem {

    private ComplexOrderStatus complexOrderStatus;

    ComplexOrderStatusMenuActionItem(ComplexOrderStatus complexOrderStatus,
                                     OrderStatus orderStatus,
                                     OrderStatusActions orderStatusAction,
                                     String text,
                                     FontIcon icon,
                                     BouleMenuActionItem.Action action) {
        super(orderStatus, orderStatusAction, text, icon, action);
        this.complexOrderStatus = complexOrderStatus;
        // Registered after the field is assigned, so the listener's call sees the complex status;
        // each completion event runs the disabled-state check again.
        complexOrderStatus.addCompleteListener(rs -> updateDisabledState());
    }

    @Override
    protected void updateDisabledState() {
        // While the complex status is null or not completed, the base disabled state is left as it
        // was.
        if (null != complexOrderStatus && complexOrderStatus.isCompleted()) {
            super.updateDisabledState();
        }
        else {
            return;
        }
    }

    public ComplexOrderStatus getComplexOrderStatus() {
        return complexOrderStatus;
    }

    @JsProperty
    public String getDescription() {
        return ManageOrderStatusActionMenuFactory.createDescription(this.getComplexOrderStatus());
    }
}
