/*
 * Loads order chains for the selected accounts page by page into one observable array that the
 * table reads. Changes to the selected accounts or to any table-state property schedule a
 * debounced reload of the first page. Toggling any of the four include filters also schedules a
 * check that turns a pair back on. The first-page fetch clears the array, then either builds an
 * empty error response for an unsupported security or queries the service. Later pages continue
 * from the stored response, and each completion appends its items.
 */
package tasty.ui.orderchains;

import com.dough.boule.BouleArray;
import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Security;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderChainService;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.ArrayProxy;
import com.dough.util.DoughLoggerFactory;
import com.dough.util.PaginatedResponse;
import com.dough.util.Pagination;
import com.dough.util.RequestState;

import java.util.Collections;
import java.util.Date;
import java.util.function.BiConsumer;

import tasty.common.util.StringUtil;
import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;
import tasty.ui.PaginationManager;

public class OrderChainsPaginationManager extends PaginationManager<OrderChain> {
    public static final int PER_PAGE_DEFAULT = 50;
    public static final String NOT_SUPPORTED_STRING = "Order chains not supported for ";

    private final OrderChainsTableState tableState;

    private final OrderChainService      orderChainService;
    private final SelectedAccountsManager selectedAccountsManager;

    /**
     * Cleared at the start of each first-page fetch and appended by both completion hooks, so it
     * holds every page loaded since the last reload; visibleCount reports its size.
     */
    private final BouleArray<OrderChain> orderChains = new ArrayProxy<>();
    private final Debounce queryDebounce;

    public OrderChainsPaginationManager(
            OrderChainsTableState tableState,
            OrderChainService orderChainService,
            SelectedAccountsManager selectedAccountsManager,
            RunLoop runLoop,
            DoughLoggerFactory loggerFactory,
            BiConsumer<RequestState, PaginatedResponse<OrderChain>> onFirstPageComplete,
            BiConsumer<RequestState, PaginatedResponse<OrderChain>> onNextPageComplete) {
        super(onFirstPageComplete, onNextPageComplete, runLoop, loggerFactory);

        this.tableState = tableState;
        this.orderChainService = orderChainService;
        this.selectedAccountsManager = selectedAccountsManager;

        // Runs resetTableState once after any change to the include-winners, include-losers,
        // include-open or include-closed property.
        registerForTearDown(
            RunLoopUpdater.wrap(runLoop.scheduleOnce(this::resetTableState))
                .on((ReadOnlyProperty) tableState.includeWinnersProperty())
                .on((ReadOnlyProperty) tableState.includeLosersProperty())
                .on((ReadOnlyProperty) tableState.includeOpenProperty())
                .on((ReadOnlyProperty) tableState.includeClosedProperty())
        );

        // Bursts of changes within 200 ms collapse into a single loadFirstPage call.
        queryDebounce = runLoop.debounce(200, (RunLoop.Callback) this::loadFirstPage);

        registerForTearDown(
            RunLoopUpdater.wrap(queryDebounce)
                .on((BaseChangedEventer) selectedAccountsManager)
                .on(tableState, OrderChainsTableState.Property.values())
        );
    }

    public BouleArray<OrderChain> getOrderChains() {
        return orderChains;
    }

    @Override
    public void refresh() {
        // Uses the same debounce as state changes, so a refresh that overlaps pending changes
        // triggers only one reload.
        queryDebounce.schedule();
    }

    @Override
    protected PaginatedResponse<OrderChain> fetchFirstPage() {
        orderChains.clear();

        Security security = tableState.getSelectedSecurity();
        // No service call is made here, and paginatedResponse keeps whatever it held before. With
        // no security selected, the message reads "Order chains not supported for this security".
        if (!tableState.isSelectedSecuritySupported()) {
            String symbol = null == security ? "this security": security.getSymbol();

            PaginatedResponse<OrderChain> response = new PaginatedResponse<OrderChain>();
            response.setErrorMessage(NOT_SUPPORTED_STRING + symbol);
            response.setItems(Collections.emptyList());
            response.setPagination(new Pagination());

            return response;
        }

        Date endAt = new Date();
        // The query window ends now and starts the number of days back chosen in the table state.
        Date startAt = tableState.getDaysBack().toStartAt(endAt);

        // Kept in the inherited field because fetchNextPage passes it back to the service to get
        // the following page.
        paginatedResponse =
            orderChainService.getOrderChains(selectedAccountsManager.getObservableSelectedAccounts(),
                security, tableState.includeWinners(), tableState.includeLosers(),
                tableState.includeOpen(), tableState.includeClosed(), PER_PAGE_DEFAULT, startAt, endAt);

        return paginatedResponse;
    }

    @Override
    protected String getPluralizedDescription(int visibleCount) {
        return StringUtil.pluralize(visibleCount, "chain", "chains");
    }

    @Override
    protected void onFirstPageComplete(PaginatedResponse<OrderChain> response) {
        this.orderChains.addAll(response.getItems());
    }

    @Override
    protected PaginatedResponse<OrderChain> fetchNextPage() {
        // Depends on fetchFirstPage having stored a service response first.
        return orderChainService.getOrderChainsNextPage(paginatedResponse);
    }

    @Override
    protected void handleNextPageComplete(PaginatedResponse<OrderChain> response) {
        this.orderChains.addAll(response.getItems());
    }

    @Override
    public int visibleCount() {
        return this.orderChains.size();
    }

    @Override
    protected String computeDescription() {
        String computedDescription = super.computeDescription();

        // Any description containing the unsupported-security message is replaced by an empty
        // string, so the table shows no count text for such a security.
        if (computedDescription.contains(NOT_SUPPORTED_STRING)) {
            return "";
        }

        return computedDescription;
    }

    // Re-enables both filters of a pair when the user has switched both off.
    private void resetTableState() {
        // For example, with winners and losers both off, both are set back on; if only one of the
        // pair is off, it stays off.
        if (!tableState.includeWinners() && !tableState.includeLosers()) {
            tableState.setIncludeWinners(true);
            tableState.setIncludeLosers(true);
        }

        if (!tableState.includeOpen() && !tableState.includeClosed()) {
            tableState.setIncludeOpen(true);
            tableState.setIncludeClosed(true);
        }
    }
}
