/*
 * Supplies LiquidityPoolsTableState objects to Dagger by holding three providers and, on each get,
 * resolving a selected-security manager, a trade session and a run loop, then passing them to the
 * state's constructor. create wraps the providers into a factory, and get and any direct caller
 * both build through newInstance.
 */
package tasty.ui.liquidity;

import com.dough.trade.model.TradeSession;
import com.dough.ui.manager.SelectedSecurityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * The recorded Reusable scope lets Dagger keep and reuse a built instance rather than calling get
 * for every injection.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LiquidityPoolsTableState_Factory implements Factory<LiquidityPoolsTableState> {
  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<RunLoop> runLoopProvider;

  public LiquidityPoolsTableState_Factory(Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<TradeSession> tradeSessionProvider, Provider<RunLoop> runLoopProvider) {
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public LiquidityPoolsTableState get() {
    // Every call asks each provider afresh, in constructor order, and returns a new state; any
    // reuse depends on the scope.
    return newInstance((SelectedSecurityManager) selectedSecurityManagerProvider.get(), (TradeSession) tradeSessionProvider.get(), (RunLoop) runLoopProvider.get());
  }

  public static LiquidityPoolsTableState_Factory create(
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<TradeSession> tradeSessionProvider, Provider<RunLoop> runLoopProvider) {
    return new LiquidityPoolsTableState_Factory(selectedSecurityManagerProvider, tradeSessionProvider, runLoopProvider);
  }

  // Lets callers that already hold the three dependencies build the state without providers.
  public static LiquidityPoolsTableState newInstance(
      SelectedSecurityManager selectedSecurityManager, TradeSession tradeSession,
      RunLoop runLoop) {
    return new LiquidityPoolsTableState(selectedSecurityManager, tradeSession, runLoop);
  }
}
