/*
 * Builds BondTradingState objects that combine a caller-supplied row-entry map with three injected
 * services. get takes the map as its assisted argument and resolves each provider at call time. It
 * then hands all four values to newInstance, which invokes the constructor.
 * BondTradingStateFactory_Impl forwards its create calls to get, so this is the path the assisted
 * factory uses.
 */
package tasty.ui.orderentry.bond;

import com.dough.trade.model.Security;
import com.dough.util.ArrayProxyMap;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.ui.account.UnifiedAccountsManager;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;
import tasty.ui.util.OrderEntryLegQuantityStepHelperFactory;

/**
 * Carries no scope, and get constructs a new BondTradingState on every call.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BondTradingState_Factory {
  private final Provider<OrderEntryLegQuantityStepHelperFactory> quantityStepHelperFactoryProvider;

  private final Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider;

  private final Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider;

  public BondTradingState_Factory(
      Provider<OrderEntryLegQuantityStepHelperFactory> quantityStepHelperFactoryProvider,
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider) {
    this.quantityStepHelperFactoryProvider = quantityStepHelperFactoryProvider;
    this.underlyingPositionEntriesMapManagerProvider = underlyingPositionEntriesMapManagerProvider;
    this.unifiedAccountsManagerProvider = unifiedAccountsManagerProvider;
  }

  // The map is passed through untouched as the first constructor argument. The providers are asked
  // again on each call, so each state gets whatever instance the graph yields for each service at
  // that moment.
  public BondTradingState get(ArrayProxyMap<Security, BondTableRowEntry> tableRowEntries) {
    return newInstance(tableRowEntries, quantityStepHelperFactoryProvider.get(), underlyingPositionEntriesMapManagerProvider.get(), unifiedAccountsManagerProvider.get());
  }

  public static BondTradingState_Factory create(
      Provider<OrderEntryLegQuantityStepHelperFactory> quantityStepHelperFactoryProvider,
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider) {
    return new BondTradingState_Factory(quantityStepHelperFactoryProvider, underlyingPositionEntriesMapManagerProvider, unifiedAccountsManagerProvider);
  }

  // Skips the providers and takes all four values directly, in the constructor's order.
  public static BondTradingState newInstance(
      ArrayProxyMap<Security, BondTableRowEntry> tableRowEntries,
      OrderEntryLegQuantityStepHelperFactory quantityStepHelperFactory,
      UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager,
      UnifiedAccountsManager unifiedAccountsManager) {
    return new BondTradingState(tableRowEntries, quantityStepHelperFactory, underlyingPositionEntriesMapManager, unifiedAccountsManager);
  }
}
