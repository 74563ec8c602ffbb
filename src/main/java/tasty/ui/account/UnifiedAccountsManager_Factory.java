/*
 * Builds UnifiedAccountsManager instances for Dagger from eight injected providers. The
 * constructor and create() only store the providers, and no dependency is fetched until get()
 * runs. Each get() call asks every provider for a value and hands the eight results to
 * newInstance(), which calls the UnifiedAccountsManager constructor with them in the same
 * positional order. This class keeps no built instance, so each get() returns a new manager.
 */
package tasty.ui.account;

import com.dough.net.AppSession;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.SelectedSecurityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;

/**
 * Dagger reads these annotations as metadata: the binding uses its Reusable scope and carries no
 * qualifiers. Scoped caching, if any, is not done here, because get() below always constructs.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class UnifiedAccountsManager_Factory implements Factory<UnifiedAccountsManager> {
  /**
   * Each provider field is read only inside get(), so dependencies are resolved when an instance
   * is built rather than when the factory is created.
   */
  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;

  private final Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider;

  private final Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider;

  private final Provider<BrokerageAlertManager> brokerageAlertManagerProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  private final Provider<RunLoop> runLoopProvider;

  /**
   * Only stores the providers, without calling any of them, so building the factory never triggers
   * creation of the dependencies.
   */
  public UnifiedAccountsManager_Factory(
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider,
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<BrokerageAlertManager> brokerageAlertManagerProvider,
      Provider<AppSession> appSessionProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<RunLoop> runLoopProvider) {
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
    this.positionEntriesMapManagerProvider = positionEntriesMapManagerProvider;
    this.orderStatusesManagerProvider = orderStatusesManagerProvider;
    this.brokerageAlertManagerProvider = brokerageAlertManagerProvider;
    this.appSessionProvider = appSessionProvider;
    this.appTwSessionProvider = appTwSessionProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public UnifiedAccountsManager get() {
    // Providers are queried left to right in this order on every call. If one throws, the
    // exception propagates and no manager is created.
    return newInstance(
        selectedAccountsManagerProvider.get(),
        selectedSecurityManagerProvider.get(),
        positionEntriesMapManagerProvider.get(),
        orderStatusesManagerProvider.get(),
        brokerageAlertManagerProvider.get(),
        appSessionProvider.get(),
        appTwSessionProvider.get(),
        runLoopProvider.get());
  }

  /**
   * Static entry point for generated component code; it takes the providers in the same order as
   * the constructor and returns a new factory each time.
   */
  public static UnifiedAccountsManager_Factory create(
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<UnderlyingPositionEntriesMapManager> positionEntriesMapManagerProvider,
      Provider<UnderlyingOrderStatusesManager> orderStatusesManagerProvider,
      Provider<BrokerageAlertManager> brokerageAlertManagerProvider,
      Provider<AppSession> appSessionProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<RunLoop> runLoopProvider) {
    return new UnifiedAccountsManager_Factory(
        selectedAccountsManagerProvider,
        selectedSecurityManagerProvider,
        positionEntriesMapManagerProvider,
        orderStatusesManagerProvider,
        brokerageAlertManagerProvider,
        appSessionProvider,
        appTwSessionProvider,
        runLoopProvider);
  }

  /**
   * Builds the manager directly from resolved dependencies, skipping the providers. All eight
   * parameter types differ, so passing them in the wrong order fails to compile.
   */
  public static UnifiedAccountsManager newInstance(
      SelectedAccountsManager selectedAccountsManager,
      SelectedSecurityManager selectedSecurityManager,
      UnderlyingPositionEntriesMapManager positionEntriesMapManager,
      UnderlyingOrderStatusesManager orderStatusesManager,
      BrokerageAlertManager brokerageAlertManager,
      AppSession appSession,
      AppTwSession appTwSession,
      RunLoop runLoop) {
    return new UnifiedAccountsManager(
        selectedAccountsManager,
        selectedSecurityManager,
        positionEntriesMapManager,
        orderStatusesManager,
        brokerageAlertManager,
        appSession,
        appTwSession,
        runLoop);
  }
}
