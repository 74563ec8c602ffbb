package tasty.ui.orderentry.complex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.util.RequestState;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class ComplexOrderManagerTest {
    private ExampleComponent app;
    private ComplexOrderStatus oco;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        final Account account = this.app.session().getAccounts().findByKey("5WT38412");
        this.oco = account.getComplexOrderStatuses().findByKey("30001");
    }

    @Test
    void theDataOcoDuplicatesAsABracketOnItsPositionAndCancelsWhole() throws InterruptedException {
        final ComplexOrderManager manager = this.app.complexOrderManager();
        final BracketOrderEntryManager bracket = this.app.bracketOrderEntryManager();
        assertTrue(this.app.onLoop(() -> ComplexOrderManager.canDuplicate(this.oco)));
        assertFalse(ComplexOrderManager.canEdit(this.oco));

        // the same OCO: started from the AAPL position it closes, at its own prices
        assertTrue(this.app.onLoop(() -> manager.duplicate(this.oco)).isLoaded());
        assertEquals(BracketOrderSourceMode.POSITION_ENTRY, bracket.getSourceMode());
        assertEquals("AAPL", bracket.getSourceEntry().getSecurity().getSymbol());
        // its closing prices follow the bracket's percents of the 187.40 the position opened at
        final double open = 187.4;
        assertEquals(open * (1 + bracket.getMaxProfitPercent().getDecimal()), bracket.getCloseAtProfitEntry().getLimitPrice(), 0.005);
        assertEquals(open * (1 - bracket.getStopLossPercent().getDecimal()), bracket.getStopLossEntry().getStopTriggerPrice(), 0.005);
        assertEquals(OrderType.STOP_MARKET, bracket.getStopLossEntry().getOrderType());

        // the opposite would open: no position covers it
        final RequestState opposite = this.app.onLoop(() -> manager.duplicate(this.oco, true));
        assertTrue(opposite.isError());

        assertTrue(this.app.onLoop(() -> manager.cancel(this.oco)).isLoaded());
        final List<String> statuses = this.oco.getOrders().stream().map(o -> String.valueOf(o.getState())).collect(Collectors.toList());
        assertEquals(List.of("CANCELED", "CANCELED"), statuses);
        assertFalse(this.oco.isCancelable());
    }
}
