/*
 * Supplies SelectedPositionsManager objects for Dagger injection, passing each one the
 * strategy-play detection service taken from an injected Provider.
 */
package tasty.ui.position;

import com.dough.strategy.service.detection.StrategyPlayDetectionService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class SelectedPositionsManager_Factory implements Factory<SelectedPositionsManager> {
  private final Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider;

  public SelectedPositionsManager_Factory(
      Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider) {
    this.strategyPlayDetectionServiceProvider = strategyPlayDetectionServiceProvider;
  }

  @Override
  public SelectedPositionsManager get() {
    // Asks the provider for the service on every get() call rather than once at construction, so
    // the provider decides whether managers share one service.
    return newInstance(strategyPlayDetectionServiceProvider.get());
  }

  public static SelectedPositionsManager_Factory create(
      Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider) {
    return new SelectedPositionsManager_Factory(strategyPlayDetectionServiceProvider);
  }

  /**
   * A static path that builds a manager from a service the caller has already resolved, with no
   * factory object needed.
   */
  public static SelectedPositionsManager newInstance(
      StrategyPlayDetectionService strategyPlayDetectionService) {
    return new SelectedPositionsManager(strategyPlayDetectionService);
  }
}
