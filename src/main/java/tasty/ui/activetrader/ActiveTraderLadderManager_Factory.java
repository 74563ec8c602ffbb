/*
 * Builds ActiveTraderLadderManager for the assisted factory, combining a caller-supplied
 * ActiveTraderManager with a run loop, trade session, working order statuses manager and order
 * book service taken from providers. It does not implement Factory because get() needs that
 * runtime argument. create() wires in the providers; newInstance() constructs directly from given
 * dependencies.
 */
package tasty.ui.activetrader;

import com.dough.service.OrderBookService;
import com.dough.trade.model.TradeSession;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;

/**
 * Empty scope metadata: the type is unscoped, so each get() builds a new manager.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActiveTraderLadderManager_Factory {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider;

  private final Provider<OrderBookService> orderBookServiceProvider;

  public ActiveTraderLadderManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider,
      Provider<OrderBookService> orderBookServiceProvider) {
    this.runLoopProvider = runLoopProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.underlyingWorkingOrderStatusesManagerProvider = underlyingWorkingOrderStatusesManagerProvider;
    this.orderBookServiceProvider = orderBookServiceProvider;
  }

  public ActiveTraderLadderManager get(ActiveTraderManager activeTraderManager) {
    // The caller's manager comes first; the four other dependencies are resolved from their
    // providers on every call.
    return newInstance(activeTraderManager, runLoopProvider.get(), tradeSessionProvider.get(), underlyingWorkingOrderStatusesManagerProvider.get(), orderBookServiceProvider.get());
  }

  public static ActiveTraderLadderManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<UnderlyingWorkingOrderStatusesManager> underlyingWorkingOrderStatusesManagerProvider,
      Provider<OrderBookService> orderBookServiceProvider) {
    return new ActiveTraderLadderManager_Factory(runLoopProvider, tradeSessionProvider, underlyingWorkingOrderStatusesManagerProvider, orderBookServiceProvider);
  }

  public static ActiveTraderLadderManager newInstance(
      ActiveTraderManager activeTraderManager, RunLoop runLoop, TradeSession tradeSession,
      UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager,
      OrderBookService orderBookService) {
    // Parameter order mirrors the ActiveTraderLadderManager constructor.
    return new ActiveTraderLadderManager(activeTraderManager, runLoop, tradeSession, underlyingWorkingOrderStatusesManager, orderBookService);
  }
}
