/*
 * Builds CustomPositionGroupManager instances for dependency injection from seven providers, one
 * per constructor argument. The factory is made through create, and each get call pulls a value
 * from every provider in constructor order and passes them to newInstance. newInstance forwards
 * them unchanged to the manager's constructor. Because that constructor starts loading groups and
 * registers listeners, each get call yields a manager that is already subscribed. The scope
 * metadata marks the binding as Reusable.
 */
package tasty.ui.position;

import com.dough.strategy.service.detection.StrategyPlayDetectionService;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.service.TwPositionGroupService;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.SelectedAccountsManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CustomPositionGroupManager_Factory implements Factory<CustomPositionGroupManager> {
  /**
   * One provider is held per manager dependency. They are resolved only when get is called, never
   * in the factory constructor.
   */
  private final Provider<PositionManager> positionManagerProvider;

  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  private final Provider<SelectedPositionsManager> selectedPositionsManagerProvider;

  private final Provider<TwPositionGroupService> positionGroupServiceProvider;

  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  private final Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider;

  public CustomPositionGroupManager_Factory(Provider<PositionManager> positionManagerProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<TwPositionGroupService> positionGroupServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider) {
    this.positionManagerProvider = positionManagerProvider;
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
    this.selectedPositionsManagerProvider = selectedPositionsManagerProvider;
    this.positionGroupServiceProvider = positionGroupServiceProvider;
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.appTwSessionProvider = appTwSessionProvider;
    this.strategyPlayDetectionServiceProvider = strategyPlayDetectionServiceProvider;
  }

  /**
   * Resolves all seven providers on every call and constructs a fresh manager from them, leaving
   * any reuse of instances to the scope declared for the binding.
   */
  @Override
  public CustomPositionGroupManager get() {
    return newInstance(positionManagerProvider.get(), selectedAccountsManagerProvider.get(), selectedPositionsManagerProvider.get(), positionGroupServiceProvider.get(), accountStatisticsUpdateManagerProvider.get(), appTwSessionProvider.get(), strategyPlayDetectionServiceProvider.get());
  }

  /**
   * Static entry point that wraps the given providers in a new factory without resolving any of
   * them.
   */
  public static CustomPositionGroupManager_Factory create(Provider<PositionManager> positionManagerProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<TwPositionGroupService> positionGroupServiceProvider,
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider) {
    return new CustomPositionGroupManager_Factory(positionManagerProvider, selectedAccountsManagerProvider, selectedPositionsManagerProvider, positionGroupServiceProvider, accountStatisticsUpdateManagerProvider, appTwSessionProvider, strategyPlayDetectionServiceProvider);
  }

  /**
   * Direct construction path that passes the already resolved dependencies straight to the
   * manager's constructor, in the same order as its parameters.
   */
  public static CustomPositionGroupManager newInstance(PositionManager positionManager,
      SelectedAccountsManager selectedAccountsManager,
      SelectedPositionsManager selectedPositionsManager,
      TwPositionGroupService positionGroupService,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager, AppTwSession appTwSession,
      StrategyPlayDetectionService strategyPlayDetectionService) {
    return new CustomPositionGroupManager(positionManager, selectedAccountsManager, selectedPositionsManager, positionGroupService, accountStatisticsUpdateManager, appTwSession, strategyPlayDetectionService);
  }
}
