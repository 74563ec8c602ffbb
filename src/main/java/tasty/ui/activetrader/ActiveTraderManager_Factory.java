/*
 * Builds ActiveTraderManager instances from sixteen injected providers plus an index supplied by
 * the caller. create stores the providers, and get resolves fifteen of them at call time and
 * passes them, with the index, to newInstance, which calls the ActiveTraderManager constructor
 * directly. The TradingOnChartsManager provider is the exception. It is passed through unresolved,
 * so the manager receives the Provider itself rather than an instance. No state is shared between
 * calls apart from the stored providers.
 */
package tasty.ui.activetrader;

import com.dough.net.AppSession;
import com.dough.preference.PreferenceManager;
import com.dough.service.QuoteService;
import com.dough.strategy.service.detection.StrategyPlayDetectionService;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderEntryService;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.TradingOnChartsManager;
import tasty.ui.position.UnderlyingPositionOrderViewHelper;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ActiveTraderManager_Factory {
  // Each field holds a provider, not an instance, so nothing is resolved until get runs, and each
  // get call asks the providers again; whether that yields shared or new objects depends on each
  // provider.
  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<OrderEntryService> orderEntryServiceProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<OrderEntryLegHelper> orderEntryLegHelperProvider;

  private final Provider<ActiveTraderLadderManagerFactory> activeTraderLadderManagerFactoryProvider;

  private final Provider<ActiveTraderColumnsManager> activeTraderColumnsManagerProvider;

  private final Provider<ActiveTraderStateFactory> activeTraderStateFactoryProvider;

  // Handed to the manager as is; the factory's create method takes an ActiveTraderManager, which
  // lets a mutator be built for the manager this class creates.
  private final Provider<ActiveTraderOrderEntryMutatorFactory> activeTraderOrderEntryMutatorFactoryProvider;

  private final Provider<UnderlyingPositionOrderViewHelper> positionOrderHelperProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<RunLoop> runLoopProvider;

  // Kept as a provider and passed on unresolved; get never calls its get method.
  private final Provider<TradingOnChartsManager> tradingOnChartsManagerProvider;

  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;

  private final Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider;

  private final Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  // Only stores the providers and calls none of them; all resolution happens in get.
  public ActiveTraderManager_Factory(Provider<QuoteService> quoteServiceProvider,
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<ActiveTraderLadderManagerFactory> activeTraderLadderManagerFactoryProvider,
      Provider<ActiveTraderColumnsManager> activeTraderColumnsManagerProvider,
      Provider<ActiveTraderStateFactory> activeTraderStateFactoryProvider,
      Provider<ActiveTraderOrderEntryMutatorFactory> activeTraderOrderEntryMutatorFactoryProvider,
      Provider<UnderlyingPositionOrderViewHelper> positionOrderHelperProvider,
      Provider<AppSession> appSessionProvider, Provider<RunLoop> runLoopProvider,
      Provider<TradingOnChartsManager> tradingOnChartsManagerProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider,
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    // The providers are not checked for null here, so a null one surfaces later as a
    // NullPointerException when get calls it.
    this.quoteServiceProvider = quoteServiceProvider;
    this.orderEntryServiceProvider = orderEntryServiceProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.orderEntryLegHelperProvider = orderEntryLegHelperProvider;
    this.activeTraderLadderManagerFactoryProvider = activeTraderLadderManagerFactoryProvider;
    this.activeTraderColumnsManagerProvider = activeTraderColumnsManagerProvider;
    this.activeTraderStateFactoryProvider = activeTraderStateFactoryProvider;
    this.activeTraderOrderEntryMutatorFactoryProvider = activeTraderOrderEntryMutatorFactoryProvider;
    this.positionOrderHelperProvider = positionOrderHelperProvider;
    this.appSessionProvider = appSessionProvider;
    this.runLoopProvider = runLoopProvider;
    this.tradingOnChartsManagerProvider = tradingOnChartsManagerProvider;
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
    this.strategyPlayDetectionServiceProvider = strategyPlayDetectionServiceProvider;
    this.complexOrderEntryServiceProvider = complexOrderEntryServiceProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  // Returns a new manager on every call, built from the index and fifteen fresh provider lookups
  // in the constructor's parameter order. Java evaluates these arguments left to right, so a
  // provider that throws stops the call before the later providers are asked or the manager is
  // built.
  public ActiveTraderManager get(int index) {
    // The index is passed through unchanged and is not range-checked, so any int, including a
    // negative one, reaches the constructor.
    return newInstance(index, quoteServiceProvider.get(), orderEntryServiceProvider.get(), tradeSessionProvider.get(), orderEntryLegHelperProvider.get(), activeTraderLadderManagerFactoryProvider.get(), activeTraderColumnsManagerProvider.get(), activeTraderStateFactoryProvider.get(), activeTraderOrderEntryMutatorFactoryProvider.get(), positionOrderHelperProvider.get(), appSessionProvider.get(), runLoopProvider.get(), tradingOnChartsManagerProvider, selectedSecurityManagerProvider.get(), strategyPlayDetectionServiceProvider.get(), complexOrderEntryServiceProvider.get(), preferenceManagerProvider.get());
  }

  // Static entry point that wraps the same sixteen providers in a new factory without calling any
  // of them.
  public static ActiveTraderManager_Factory create(Provider<QuoteService> quoteServiceProvider,
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<ActiveTraderLadderManagerFactory> activeTraderLadderManagerFactoryProvider,
      Provider<ActiveTraderColumnsManager> activeTraderColumnsManagerProvider,
      Provider<ActiveTraderStateFactory> activeTraderStateFactoryProvider,
      Provider<ActiveTraderOrderEntryMutatorFactory> activeTraderOrderEntryMutatorFactoryProvider,
      Provider<UnderlyingPositionOrderViewHelper> positionOrderHelperProvider,
      Provider<AppSession> appSessionProvider, Provider<RunLoop> runLoopProvider,
      Provider<TradingOnChartsManager> tradingOnChartsManagerProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider,
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new ActiveTraderManager_Factory(quoteServiceProvider, orderEntryServiceProvider, tradeSessionProvider, orderEntryLegHelperProvider, activeTraderLadderManagerFactoryProvider, activeTraderColumnsManagerProvider, activeTraderStateFactoryProvider, activeTraderOrderEntryMutatorFactoryProvider, positionOrderHelperProvider, appSessionProvider, runLoopProvider, tradingOnChartsManagerProvider, selectedSecurityManagerProvider, strategyPlayDetectionServiceProvider, complexOrderEntryServiceProvider, preferenceManagerProvider);
  }

  // Builds the manager from dependencies that are already resolved, bypassing every provider
  // except the TradingOnChartsManager one, which the constructor takes as a Provider.
  public static ActiveTraderManager newInstance(int index, QuoteService quoteService,
      OrderEntryService orderEntryService, TradeSession tradeSession,
      OrderEntryLegHelper orderEntryLegHelper,
      ActiveTraderLadderManagerFactory activeTraderLadderManagerFactory,
      ActiveTraderColumnsManager activeTraderColumnsManager,
      ActiveTraderStateFactory activeTraderStateFactory,
      ActiveTraderOrderEntryMutatorFactory activeTraderOrderEntryMutatorFactory,
      UnderlyingPositionOrderViewHelper positionOrderHelper, AppSession appSession,
      RunLoop runLoop, Provider<TradingOnChartsManager> tradingOnChartsManager,
      SelectedSecurityManager selectedSecurityManager,
      StrategyPlayDetectionService strategyPlayDetectionService,
      ComplexOrderEntryService complexOrderEntryService, PreferenceManager preferenceManager) {
    return new ActiveTraderManager(index, quoteService, orderEntryService, tradeSession, orderEntryLegHelper, activeTraderLadderManagerFactory, activeTraderColumnsManager, activeTraderStateFactory, activeTraderOrderEntryMutatorFactory, positionOrderHelper, appSession, runLoop, tradingOnChartsManager, selectedSecurityManager, strategyPlayDetectionService, complexOrderEntryService, preferenceManager);
  }
}
