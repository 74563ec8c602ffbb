/*
 * Dagger factory for SpanScenariosManager. get resolves the run loop provider and wraps the
 * columns manager provider in a lazy handle, then builds the manager through newInstance. The
 * Reusable scope metadata lets the component keep a built manager.
 */
package tasty.ui.position;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class SpanScenariosManager_Factory implements Factory<SpanScenariosManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<SpanScenariosPaginatedColumnsManager> columnsManagerProvider;

  public SpanScenariosManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<SpanScenariosPaginatedColumnsManager> columnsManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.columnsManagerProvider = columnsManagerProvider;
  }

  @Override
  public SpanScenariosManager get() {
    // DoubleCheck.lazy waits until the handle's first get to call the columns provider and caches
    // that result, so each manager keeps a single columns manager.
    return newInstance(runLoopProvider.get(), DoubleCheck.lazy(columnsManagerProvider));
  }

  public static SpanScenariosManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<SpanScenariosPaginatedColumnsManager> columnsManagerProvider) {
    return new SpanScenariosManager_Factory(runLoopProvider, columnsManagerProvider);
  }

  /**
   * Accepts an existing Lazy, so a caller decides when and how the columns manager is produced.
   */
  public static SpanScenariosManager newInstance(RunLoop runLoop,
      Lazy<SpanScenariosPaginatedColumnsManager> columnsManager) {
    return new SpanScenariosManager(runLoop, columnsManager);
  }
}
