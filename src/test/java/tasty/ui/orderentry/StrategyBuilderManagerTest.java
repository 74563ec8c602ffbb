/*
 * Checks that the strategy builder turns a play into an order ticket on the selected underlying,
 * and that an order arriving with its own price keeps that price once the ticket prices it. Each
 * test starts the example app with Main.start and then runs every read and action through
 * app.onLoop, whose return value the assertions then inspect. Built orders are compared leg by
 * leg, as the text that legs produces.
 */
package tasty.ui.orderentry;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.strategy.model.Strategy;
import com.dough.strategy.model.StrategyPlay;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;
import com.dough.util.WrappedRequestState;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;
import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.orderentry.preferences.OrderEntryPreferences;

class StrategyBuilderManagerTest {
    /**
     * Flattens a built order to one "action quantity symbol" string per leg, in leg order, so
     * assertions also check which leg comes first; the quantity prints as a double, so one
     * contract reads 1.0.
     */
    private static List<String> legs(WrappedRequestState<OrderEntry> built) {
        return built.getValue().getLegs().stream()
                .map(leg -> leg.getAction() + " " + leg.getQuantity().toDouble() + " " + leg.getSecurity().getSymbol())
                .collect(Collectors.toList());
    }

    @Test
    void aVerticalAndAnAdvancedIronCondorAreBuiltOnTheSelectedUnderlying() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final StrategyBuilderManager builder = app.onLoop(app::strategyBuilderManager);
        final OrderEntryPricingState pricing = app.onLoop(app::orderEntryPricingState);
        // The builder is bound to the stored preferences before SPY is selected, all in one loop
        // call, and the preferences object is returned so the last assertions can read what
        // building wrote into it.
        final OrderEntryPreferences preferences = app.onLoop(() -> {
            final OrderEntryPreferences stored = new OrderEntryPreferences(app.appSession().getCommonAppsPreferences());
            builder.loadAndBindToPreference(stored.getStrategyBuilder());
            app.selectedSecurityManager().setSelectedSecurity(TwSymbolUtil.INSTANCE.parse("SPY"));
            return stored;
        });
        // Takes the first of the chain state's selected expirations; both builds below run after
        // this, on the SPY selection made above.
        final OptionExpiration december = app.onLoop(() -> app.orderEntryOptionChainState().getSelectedExpirations().get(0));

        // SPY at 603.42: the call vertical buys the 600 and sells the 610 on the chosen expiration
        final WrappedRequestState<OrderEntry> vertical = app.onLoop(() -> builder.build(StrategyPlay.VERTICAL_LONG_CALL, december));
        assertEquals(List.of("BUY_TO_OPEN 1.0 SPY   291214C00600000", "SELL_TO_OPEN 1.0 SPY   291214C00610000"), legs(vertical));
        // the ticket prices it: its limit is the vertical's mid, a debit under the strikes' width
        final Cost mid = pricing.getOrderEntryPricing().getMidCost();
        // A debit strictly between 0 and 10, the width from the 600 to the 610 strike.
        assertTrue(mid.isDebit() && mid.getValue() > 0 && mid.getValue() < 10);
        // The limit on the built order equals the pricing state's mid cost, so building also
        // prices the ticket.
        assertEquals(mid, vertical.getValue().getLimitCost());

        // advanced: the nearest expiration to 0 days, short strikes where 52% keeps them (one strike out), one wide
        final WrappedRequestState<OrderEntry> condor = app.onLoop(() -> builder.buildAdvanced(StrategyPlay.IRON_CONDOR,
                OptionExpirationFilterType.ALL, 0, 1, Percent.fromPercent(52)));
        // Put side first, each short leg before its long wing: 590 and 610 short, 580 and 620
        // long, so a width of 1 strike is 10 points on this chain.
        assertEquals(List.of("SELL_TO_OPEN 1.0 SPY   291214P00590000", "BUY_TO_OPEN 1.0 SPY   291214P00580000",
                "SELL_TO_OPEN 1.0 SPY   291214C00610000", "BUY_TO_OPEN 1.0 SPY   291214C00620000"), legs(condor));
        // buildAdvanced writes back through the bound preferences: the condor becomes the favorite
        // and its config keeps the width of 1 passed above.
        assertEquals(Strategy.IRON_CONDOR, preferences.getStrategyBuilder().favorite.getValue());
        assertEquals(1, builder.getStrategyConfig(Strategy.IRON_CONDOR).getStrikesWidth());
    }

    @Test
    void anOrderThatCameWithAPriceKeepsItOnceTheTicketPricesIt() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        // Closes one SPY put position entry of the account at 50 % profit; the entry is looked up
        // by account key and parsed symbol.
        app.onLoop(() -> app.orderEntryManager().closePositionEntriesAtProfit(Percent.fromPercent(50), List.of(
                app.session().getAccounts().findByKey("5WT38412").getPosition().findPositionEntry(TwSymbolUtil.INSTANCE.parse("SPY   300111P00580000")))));
        final OrderEntryPricingState pricing = app.onLoop(app::orderEntryPricingState);
        // The price came with the order, so the pricing state locks the limit rather than
        // replacing it with its own, and the ticket still holds 4.9.
        assertTrue(app.onLoop(pricing::isLimitPriceLocked));
        assertEquals(4.9, app.onLoop(() -> app.orderEntryManager().getOrderEntry().getLimitPrice()), 1e-9);
    }
}
