/*
 * Checks two helpers that describe a user's holdings in one symbol. PositionIndicatorsHelper flags
 * whether any position or working order exists for its security. UnderlyingPositionOrderViewHelper
 * shows one account's position in an underlying and adjusts an order leg against it. Both helpers
 * are set on the loop and then read back.
 */
package tasty.ui.position;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;
import com.dough.trade.util.TwSymbolUtil;

import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.example.ExampleComponent;
import tasty.example.Main;

class PositionIndicatorsHelperTest {
    @Test
    void indicatorsAndTheTicketsPositionViewFollowTheSymbol() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final PositionIndicatorsHelper indicators = app.onLoop(app::positionIndicatorsHelper);
        // Each row gives the symbol, the expected hasPositions and the expected hasWorkingOrders,
        // covering all four combinations of the two flags.
        for (List<Object> expected : List.<List<Object>>of(List.of("AAPL", true, true), List.of("MSFT", false, true), List.of("NVDA", true, false),
                List.of("GLD", false, false))) {
            app.onLoop(callable(() -> indicators.setSecurity(TwSymbolUtil.INSTANCE.parse((String) expected.get(0)))));
            // Comparing whole lists puts the symbol in the failure message, so a mismatch shows
            // which case broke.
            assertEquals(expected, List.of(expected.get(0), indicators.hasPositions(), indicators.hasWorkingOrders()));
        }

        // the ticket's view of the account's position in the underlying, and the action a leg takes from it
        final UnderlyingPositionOrderViewHelper view = app.onLoop(app::underlyingPositionOrderViewHelper);
        final Security aapl = TwSymbolUtil.INSTANCE.parse("AAPL");
        app.onLoop(callable(() -> {
            view.setAccount(app.session().getAccounts().findByKey("5WT38412"));
            view.setUnderlyingSecurity(aapl);
        }));
        // The individual account holds 100 AAPL, shown both as quantity and as net delta, with
        // working orders on the stock.
        assertEquals(List.of("100", "100", true, true), List.of(view.getQuantityText(), view.getDeltaNetText(), view.hasValidPosition(),
                view.hasWorking()));
        final OrderEntryLeg leg = new OrderEntryLeg(aapl);
        app.onLoop(callable(() -> {
            leg.setAction(Action.BUY_TO_OPEN);
            leg.setQuantity(Quantity.from(150));
            // Switching a 150-share buy to a sell against 100 shares held long turns it into
            // SELL_TO_CLOSE and cuts the quantity to the 100 held, as the next assertion checks.
            view.updateLegAction(leg, Action.SELL_TO_OPEN);
        }));
        assertEquals(List.of(Action.SELL_TO_CLOSE, Quantity.from(100)), List.of(leg.getAction(), leg.getQuantity()));

        // another account without the stock
        app.onLoop(callable(() -> view.setAccount(app.session().getAccounts().findByKey("5WT51877"))));
        // For an account without the stock, the quantity text falls to "0" and no position is
        // reported.
        assertEquals(List.of("0", false), List.of(view.getQuantityText(), view.hasPosition()));
    }
}
