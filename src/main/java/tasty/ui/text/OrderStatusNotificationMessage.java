/*
 * Turns an order status event into a notification message. The constructor derives all display
 * data once: a title from the translated underlying symbol and the event title, a detailed body
 * from the order status, and a visual state from the order's state. That visual state also
 * supplies the icon. The level is always INFO, and the original event and order number stay
 * available to callers.
 */
package tasty.ui.text;

import com.dough.text.NotificationFormatter;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.ui.manager.OrderStatusesMonitor.StatusEvent;

import tasty.icon.FontIcon;
import tasty.ui.orderstatus.VisualOrderStatusState;

public class OrderStatusNotificationMessage implements NotificationMessage {

    private final String orderId;
    private final String title;
    private final String bodyText;
    private final VisualOrderStatusState visualOrderStatusState;
    private final StatusEvent statusEvent;

    /**
     * Delegates using the event's own order status and title; the package-private constructor lets
     * these be supplied separately.
     */
    public OrderStatusNotificationMessage(StatusEvent statusEvent) {
        this(statusEvent.getOrderStatus(), statusEvent.getTitle(), statusEvent);
    }

    OrderStatusNotificationMessage(OrderStatus orderStatus, String statusEventTitle, StatusEvent statusEvent) {
        String symbol = TwSymbolUtil.INSTANCE.translate(orderStatus.getUnderlyingSecurity());
        this.orderId = orderStatus.getOrderNumber();
        // For example, symbol "abc" and event title "Filled" give "ABC: ORDER FILLED"; the whole
        // string, including the symbol, is upper-cased.
        this.title = (symbol + ": Order " + statusEventTitle).toUpperCase();
        this.bodyText = NotificationFormatter.detailed(orderStatus);
        this.visualOrderStatusState = VisualOrderStatusState.getFrom(orderStatus.getState());
        this.statusEvent = statusEvent;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getText() {
        return bodyText;
    }

    public NotificationLevel getLevel() {
        return NotificationLevel.INFO;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The icon follows the visual order state rather than the notification level.
     */
    public FontIcon getIcon() {
        return visualOrderStatusState.getIcon();
    }

    public VisualOrderStatusState getVisualOrderStatusState() {
        return visualOrderStatusState;
    }

    public StatusEvent getStatusEvent() {
        return statusEvent;
    }

}
