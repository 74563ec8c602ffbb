/*
 * Checks the pro option chain table for TSLA. It lists the expirations, expands one into strike
 * rows, and marks which calls and puts are in the money. It also reads the overlay's price
 * distribution and shows the account's positions, working orders and ticket legs at their strikes.
 * The table is bound to stored preferences and the strike count is set before the symbol is
 * chosen. An OptionSecuritiesAccountDataManager built from the app's order entry, loading and
 * order status managers feeds the strike and expiration helpers.
 */
package tasty.ui.orderentry.table;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.math.util.DistributionHelper;
import com.dough.strategy.model.StrategyPlay;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.PositionType;
import com.dough.trade.util.TwSymbolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.orderentry.OrderEntryFocusEvent;
import tasty.ui.orderentry.preferences.OrderEntryPreferences;

class ProTableManagerTest {
    /**
     * Keeps only the strike rows and maps each one to its strike price, so expiration rows drop
     * out of the list.
     */
    private static List<Double> strikes(List<ProTableRowEntry> rows) {
        return rows.stream().filter(row -> row instanceof ProTableStrikeEntry)
                .map(row -> ((ProTableStrikeEntry) row).getOptionStrike().getStrikePrice()).collect(Collectors.toList());
    }

    @Test
    void theChainShowsExpirationsStrikesMoneynessTheDistributionAndTheAccountsLegs() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final ProTableManager table = app.onLoop(app::proTableManager);
        // The preferences, the strike count and the symbol are all set in one loop turn, and then
        // the account data manager is built from the app's shared managers.
        final OptionSecuritiesAccountDataManager accountData = app.onLoop(() -> {
            final OrderEntryPreferences stored = new OrderEntryPreferences(app.appSession().getCommonAppsPreferences());
            table.loadAndBindToPreference(stored.getProTable());
            app.tableExpirationRangeState().setVisibleStrikesCount(5);
            app.selectedSecurityManager().setSelectedSecurity(TwSymbolUtil.INSTANCE.parse("TSLA"));
            return new OptionSecuritiesAccountDataManager(app.runLoop(), app.orderEntryManager(), app.orderEntryLoadingState(),
                    app.orderEntryOrderStatusesManager());
        });

        // TSLA's two expirations, collapsed; expanding January shows five strikes up to the one past 351.40
        assertEquals(2, table.getRowEntries().size());
        final ProTableExpirationEntry january = (ProTableExpirationEntry) table.getRowEntries().get(0);
        final OptionExpiration expiration = january.getExpiration();
        final ProTableExpirationOverlay overlay = app.onLoop(() -> {
            // toggle expands January in place. Row 0 stays the expiration, and rows 1 to 5 become
            // its strikes.
            january.toggle();
            return january.getOverlay();
        });
        // setVisibleStrikesCount(5) gives five strikes, and the last one, 360, is the first strike
        // above 351.40.
        assertEquals(List.of(320.0, 330.0, 340.0, 350.0, 360.0), strikes(table.getRowEntries()));
        assertEquals(List.of(january), table.getExpandedExpirations());
        assertEquals(expiration, table.getFocusedOptionExpiration());
        final List<ProTableStrikeEntry> rows = january.getStrikeEntries();
        // A call is in the money when its strike is below the price. 320 to 350 are under 351.40
        // and 360 is above it. Puts are the reverse.
        assertEquals(List.of(true, true, true, true, false), rows.stream().map(ProTableStrikeEntry::isCallInTheMoney).collect(Collectors.toList()));
        assertEquals(List.of(false, false, false, false, true), rows.stream().map(ProTableStrikeEntry::isPutInTheMoney).collect(Collectors.toList()));
        // 350 is the strike nearest to 351.40.
        assertEquals(350, january.getAtTheMoneyStrikePrice());

        // the distribution: the expiration's implied volatility over the days left, around the last price
        final DistributionHelper distribution = overlay.getDistributionHelper();
        assertNotNull(distribution);
        // Years left = milliseconds to expiration divided by the milliseconds in 365 days. For
        // example, 91.25 days gives 0.25.
        final double years = (expiration.getDate().getTime() - System.currentTimeMillis()) / (365.0 * 24 * 3600 * 1000);
        final double sigma = january.getQuoteExpiration().getImpliedVolatility().getDecimal();
        final DistributionHelper.Bounds oneDeviation = distribution.createBounds(1);
        // The bounds sit at the price times e to the plus or minus σ√t, so ln(upper/lower) = 2σ√t.
        // With σ = 0.5 and t = 0.25 that is 2 × 0.5 × 0.5 = 0.5, checked to within 0.01.
        assertEquals(2 * sigma * Math.sqrt(years), Math.log(oneDeviation.getUpperBound() / oneDeviation.getLowerBound()), 0.01);

        // the account's long 360 call, its working closing order and the ticket's legs, at their strike and expiration
        final OptionStrikeAccountDataHelper strike = accountData.createStrikeHelper();
        final OptionExpirationAccountDataHelper month = accountData.createExpirationHelper();
        app.onLoop(callable(() -> {
            // The positions and the expiration go to the data manager first, so that the helpers
            // set next read them.
            accountData.setPositionEntries(app.session().getAccounts().findByKey("5WT38412").getPosition().getOptions());
            accountData.setOptionExpiration(expiration);
            // rows.get(4) is the 360 strike, and its call is the account's long position.
            strike.setSecurity(rows.get(4).getOptionStrike().getSecurity(OptionType.CALL));
            month.setOptionExpiration(expiration);
        }));
        assertEquals(PositionType.LONG, strike.getPositionType());
        assertEquals(Quantity.ONE, strike.getPositionEntryQuantity());
        // The working closing order still has one contract left to fill.
        assertEquals(Quantity.ONE, strike.getWorkingLegRemainingQuantity());
        assertTrue(month.hasPositionEntry() && month.hasWorkingLeg());
        // Before the strategy is built, the ticket has no leg in this expiration.
        assertFalse(month.hasOrderEntryLeg());
        final List<OrderEntryFocusEvent> focus = new ArrayList<>();
        // Focus events are collected from this point on, so the last one can be checked after the
        // build.
        app.onLoop(() -> app.orderEntryFocusManager().addObserver(focus::add));
        app.onLoop(() -> app.strategyBuilderManager().build(StrategyPlay.VERTICAL_LONG_CALL, expiration));
        assertTrue(month.hasOrderEntryLeg());
        // the table follows the ticket: both legs (350 and 360 calls) sit on their rows, the focus moves to the last
        assertEquals(List.of(4, 5), table.getSelectedOrderEntryLegs().stream().map(ProTableOrderEntryLeg::getIndex).collect(Collectors.toList()));
        assertEquals(360, focus.get(focus.size() - 1).getTargetPrice());
        assertEquals(5, table.findIndexOf(focus.get(focus.size() - 1).getSecurityEntry()));
    }
}
