/*
 * Dagger-generated factory for AccountTableManager. Three providers are read eagerly on each get
 * call, while the columns-manager provider is wrapped in a Lazy and only consulted once that Lazy
 * is first read. The static create builds the factory, and newInstance calls the constructor
 * directly with values already in hand.
 */
package tasty.ui;

import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.SelectedAccountsManager;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.account.AccountTablePaginatedColumnsManager;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AccountTableManager_Factory implements Factory<AccountTableManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  // A plain provider despite its name; the lazy wrapping happens in get.
  private final Provider<AccountTablePaginatedColumnsManager> columnManagerLazyProvider;

  public AccountTableManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AccountTablePaginatedColumnsManager> columnManagerLazyProvider) {
    this.runLoopProvider = runLoopProvider;
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.columnManagerLazyProvider = columnManagerLazyProvider;
  }

  @Override
  public AccountTableManager get() {
    // DoubleCheck.lazy memoizes the provider, so each new manager gets its own Lazy that creates
    // the columns manager once on first access and then reuses it.
    return newInstance(runLoopProvider.get(), selectedAccountsManagerProvider.get(), accountStatisticsUpdateManagerProvider.get(), DoubleCheck.lazy(columnManagerLazyProvider));
  }

  public static AccountTableManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AccountTablePaginatedColumnsManager> columnManagerLazyProvider) {
    return new AccountTableManager_Factory(runLoopProvider, selectedAccountsManagerProvider, accountStatisticsUpdateManagerProvider, columnManagerLazyProvider);
  }

  public static AccountTableManager newInstance(RunLoop runLoop,
      SelectedAccountsManager selectedAccountsManager,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      Lazy<AccountTablePaginatedColumnsManager> columnManagerLazy) {
    return new AccountTableManager(runLoop, selectedAccountsManager, accountStatisticsUpdateManager, columnManagerLazy);
  }
}
