/*
 * Drives the symbol details column manager on a running example app. First it sets a fixed width
 * and checks that every selectable column is paged. Then it loads a stored preference of four
 * chosen columns and checks that only those are paged, in their stored order. Last it changes the
 * choice through the manager and reads it back from the preference, so the binding is shown to
 * read from the preference and write to it. Every call that changes the manager goes through the
 * app's loop.
 */
package tasty.ui.symbol;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static tasty.ui.boule.table.ActiveSymbolDetailsColumnType.BID_ASK;
import static tasty.ui.boule.table.ActiveSymbolDetailsColumnType.BID_ASK_SIZE;
import static tasty.ui.boule.table.ActiveSymbolDetailsColumnType.DIVIDEND_DATE;
import static tasty.ui.boule.table.ActiveSymbolDetailsColumnType.EARNINGS_DATE;
import static tasty.ui.boule.table.ActiveSymbolDetailsColumnType.IV_RANK;
import static tasty.ui.boule.table.ActiveSymbolDetailsColumnType.LAST_PRICE_WITH_SIZE;
import static tasty.ui.boule.table.ActiveSymbolDetailsColumnType.NET_CHANGE;
import static tasty.ui.boule.table.ActiveSymbolDetailsColumnType.NET_CHANGE_PERCENT;
import static tasty.ui.boule.table.ActiveSymbolDetailsColumnType.VOLUME;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.boule.table.ActiveSymbolDetailsColumnType;
import tasty.ui.boule.table.BouleColumnMeta;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.FixedActiveSymbolDetailsColumnType;
import tasty.ui.preferences.SymbolDetailsPreferences;

class SymbolDetailsPaginatedColumnsManagerTest {
    @Test
    void showsEverySelectableColumnPagedToTheWidthAndKeepsAChosenSetInThePreferences() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        // The manager is fetched on the loop once and kept, so every later step acts on this one
        // instance.
        final SymbolDetailsPaginatedColumnsManager columns = app.onLoop(app::symbolDetailsPaginatedColumnsManager);
        // Executors.callable wraps the void setter into a Callable that returns null, so it fits
        // onLoop. At 140 a column, floor(500 / 140) = 3 columns fit a page, and the nine
        // selectable columns below give ceil(9 / 3) = 3 pages.
        app.onLoop(callable(() -> columns.setWidth(500))); // 140 a column (no width size): 3 to a page
        assertEquals(3, columns.getColumnPageCount());
        // The expected list is sorted by title, not by the order in which the choice below is
        // stored.
        assertEquals(List.of(BID_ASK, NET_CHANGE, NET_CHANGE_PERCENT, DIVIDEND_DATE, EARNINGS_DATE, IV_RANK, LAST_PRICE_WITH_SIZE,
                BID_ASK_SIZE, VOLUME), columns.getSortedSelectableColumns()); // by title

        // The preference is built and loaded on the loop, then returned so the last assertion can
        // read what the manager wrote into it.
        final SymbolDetailsPreferences preferences = app.onLoop(() -> {
            final SymbolDetailsPreferences stored = new SymbolDetailsPreferences(app.appSession().getCommonAppsPreferences(),
                    "symbol-details", FixedActiveSymbolDetailsColumnType.values(), ActiveSymbolDetailsColumnType.values(),
                    ActiveSymbolDetailsColumnType.values());
            // These are set before loadAndBindToPreference so the manager picks all four up on
            // load. Their order here, not the title order, sets the page order checked below.
            stored.userSelectedColumnsField().setValueList(List.of(VOLUME, IV_RANK, BID_ASK, EARNINGS_DATE));
            columns.loadAndBindToPreference(stored);
            return stored;
        });
        // Four chosen columns at three a page give ceil(4 / 3) = 2 pages.
        assertEquals(2, columns.getColumnPageCount());
        assertEquals(List.of(VOLUME, IV_RANK, BID_ASK), visible(columns));
        // This moves to the second page, which holds only the fourth chosen column.
        app.onLoop(columns::nextColumnPage);
        assertEquals(List.of(EARNINGS_DATE), visible(columns));

        // Two columns fit on one page. Because the manager is bound to the preference, the new
        // choice also lands in the preference.
        app.onLoop(callable(() -> columns.setUserSelectedColumnTypes(BID_ASK, LAST_PRICE_WITH_SIZE)));
        assertEquals(1, columns.getColumnPageCount());
        assertEquals(List.of(BID_ASK, LAST_PRICE_WITH_SIZE), preferences.getUserSelectedColumns());
    }

    /**
     * Maps the current page's column metadata to column types so the result compares directly with
     * the enum constants.
     */
    private static List<BouleColumnType<?>> visible(SymbolDetailsPaginatedColumnsManager columns) {
        return columns.getCurrentVisibleColumns().stream().map(BouleColumnMeta::getColumnType).collect(Collectors.toList());
    }
}
