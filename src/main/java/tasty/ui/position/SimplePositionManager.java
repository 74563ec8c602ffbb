/*
 * Keeps a flat table of position rows and working order rows in step with two live lists, one of
 * positions and one of order statuses. A listener on each list rebuilds all rows when that list
 * changes, using its new contents and the other list's current contents. Both listeners are torn
 * down with this object. A sort manager watches the same row array and offers a sorted view. An
 * optional totals row tracks statistics over the same positions. Getters expose all of this to
 * JavaScript as properties.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.service.QuoteService;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.util.ArrayProxy;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.BouleTableSortManager;
import tasty.ui.boule.table.BouleTableSortState;
import tasty.ui.boule.table.FixedPositionColumnType;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionDetailTotalsRowEntry;
import tasty.ui.position.model.SimplePositionRowEntry;
import tasty.ui.position.model.WorkingOrderLegPositionTableRowEntry;
import tasty.ui.position.model.WorkingOrderSummaryPositionTableRowEntry;

public class SimplePositionManager extends BouleObject {
    /**
     * Rows are kept in build order: one row per position, then, for each order, a summary row
     * followed by one row per leg.
     */
    private final BouleArray<BasePositionRowEntry> rowEntries
            = new ArrayProxy<>();
    /**
     * This field and totalsRowEntry are both null when the manager is built without a totals row;
     * getTotalsRowEntry then returns null.
     */
    private final PositionDetailStatsUpdater totalsStatsUpdater;
    private final PositionDetailTotalsRowEntry totalsRowEntry;
    private final BoulePaginatedColumnsManager<BasePositionRowEntry, FixedPositionColumnType, PositionRowColumnType> columnsManager;
    private final BouleTableSortManager<BasePositionRowEntry> sortManager;

    private final BouleTableSortState<BasePositionRowEntry> sortState;
    private final QuoteService quoteService;

    @AssistedInject
    public SimplePositionManager(
            @Assisted BoulePaginatedColumnsManager<BasePositionRowEntry, FixedPositionColumnType, PositionRowColumnType> columnsManager,
            @Assisted BouleArray<PositionEntry> positionEntries,
            @Assisted BouleArray<OrderStatus> orderStatuses,
            @Assisted boolean withTotalsRow,
            AccountStatisticsUpdateManager accountStatisticsUpdateManager,
            QuoteService quoteService,
            RunLoop runLoop) {
        this.columnsManager = columnsManager;
        this.quoteService = quoteService;

        sortState = new BouleTableSortState<>();
        // The sort manager reads rowEntries itself, so it sees every rebuild; this subclass only
        // changes which comparator it uses.
        sortManager = new BouleTableSortManager<BasePositionRowEntry>(runLoop, sortState, rowEntries) {
            @Override
            protected Comparator<? super BasePositionRowEntry> getComparator() {
                BouleColumnType<BasePositionRowEntry> column = getSortState().getSelectedColumn();
                getSortState().getSortDirection();
                // Sorting by the underlying quote symbol column uses PositionTableSortManager's
                // security comparator; any other column keeps the base comparator.
                if(FixedPositionColumnType.UNDERLYING_QUOTE_SYMBOL == column) {
                    return PositionTableSortManager.SECURITY_COMPARATOR;
                }

                return super.getComparator();
            }
        };

        // The totals row is built on the updater's summary statistics, so the updater must be
        // created first; both are then fed the same live position list.
        if(withTotalsRow) {
            totalsStatsUpdater = new PositionDetailStatsUpdater(accountStatisticsUpdateManager, runLoop, false, true);
            totalsRowEntry = new PositionDetailTotalsRowEntry(totalsStatsUpdater.getSummaryPositionStatistics(), runLoop);
            totalsStatsUpdater.setPositionEntries(positionEntries);
            totalsRowEntry.setPositionEntries(positionEntries);
        } else {
            totalsStatsUpdater = null;
            totalsRowEntry = null;
        }

        // Both listener handles are combined into one teardown, so tearing this manager down
        // detaches both; rows are only ever built from these listeners.
        registerForTearDown(BouleUtil.multiTearDown(new TearDownable[]{
                positionEntries.addSimpleArrayListener((newEntries) -> updateRowEntries(newEntries, orderStatuses)),
                orderStatuses.addSimpleArrayListener((newOrders) -> updateRowEntries(positionEntries, newOrders))
        }));
    }

    private void updateRowEntries(List<PositionEntry> positionEntries, List<OrderStatus> orderStatuses) {
        // Each position becomes a row that gets the entry twice, plus quotes for its security and
        // for that security's underlying, looked up through PositionRowEntryUtil.
        List<BasePositionRowEntry> entries = positionEntries.stream()
                .map((entry) -> new SimplePositionRowEntry(entry, entry,
                        PositionRowEntryUtil.getQuote(quoteService, entry.getSecurity()),
                        PositionRowEntryUtil.getUnderlyingQuote(quoteService, entry.getSecurity())))
                .collect(Collectors.toList());

        // setAll drops every earlier row before the orders are appended, so stale rows never
        // survive a rebuild; for example, 2 positions and one order with 3 legs give 2 + 1 + 3 = 6
        // rows.
        rowEntries.setAll(entries);

        for(OrderStatus orderStatus : orderStatuses) {
            rowEntries.add(new WorkingOrderSummaryPositionTableRowEntry(orderStatus));

            for(OrderStatusLeg leg : orderStatus.getOrderStatusLegs()) {
                rowEntries.add(new WorkingOrderLegPositionTableRowEntry(leg));
            }
        }
    }

    @JsProperty
    public BoulePaginatedColumnsManager<BasePositionRowEntry, FixedPositionColumnType, PositionRowColumnType> getColumnsManager() {
        return columnsManager;
    }

    @JsProperty
    public PositionDetailTotalsRowEntry getTotalsRowEntry() {
        return totalsRowEntry;
    }

    @JsProperty
    public BouleTableSortManager<BasePositionRowEntry> getSortManager() {
        return sortManager;
    }

    @JsProperty
    public BouleTableSortState<BasePositionRowEntry> getSortState() {
        return sortState;
    }

    @JsProperty
    public BouleArray<BasePositionRowEntry> getRowEntries() {
        return rowEntries;
    }

    @JsProperty
    public BouleArray<BasePositionRowEntry> getSortedEntries() {
        // Sorting happens in the sort manager's own array; rowEntries keeps build order.
        return getSortManager().getSortedEntries();
    }
}
