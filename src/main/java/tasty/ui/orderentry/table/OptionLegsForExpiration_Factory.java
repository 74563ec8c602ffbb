/*
 * Supplies OptionLegsForExpiration instances for dependency injection, keeping providers for the
 * StructureChangedTracker and RunLoop it needs and resolving them only when an instance is
 * requested.
 */
package tasty.ui.orderentry.table;

import com.dough.ui.orderEntry.StructureChangedTracker;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class OptionLegsForExpiration_Factory implements Factory<OptionLegsForExpiration> {
  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<RunLoop> runLoopProvider;

  public OptionLegsForExpiration_Factory(
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<RunLoop> runLoopProvider) {
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public OptionLegsForExpiration get() {
    // Each call reads both providers afresh and builds a new OptionLegsForExpiration, so no
    // instance is shared between calls.
    return newInstance(structureChangedTrackerProvider.get(), runLoopProvider.get());
  }

  /**
   * Static entry point that only wraps the two providers and resolves nothing yet.
   */
  public static OptionLegsForExpiration_Factory create(
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<RunLoop> runLoopProvider) {
    return new OptionLegsForExpiration_Factory(
        structureChangedTrackerProvider, runLoopProvider);
  }

  /**
   * Builds the object directly from already resolved dependencies, bypassing the providers.
   */
  public static OptionLegsForExpiration newInstance(
      StructureChangedTracker structureChangedTracker, RunLoop runLoop) {
    return new OptionLegsForExpiration(structureChangedTracker, runLoop);
  }
}
