/*
 * Builds BracketOrderEntryManager objects for Dagger from twelve Provider fields, one per
 * constructor argument. The providers are stored when the factory is made and are not called until
 * get() runs. get() then resolves every provider once and hands the values to newInstance.
 * newInstance is the only place the constructor is called, so adding or reordering a dependency
 * means changing the fields, both constructors, get() and newInstance together.
 */
package tasty.ui.orderentry.complex;

import com.dough.net.AppSession;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.trade.util.StopLimitOrderHelper;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryMutationHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * This metadata records the Reusable scope for the binding, but get() keeps no instance of its
 * own, so any reuse depends on how the binding is wired.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class BracketOrderEntryManager_Factory implements Factory<BracketOrderEntryManager> {
  /**
   * Each field holds a provider rather than a value, so building this factory resolves no
   * dependency; each is read only inside get().
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<OrderEntryPricingState> orderEntryPricingStateProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider;

  private final Provider<OrderEntryPreferenceHelper> orderEntryPreferenceHelperProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<OrderTypesCalculator> orderTypesCalculatorProvider;

  private final Provider<StopLimitOrderHelper> stopLimitOrderHelperProvider;

  private final Provider<OrderEntryLegHelper> orderEntryLegHelperProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<OrderEntryMutationHelper> orderEntryMutationHelperProvider;

  /**
   * No argument is checked for null. A null provider goes unnoticed here and fails with a
   * NullPointerException only when get() first calls it.
   */
  public BracketOrderEntryManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<OrderEntryPreferenceHelper> orderEntryPreferenceHelperProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderTypesCalculator> orderTypesCalculatorProvider,
      Provider<StopLimitOrderHelper> stopLimitOrderHelperProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<AppSession> appSessionProvider,
      Provider<OrderEntryMutationHelper> orderEntryMutationHelperProvider) {
    this.runLoopProvider = runLoopProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.orderEntryPricingStateProvider = orderEntryPricingStateProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.complexOrderEntryServiceProvider = complexOrderEntryServiceProvider;
    this.orderEntryPreferenceHelperProvider = orderEntryPreferenceHelperProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.orderTypesCalculatorProvider = orderTypesCalculatorProvider;
    this.stopLimitOrderHelperProvider = stopLimitOrderHelperProvider;
    this.orderEntryLegHelperProvider = orderEntryLegHelperProvider;
    this.appSessionProvider = appSessionProvider;
    this.orderEntryMutationHelperProvider = orderEntryMutationHelperProvider;
  }

  /**
   * Resolves the providers in argument order, from the run loop through to the mutation helper,
   * calling each one exactly once. If any provider throws, the providers after it are never called
   * and no manager is built. Each call returns a new manager; any objects two managers share come
   * only from what the providers return.
   */
  @Override
  public BracketOrderEntryManager get() {
    return newInstance(runLoopProvider.get(), orderEntryManagerProvider.get(), orderEntryPricingStateProvider.get(), structureChangedTrackerProvider.get(), complexOrderEntryServiceProvider.get(), orderEntryPreferenceHelperProvider.get(), tradeSessionProvider.get(), orderTypesCalculatorProvider.get(), stopLimitOrderHelperProvider.get(), orderEntryLegHelperProvider.get(), appSessionProvider.get(), orderEntryMutationHelperProvider.get());
  }

  /**
   * Static wrapper around the constructor that takes the same twelve providers in the same order
   * and resolves none of them.
   */
  public static BracketOrderEntryManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryPricingState> orderEntryPricingStateProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<OrderEntryPreferenceHelper> orderEntryPreferenceHelperProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderTypesCalculator> orderTypesCalculatorProvider,
      Provider<StopLimitOrderHelper> stopLimitOrderHelperProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<AppSession> appSessionProvider,
      Provider<OrderEntryMutationHelper> orderEntryMutationHelperProvider) {
    return new BracketOrderEntryManager_Factory(runLoopProvider, orderEntryManagerProvider, orderEntryPricingStateProvider, structureChangedTrackerProvider, complexOrderEntryServiceProvider, orderEntryPreferenceHelperProvider, tradeSessionProvider, orderTypesCalculatorProvider, stopLimitOrderHelperProvider, orderEntryLegHelperProvider, appSessionProvider, orderEntryMutationHelperProvider);
  }

  /**
   * Builds a manager from values already resolved, with no providers involved, and get() goes
   * through here. The argument order matches the BracketOrderEntryManager constructor exactly. All
   * twelve parameter types differ, so passing arguments in the wrong order fails to compile rather
   * than binding the wrong object.
   */
  public static BracketOrderEntryManager newInstance(RunLoop runLoop,
      OrderEntryManager orderEntryManager, OrderEntryPricingState orderEntryPricingState,
      StructureChangedTracker structureChangedTracker,
      ComplexOrderEntryService complexOrderEntryService,
      OrderEntryPreferenceHelper orderEntryPreferenceHelper, TradeSession tradeSession,
      OrderTypesCalculator orderTypesCalculator, StopLimitOrderHelper stopLimitOrderHelper,
      OrderEntryLegHelper orderEntryLegHelper, AppSession appSession,
      OrderEntryMutationHelper orderEntryMutationHelper) {
    return new BracketOrderEntryManager(runLoop, orderEntryManager, orderEntryPricingState, structureChangedTracker, complexOrderEntryService, orderEntryPreferenceHelper, tradeSession, orderTypesCalculator, stopLimitOrderHelper, orderEntryLegHelper, appSession, orderEntryMutationHelper);
  }
}
