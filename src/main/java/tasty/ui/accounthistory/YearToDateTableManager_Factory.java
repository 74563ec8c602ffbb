/*
 * Builds YearToDateTableManager instances for Dagger from four providers, marked as reusable
 * scope. Each get() resolves the run loop, summary manager and session right away, but hands over
 * the columns manager only as a Lazy wrapper around its provider. create() is the entry point the
 * component uses to wire the providers in, while newInstance() lets callers that already hold the
 * dependencies construct the manager directly without providers.
 */
package tasty.ui.accounthistory;

import com.dough.tw.net.AppTwSession;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Scope metadata records the Reusable annotation of YearToDateTableManager, so Dagger may reuse an
 * instance instead of calling get() every time.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class YearToDateTableManager_Factory implements Factory<YearToDateTableManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<YearToDateSummaryManager> yearToDateSummaryManagerProvider;

  private final Provider<YearToDatePaginatedColumnsManager> columnsManagerProvider;

  private final Provider<AppTwSession> twSessionProvider;

  public YearToDateTableManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<YearToDateSummaryManager> yearToDateSummaryManagerProvider,
      Provider<YearToDatePaginatedColumnsManager> columnsManagerProvider,
      Provider<AppTwSession> twSessionProvider) {
    this.runLoopProvider = runLoopProvider;
    this.yearToDateSummaryManagerProvider = yearToDateSummaryManagerProvider;
    this.columnsManagerProvider = columnsManagerProvider;
    this.twSessionProvider = twSessionProvider;
  }

  @Override
  public YearToDateTableManager get() {
    // DoubleCheck.lazy defers the columns manager's provider until the table manager first calls
    // get() on the Lazy, and later calls return that same instance; each factory get() creates a
    // fresh Lazy.
    return newInstance(runLoopProvider.get(), yearToDateSummaryManagerProvider.get(), DoubleCheck.lazy(columnsManagerProvider), twSessionProvider.get());
  }

  public static YearToDateTableManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<YearToDateSummaryManager> yearToDateSummaryManagerProvider,
      Provider<YearToDatePaginatedColumnsManager> columnsManagerProvider,
      Provider<AppTwSession> twSessionProvider) {
    return new YearToDateTableManager_Factory(runLoopProvider, yearToDateSummaryManagerProvider, columnsManagerProvider, twSessionProvider);
  }

  public static YearToDateTableManager newInstance(RunLoop runLoop,
      YearToDateSummaryManager yearToDateSummaryManager,
      Lazy<YearToDatePaginatedColumnsManager> columnsManager, AppTwSession twSession) {
    return new YearToDateTableManager(runLoop, yearToDateSummaryManager, columnsManager, twSession);
  }
}
