package tasty.ui.orderchains;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.profitability.ProfitabilityResult;
import com.dough.trade.model.Account;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.orderchains.profitability.OrderChainsProfitabilityManager;
import tasty.ui.orderchains.profitability.OrderChainsProfitabilityState;

class OrderChainsProfitabilityManagerTest {

    @Test
    void aClosingTicketIsWeighedWithItsChain() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final Account testDrive = app.session().getAccounts().findByKey("TD0293846");
        final OrderChainsProfitabilityManager manager = app.onLoop(app::orderChainsProfitabilityManager);
        final OrderEntryManager tickets = app.orderEntryManager();
        // a ticket selling to close the long 630 calls of the test drive's vertical (5 x 620 sold at 4.10, 630 bought at 1.85)
        app.onLoop(callable(() -> {
            // The account is set first, so that the closing ticket is for the test drive's
            // position.
            app.session().setCurrentAccount(testDrive);
            tickets.closePositionEntriesOrAddToCurrentEntry(List.of(
                    testDrive.getPosition().findPositionEntry(TwSymbolUtil.INSTANCE.parse("SPY   291214C00630000"))));
            // 0.10 x 5 x 100 = 50 for the calls. With the chain's (4.10 - 1.85) x 500 = 1,125
            // credit, that makes 1,175.
            tickets.getOrderEntry().setLimitPrice(0.10);
        }));
        final OrderChainsProfitabilityState chain = (OrderChainsProfitabilityState) manager.getSource();
        assertTrue(manager.isClickable());
        final ProfitabilityResult result = manager.getProfitabilityResult();
        // The manager hands out the state's own result object, not a copy.
        assertSame(chain.getProfitabilityResult(), result);
        // the chain's 1,125 credit and the 50 the calls bring: kept whole below 620, no limit to the loss above
        assertEquals(1175.0, result.getInitialCost().getSignedValue(), 1e-6);
        assertEquals(1175.0, result.getMaxGain().getSignedValue(), 1e-6);
        assertNull(result.getMaxLoss());
        // the short calls left are at 0.69 against a 620 strike with SPY at 603.42: more likely than not to profit
        assertTrue(chain.getPop().getPercent() > 50 && chain.getPop().getPercent() < 100, chain.getPop().toString());

        // Toggling the context swaps in a different source.
        app.onLoop(callable(manager::togglePreferredContext));
        assertTrue(manager.getSource() != chain);
    }
}
