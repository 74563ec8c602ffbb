/*
 * Maintains aggregate statistics and a winner/loser-filtered copy of a bindable array of order
 * chains. A BouleArrayObserver subscribes each added chain's listed properties to a run-loop
 * updater and unsubscribes each removed chain. Those property changes, account-statistics events
 * and scheduleUpdate calls all schedule updateStats. updateStats writes a current value onto every
 * chain that has computed data, sums costs into the shared summary object, replaces the filtered
 * array and fires the stats property. tearDown detaches from the account manager and stops the
 * updater.
 */
package tasty.ui.orderchains;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.TradeSession;
import com.dough.trade.util.PositionUtil;
import com.dough.tw.orderchain.ComputedData;
import com.dough.tw.orderchain.OpenPositionsEntry;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderChainStatistics;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

@SuppressWarnings("Duplicates")
public class OrderChainsStatisticsUpdater extends BouleObject implements TearDownable {

   /**
    * Properties watched on every chain in the source array; a change to any of them schedules a
    * recompute.
    */
   private static final Key[] OBSERVABLES = {
         ComputedData.Property.open,
         ComputedData.Property.winnerRealizedWithFees,
         OrderChainStatistics.Property.realizedGain,
         OrderChainStatistics.Property.realizedGainWithFees,
         OrderChainStatistics.Property.totalFees,
         OrderChainStatistics.Property.totalCommissions,
   };

   public enum Property implements Key {
      includeWinners,
      includeLosers,
      stats
   }

   private final RunLoopUpdater updater;
   private final QuoteService quoteService;
   private final TradeSession tradeSession;
   private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;

   private final BouleArrayObserver<OrderChain> orderChainsObserver;
   private final BouleArray<OrderChain> filteredOrderChains = new ArrayProxy<>();

   private final BouleBooleanProperty includeWinners = new BouleBooleanProperty(this, Property.includeWinners, true);
   private final BouleBooleanProperty includeLosers = new BouleBooleanProperty(this, Property.includeLosers, true);

   private final OrderChainsSummaryStatistics statistics = new OrderChainsSummaryStatistics();
   private final Observer<Event> statsUpdateObserver;
   private final WeakObserver<Event> weakStatsUpdateObserver;

   @Inject
   public OrderChainsStatisticsUpdater(RunLoop runLoop,
                                       QuoteService quoteService,
                                       TradeSession tradeSession,
                                       AccountStatisticsUpdateManager accountStatisticsUpdateManager) {
      // Every schedule call in this class goes through this throttle on the run loop, which
      // invokes updateStats rather than computing inline.
      updater = RunLoopUpdater.wrap(new Throttle(runLoop, 33, this::updateStats));
      this.quoteService = quoteService;
      this.tradeSession = tradeSession;
      this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;

      // Both callbacks schedule a recompute after re-subscribing, because adding or removing
      // chains changes the totals even when no watched property fires.
      orderChainsObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<OrderChain>() {
         @Override
         public void addedItems(List<OrderChain> items, int startIndex, int endIndex) {
            for (OrderChain orderChain : items) {
               updater.on(orderChain, OBSERVABLES);
            }
            updater.schedule();
         }
         @Override
         public void removedItems(List<OrderChain> items, int startIndex, int endIndex) {
            for (OrderChain orderChain : items) {
               updater.off(orderChain, OBSERVABLES);
            }
            updater.schedule();
         }
      });

