/*
 * Opens the position detail view for one underlying and checks that it lists that underlying's
 * positions from every account, with a totals row that follows the detail's own row selection. The
 * detail is bound to its own stored preferences before setSecurity, and each totals read waits
 * past the statistics interval so the row has been recomputed.
 */
package tasty.ui.position;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.PositionEntry;
import com.dough.trade.util.TwSymbolUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.position.model.BasePositionRowEntry;

class PositionDetailManagerTest {
    @Test
    void theRowsOfOneUnderlyingAcrossAccountsWithTotalsThatFollowTheSelection() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final PositionDetailManager detail = app.onLoop(app::positionDetailManager);
        app.onLoop(callable(() -> {
            // Preferences are bound before the security is set, and both run in one loop task, so
            // the rows are built with the detail table's settings from the start.
            detail.loadAndBindToPreference(PositionTablePreferences.createPositionDetailsTablePreferences(
                    app.appSession().getCommonAppsPreferences(), "position-detail"));
            detail.setSecurity(TwSymbolUtil.INSTANCE.parse("SPY"));
        }));
        final List<BasePositionRowEntry> rows = app.onLoop(() -> List.copyOf(detail.getSortedEntries()));
        // The expected list also fixes the order: by account id, then by symbol within an account.
        assertEquals(List.of("5WT38412 SPY   300111P00580000", "5WT51877 SPY", "TD0293846 SPY   291214C00620000",
                "TD0293846 SPY   291214C00630000"), rows.stream().map(row -> row.getAccount().getAccountId() + " "
                + row.getSecurity().getSymbol()).collect(Collectors.toList()));
        // With nothing selected, the totals sum every row.
        final double all = rows.stream().mapToDouble(PositionManagerTest::value).sum();
        assertEquals(all, totals(app, detail), 1e-6);

        // the detail's own selection: the totals sum the selected rows; the positions table's selection stays empty
        final PositionEntry shortCall = rows.get(2).getPositionEntry();
        final PositionEntry longCall = rows.get(3).getPositionEntry();
        app.onLoop(callable(() -> {
            // Toggling rows 2 and 3 selects the two calls of the same account, so the totals
            // become their two signed values added together.
            detail.getSelectedPositionsManager().toggle(rows.get(2));
            detail.getSelectedPositionsManager().toggle(rows.get(3));
        }));
        assertEquals(shortCall.getCurrentValue().getSignedValue() + longCall.getCurrentValue().getSignedValue(), totals(app, detail), 1e-6);
        // The detail's selection is separate from the app-wide selection manager, which stays
        // empty.
        assertTrue(app.selectedPositionsManager().getSelectedPositions().isEmpty());
        // Toggling a selected row again removes it, leaving only the long call in the totals.
        app.onLoop(callable(() -> detail.getSelectedPositionsManager().toggle(rows.get(2))));
        assertEquals(longCall.getCurrentValue().getSignedValue(), totals(app, detail), 1e-6);
        // Clearing goes back to summing every row, not to zero.
        app.onLoop(callable(() -> detail.getSelectedPositionsManager().clear()));
        assertEquals(all, totals(app, detail), 1e-6);
    }

    /** The totals once their one-second statistics interval has run. */
    private static double totals(ExampleComponent app, PositionDetailManager detail) throws InterruptedException {
        // 1100 ms leaves 100 ms beyond the interval for the recompute; reading sooner could return
        // the previous totals.
        Thread.sleep(1100);
        return app.onLoop(() -> PositionManagerTest.value(detail.getTotalsRowEntry()));
    }
}
