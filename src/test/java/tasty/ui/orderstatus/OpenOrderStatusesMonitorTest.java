/*
 * Starts the example app, adds an observer to the open order statuses monitor, then places an
 * order that fills and cancels the account's orders. Each status event the observer gets is turned
 * into one OrderStatusNotificationMessage, and the test checks its title, text, order id and
 * visual state. Every action runs through onLoop, so each assertion sees the events already
 * delivered by the loop task before it.
 */
package tasty.ui.orderstatus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.ui.manager.OrderStatusesMonitor.StatusEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.text.OrderStatusNotificationMessage;

class OpenOrderStatusesMonitorTest {

    @Test
    void aFillAndACancelAreToldAsNotifications() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final Account testDrive = app.session().getAccounts().findByKey("TD0293846");
        final List<OrderStatusNotificationMessage> shown = new ArrayList<>();
        // The observer is added before any order is placed, so the fill is the first message
        // collected; each event is cast to StatusEvent to build the message.
        app.onLoop(() -> app.openOrderStatusesMonitor().addObserver(event -> shown.add(new OrderStatusNotificationMessage((StatusEvent) event))));

        // a sell under the bid goes live, then fills at the bid
        app.onLoop(() -> app.orderEntryService().place(testDrive, LimitOrders.limit("NVDA", Action.SELL_TO_CLOSE, 50, 138.0)));
        // Only the fill makes a message: the order going live adds none, so the list holds exactly
        // one.
        assertEquals(1, shown.size());
        assertEquals("NVDA: ORDER FILLED", shown.get(0).getTitle());
        assertEquals("STC 50 NVDA @ 138.25 Credit", shown.get(0).getText());
        assertEquals(VisualOrderStatusState.FILLED, shown.get(0).getVisualOrderStatusState());

        // the working stop on /MESH0 ends by a cancel
        app.onLoop(() -> app.cancelOrdersManager().cancelAll(testDrive));
        // cancelAll adds exactly one more message, for the account's one working order.
        assertEquals(2, shown.size());
        assertEquals("/MESH0: ORDER CANCELED", shown.get(1).getTitle());
        assertEquals("20011", shown.get(1).getOrderId());
        assertEquals(VisualOrderStatusState.CANCELED, shown.get(1).getVisualOrderStatusState());
    }
}
