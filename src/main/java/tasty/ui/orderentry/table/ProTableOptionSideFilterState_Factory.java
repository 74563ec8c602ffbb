/*
 * Dagger factory for ProTableOptionSideFilterState that holds a run-loop provider and an order
 * entry manager provider. On each get it pulls one value from each and builds the state through
 * newInstance. The static create and newInstance methods let wiring code make the factory, or the
 * state itself, directly.
 */
package tasty.ui.orderentry.table;

import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class ProTableOptionSideFilterState_Factory implements Factory<ProTableOptionSideFilterState> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  public ProTableOptionSideFilterState_Factory(Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
  }

  @Override
  public ProTableOptionSideFilterState get() {
    return newInstance(runLoopProvider.get(), orderEntryManagerProvider.get());
  }

  public static ProTableOptionSideFilterState_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider) {
    return new ProTableOptionSideFilterState_Factory(runLoopProvider, orderEntryManagerProvider);
  }

  public static ProTableOptionSideFilterState newInstance(RunLoop runLoop,
      OrderEntryManager orderEntryManager) {
    return new ProTableOptionSideFilterState(runLoop, orderEntryManager);
  }
}
