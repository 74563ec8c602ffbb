/*
 * Keeps a table of order chains for the selected security and flattens them into display rows.
 * Chains arrive from two sources: paginated service loads, which replace or extend the list, and
 * live streamer callbacks through a delegate, which only take part when the chain's underlying
 * matches the selected security. Stock-only chains are dropped on every path into the list. The
 * statistics updater filters the list by the winners and losers flags, and a run-loop updater
 * rebuilds all rows from that filtered list whenever it changes. tearDown stops both updaters'
 * work and unregisters the delegate.
 */
package tasty.ui.orderchains;

import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownable;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Security;
import com.dough.tw.orderchain.OpenPositionsEntry;
import com.dough.tw.orderchain.OpenPositionsNode;
import com.dough.tw.orderchain.OptionRemovalGroupEntry;
import com.dough.tw.orderchain.OptionRemovalGroupNode;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderChainNode;
import com.dough.tw.orderchain.OrderChainService;
import com.dough.tw.orderchain.OrderNode;
import com.dough.tw.orderchain.OrderNodeLeg;
import com.dough.tw.orderchain.TransactionNode;
import com.dough.tw.streamer.OrderChainMessageHandler;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.ArrayProxy;
import com.dough.util.DoughLoggerFactory;
import com.dough.util.PaginatedResponse;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.LambdaUtil;
import tasty.common.util.Tuple;
import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.FixedOrderChainsColumnType;
import tasty.ui.util.TitleLookup;

@Reusable
public class OrderChainsTableManager implements TearDownable {

  private final OrderChainsStatisticsUpdater      orderChainsStatisticsUpdater;
  /**
   * Raw chain list shared by the pagination callbacks and the streamer delegate; streamed new
   * chains go to index 0, and no insertion path here lets a stock-only chain in.
   */
  private final BouleArray<OrderChain>            orderChains                 = new ArrayProxy<>();
  private final OrderChainsPaginationManager      paginationManager;

  private final RunLoopUpdater                    rowEntriesUpdater;
  /**
   * Exposed to the UI through getRows and replaced wholesale with setAll on each rebuild rather
   * than patched row by row.
   */
  private final BouleArray<BaseChainRowEntry>     rowEntries                  = new ArrayProxy<>();

  private final OrderChainsTableState             tableState                  = new OrderChainsTableState();
  private final BouleColumnTextBundleFactory      bouleColumnTextBundleFactory;

  private final OrderChainMessageHandler          orderChainMessageHandler;
  private final OrderChainMessageHandler.Delegate orderChainDelegate;

