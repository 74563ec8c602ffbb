/*
 * Builds GridTradingManager objects for Dagger from twelve providers, one for each constructor
 * dependency. The constructor or the static create method stores the providers. Each get() then
 * asks every provider for a value and hands all twelve to newInstance, which calls the
 * GridTradingManager constructor directly. The only state kept between calls is the stored
 * providers, so whether two managers share a dependency depends only on what each provider
 * returns. The empty ScopeMetadata marks the binding as unscoped, so each get() builds a new
 * manager.
 */
package tasty.ui.orderentry;

import com.dough.net.AppSession;
import com.dough.permission.OvernightTradingPermissionsManager;
import com.dough.service.QuoteService;
import com.dough.strategy.service.detection.StrategyPlayDetectionService;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.trade.service.PositionClosingService;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.position.UnderlyingPositionOrderViewHelper;

/**
 * QualifierMetadata is empty, so none of the twelve dependencies is requested under a qualifier
 * and each is matched by its type alone.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GridTradingManager_Factory implements Factory<GridTradingManager> {
  /**
   * Providers are held instead of values so that nothing is resolved until get() runs; each field
   * feeds exactly one constructor argument of the same type.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<UnderlyingPositionOrderViewHelper> positionOrderHelperProvider;

  private final Provider<OrderEntryLegHelper> orderEntryLegHelperProvider;

  private final Provider<OrderEntryService> orderEntryServiceProvider;

  private final Provider<OrderTypesCalculator> orderTypesCalculatorProvider;

  private final Provider<OrderEntryPreferenceHelper> orderEntryPreferenceHelperProvider;

  private final Provider<PositionClosingService> positionClosingServiceProvider;

  private final Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider;

  private final Provider<OvernightTradingPermissionsManager> permissionsManagerProvider;

  /**
   * Only stores the providers and calls none of them, so building the factory never creates a
   * RunLoop, a session or a service. The parameter order is the order that get() and newInstance
   * use. All twelve types differ, so swapping two arguments fails to compile instead of mixing up
   * dependencies.
   */
  public GridTradingManager_Factory(
      Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<UnderlyingPositionOrderViewHelper> positionOrderHelperProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<OrderTypesCalculator> orderTypesCalculatorProvider,
      Provider<OrderEntryPreferenceHelper> orderEntryPreferenceHelperProvider,
      Provider<PositionClosingService> positionClosingServiceProvider,
      Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider,
      Provider<OvernightTradingPermissionsManager> permissionsManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.positionOrderHelperProvider = positionOrderHelperProvider;
    this.orderEntryLegHelperProvider = orderEntryLegHelperProvider;
    this.orderEntryServiceProvider = orderEntryServiceProvider;
    this.orderTypesCalculatorProvider = orderTypesCalculatorProvider;
    this.orderEntryPreferenceHelperProvider = orderEntryPreferenceHelperProvider;
    this.positionClosingServiceProvider = positionClosingServiceProvider;
    this.strategyPlayDetectionServiceProvider = strategyPlayDetectionServiceProvider;
    this.permissionsManagerProvider = permissionsManagerProvider;
  }

  @Override
  public GridTradingManager get() {
    // Java evaluates the arguments left to right, so runLoopProvider is asked first and
    // permissionsManagerProvider last, each once per call. A provider that throws ends the call
    // before the manager is built, and the providers after it are not asked.
    return newInstance(
        runLoopProvider.get(),
        appSessionProvider.get(),
        tradeSessionProvider.get(),
        quoteServiceProvider.get(),
        positionOrderHelperProvider.get(),
        orderEntryLegHelperProvider.get(),
        orderEntryServiceProvider.get(),
        orderTypesCalculatorProvider.get(),
        orderEntryPreferenceHelperProvider.get(),
        positionClosingServiceProvider.get(),
        strategyPlayDetectionServiceProvider.get(),
        permissionsManagerProvider.get());
  }

  /**
   * A static entry point with the same argument order as the constructor. It adds no checks and no
   * caching, so calling it twice gives two independent factories over the same providers.
   */
  public static GridTradingManager_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<UnderlyingPositionOrderViewHelper> positionOrderHelperProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<OrderTypesCalculator> orderTypesCalculatorProvider,
      Provider<OrderEntryPreferenceHelper> orderEntryPreferenceHelperProvider,
      Provider<PositionClosingService> positionClosingServiceProvider,
      Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider,
      Provider<OvernightTradingPermissionsManager> permissionsManagerProvider) {
    return new GridTradingManager_Factory(
        runLoopProvider,
        appSessionProvider,
        tradeSessionProvider,
        quoteServiceProvider,
        positionOrderHelperProvider,
        orderEntryLegHelperProvider,
        orderEntryServiceProvider,
        orderTypesCalculatorProvider,
        orderEntryPreferenceHelperProvider,
        positionClosingServiceProvider,
        strategyPlayDetectionServiceProvider,
        permissionsManagerProvider);
  }

  /**
   * Builds a manager from ready values with no provider involved, for callers that already hold
   * the dependencies. get() goes through here, so both paths reach the constructor in the same
   * way.
   */
  public static GridTradingManager newInstance(
      RunLoop runLoop,
      AppSession appSession,
      TradeSession tradeSession,
      QuoteService quoteService,
      UnderlyingPositionOrderViewHelper positionOrderHelper,
      OrderEntryLegHelper orderEntryLegHelper,
      OrderEntryService orderEntryService,
      OrderTypesCalculator orderTypesCalculator,
      OrderEntryPreferenceHelper orderEntryPreferenceHelper,
      PositionClosingService positionClosingService,
      StrategyPlayDetectionService strategyPlayDetectionService,
      OvernightTradingPermissionsManager permissionsManager) {
    return new GridTradingManager(
        runLoop,
        appSession,
        tradeSession,
        quoteService,
        positionOrderHelper,
        orderEntryLegHelper,
        orderEntryService,
        orderTypesCalculator,
        orderEntryPreferenceHelper,
        positionClosingService,
        strategyPlayDetectionService,
        permissionsManager);
  }
}