      statsUpdateObserver = event -> updater.schedule();
      // The lambda stays referenced by a field while only the wrapper is registered with the
      // manager.
      weakStatsUpdateObserver = new WeakObserver<>(statsUpdateObserver);
      accountStatisticsUpdateManager.addObserver(weakStatsUpdateObserver);
   }

   @Override
   public void tearDown() {
      // Removes the same wrapper instance that the constructor registered.
      accountStatisticsUpdateManager.removeObserver(weakStatsUpdateObserver);
      updater.tearDown();
   }

   public BouleArray<OrderChain> getOrderChains() {
      return orderChainsObserver.getSource();
   }

   /**
    * Swapping the source drives the added/removed callbacks above, which subscribe chains and
    * schedule a recompute.
    */
   public void setOrderChains(BouleArray<OrderChain> orderChains) {
      orderChainsObserver.setSource(orderChains, true);
   }

   /**
    * Rebuilds every total from scratch on each run, so nothing carries over between runs except
    * the values written onto the chains and into the summary object.
    */
   private void updateStats() {

      BouleArray<OrderChain> orderChains = getOrderChains();

      // With no chains, a pending run is cancelled, the summary and filtered list are emptied, and
      // stats still fires so listeners see the cleared state.
      if (!CollectionUtil.isPresent(orderChains)) {
         updater.cancel();

         statistics.clear();
         filteredOrderChains.clear();
         trigger(Property.stats, null, null);
         return;
      }

      int winnerCount = 0;
      int closedCount = 0;

      CostBuilder totalRealizedGain = new CostBuilder();
      CostBuilder totalRealizedGainWithFees = new CostBuilder();
      CostBuilder totalFees = new CostBuilder();
      CostBuilder totalCommissions = new CostBuilder();
      CostBuilder totalCost = new CostBuilder();
      CostBuilder totalCostPerUnit = new CostBuilder();
      CostBuilder totalCurrentValue = new CostBuilder();
      CostBuilder totalCurrentValuePerUnit = new CostBuilder();
      CostBuilder totalGain = new CostBuilder();
      CostBuilder totalGainPerUnit = new CostBuilder();

      List<OrderChain> orderChainAcc = new ArrayList<>();

      // Chains without computed data are skipped entirely: no current value is written, and they
      // are neither counted nor included.
      for (OrderChain orderChain : orderChains) {
         ComputedData computedData = orderChain.getComputedData();

         if (null == computedData) {
            continue;
         }

         boolean isOpen = computedData.isOpen();

         // Sums the value of each open-position entry, or zero when no open-positions node exists.
         // The sum is scaled by the notional multiplier for the total and divided by the GCD open
         // quantity for the per-unit value. Example: entries summing to 2.50, multiplier 100 and
         // GCD 5 give 250 and 0.50.
         if (isOpen) {
            final Cost currentValue = OrderChainsPositionGroupManager.findOpenPositionsNode(orderChain)
                    .map(openPositionsNode ->
                            openPositionsNode.getPositionsNodeEntries().stream()
                                    .map(openPositionsEntry -> computeCurrentValue(orderChain, openPositionsEntry))
                                    .reduce(new CostBuilder(), CostBuilder::adjust, CostBuilder::adjust).toCost())
                    .orElse(Cost.ZERO);
            orderChain.setCurrentValue(currentValue.multiply(computedData.getNotionalMultiplier()));
            orderChain.setCurrentValuePerUnit(currentValue.divide(computedData.getGcdOpenQuantity()));
            totalCurrentValue.adjust(orderChain.getCurrentValue());
            totalCurrentValuePerUnit.adjust(orderChain.getCurrentValuePerUnit());

         } else {
            // closedCount and the current-value totals are accumulated here, before the filter
            // below, so they also cover chains the filter drops.
            orderChain.setCurrentValue(Cost.ZERO);
            orderChain.setCurrentValuePerUnit(Cost.ZERO);
            closedCount++;
         }

         // A chain is dropped only when exactly one flag is set; with both flags true or both
         // false, every chain is kept. Example: includeWinners false and includeLosers true drops
         // every chain whose total gain is a winner.
         if (!includeWinners() && includeLosers() && computedData.isWinnerTotalGain()) {
            continue;
         } else if (includeWinners() && !includeLosers() && !computedData.isWinnerTotalGain()) {
            continue;
         }

         orderChainAcc.add(orderChain);

         if (computedData.isWinnerTotalGain()) {
            winnerCount++;
         }

         totalRealizedGain.adjust(computedData.getRealizedGain());
         totalRealizedGainWithFees.adjust(computedData.getRealizedGainWithFees());
         totalFees.adjust(computedData.getTotalFees());
         totalCommissions.adjust(computedData.getTotalCommissions());
         totalCost.adjust(computedData.getTotalCost());
         totalCostPerUnit.adjust(computedData.getTotalCostPerUnit());
         totalGain.adjust(orderChain.getTotalGain());
         totalGainPerUnit.adjust(orderChain.getTotalGainPerUnit());
      }

      // Replaces the filtered array's contents in one call, keeping the source order of the chains
      // that passed the filter.
      filteredOrderChains.setAll(orderChainAcc);

      statistics.setWinnerCount(winnerCount);
      statistics.setClosedCount(closedCount);
      statistics.setRealizedGain(totalRealizedGain.toCost());
      statistics.setRealizedGainWithFees(totalRealizedGainWithFees.toCost());
      statistics.setTotalFees(totalFees.toCost());
      statistics.setTotalCommissions(totalCommissions.toCost());
      statistics.setTotalCost(totalCost.toCost());
      statistics.setTotalCostPerUnit(totalCostPerUnit.toCost());
      statistics.setCurrentValue(totalCurrentValue.toCost());
      statistics.setCurrentValuePerUnit(totalCurrentValuePerUnit.toCost());
      statistics.setTotalGain(totalGain.toCost());
      statistics.setTotalGainPerUnit(totalGainPerUnit.toCost());

      // The event carries no values; listeners read the mutated summary object returned by
      // getStatistics.
      trigger(Property.stats, null, null);
   }

   /**
    * Futures are valued from the account's position entry for the security, scaled to the entry's
    * quantity. Other entries use the latest quote already held by the quote service, with quantity
    * ONE. A missing account, position entry or quote gives zero, so the chain's sum still
    * completes.
    */
   Cost computeCurrentValue(OrderChain orderChain, OpenPositionsEntry openPositionsEntry) {
      if (openPositionsEntry.isFutures()) {

         Account account = tradeSession.getAccounts().findByKey(orderChain.getAccountNumber());
         if (null == account) {
            return Cost.ZERO;
         }

         PositionEntry positionEntry = account.getPosition().findPositionEntry(openPositionsEntry.getSecurity());
         if (null == positionEntry) {
            return Cost.ZERO;
         }

         return PositionUtil.calcCurrentValueFutures(positionEntry, openPositionsEntry.getQuantity());
      } else {
         Quote quote = quoteService.peek(openPositionsEntry.getSecurity());
         if (null == quote) {
            return Cost.ZERO;
         }
         return PositionUtil.calcCurrentValue(openPositionsEntry, quote, Quantity.ONE);
      }
   }

   /**
    * Lets callers request a recompute through the same throttle.
    */
   public void scheduleUpdate() {
      updater.schedule();
   }

   /**
    * Always the same instance; updateStats mutates it in place.
    */
   public OrderChainsSummaryStatistics getStatistics() {
      return statistics;
   }

   public BouleArray<OrderChain> getFilteredOrderChains() {
      return filteredOrderChains;
   }

   public void setIncludeWinners(boolean includeWinners) {
      this.includeWinners.setValue(includeWinners);
   }

   /**
    * Read during filtering on every iteration of updateStats.
    */
   public boolean includeWinners() {
      return includeWinners.getValue();
   }

   public BouleBooleanReadOnlyProperty includeWinnersProperty() {
      return includeWinners;
   }

   public void setIncludeLosers(boolean includeLosers) {
      this.includeLosers.setValue(includeLosers);
   }

   public boolean includeLosers() {
      return includeLosers.getValue();
   }

   public BouleBooleanProperty includeLosersProperty() {
      return includeLosers;
   }
}
