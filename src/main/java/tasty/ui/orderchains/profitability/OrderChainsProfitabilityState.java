/*
 * Recomputes the profitability result and the probability-of-profit percentages for the current
 * order entry, matched against an order chain in the current account. A throttled updateLoop calls
 * update on market changes, structure changes and changes to the current entry's limit price. An
 * observer on OrderEntryManager moves the limit-price subscription to each new entry. update
 * stores the leg-expiration result plus one pop value per expiration, each setter firing its own
 * change event, while a listener on the result keeps hasProfitabilityData in step.
 */
package tasty.ui.orderchains.profitability;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.pop.PopService;
import com.dough.profitability.ProfitabilityResult;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.TradeSession;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryProfitabilityState;

import dagger.Reusable;

import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.util.Tuple;
import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;
import tasty.ui.orderchains.OrderChainsPositionGroupManager;

/**
 * A tracker for calculating profitability, designed for use with OrderEntries.
 */
@Reusable
public class OrderChainsProfitabilityState extends BouleObject implements TearDownable, OrderEntryProfitabilityState
{

  private final OrderEntryManager orderEntryManager;
  private final MarketChangedTracker marketChangedTracker;
  private final OrderChainsPositionGroupManager orderChainsPositionGroupManager;
  private final OrderChainsProfitabilityCalculator orderChainsProfitabilityCalculator;
  private final TradeSession tradeSession;
  private final BouleReadOnlyWrapperProperty<ProfitabilityResult> profitabilityResult = new BouleReadOnlyWrapperProperty<>(this, OrderEntryProfitabilityState.Property.profitabilityResult);
  private final BouleBooleanProperty hasProfitabilityData = new BouleBooleanProperty(this, Property.hasProfitabilityData);
  /**
   * Plain fields rather than properties; their setters fire the change events by hand with
   * willTrigger and trigger.
   */
  private Percent pop, pop60, pop45, pop30, pop15;

  private final RunLoopUpdater updateLoop;

  /**
   * Key for the only property declared here; the result and pop values use keys from
   * OrderEntryProfitabilityState.Property.
   */
  enum Property implements Key
  {
    hasProfitabilityData
  }

  @Inject
  public OrderChainsProfitabilityState(
      final StructureChangedTracker structureChangedTracker,
      final MarketChangedTracker marketChangedTracker,
      final OrderChainsPositionGroupManager orderChainsPositionGroupManager,
      final RunLoop runLoop,
      final OrderChainsProfitabilityCalculator orderChainsProfitabilityCalculator,
      final TradeSession tradeSession,
      final OrderEntryManager orderEntryManager)
  {
    this.marketChangedTracker = marketChangedTracker;
    this.orderChainsPositionGroupManager = orderChainsPositionGroupManager;
    this.orderChainsProfitabilityCalculator = orderChainsProfitabilityCalculator;
    this.tradeSession = tradeSession;
    this.orderEntryManager = orderEntryManager;

    // The structure tracker is only subscribed here and never stored; the update loop is the sole
    // place it is used.
    this.updateLoop = RunLoopUpdater.wrap(new Throttle(runLoop, 33, this::update))
        .on(marketChangedTracker)
        .on(structureChangedTracker);

    // Follow the limit price of whichever order entry is current
    orderEntryManager.addObserver(OrderEntryManager.Property.orderEntry, change ->
    {
      ChangeEvent event = (ChangeEvent) change;
      // Dropping the old entry before adding the new one keeps a single limit-price subscription,
      // so a replaced entry's price edits no longer trigger updates.
      if ( null != event.getOldValue())
        updateLoop.off((OrderEntry) event.getOldValue(), OrderEntry.Property.limitPrice);
      if ( null != event.getNewValue())
        updateLoop.on((OrderEntry) event.getNewValue(), OrderEntry.Property.limitPrice);
      // Recomputes for the new entry right away, even if its limit price never changes.
      updateLoop.schedule();
    });

    profitabilityResult.addSimpleListener(newValue -> syncHasProfitabilityData());
    // Syncs once immediately so the flag starts from the current result, which gives false while
    // no result has been set.
    syncHasProfitabilityData();

    registerForTearDown(updateLoop);
  }

