/*
 * Supplies LiquidityPoolsRowManager instances through Dagger's Factory interface, holding one
 * Provider for each of the six constructor dependencies. get resolves five providers directly, but
 * the PositionManager provider is passed as a Lazy built with DoubleCheck.lazy, which calls the
 * provider on the first get and returns that same value afterwards. Each get call creates a new
 * Lazy and a new row manager, so nothing is shared between calls by this factory. create wraps the
 * providers, and newInstance calls the constructor directly with already-resolved dependencies.
 */
package tasty.ui.liquidity;

import com.dough.trade.model.TradeSession;
import com.dough.ui.manager.SelectedSecurityManager;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.position.PositionManager;
import tasty.ui.position.SimplePositionManagerFactory;

/**
 * Records the Reusable scope as metadata; caching, if any, is done by the component.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LiquidityPoolsRowManager_Factory implements Factory<LiquidityPoolsRowManager> {
  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<LiquidityPoolsTableState> tableStateProvider;

  // Kept as a plain Provider and turned into a Lazy only inside get.
  private final Provider<PositionManager> positionManagerLazyProvider;

  private final Provider<SimplePositionManagerFactory> simplePositionManagerFactoryProvider;

  private final Provider<RunLoop> runLoopProvider;

  // Stores the providers without resolving any of them.
  public LiquidityPoolsRowManager_Factory(
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<LiquidityPoolsTableState> tableStateProvider,
      Provider<PositionManager> positionManagerLazyProvider,
      Provider<SimplePositionManagerFactory> simplePositionManagerFactoryProvider,
      Provider<RunLoop> runLoopProvider) {
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.tableStateProvider = tableStateProvider;
    this.positionManagerLazyProvider = positionManagerLazyProvider;
    this.simplePositionManagerFactoryProvider = simplePositionManagerFactoryProvider;
    this.runLoopProvider = runLoopProvider;
  }

  // A fresh memoizing Lazy is made per call, so each row manager resolves its own PositionManager
  // at most once through it.
  @Override
  public LiquidityPoolsRowManager get() {
    return newInstance(selectedSecurityManagerProvider.get(), tradeSessionProvider.get(), tableStateProvider.get(), DoubleCheck.lazy(positionManagerLazyProvider), simplePositionManagerFactoryProvider.get(), runLoopProvider.get());
  }

  // Static entry point equivalent to the constructor.
  public static LiquidityPoolsRowManager_Factory create(
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<LiquidityPoolsTableState> tableStateProvider,
      Provider<PositionManager> positionManagerLazyProvider,
      Provider<SimplePositionManagerFactory> simplePositionManagerFactoryProvider,
      Provider<RunLoop> runLoopProvider) {
    return new LiquidityPoolsRowManager_Factory(selectedSecurityManagerProvider, tradeSessionProvider, tableStateProvider, positionManagerLazyProvider, simplePositionManagerFactoryProvider, runLoopProvider);
  }

  // Accepts an already-built Lazy, so callers control when the PositionManager is resolved;
  // argument order follows the row manager's constructor.
  public static LiquidityPoolsRowManager newInstance(
      SelectedSecurityManager selectedSecurityManager, TradeSession tradeSession,
      LiquidityPoolsTableState tableState, Lazy<PositionManager> positionManagerLazy,
      SimplePositionManagerFactory simplePositionManagerFactory, RunLoop runLoop) {
    return new LiquidityPoolsRowManager(selectedSecurityManager, tradeSession, tableState, positionManagerLazy, simplePositionManagerFactory, runLoop);
  }
}
