/*
 * Supplies TransactionManager instances to dependency injection. It keeps one Provider for each
 * constructor argument and resolves them only when get() is called. The columns manager provider
 * is wrapped with DoubleCheck.lazy, so that dependency is not built until first used. The static
 * create builds the factory from providers, while newInstance constructs the manager directly from
 * ready values. The scope metadata records that the managed type is marked Reusable.
 */
package tasty.ui.accounthistory;

import com.dough.trade.model.TradeSession;
import com.dough.trade.service.TransactionService;
import com.dough.tw.net.AppTwSession;
import com.dough.util.DoughLoggerFactory;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TransactionManager_Factory implements Factory<TransactionManager> {
  /**
   * The provider fields follow the constructor's parameter order. Each is consulted on every get()
   * call, not at construction.
   */
  private final Provider<TransactionService> transactionServiceProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<SelectedTransactionsManager> selectedTransactionsManagerProvider;

  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<TransactionPaginatedColumnsManager> columnsManagerProvider;

  private final Provider<AppTwSession> twSessionProvider;

  private final Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider;

  private final Provider<TransactionFilterState> transactionFilterStateProvider;

  public TransactionManager_Factory(
      Provider<TransactionService> transactionServiceProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<SelectedTransactionsManager> selectedTransactionsManagerProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TransactionPaginatedColumnsManager> columnsManagerProvider,
      Provider<AppTwSession> twSessionProvider,
      Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider,
      Provider<TransactionFilterState> transactionFilterStateProvider) {
    this.transactionServiceProvider = transactionServiceProvider;
    this.runLoopProvider = runLoopProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.selectedTransactionsManagerProvider = selectedTransactionsManagerProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.columnsManagerProvider = columnsManagerProvider;
    this.twSessionProvider = twSessionProvider;
    this.columnTextBundleFactoryProvider = columnTextBundleFactoryProvider;
    this.transactionFilterStateProvider = transactionFilterStateProvider;
  }

  @Override
  public TransactionManager get() {
    // Arguments are passed by position, so their order must match the TransactionManager
    // constructor exactly. Swapping two providers of the same type would compile but wire the
    // wrong instance.
    return newInstance(
        transactionServiceProvider.get(),
        runLoopProvider.get(),
        tradeSessionProvider.get(),
        selectedTransactionsManagerProvider.get(),
        loggerFactoryProvider.get(),
        DoubleCheck.lazy(columnsManagerProvider),
        twSessionProvider.get(),
        columnTextBundleFactoryProvider.get(),
        transactionFilterStateProvider.get());
  }

  /**
   * Static entry point that builds the factory from the given providers without resolving any of
   * them.
   */
  public static TransactionManager_Factory create(
      Provider<TransactionService> transactionServiceProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<SelectedTransactionsManager> selectedTransactionsManagerProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TransactionPaginatedColumnsManager> columnsManagerProvider,
      Provider<AppTwSession> twSessionProvider,
      Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider,
      Provider<TransactionFilterState> transactionFilterStateProvider) {
    return new TransactionManager_Factory(
        transactionServiceProvider,
        runLoopProvider,
        tradeSessionProvider,
        selectedTransactionsManagerProvider,
        loggerFactoryProvider,
        columnsManagerProvider,
        twSessionProvider,
        columnTextBundleFactoryProvider,
        transactionFilterStateProvider);
  }

  /**
   * Builds a manager from values that are already resolved, skipping the providers. The Lazy for
   * the columns manager must still be supplied by the caller.
   */
  public static TransactionManager newInstance(
      TransactionService transactionService,
      RunLoop runLoop,
      TradeSession tradeSession,
      SelectedTransactionsManager selectedTransactionsManager,
      DoughLoggerFactory loggerFactory,
      Lazy<TransactionPaginatedColumnsManager> columnsManager,
      AppTwSession twSession,
      BouleColumnTextBundleFactory columnTextBundleFactory,
      TransactionFilterState transactionFilterState) {
    return new TransactionManager(
        transactionService,
        runLoop,
        tradeSession,
        selectedTransactionsManager,
        loggerFactory,
        columnsManager,
        twSession,
        columnTextBundleFactory,
        transactionFilterState);
  }
}
