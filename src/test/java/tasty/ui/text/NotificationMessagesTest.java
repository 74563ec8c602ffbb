/*
 * Checks how notification messages present themselves. One case is an order status message built
 * from a filled SPY order read from a StandInServer, compared with a partial fill of the same
 * order. The other is the fixed messages of three enums, where each constant's icon must match the
 * icon of its level.
 */
package tasty.ui.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dough.trade.model.OrderStatus;
import com.dough.tw.model.TwAccount;
import com.dough.tw.util.TwOrderUtil;
import com.dough.ui.manager.OrderStatusesMonitor.StatusEvent;

import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import standin.StandInModel.OrderData;
import standin.StandInServer;

import tasty.common.Quantity;
import tasty.example.Main;
import tasty.icon.TastyworksIcon;
import tasty.ui.orderstatus.VisualOrderStatusState;

class NotificationMessagesTest {

    @Test
    void aFilledOrderOfTheStandInIsToldWithItsLegsAndAverageFill() {
        StandInServer server = new StandInServer();
        String token = server.signIn(Main.LOGIN, Main.PASSWORD).sessionToken;
        OrderData filled = server.orders(token, Set.of("TD0293846"), null, null, "SPY", Set.of("Filled"), 10, 0).items.get(0);
        OrderStatus order = TwOrderUtil.toOrderStatus(new TwAccount("TD0293846"), filled);

        // An event carrying Quantity.ZERO gives the fully filled title. The event carrying 2 below
        // gives the partially filled title.
        OrderStatusNotificationMessage message = new OrderStatusNotificationMessage(new StatusEvent(this, order, Quantity.ZERO));
        assertEquals("SPY: ORDER FILLED", message.getTitle());
        // There is one line per leg, joined by a newline, and the average price with its Credit
        // side appears on the last line only.
        assertEquals("STO 5 SPY 12/14/29 620 C\nBTO 5 SPY 12/14/29 630 C @ 2.25 Credit", message.getText());
        assertEquals(NotificationLevel.INFO, message.getLevel());
        assertEquals(VisualOrderStatusState.FILLED, message.getVisualOrderStatusState());
        assertEquals(TastyworksIcon.ACTIONS_FILLED, message.getIcon());
        assertEquals(String.valueOf(filled.id), message.getOrderId());

        OrderStatusNotificationMessage partial = new OrderStatusNotificationMessage(new StatusEvent(this, order, Quantity.from(2)));
        assertEquals("SPY: ORDER PARTIALLY FILLED", partial.getTitle());
    }

    @Test
    void aFixedMessageShowsTheIconOfItsLevelAndNoTitleUnlessItHasOne() {
        // Flattens the three enums' value arrays into one stream. Each constant's toString is used
        // as the failure message, so a failure names the constant that broke the rule.
        Stream.of(QuoteAlertNotificationMessage.values(), WatchlistNotificationMessage.values(), AppNotificationMessage.values())
                .flatMap(Stream::of)
                .forEach(message -> assertEquals(message.getLevel().getIcon(), message.getIcon(), message.toString()));
        // Because the loop above ties each icon to its level, DELETE_FAILED's level must also
        // carry the CANCELLED icon.
        assertEquals(TastyworksIcon.CANCELLED, QuoteAlertNotificationMessage.DELETE_FAILED.getIcon());
        // A fixed message without a title gives null here, not an empty string.
        assertNull(QuoteAlertNotificationMessage.DELETE_FAILED.getTitle());
        assertEquals("Beta Version", AppNotificationMessage.BETA.getTitle());
    }
}
