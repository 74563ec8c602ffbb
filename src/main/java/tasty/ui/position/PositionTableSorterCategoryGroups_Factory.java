/*
 * Builds PositionTableSorterCategoryGroups instances by combining the three caller-supplied
 * arguments with dependencies taken from providers. The providers are stored at construction and
 * only read inside get, so each call to get asks every provider again. Whether that yields a new
 * or shared object depends on the provider's binding. newInstance does the actual construction and
 * keeps the constructor's argument order.
 */
package tasty.ui.position;

import com.dough.ui.manager.AccountStatisticsUpdateManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.function.Function;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.position.model.BasePositionRowEntry;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PositionTableSorterCategoryGroups_Factory {
  /**
   * Provider for the account statistics manager that is handed to each sorter's per-category stats
   * updaters.
   */
  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<PositionTableCategoryRowManagerFactory> rowManagerFactoryProvider;

  public PositionTableSorterCategoryGroups_Factory(
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<PositionTableCategoryRowManagerFactory> rowManagerFactoryProvider) {
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.runLoopProvider = runLoopProvider;
    this.rowManagerFactoryProvider = rowManagerFactoryProvider;
  }

  /**
   * Caller arguments come first, then one value fetched from each provider, in the order the
   * constructor expects.
   */
  public PositionTableSorterCategoryGroups get(PositionTableSortManager sortManager,
      PositionTableSorter parent, Function<BasePositionRowEntry, String> categoryGetter) {
    return newInstance(sortManager, parent, categoryGetter, accountStatisticsUpdateManagerProvider.get(), runLoopProvider.get(), rowManagerFactoryProvider.get());
  }

  /**
   * Static entry point that wraps the three providers in a new factory.
   */
  public static PositionTableSorterCategoryGroups_Factory create(
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<PositionTableCategoryRowManagerFactory> rowManagerFactoryProvider) {
    return new PositionTableSorterCategoryGroups_Factory(accountStatisticsUpdateManagerProvider, runLoopProvider, rowManagerFactoryProvider);
  }

  /**
   * Calls the constructor directly with fully resolved arguments and does no provider lookups.
   */
  public static PositionTableSorterCategoryGroups newInstance(
      PositionTableSortManager sortManager, PositionTableSorter parent,
      Function<BasePositionRowEntry, String> categoryGetter,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager, RunLoop runLoop,
      PositionTableCategoryRowManagerFactory rowManagerFactory) {
    return new PositionTableSorterCategoryGroups(sortManager, parent, categoryGetter, accountStatisticsUpdateManager, runLoop, rowManagerFactory);
  }
}
