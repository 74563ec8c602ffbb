/*
 * Supplies PositionDetailManager instances for Dagger from six providers. create stores them, get
 * resolves five of them at call time and wraps the columns manager provider in a lazy handle, and
 * newInstance calls the manager's constructor with arguments in its declared order. Nothing is
 * cached here, so each get builds a new manager, which registers its own listeners as soon as it
 * is constructed.
 */
package tasty.ui.position;

import com.dough.service.QuoteService;
import com.dough.ui.manager.AccountStatisticsUpdateManager;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Records the Reusable scope and the Named qualifier on the manager's selected positions
 * parameter; this class acts on neither.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class PositionDetailManager_Factory implements Factory<PositionDetailManager> {
  private final Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  /**
   * Expected to supply the positionDetail-named selected positions manager that the constructor's
   * qualifier asks for.
   */
  private final Provider<SelectedPositionsManager> selectedPositionsManagerProvider;

  private final Provider<PositionDetailPaginatedColumnsManager> columnsManagerProvider;

  public PositionDetailManager_Factory(
      Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider,
      Provider<QuoteService> quoteServiceProvider, Provider<RunLoop> runLoopProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<PositionDetailPaginatedColumnsManager> columnsManagerProvider) {
    this.positionEntriesMapManagerProvider = positionEntriesMapManagerProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.runLoopProvider = runLoopProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.selectedPositionsManagerProvider = selectedPositionsManagerProvider;
    this.columnsManagerProvider = columnsManagerProvider;
  }

  @Override
  public PositionDetailManager get() {
    // The columns manager provider gets a new DoubleCheck lazy per call, so each manager has its
    // own handle and no columns manager is built until that manager first asks for one.
    return newInstance(positionEntriesMapManagerProvider.get(), quoteServiceProvider.get(), runLoopProvider.get(), accountStatisticsUpdateManagerProvider.get(), selectedPositionsManagerProvider.get(), DoubleCheck.lazy(columnsManagerProvider));
  }

  public static PositionDetailManager_Factory create(
      Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider,
      Provider<QuoteService> quoteServiceProvider, Provider<RunLoop> runLoopProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<PositionDetailPaginatedColumnsManager> columnsManagerProvider) {
    return new PositionDetailManager_Factory(positionEntriesMapManagerProvider, quoteServiceProvider, runLoopProvider, accountStatisticsUpdateManagerProvider, selectedPositionsManagerProvider, columnsManagerProvider);
  }

  /**
   * Callers passing values directly must supply their own Lazy for the columns manager, which the
   * manager resolves only on demand.
   */
  public static PositionDetailManager newInstance(
      UnderlyingPositionEntriesMapManager positionEntriesMapManager, QuoteService quoteService,
      RunLoop runLoop, AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      SelectedPositionsManager selectedPositionsManager,
      Lazy<PositionDetailPaginatedColumnsManager> columnsManager) {
    return new PositionDetailManager(positionEntriesMapManager, quoteService, runLoop, accountStatisticsUpdateManager, selectedPositionsManager, columnsManager);
  }
}
