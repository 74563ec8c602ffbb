/*
 * Builds ConditionalOrderEntryManager instances for Dagger from six providers, one for each
 * constructor argument. get() pulls a value from every provider on each call and hands them to
 * newInstance. newInstance calls the constructor with the arguments in the same order. create()
 * only wraps the providers in a new factory.
 */
package tasty.ui.orderentry.complex;

import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Records the dagger.Reusable scope of the manager and that it has no qualifier; this class itself
 * does no caching.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class ConditionalOrderEntryManager_Factory implements Factory<ConditionalOrderEntryManager> {
  /**
   * Providers are stored unresolved; none of them is asked for a value until get() is called.
   */
  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<OrderEntryPricingState> orderEntryPricingStateProvider;

  private final Provider<OrderEntryService> orderEntryServiceProvider;

  private final Provider<OrderEntryPreferenceHelper> orderEntryPreferenceHelperProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  public ConditionalOrderEntryManager_Factory(Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider,
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<OrderEntryPreferenceHelper> orderEntryPreferenceHelperProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider) {
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.orderEntryPricingStateProvider = orderEntryPricingStateProvider;
    this.orderEntryServiceProvider = orderEntryServiceProvider;
    this.orderEntryPreferenceHelperProvider = orderEntryPreferenceHelperProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
  }

  @Override
  public ConditionalOrderEntryManager get() {
    // Each provider is called in constructor-parameter order. The argument positions must match
    // newInstance, or values of one type would land in the wrong parameter.
    return newInstance(orderEntryManagerProvider.get(), orderEntryPricingStateProvider.get(), orderEntryServiceProvider.get(), orderEntryPreferenceHelperProvider.get(), tradeSessionProvider.get(), structureChangedTrackerProvider.get());
  }

  /**
   * Stores the providers without calling any of them.
   */
  public static ConditionalOrderEntryManager_Factory create(
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider,
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<OrderEntryPreferenceHelper> orderEntryPreferenceHelperProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider) {
    return new ConditionalOrderEntryManager_Factory(orderEntryManagerProvider, orderEntryPricingStateProvider, orderEntryServiceProvider, orderEntryPreferenceHelperProvider, tradeSessionProvider, structureChangedTrackerProvider);
  }

  public static ConditionalOrderEntryManager newInstance(OrderEntryManager orderEntryManager,
      OrderEntryPricingState orderEntryPricingState, OrderEntryService orderEntryService,
      OrderEntryPreferenceHelper orderEntryPreferenceHelper, TradeSession tradeSession,
      StructureChangedTracker structureChangedTracker) {
    // The constructor runs initialize, so the returned manager is already observing the order
    // entry manager and the structure tracker.
    return new ConditionalOrderEntryManager(orderEntryManager, orderEntryPricingState, orderEntryService, orderEntryPreferenceHelper, tradeSession, structureChangedTracker);
  }
}
