/*
 * Dagger Factory for SelectedYearToDateSummaryManager. It stores a RunLoop provider, and get asks
 * it for a RunLoop on every call before building a new manager through newInstance. create is the
 * static entry point that wraps a provider, and newInstance calls the constructor directly.
 */
package tasty.ui.accounthistory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SelectedYearToDateSummaryManager_Factory implements Factory<SelectedYearToDateSummaryManager> {
  private final Provider<RunLoop> runLoopProvider;

  public SelectedYearToDateSummaryManager_Factory(Provider<RunLoop> runLoopProvider) {
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public SelectedYearToDateSummaryManager get() {
    return newInstance(runLoopProvider.get());
  }

  public static SelectedYearToDateSummaryManager_Factory create(Provider<RunLoop> runLoopProvider) {
    return new SelectedYearToDateSummaryManager_Factory(runLoopProvider);
  }

  public static SelectedYearToDateSummaryManager newInstance(RunLoop runLoop) {
    return new SelectedYearToDateSummaryManager(runLoop);
  }
}
