/*
 * Builds WatchlistTableManager instances for dependency injection from six providers, one per
 * constructor argument. get() resolves five providers right away but wraps the columns-manager
 * provider in DoubleCheck.lazy. That way the WatchlistPaginatedColumnsManager is built only when
 * the table manager first asks for it and is then cached for that table manager. create wraps the
 * providers in a new factory, and newInstance calls the constructor with already-resolved
 * arguments, including the Lazy.
 */
package tasty.ui;

import com.dough.service.QuoteService;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.NestedWatchlistsManager;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WatchlistTableManager_Factory implements Factory<WatchlistTableManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  // Kept as a Provider rather than resolved in get(). Each get() wraps it in a new Lazy, so every
  // table manager caches its own columns manager unless the provider itself is scoped.
  private final Provider<WatchlistPaginatedColumnsManager> columnsManagerProvider;

  private final Provider<NestedWatchlistsManager> nestedWatchlistsManagerProvider;

  private final Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  public WatchlistTableManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<WatchlistPaginatedColumnsManager> columnsManagerProvider,
      Provider<NestedWatchlistsManager> nestedWatchlistsManagerProvider,
      Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider,
      Provider<AppTwSession> appTwSessionProvider) {
    this.runLoopProvider = runLoopProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.columnsManagerProvider = columnsManagerProvider;
    this.nestedWatchlistsManagerProvider = nestedWatchlistsManagerProvider;
    this.columnTextBundleFactoryProvider = columnTextBundleFactoryProvider;
    this.appTwSessionProvider = appTwSessionProvider;
  }

  @Override
  public WatchlistTableManager get() {
    // Each call constructs a new WatchlistTableManager, resolving the other five dependencies
    // immediately.
    return newInstance(runLoopProvider.get(), quoteServiceProvider.get(), DoubleCheck.lazy(columnsManagerProvider), nestedWatchlistsManagerProvider.get(), columnTextBundleFactoryProvider.get(), appTwSessionProvider.get());
  }

  public static WatchlistTableManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<WatchlistPaginatedColumnsManager> columnsManagerProvider,
      Provider<NestedWatchlistsManager> nestedWatchlistsManagerProvider,
      Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider,
      Provider<AppTwSession> appTwSessionProvider) {
    return new WatchlistTableManager_Factory(runLoopProvider, quoteServiceProvider, columnsManagerProvider, nestedWatchlistsManagerProvider, columnTextBundleFactoryProvider, appTwSessionProvider);
  }

  // Takes a Lazy, so callers outside injection can still put off building the columns manager.
  public static WatchlistTableManager newInstance(RunLoop runLoop, QuoteService quoteService,
      Lazy<WatchlistPaginatedColumnsManager> columnsManager,
      NestedWatchlistsManager nestedWatchlistsManager,
      BouleColumnTextBundleFactory columnTextBundleFactory, AppTwSession appTwSession) {
    return new WatchlistTableManager(runLoop, quoteService, columnsManager, nestedWatchlistsManager, columnTextBundleFactory, appTwSession);
  }
}
