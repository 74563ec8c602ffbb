/*
 * Dagger factory that builds ActiveTraderCellManager from a provider of its manager factory,
 * marked reusable.
 */
package tasty.ui.activetrader;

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
public final class ActiveTraderCellManager_Factory implements Factory<ActiveTraderCellManager> {
  private final Provider<ActiveTraderManagerFactory> activeTraderManagerFactoryProvider;

  public ActiveTraderCellManager_Factory(
      Provider<ActiveTraderManagerFactory> activeTraderManagerFactoryProvider) {
    this.activeTraderManagerFactoryProvider = activeTraderManagerFactoryProvider;
  }

  @Override
  public ActiveTraderCellManager get() {
    // The manager factory is resolved from its provider on every get(), then passed to the
    // constructor.
    return newInstance(activeTraderManagerFactoryProvider.get());
  }

  public static ActiveTraderCellManager_Factory create(
      Provider<ActiveTraderManagerFactory> activeTraderManagerFactoryProvider) {
    return new ActiveTraderCellManager_Factory(activeTraderManagerFactoryProvider);
  }

  public static ActiveTraderCellManager newInstance(
      ActiveTraderManagerFactory activeTraderManagerFactory) {
    // Direct construction path for callers that already hold an ActiveTraderManagerFactory.
    return new ActiveTraderCellManager(activeTraderManagerFactory);
  }
}
