/*
 * Supplies LiquidityPoolsManager instances through Dagger's Factory interface, holding one
 * Provider for each of the eight constructor dependencies. Nothing is resolved when the factory is
 * built; get asks every provider for its value at call time and passes the results, in constructor
 * order, to newInstance, which calls the constructor directly. create only wraps the providers in
 * a new factory. The factory keeps no instance of its own, so every get call builds a fresh
 * manager, and any reuse allowed by the Reusable scope is left to the component holding the
 * factory.
 */
package tasty.ui.liquidity;

import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.ui.manager.SelectedSecurityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.WarningCancelOrderService;

/**
 * Records the Reusable scope and the absence of qualifiers as metadata; the scope itself is
 * applied by the component.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LiquidityPoolsManager_Factory implements Factory<LiquidityPoolsManager> {
  // Providers are kept unresolved so each dependency is looked up only when get runs.
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<OrderEntryService> orderEntryServiceProvider;

  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;

  private final Provider<WarningCancelOrderService> warningCancelOrderServiceProvider;

  private final Provider<LiquidityTradingState> tradingStateProvider;

  private final Provider<LiquidityPoolsRowManager> rowManagerProvider;

  private final Provider<LiquidityPoolsTableState> tableStateProvider;

  // Stores the providers without calling them.
  public LiquidityPoolsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<WarningCancelOrderService> warningCancelOrderServiceProvider,
      Provider<LiquidityTradingState> tradingStateProvider,
      Provider<LiquidityPoolsRowManager> rowManagerProvider,
      Provider<LiquidityPoolsTableState> tableStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.orderEntryServiceProvider = orderEntryServiceProvider;
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
    this.warningCancelOrderServiceProvider = warningCancelOrderServiceProvider;
    this.tradingStateProvider = tradingStateProvider;
    this.rowManagerProvider = rowManagerProvider;
    this.tableStateProvider = tableStateProvider;
  }

  // Each call resolves all eight providers again and constructs a new manager with them.
  @Override
  public LiquidityPoolsManager get() {
    return newInstance(runLoopProvider.get(), tradeSessionProvider.get(), orderEntryServiceProvider.get(), selectedSecurityManagerProvider.get(), warningCancelOrderServiceProvider.get(), tradingStateProvider.get(), rowManagerProvider.get(), tableStateProvider.get());
  }

  // Static entry point equivalent to the constructor.
  public static LiquidityPoolsManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<WarningCancelOrderService> warningCancelOrderServiceProvider,
      Provider<LiquidityTradingState> tradingStateProvider,
      Provider<LiquidityPoolsRowManager> rowManagerProvider,
      Provider<LiquidityPoolsTableState> tableStateProvider) {
    return new LiquidityPoolsManager_Factory(runLoopProvider, tradeSessionProvider, orderEntryServiceProvider, selectedSecurityManagerProvider, warningCancelOrderServiceProvider, tradingStateProvider, rowManagerProvider, tableStateProvider);
  }

  // Lets callers pass already-resolved dependencies, bypassing the providers; argument order
  // follows the manager's constructor.
  public static LiquidityPoolsManager newInstance(RunLoop runLoop, TradeSession tradeSession,
      OrderEntryService orderEntryService, SelectedSecurityManager selectedSecurityManager,
      WarningCancelOrderService warningCancelOrderService, LiquidityTradingState tradingState,
      LiquidityPoolsRowManager rowManager, LiquidityPoolsTableState tableState) {
    return new LiquidityPoolsManager(runLoop, tradeSession, orderEntryService, selectedSecurityManager, warningCancelOrderService, tradingState, rowManager, tableState);
  }
}
