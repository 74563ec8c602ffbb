/*
 * Tests that a table sort manager follows both its sort state and its row list, sorting rows of a
 * single symbol column through that column's comparator. Each step runs on a bare RunLoop, and the
 * test waits for the loop to settle before reading the sorted entries.
 */
package tasty.ui.boule.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.boule.BouleObject;
import com.dough.util.ArrayProxy;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

class BouleTableSortManagerTest {
    static class Row extends BouleObject {
        final String symbol;

        Row(String symbol) {
            this.symbol = symbol;
        }
    }

    /**
     * Only the comparator and the alignment are given for this one column; the field and the width
     * return null.
     */
    enum Column implements BouleColumnType<Row> {
        SYMBOL;

        @Override
        public UiBouleBaseField<?, Row> getBouleField() {
            return null;
        }

        @Override
        public Comparator<? super Row> getComparator() {
            return Comparator.comparing(row -> row.symbol);
        }

        @Override
        public WidthSize getWidthSize() {
            return null;
        }

        @Override
        public TextAlignment getTextAlignment() {
            return TextAlignment.LEFT;
        }
    }

    private final RunLoop runLoop = new RunLoop();

    /**
     * Runs the action on the loop, waits for the loop to settle, then reads the sorted symbols on
     * the loop.
     */
    private List<String> sortedAfter(BouleTableSortManager<Row> manager, Runnable action) throws InterruptedException {
        this.runLoop.call(() -> {
            action.run();
            return null;
        });
        this.runLoop.awaitSettled();
        return this.runLoop.call(() -> manager.getSortedEntries().stream().map(row -> row.symbol).collect(Collectors.toList()));
    }

    @Test
    void clickingAColumnSortsAscendingThenDescendingThenOff() throws InterruptedException {
        ArrayProxy<Row> rows = new ArrayProxy<>(List.of(new Row("SPY"), new Row("AAPL"), new Row("QQQ")));
        BouleTableSortState<Row> sortState = new BouleTableSortState<>();
        BouleTableSortManager<Row> manager = this.runLoop.call(() -> new BouleTableSortManager<>(this.runLoop, sortState, rows));

        // Before any column is chosen, the rows keep their given order.
        assertEquals(List.of("SPY", "AAPL", "QQQ"), sortedAfter(manager, () -> { }));
        // Each click on the same column moves through ascending, then descending, then back to the
        // given order.
        assertEquals(List.of("AAPL", "QQQ", "SPY"), sortedAfter(manager, () -> sortState.onSelectedColumn(Column.SYMBOL)));
        assertEquals(List.of("SPY", "QQQ", "AAPL"), sortedAfter(manager, () -> sortState.onSelectedColumn(Column.SYMBOL)));
        assertEquals(List.of("SPY", "AAPL", "QQQ"), sortedAfter(manager, () -> sortState.onSelectedColumn(Column.SYMBOL)));
        // With sorting off, a row inserted at index 0 comes first.
        assertEquals(List.of("IWM", "SPY", "AAPL", "QQQ"), sortedAfter(manager, () -> rows.add(0, new Row("IWM"))));
    }
}
