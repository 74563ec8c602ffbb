/*
 * Checks the theoretical profit/loss graph of one focused account when the graph is created after
 * the positions table already shows its rows. The graph starts from the table's rows, is sized and
 * enabled, and then produces a P/L curve and a distribution curve. Toggling a row, through the
 * graph or its check box helper, removes it from the selection and rebuilds the curve. unselectAll
 * and selectAll empty and refill the selection.
 */
package tasty.ui.profitability;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.position.PositionGroupMode;
import tasty.ui.position.PositionManager;
import tasty.ui.position.PositionTablePreferences;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;
import tasty.ui.util.GraphUtil;

class TheoAccountProfitLossManagerTest {
    @Test
    void theGraphCreatedAfterTheTableDrawsTheSelectedRows() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final PositionManager table = app.onLoop(app::positionManager);
        app.onLoop(() -> {
            table.loadAndBindToPreference(PositionTablePreferences.createMainPositionTablePreferences(
                    app.appSession().getCommonAppsPreferences(), "positions"));
            table.getPositionTableState().setGroupMode(PositionGroupMode.NONE);
            // The lambda returns null so it fits onLoop as a Callable without the callable
            // wrapper.
            return null;
        });
        // Focusing only TD0293846 limits the table, and thus the graph, to that account's
        // positions.
        app.onLoop(callable(() -> app.selectedAccountsManager().focusExclusively(app.session().getAccounts().findByKey("TD0293846"))));

        // the graph made once the rows are shown, as when the view is opened later
        final TheoAccountProfitLossManager graph = app.onLoop(app::theoAccountProfitLossManager);
        app.onLoop(callable(() -> {
            graph.setViewWidth(400);
            graph.setViewHeight(200);
            graph.setVerticalPadding(10);
            graph.setMaxWidth(400);
            graph.setPreferredPixelStep(4);
            // Size and step are set before enabling, so the first curve is computed with them.
            graph.setEnabled(true);
        }));
        // the stock, the call spread; the future too
        final List<String> rows = graph.getSelectedEntries().stream().map(row -> row.getSecurity().getSymbol()).sorted().collect(Collectors.toList());
        // Four rows: the future, the stock and both calls of the spread.
        assertEquals(List.of("/MESH0", "NVDA", "SPY   291214C00620000", "SPY   291214C00630000"), rows);
        final GraphUtil.Result pl = graph.getProfitLossGraphResult();
        assertNotNull(pl);
        // More than ten points with a spread between the lowest and highest value show a real
        // curve rather than a flat or empty one.
        assertTrue(pl.count > 10 && pl.maxValue > pl.minValue);
        assertNotNull(graph.getDistributionGraphResult());
        assertTrue(graph.getDistributionGraphResult().count > 10);

        // the P/L at a price lies on the curve
        final int middle = pl.count / 2;
        final double atMiddle = app.onLoop(() -> graph.computedProfitLossAtPrice(pl.prices[middle]));
        // Evaluating at one of the curve's own prices must return that point's value, and the
        // price is remembered as the last one computed.
        assertEquals(pl.values[middle], atMiddle, 1e-6);
        assertEquals(pl.prices[middle], graph.getLastComputedProfitLossPrice(), 1e-9);

        // a row's check box takes it out of the graph and puts it back
        final TheoAccountProfitLossPositionRowCheckBoxHelper checkBox = graph.createPositionRowCheckBoxHelper();
        final BasePositionRowEntry nvda = app.onLoop(() -> table.getSortedEntries().stream()
                .filter(row -> row instanceof PositionTablePositionRowEntry && "NVDA".equals(row.getSecurity().getSymbol()))
                .findFirst().orElseThrow());
        // The helper is bound to the NVDA row taken from the table, the same row object the graph
        // holds.
        app.onLoop(callable(() -> checkBox.setRow(nvda)));
        assertTrue(checkBox.isVisible() && checkBox.areItemsPresent());
        app.onLoop(() -> graph.toggle(nvda));
        assertFalse(checkBox.areItemsPresent());
        assertEquals(3, graph.getSelectedEntries().size());
        // The result is compared by identity: removing a row builds a new result object instead of
        // changing the old one.
        assertFalse(pl == graph.getProfitLossGraphResult());
        app.onLoop(() -> graph.toggle(nvda));
        // Toggling the row again puts it back, and its check box shows items again.
        assertTrue(checkBox.areItemsPresent());

        app.onLoop(callable(graph::unselectAll));
        // With nothing selected, no P/L result exists.
        assertEquals(null, graph.getProfitLossGraphResult());
        app.onLoop(callable(graph::selectAll));
        // selectAll restores all four rows and a new curve.
        assertEquals(4, graph.getSelectedEntries().size());
        assertNotNull(graph.getProfitLossGraphResult());
    }
}
