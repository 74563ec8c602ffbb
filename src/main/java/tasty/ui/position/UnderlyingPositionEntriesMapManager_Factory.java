/*
 * Dagger factory that builds UnderlyingPositionEntriesMapManager from a SelectedAccountsManager
 * provider and an UnderlyingOrderStatusesManager provider. get pulls one value from each and
 * passes them to newInstance, which calls the constructor. Since that constructor registers
 * observers on both managers, each manager built adds another set of observers.
 */
package tasty.ui.position;

import com.dough.ui.manager.SelectedAccountsManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;

/**
 * The metadata records the Reusable scope, yet get itself builds a new manager on every call, so
 * any reuse must come from outside this class.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class UnderlyingPositionEntriesMapManager_Factory implements Factory<UnderlyingPositionEntriesMapManager> {
  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  private final Provider<UnderlyingOrderStatusesManager> underlyingOrderStatusesManagerProvider;

  public UnderlyingPositionEntriesMapManager_Factory(
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<UnderlyingOrderStatusesManager> underlyingOrderStatusesManagerProvider) {
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
    this.underlyingOrderStatusesManagerProvider = underlyingOrderStatusesManagerProvider;
  }

  @Override
  public UnderlyingPositionEntriesMapManager get() {
    // Both providers are queried on each call, in constructor parameter order.
    return newInstance(selectedAccountsManagerProvider.get(), underlyingOrderStatusesManagerProvider.get());
  }

  public static UnderlyingPositionEntriesMapManager_Factory create(
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<UnderlyingOrderStatusesManager> underlyingOrderStatusesManagerProvider) {
    return new UnderlyingPositionEntriesMapManager_Factory(selectedAccountsManagerProvider, underlyingOrderStatusesManagerProvider);
  }

  // Bypasses the providers, letting callers supply the two managers directly.
  public static UnderlyingPositionEntriesMapManager newInstance(
      SelectedAccountsManager selectedAccountsManager,
      UnderlyingOrderStatusesManager underlyingOrderStatusesManager) {
    return new UnderlyingPositionEntriesMapManager(selectedAccountsManager, underlyingOrderStatusesManager);
  }
}