  @Inject
  public OrderChainsTableManager(SelectedAccountsManager selectedAccountsManager,
                                 OrderChainsStatisticsUpdater orderChainsStatisticsUpdater,
                                 OrderChainService orderChainService,
                                 OrderChainMessageHandler orderChainMessageHandler,
                                 BouleColumnTextBundleFactory bouleColumnTextBundleFactory,
                                 RunLoop runLoop,
                                 DoughLoggerFactory loggerFactory) {
    this.orderChainsStatisticsUpdater = orderChainsStatisticsUpdater;
    this.bouleColumnTextBundleFactory = bouleColumnTextBundleFactory;
    this.orderChainMessageHandler = orderChainMessageHandler;

    // Observes the filtered chain list and, via ScheduleOnce on the run loop, rebuilds every row
    // from it; updatedOrderChain also schedules it directly.
    rowEntriesUpdater = RunLoopUpdater.wrap(new ScheduleOnce(runLoop,
                                                   () -> rowEntries.setAll(buildRows(orderChainsStatisticsUpdater.getFilteredOrderChains())))).
                                       on(orderChainsStatisticsUpdater.getFilteredOrderChains());

    // The first callback replaces the whole list and the second appends to it; both strip
    // stock-only chains before touching orderChains.
    paginationManager = new OrderChainsPaginationManager(tableState,
                                                         orderChainService,
                                                         selectedAccountsManager,
                                                         runLoop,
                                                         loggerFactory,
                                                         (state, response) -> orderChains.setAll(removeStocks(response)),
                                                         (state, response) -> orderChains.addAll(removeStocks(response)));

    // Hook up the orderChainsStatistics.
    orderChainsStatisticsUpdater.setIncludeWinners(tableState.includeWinners());
    // Each flag is pushed once with its current value before the listener is added, so the updater
    // starts in sync with the state.
    tableState.includeWinnersProperty().addSimpleListener(orderChainsStatisticsUpdater::setIncludeWinners);
    orderChainsStatisticsUpdater.setIncludeLosers(tableState.includeLosers());
    tableState.includeLosersProperty().addSimpleListener(orderChainsStatisticsUpdater::setIncludeLosers);
    // Hands over the same BouleArray instance, so the statistics updater works on the live list
    // that pagination and the delegate modify.
    orderChainsStatisticsUpdater.setOrderChains(orderChains);

    // Clear out orderChains if the selectedSecurity is not supported.
    tableState.selectedSecuritySupportedProperty().addSimpleListener(supported -> {
      // Rows are cleared directly here too, so they empty at once instead of waiting for a
      // scheduled rebuild.
      if (!supported) {
        orderChains.clear();
        rowEntries.clear();
      }
    });

    orderChainDelegate = orderChainMessageHandler.addDelegate(new OrderChainMessageHandler.Delegate() {
      @Override
      public Tuple<Boolean, OrderChain> lookupExisting(String orderChainId,
                                                       String accountNumber,
                                                       Security underlyingSecurity) {
        // With no selected security this is always false, so no streamed chain is treated as
        // belonging to this table.
        if (!areEquivalent(tableState.getSelectedSecurity(), underlyingSecurity)) {
          // Indicate we're not interested
          return Tuple.of(false, null);
        }

        // Linear search by id; a null chain with true means the chain is relevant but not loaded
        // yet.
        OrderChain chain = orderChains.stream().
                                       filter(orderChain -> orderChainId.equals(orderChain.getId())).
                                       findFirst().
                                       orElse(null);
        return Tuple.of(true, chain);
      }

      // Futures underlyings compare by root symbol only, so two futures securities with the same
      // root and different contracts count as equivalent; anything else needs full equality, and
      // null on either side never matches.
      private boolean areEquivalent(Security s1, Security s2) {
        if (s1 == null || s2 == null) {
          return false;
        } else if (s1.getAssetType().isUnderlyingFutures() && s2.getAssetType().isUnderlyingFutures()) {
          return Objects.equals(s1.getRootSymbol(), s2.getRootSymbol());
        } else {
          return Objects.equals(s1, s2);
        }
      }

      @Override
      public void acceptNewOrderChain(OrderChain orderChain) {
        // Stock-only chains can't be shown.
        if (!OrderChainsPositionGroupManager.isStockOnly(orderChain)) {
          // Newest chains are placed first.
          orderChains.add(0, orderChain);
        }
      }

      @Override
      public void updatedOrderChain(OrderChain orderChain) {
        if(OrderChainsPositionGroupManager.isStockOnly(orderChain)) {
          // Stock-only chains can't be shown. If one wasn't already there, this is a no-op.
          deletedOrderChain(orderChain);
        } else if (!orderChains.contains(orderChain)) {
          // A chain that was filtered out earlier, or was never loaded, is handled as a new
          // arrival.
          acceptNewOrderChain(orderChain);
        } else {
          // The list itself does not change in this branch, so both updaters are scheduled
          // explicitly to pick up the chain's new contents.
          orderChainsStatisticsUpdater.scheduleUpdate();
          rowEntriesUpdater.schedule();
        }
      }

      @Override
      public void deletedOrderChain(OrderChain orderChain) {
        orderChains.remove(orderChain);
      }
    });

    // Starts the first page load as soon as the manager is built.
    paginationManager.refresh();
  }

  @JsProperty
  public OrderChainsTableState getTableState() {
    return tableState;
  }

  @JsProperty
  public BouleArray<BaseChainRowEntry> getRows() {
    return rowEntries;
  }

  @JsProperty
  public ChainsTotalsRow getTotalsRow() {
    // Builds a new totals row from the current statistics on every read.
    return new ChainsTotalsRow(orderChainsStatisticsUpdater.getStatistics());
  }

  @JsProperty
  public OrderChainsPaginationManager getPaginationManager() {
    return paginationManager;
  }

  /**
   *
   * @param security
   *            The selected security, may be null.
   */
  public void setSecurity(@Nullable Security security) {
    // lookupExisting compares streamed chains against this value.
    tableState.setSelectedSecurity(security);
  }

