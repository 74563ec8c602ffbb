/*
 * Builds TradingOnChartsManager instances for Dagger. It holds one Provider for each constructor
 * dependency, and get asks every Provider for a value and passes them to newInstance. Each call to
 * get therefore constructs a new manager. Nothing here caches one.
 */
package tasty.ui.orderentry;

import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingFilledOrderStatusesManager;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;
import tasty.ui.orderstatus.WarningCancelOrderService;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class TradingOnChartsManager_Factory implements Factory<TradingOnChartsManager> {
  /**
   * There is one provider field for each constructor parameter. Each is read only inside get, so
   * its value is fetched anew on every call.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<UnderlyingWorkingOrderStatusesManager> orderStatusesManagerProvider;

  private final Provider<UnderlyingFilledOrderStatusesManager> filledOrderStatusesManagerProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<WarningCancelOrderService> warningCancelOrderServiceProvider;

  private final Provider<OrderEntryService> orderEntryServiceProvider;

  public TradingOnChartsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<UnderlyingWorkingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<UnderlyingFilledOrderStatusesManager> filledOrderStatusesManagerProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<WarningCancelOrderService> warningCancelOrderServiceProvider,
      Provider<OrderEntryService> orderEntryServiceProvider) {
    this.runLoopProvider = runLoopProvider;
    this.orderStatusesManagerProvider = orderStatusesManagerProvider;
    this.filledOrderStatusesManagerProvider = filledOrderStatusesManagerProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.warningCancelOrderServiceProvider = warningCancelOrderServiceProvider;
    this.orderEntryServiceProvider = orderEntryServiceProvider;
  }

  @Override
  public TradingOnChartsManager get() {
    // The arguments follow the constructor's parameter order: run loop, working manager, filled
    // manager, trade session, cancel service, order entry service. Swapping two of the same type
    // would compile but wire the manager wrongly.
    return newInstance(runLoopProvider.get(), orderStatusesManagerProvider.get(), filledOrderStatusesManagerProvider.get(), tradeSessionProvider.get(), warningCancelOrderServiceProvider.get(), orderEntryServiceProvider.get());
  }

  /**
   * Static entry point that only stores the providers; no dependency is fetched until get.
   */
  public static TradingOnChartsManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<UnderlyingWorkingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<UnderlyingFilledOrderStatusesManager> filledOrderStatusesManagerProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<WarningCancelOrderService> warningCancelOrderServiceProvider,
      Provider<OrderEntryService> orderEntryServiceProvider) {
    return new TradingOnChartsManager_Factory(runLoopProvider, orderStatusesManagerProvider, filledOrderStatusesManagerProvider, tradeSessionProvider, warningCancelOrderServiceProvider, orderEntryServiceProvider);
  }

  /**
   * Builds a manager straight from ready values, without providers. get uses this same path.
   */
  public static TradingOnChartsManager newInstance(RunLoop runLoop,
      UnderlyingWorkingOrderStatusesManager orderStatusesManager,
      UnderlyingFilledOrderStatusesManager filledOrderStatusesManager, TradeSession tradeSession,
      WarningCancelOrderService warningCancelOrderService, OrderEntryService orderEntryService) {
    return new TradingOnChartsManager(runLoop, orderStatusesManager, filledOrderStatusesManager, tradeSession, warningCancelOrderService, orderEntryService);
  }
}
