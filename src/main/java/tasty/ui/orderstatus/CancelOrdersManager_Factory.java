/*
 * Dagger factory for CancelOrdersManager, which takes an order entry service, the selected
 * accounts manager and the selected security manager. The static create method wraps three
 * providers, get resolves each of them and passes the values to newInstance, and newInstance calls
 * the CancelOrdersManager constructor with them in that order. The scope metadata marks the
 * binding as Reusable.
 */
package tasty.ui.orderstatus;

import com.dough.trade.service.OrderEntryService;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.SelectedSecurityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CancelOrdersManager_Factory implements Factory<CancelOrdersManager> {
  /**
   * Held as providers, so no dependency is resolved until get is called.
   */
  private final Provider<OrderEntryService> orderEntryServiceProvider;

  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;

  public CancelOrdersManager_Factory(Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider) {
    this.orderEntryServiceProvider = orderEntryServiceProvider;
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
  }

  @Override
  public CancelOrdersManager get() {
    // Resolves all three providers on every call, so each call yields a new CancelOrdersManager
    // built from whatever the providers return at that moment.
    return newInstance(orderEntryServiceProvider.get(), selectedAccountsManagerProvider.get(), selectedSecurityManagerProvider.get());
  }

  public static CancelOrdersManager_Factory create(Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider) {
    return new CancelOrdersManager_Factory(orderEntryServiceProvider, selectedAccountsManagerProvider, selectedSecurityManagerProvider);
  }

  /**
   * Lets callers build a manager from plain instances without providers.
   */
  public static CancelOrdersManager newInstance(OrderEntryService orderEntryService,
      SelectedAccountsManager selectedAccountsManager,
      SelectedSecurityManager selectedSecurityManager) {
    return new CancelOrdersManager(orderEntryService, selectedAccountsManager, selectedSecurityManager);
  }
}
