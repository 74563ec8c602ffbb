/*
 * Builds PairsTradingEntryManager instances for Dagger injection. One Provider is held per
 * constructor dependency: create only stores them, and each get call resolves them and hands the
 * results to newInstance, which invokes the constructor. The UnderlyingPositionOrderViewHelper
 * dependency is the exception, passed on as its Provider unresolved, so the manager chooses when
 * to obtain it. newInstance can also be called directly with ready-made dependencies, bypassing
 * the providers entirely.
 */
package tasty.ui.orderentry.complex;

import com.dough.net.AppSession;
import com.dough.service.QuoteService;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;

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
public final class PairsTradingEntryManager_Factory implements Factory<PairsTradingEntryManager> {
  /**
   * Providers are stored rather than resolved, so each get asks them again; whether that yields a
   * fresh or shared object depends on each binding's scope, not on this class.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<OrderEntryLegHelper> orderEntryLegHelperProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider;

  /**
   * Kept as a Provider all the way into the manager's constructor, unlike the other seven
   * dependencies.
   */
  private final Provider<UnderlyingPositionOrderViewHelper> underlyingPositionOrderViewHelperProvider;

  private final Provider<PairsTradingEquationListsManager> equationListsManagerProvider;

  public PairsTradingEntryManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider, Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<UnderlyingPositionOrderViewHelper> underlyingPositionOrderViewHelperProvider,
      Provider<PairsTradingEquationListsManager> equationListsManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.orderEntryLegHelperProvider = orderEntryLegHelperProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.complexOrderEntryServiceProvider = complexOrderEntryServiceProvider;
    this.underlyingPositionOrderViewHelperProvider = underlyingPositionOrderViewHelperProvider;
    this.equationListsManagerProvider = equationListsManagerProvider;
  }

  /**
   * Resolves seven providers in constructor-argument order on every call, so two calls may build
   * managers with different dependency instances if a binding is unscoped.
   */
  @Override
  public PairsTradingEntryManager get() {
    return newInstance(runLoopProvider.get(), appSessionProvider.get(), tradeSessionProvider.get(), orderEntryLegHelperProvider.get(), quoteServiceProvider.get(), complexOrderEntryServiceProvider.get(), underlyingPositionOrderViewHelperProvider, equationListsManagerProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until get is called on the returned factory.
   */
  public static PairsTradingEntryManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider, Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<ComplexOrderEntryService> complexOrderEntryServiceProvider,
      Provider<UnderlyingPositionOrderViewHelper> underlyingPositionOrderViewHelperProvider,
      Provider<PairsTradingEquationListsManager> equationListsManagerProvider) {
    return new PairsTradingEntryManager_Factory(runLoopProvider, appSessionProvider, tradeSessionProvider, orderEntryLegHelperProvider, quoteServiceProvider, complexOrderEntryServiceProvider, underlyingPositionOrderViewHelperProvider, equationListsManagerProvider);
  }

  /**
   * Parameter order must match the PairsTradingEntryManager constructor exactly, since arguments
   * are forwarded positionally.
   */
  public static PairsTradingEntryManager newInstance(RunLoop runLoop, AppSession appSession,
      TradeSession tradeSession, OrderEntryLegHelper orderEntryLegHelper,
      QuoteService quoteService, ComplexOrderEntryService complexOrderEntryService,
      Provider<UnderlyingPositionOrderViewHelper> underlyingPositionOrderViewHelperProvider,
      PairsTradingEquationListsManager equationListsManager) {
    return new PairsTradingEntryManager(runLoop, appSession, tradeSession, orderEntryLegHelper, quoteService, complexOrderEntryService, underlyingPositionOrderViewHelperProvider, equationListsManager);
  }
}