  /**
   * Keeps the response's order and returns an empty list for an empty page.
   */
  private static List<OrderChain> removeStocks(PaginatedResponse<OrderChain> response) {
    List<OrderChain> items = response.getItems();
    return items.stream().
                 filter(chain -> !OrderChainsPositionGroupManager.isStockOnly(chain)).
                 collect(LambdaUtil.toArrayList(items));
  }

  /**
   * Each chain yields a header row followed by the rows of its nodes in order; for example, a
   * chain with a two-leg OrderNode and one TransactionNode gives 1 + (1 + 2) + 1 = 5 rows. Node
   * types not matched below add no rows.
   */
  private static List<BaseChainRowEntry> buildRows(List<OrderChain> orderChains) {
    List<BaseChainRowEntry> rowEntries = new ArrayList<>();
    for (OrderChain orderChain : orderChains) {
      rowEntries.add(new OrderChainHeaderRow(orderChain));
      for (OrderChainNode orderChainNode : orderChain.getNodes()) {
        if (orderChainNode instanceof OrderNode) {
          rowEntries.addAll(buildOrderNodeRows(orderChain, (OrderNode)orderChainNode));
        } else if (orderChainNode instanceof TransactionNode) {
          rowEntries.add(new TransactionNodeRow(orderChain, (TransactionNode)orderChainNode));
        } else if (orderChainNode instanceof OpenPositionsNode) {
          rowEntries.addAll(buildOpenPositionsRows(orderChain, (OpenPositionsNode)orderChainNode));
        } else if (orderChainNode instanceof OptionRemovalGroupNode) {
          rowEntries.addAll(buildExpirationGroup(orderChain, (OptionRemovalGroupNode)orderChainNode));
        }
      }
    }
    return rowEntries;
  }

  private static List<BaseChainRowEntry> buildExpirationGroup(OrderChain orderChain,
                                                              OptionRemovalGroupNode optionRemovalGroupNode) {
    BouleArray<OptionRemovalGroupEntry> optionRemovalEntries = optionRemovalGroupNode.getEntries();
    // Capacity is the entry count plus one for the group header row.
    List<BaseChainRowEntry> entries = new ArrayList<>(optionRemovalEntries.size() + 1);
    // The header always comes first, even when the group has no entries.
    entries.add(new OptionRemovalHeaderRow(orderChain, optionRemovalGroupNode));
    for (OptionRemovalGroupEntry entry : optionRemovalEntries) {
      entries.add(new OptionRemovalEntryRow(orderChain, optionRemovalGroupNode, entry));
    }
    return entries;
  }

  private static List<BaseChainRowEntry> buildOpenPositionsRows(OrderChain orderChain,
                                                                OpenPositionsNode orderChainNode) {
    BouleArray<OpenPositionsEntry> positionsNodeEntries = orderChainNode.getPositionsNodeEntries();
    // Same layout as the expiration group: one header, then one row per position entry.
    List<BaseChainRowEntry> entries = new ArrayList<>(positionsNodeEntries.size() + 1);
    entries.add(new OpenPositionsHeaderRow(orderChain, orderChainNode));
    for (OpenPositionsEntry nodeEntry : positionsNodeEntries) {
      entries.add(new OpenPositionsEntryRow(orderChain, orderChainNode, nodeEntry));
    }
    return entries;
  }

  private static List<BaseChainRowEntry> buildOrderNodeRows(OrderChain orderChain, OrderNode orderNode) {
    BouleArray<OrderNodeLeg> legs = orderNode.getLegs();
    // One header row for the order, then one row per leg in leg order.
    List<BaseChainRowEntry> entries = new ArrayList<>(legs.size() + 1);
    entries.add(new OrderNodeHeaderRow(orderChain, orderNode));
    for (OrderNodeLeg leg : legs) {
      entries.add(new OrderNodeLegRow(orderChain, orderNode,leg));
    }
    return entries;
  }

  @JsMethod
  public TitleLookup getTitleLookup(FixedOrderChainsColumnType columnType) {
    // Looks up the column title through the shared text bundle factory.
    return bouleColumnTextBundleFactory.getTitle(columnType);
  }

  @Override
  public void tearDown() {
    rowEntriesUpdater.tearDown();
    paginationManager.tearDown();
    // Unregistering stops the message handler from calling back into this table after teardown.
    orderChainMessageHandler.removeDelegate(orderChainDelegate);
  }
}
