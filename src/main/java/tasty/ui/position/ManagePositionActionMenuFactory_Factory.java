/*
 * Builds ManagePositionActionMenuFactory instances for Dagger from twelve providers held by one
 * factory object. create stores the providers, get resolves ten of them at call time and wraps the
 * custom position group and curve analysis providers in lazy handles, and newInstance makes the
 * actual constructor call, so all three routes end in the same constructor with arguments in the
 * same order. The factory keeps no instance cache, so every get call yields a new menu factory.
 */
package tasty.ui.position;

import com.dough.net.AppSession;
import com.dough.trade.model.TradeSession;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPermutator;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.Set;

import javax.inject.Provider;

import tasty.ui.orderentry.curve.analysis.CurveAnalysisManager;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;

/**
 * The recorded Reusable scope is only metadata here; get itself never reuses an instance, so any
 * sharing has to come from whatever holds this factory.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class ManagePositionActionMenuFactory_Factory implements Factory<ManagePositionActionMenuFactory> {
  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;

  private final Provider<SelectedPositionsManager> selectedPositionsManagerProvider;

  /**
   * Resolved as one Set value per get call, so the menu factory receives all its action handlers
   * together rather than through one provider per handler.
   */
  private final Provider<Set<ManagePositionActionHandler>> managePositionActionHandlersProvider;

  private final Provider<OrderEntryLegHelper> orderEntryLegHelperProvider;

  private final Provider<OrderEntryPermutator> orderEntryPermutatorProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<FuturesRollEntryManager> futuresRollEntryManagerProvider;

  private final Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider;

  private final Provider<PositionTableState> tableStateProvider;

  /**
   * Despite its name this is a plain provider; laziness is added in get by wrapping it, and the
   * same holds for the curve analysis provider below.
   */
  private final Provider<CustomPositionGroupManager> customGroupsManagerLazyProvider;

  private final Provider<CurveAnalysisManager> curveAnalysisManagerLazyProvider;

  /**
   * Only stores the providers, so constructing this factory does not create any dependency;
   * resolution waits until get.
   */
  public ManagePositionActionMenuFactory_Factory(
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<Set<ManagePositionActionHandler>> managePositionActionHandlersProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<OrderEntryPermutator> orderEntryPermutatorProvider,
      Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<FuturesRollEntryManager> futuresRollEntryManagerProvider,
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<PositionTableState> tableStateProvider,
      Provider<CustomPositionGroupManager> customGroupsManagerLazyProvider,
      Provider<CurveAnalysisManager> curveAnalysisManagerLazyProvider) {
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
    this.selectedPositionsManagerProvider = selectedPositionsManagerProvider;
    this.managePositionActionHandlersProvider = managePositionActionHandlersProvider;
    this.orderEntryLegHelperProvider = orderEntryLegHelperProvider;
    this.orderEntryPermutatorProvider = orderEntryPermutatorProvider;
    this.appSessionProvider = appSessionProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.futuresRollEntryManagerProvider = futuresRollEntryManagerProvider;
    this.underlyingPositionEntriesMapManagerProvider = underlyingPositionEntriesMapManagerProvider;
    this.tableStateProvider = tableStateProvider;
    this.customGroupsManagerLazyProvider = customGroupsManagerLazyProvider;
    this.curveAnalysisManagerLazyProvider = curveAnalysisManagerLazyProvider;
  }

  @Override
  public ManagePositionActionMenuFactory get() {
    // Each call asks every eager provider for a value at that moment, then passes new DoubleCheck
    // lazy wrappers for the last two dependencies. Those resolve on their first get and cache the
    // result only inside that wrapper, so two menu factories from two get calls never share one
    // lazy handle.
    return newInstance(selectedSecurityManagerProvider.get(), selectedPositionsManagerProvider.get(), managePositionActionHandlersProvider.get(), orderEntryLegHelperProvider.get(), orderEntryPermutatorProvider.get(), appSessionProvider.get(), tradeSessionProvider.get(), futuresRollEntryManagerProvider.get(), underlyingPositionEntriesMapManagerProvider.get(), tableStateProvider.get(), DoubleCheck.lazy(customGroupsManagerLazyProvider), DoubleCheck.lazy(curveAnalysisManagerLazyProvider));
  }

  /**
   * Static entry point equivalent to the constructor; the argument order matches the constructor
   * and must stay aligned with it when a dependency is added.
   */
  public static ManagePositionActionMenuFactory_Factory create(
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<SelectedPositionsManager> selectedPositionsManagerProvider,
      Provider<Set<ManagePositionActionHandler>> managePositionActionHandlersProvider,
      Provider<OrderEntryLegHelper> orderEntryLegHelperProvider,
      Provider<OrderEntryPermutator> orderEntryPermutatorProvider,
      Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<FuturesRollEntryManager> futuresRollEntryManagerProvider,
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<PositionTableState> tableStateProvider,
      Provider<CustomPositionGroupManager> customGroupsManagerLazyProvider,
      Provider<CurveAnalysisManager> curveAnalysisManagerLazyProvider) {
    return new ManagePositionActionMenuFactory_Factory(selectedSecurityManagerProvider, selectedPositionsManagerProvider, managePositionActionHandlersProvider, orderEntryLegHelperProvider, orderEntryPermutatorProvider, appSessionProvider, tradeSessionProvider, futuresRollEntryManagerProvider, underlyingPositionEntriesMapManagerProvider, tableStateProvider, customGroupsManagerLazyProvider, curveAnalysisManagerLazyProvider);
  }

  /**
   * Lets callers that already hold resolved values, including their own Lazy handles, build the
   * menu factory without providers; the two Lazy parameters are passed through untouched.
   */
  public static ManagePositionActionMenuFactory newInstance(
      SelectedSecurityManager selectedSecurityManager, SelectedPositionsManager selectedPositionsManager,
      Set<ManagePositionActionHandler> managePositionActionHandlers,
      OrderEntryLegHelper orderEntryLegHelper, OrderEntryPermutator orderEntryPermutator,
      AppSession appSession, TradeSession tradeSession,
      FuturesRollEntryManager futuresRollEntryManager,
      UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager,
      PositionTableState tableState, Lazy<CustomPositionGroupManager> customGroupsManagerLazy,
      Lazy<CurveAnalysisManager> curveAnalysisManagerLazy) {
    return new ManagePositionActionMenuFactory(selectedSecurityManager, selectedPositionsManager, managePositionActionHandlers, orderEntryLegHelper, orderEntryPermutator, appSession, tradeSession, futuresRollEntryManager, underlyingPositionEntriesMapManager, tableState, customGroupsManagerLazy, curveAnalysisManagerLazy);
  }
}
