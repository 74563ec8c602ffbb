/*
 * Dagger factory that builds an UnderlyingOrderStatusesManager from the SelectedAccountsManager
 * its Provider supplies.
 */
package tasty.ui.orderstatus;

import com.dough.ui.manager.SelectedAccountsManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UnderlyingOrderStatusesManager_Factory implements Factory<UnderlyingOrderStatusesManager> {
  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  public UnderlyingOrderStatusesManager_Factory(
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider) {
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
  }

  @Override
  public UnderlyingOrderStatusesManager get() {
    // Nothing is cached here; each get resolves the Provider and constructs a new manager, which
    // subscribes to account selection and files the statuses of the accounts already selected.
    return newInstance(selectedAccountsManagerProvider.get());
  }

  public static UnderlyingOrderStatusesManager_Factory create(
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider) {
    // Only stores the provider; resolution waits until get.
    return new UnderlyingOrderStatusesManager_Factory(selectedAccountsManagerProvider);
  }

  public static UnderlyingOrderStatusesManager newInstance(
      SelectedAccountsManager selectedAccountsManager) {
    // Constructs directly from a resolved dependency; get delegates here.
    return new UnderlyingOrderStatusesManager(selectedAccountsManager);
  }
}
