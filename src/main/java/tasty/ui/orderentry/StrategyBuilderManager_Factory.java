/*
 * Supplies StrategyBuilderManager instances to the injector by taking an OrderEntryBuildHelper and
 * an OrderEntryManager from the held providers and passing them to the constructor.
 */
package tasty.ui.orderentry;

import com.dough.ui.orderEntry.manager.OrderEntryBuildHelper;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StrategyBuilderManager_Factory implements Factory<StrategyBuilderManager> {
  private final Provider<OrderEntryBuildHelper> orderEntryBuildHelperProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  public StrategyBuilderManager_Factory(
      Provider<OrderEntryBuildHelper> orderEntryBuildHelperProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider) {
    this.orderEntryBuildHelperProvider = orderEntryBuildHelperProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
  }

  // Asks both providers afresh and constructs a new manager on every call.
  @Override
  public StrategyBuilderManager get() {
    return newInstance(orderEntryBuildHelperProvider.get(), orderEntryManagerProvider.get());
  }

  // A static entry point equivalent to calling the constructor.
  public static StrategyBuilderManager_Factory create(
      Provider<OrderEntryBuildHelper> orderEntryBuildHelperProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider) {
    return new StrategyBuilderManager_Factory(orderEntryBuildHelperProvider, orderEntryManagerProvider);
  }

  // Builds a manager from dependencies that are already resolved, bypassing the providers.
  public static StrategyBuilderManager newInstance(OrderEntryBuildHelper orderEntryBuildHelper,
      OrderEntryManager orderEntryManager) {
    return new StrategyBuilderManager(orderEntryBuildHelper, orderEntryManager);
  }
}
