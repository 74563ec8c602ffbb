/*
 * Builds category row managers by pairing a caller-supplied sort manager with a run loop taken
 * from an injected provider. get reads the provider on every call, and newInstance lets callers
 * pass both arguments directly.
 */
package tasty.ui.position;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PositionTableCategoryRowManager_Factory {
  private final Provider<RunLoop> runLoopProvider;

  public PositionTableCategoryRowManager_Factory(Provider<RunLoop> runLoopProvider) {
    this.runLoopProvider = runLoopProvider;
  }

  public PositionTableCategoryRowManager get(PositionTableSortManager sortManager) {
    // The provider is asked for a run loop on each call, so whether managers share one depends on
    // how that provider is scoped.
    return newInstance(sortManager, runLoopProvider.get());
  }

  public static PositionTableCategoryRowManager_Factory create(Provider<RunLoop> runLoopProvider) {
    return new PositionTableCategoryRowManager_Factory(runLoopProvider);
  }

  /**
   * Calls the constructor directly with no provider involved.
   */
  public static PositionTableCategoryRowManager newInstance(PositionTableSortManager sortManager,
      RunLoop runLoop) {
    return new PositionTableCategoryRowManager(sortManager, runLoop);
  }
}