  public void update()
  {
    OrderEntry order = getOrderEntry();
    // An absent match becomes null for the calculator, which then works from the order entry
    // alone.
    Optional<PositionGroup> matchingOrderChain = orderChainsPositionGroupManager.findMatchingOrderChain(order, tradeSession.getCurrentAccount());
    Map<Enum<PopService.PopExpiration>, Tuple<ProfitabilityResult, Percent>> profitabilityAndPopMap = orderChainsProfitabilityCalculator.calculateForOrderEntryMap(
        matchingOrderChain.orElse(null),
        order,
        marketChangedTracker.getUnderlyingStockQuote(),
        marketChangedTracker.getQuotesMapCopy(),
        System.currentTimeMillis());

    // Requires the map to hold entries for all five expirations; a missing key makes get return
    // null and the getFirst or getSecond call throws NullPointerException.
    setProfitabilityResult(profitabilityAndPopMap.get(PopService.PopExpiration.LEG_EXPIRATION).getFirst());
    setPop(profitabilityAndPopMap.get(PopService.PopExpiration.LEG_EXPIRATION).getSecond());
    setPop15(profitabilityAndPopMap.get(PopService.PopExpiration.FIFTEEN_DAYS).getSecond());
    setPop30(profitabilityAndPopMap.get(PopService.PopExpiration.THIRTY_DAYS).getSecond());
    setPop45(profitabilityAndPopMap.get(PopService.PopExpiration.FORTY_FIVE_DAYS).getSecond());
    setPop60(profitabilityAndPopMap.get(PopService.PopExpiration.SIXTY_DAYS).getSecond());
  }


  private void syncHasProfitabilityData()
  {
    ProfitabilityResult profitabilityResult = getProfitabilityResult();
    // A null result or one whose hasResult is false both yield false.
    setHasProfitabilityData(null != profitabilityResult && profitabilityResult.hasResult());
  }

  public boolean hasProfitabilityData()
  {
    return hasProfitabilityData.getValue();
  }

  public BouleBooleanReadOnlyProperty hasProfitabilityDataProperty()
  {
    return hasProfitabilityData.getReadOnlyProperty();
  }

  /**
   * Package-private, and in this class set only by syncHasProfitabilityData.
   */
  void setHasProfitabilityData(final boolean hasProfitabilityData)
  {
    this.hasProfitabilityData.setValue(hasProfitabilityData);
  }

  @Override
  public ProfitabilityResult getProfitabilityResult()
  {
    return profitabilityResult.get();
  }

  @Override
  public ReadOnlyProperty<ProfitabilityResult> profitabilityResultProperty()
  {
    return profitabilityResult.getReadOnlyProperty();
  }

  private void setProfitabilityResult(ProfitabilityResult profitabilityResult)
  {
    this.profitabilityResult.set(profitabilityResult);
  }

  @Override
  public Percent getPop()
  {
    return pop;
  }

  private void setPop(Percent pop)
  {
    // The event is built before the assignment so it carries both old and new values, and fired
    // after it so listeners calling getPop already see the new value.
    ChangeEvent event = willTrigger(OrderEntryProfitabilityState.Property.pop, this.pop, pop);
    this.pop = pop;
    trigger(event);
  }

  @Override
  public Percent getPop15()
  {
    return pop15;
  }

  private void setPop15(Percent pop15)
  {
    ChangeEvent event = willTrigger(OrderEntryProfitabilityState.Property.pop15, this.pop15, pop15);
    this.pop15 = pop15;
    trigger(event);
  }

  @Override
  public Percent getPop30()
  {
    return pop30;
  }

  private void setPop30(Percent pop30)
  {
    ChangeEvent event = willTrigger(OrderEntryProfitabilityState.Property.pop30, this.pop30, pop30);
    this.pop30 = pop30;
    trigger(event);
  }

  @Override
  public Percent getPop45()
  {
    return pop45;
  }

  private void setPop45(Percent pop45)
  {
    ChangeEvent event = willTrigger(OrderEntryProfitabilityState.Property.pop45, this.pop45, pop45);
    this.pop45 = pop45;
    trigger(event);
  }

  @Override
  public Percent getPop60()
  {
    return pop60;
  }

  private void setPop60(Percent pop60)
  {
    ChangeEvent event = willTrigger(OrderEntryProfitabilityState.Property.pop60, this.pop60, pop60);
    this.pop60 = pop60;
    trigger(event);
  }

  /**
   * Reads the manager each time, so update always uses the current entry rather than one captured
   * earlier.
   */
  private OrderEntry getOrderEntry()
  {
    return orderEntryManager.getOrderEntry();
  }
}
