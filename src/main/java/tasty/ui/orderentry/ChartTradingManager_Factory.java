/*
 * Builds `ChartTradingManager` instances for dependency injection from thirteen providers, one per
 * constructor argument. `create` wraps the providers in a factory. Each `get` call asks every
 * provider for a value and passes all thirteen to `newInstance`, which calls the constructor
 * directly. Callers that already hold the values can use `newInstance` and skip the providers.
 * Whether two calls share dependency instances depends only on what each provider returns.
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
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.position.UnderlyingPositionOrderViewHelper;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ChartTradingManager_Factory implements Factory<ChartTradingManager> {
  /**
   * Stored unresolved. Providers are read only when `get` runs, not when the factory is built.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<UnderlyingPositionOrderViewHelper> positionOrderHelperProvider;

  private final Provider<OrderEntryService> orderEntryServiceProvider;

  private final Provider<OrderTypesCalculator> orderTypesCalculatorProvider;

  private final Provider<OrderEntryPreferenceHelper> orderEntryPreferenceHelperProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  private final Provider<PositionClosingService> positionClosingServiceProvider;

  private final Provider<OrderEntryLegHelper> orderEntryLegHelperProvider;

  private final Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider;

  private final Provider<OvernightTradingPermissionsManager> permissionsManagerProvider;

  /**
   * Stores the providers without calling them, so building the factory creates no dependencies.
   */
  public ChartTradingManager_Factory(
      Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<UnderlyingPositionOrderViewHelper> positionOrderHelperProvider,
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<OrderTypesCalculator> orderTypesCalculatorProvider,
      Provider<OrderEntryPreferenceHelper> orderEntryPreferenceHelperProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<PositionClosingService> positionClosingServiceProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider,
      Provider<OvernightTradingPermissionsManager> permissionsManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.positionOrderHelperProvider = positionOrderHelperProvider;
    this.orderEntryServiceProvider = orderEntryServiceProvider;
    this.orderTypesCalculatorProvider = orderTypesCalculatorProvider;
    this.orderEntryPreferenceHelperProvider = orderEntryPreferenceHelperProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.positionClosingServiceProvider = positionClosingServiceProvider;
    this.orderEntryLegHelperProvider = orderEntryLegHelperProvider;
    this.strategyPlayDetectionServiceProvider = strategyPlayDetectionServiceProvider;
    this.permissionsManagerProvider = permissionsManagerProvider;
  }

  @Override
  public ChartTradingManager get() {
    return newInstance(
        runLoopProvider.get(),
        appSessionProvider.get(),
        tradeSessionProvider.get(),
        quoteServiceProvider.get(),
        positionOrderHelperProvider.get(),
        orderEntryServiceProvider.get(),
        orderTypesCalculatorProvider.get(),
        orderEntryPreferenceHelperProvider.get(),
        structureChangedTrackerProvider.get(),
        positionClosingServiceProvider.get(),
        orderEntryLegHelperProvider.get(),
        strategyPlayDetectionServiceProvider.get(),
        permissionsManagerProvider.get());
  }

  /**
   * Static entry point with the same parameters as the constructor; it only wraps them in a new
   * factory.
   */
  public static ChartTradingManager_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<UnderlyingPositionOrderViewHelper> positionOrderHelperProvider,
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<OrderTypesCalculator> orderTypesCalculatorProvider,
      Provider<OrderEntryPreferenceHelper> orderEntryPreferenceHelperProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<PositionClosingService> positionClosingServiceProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider,
      Provider<OvernightTradingPermissionsManager> permissionsManagerProvider) {
    return new ChartTradingManager_Factory(
        runLoopProvider,
        appSessionProvider,
        tradeSessionProvider,
        quoteServiceProvider,
        positionOrderHelperProvider,
        orderEntryServiceProvider,
        orderTypesCalculatorProvider,
        orderEntryPreferenceHelperProvider,
        structureChangedTrackerProvider,
        positionClosingServiceProvider,
        orderEntryLegHelperProvider,
        strategyPlayDetectionServiceProvider,
        permissionsManagerProvider);
  }

  /**
   * Forwards its arguments to the `ChartTradingManager` constructor in the same order. All
   * thirteen types are distinct, so a swapped argument fails to compile instead of wiring the
   * wrong dependency.
   */
  public static ChartTradingManager newInstance(
      RunLoop runLoop,
      AppSession appSession,
      TradeSession tradeSession,
      QuoteService quoteService,
      UnderlyingPositionOrderViewHelper positionOrderHelper,
      OrderEntryService orderEntryService,
      OrderTypesCalculator orderTypesCalculator,
      OrderEntryPreferenceHelper orderEntryPreferenceHelper,
      StructureChangedTracker structureChangedTracker,
      PositionClosingService positionClosingService,
      OrderEntryLegHelper orderEntryLegHelper,
      StrategyPlayDetectionService strategyPlayDetectionService,
      OvernightTradingPermissionsManager permissionsManager) {
    return new ChartTradingManager(
        runLoop,
        appSession,
        tradeSession,
        quoteService,
        positionOrderHelper,
        orderEntryService,
        orderTypesCalculator,
        orderEntryPreferenceHelper,
        structureChangedTracker,
        positionClosingService,
        orderEntryLegHelper,
        strategyPlayDetectionService,
        permissionsManager);
  }
}
