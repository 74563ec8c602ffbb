/*
 * Builds CurveOptionSlider objects from seven injected dependencies plus two values given per
 * call, a leg and its slider state. get resolves each provider at call time and passes everything
 * to newInstance, which invokes the constructor. create only wires the providers into a new
 * factory. The class holds nothing but the providers, so each get builds a fresh slider.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderEntryLeg;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.util.OrderLegNaturalPriceHelper;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CurveOptionSlider_Factory {
  // Providers are stored rather than resolved values, so each get obtains instances under whatever
  // scope the bindings define.
  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<OrderEntryOptionChainState> optionChainStateProvider;

  private final Provider<OrderLegNaturalPriceHelper> orderLegNaturalPriceHelperProvider;

  private final Provider<CurveITMHelper> curveITMHelperProvider;

  public CurveOptionSlider_Factory(Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<RunLoop> runLoopProvider, Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<OrderLegNaturalPriceHelper> orderLegNaturalPriceHelperProvider,
      Provider<CurveITMHelper> curveITMHelperProvider) {
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.runLoopProvider = runLoopProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.optionChainStateProvider = optionChainStateProvider;
    this.orderLegNaturalPriceHelperProvider = orderLegNaturalPriceHelperProvider;
    this.curveITMHelperProvider = curveITMHelperProvider;
  }

  // Every provider is resolved again on each call. The argument order must match the
  // CurveOptionSlider constructor, with optionLeg and curveLegSlidersState placed between the
  // price helper and the ITM helper.
  public CurveOptionSlider get(OrderEntryLeg optionLeg, CurveLegSlidersState curveLegSlidersState) {
    return newInstance(orderEntryManagerProvider.get(), runLoopProvider.get(), curveVisibleStateProvider.get(), curveTicksStateProvider.get(), optionChainStateProvider.get(), orderLegNaturalPriceHelperProvider.get(), optionLeg, curveLegSlidersState, curveITMHelperProvider.get());
  }

  // Static construction path that resolves no provider, so dependencies are fetched only once get
  // is called.
  public static CurveOptionSlider_Factory create(
      Provider<OrderEntryManager> orderEntryManagerProvider, Provider<RunLoop> runLoopProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<OrderLegNaturalPriceHelper> orderLegNaturalPriceHelperProvider,
      Provider<CurveITMHelper> curveITMHelperProvider) {
    return new CurveOptionSlider_Factory(orderEntryManagerProvider, runLoopProvider, curveVisibleStateProvider, curveTicksStateProvider, optionChainStateProvider, orderLegNaturalPriceHelperProvider, curveITMHelperProvider);
  }

  // Calls the constructor directly for callers that already hold resolved dependencies, bypassing
  // the providers.
  public static CurveOptionSlider newInstance(OrderEntryManager orderEntryManager, RunLoop runLoop,
      CurveVisibleState curveVisibleState, CurveTicksState curveTicksState,
      OrderEntryOptionChainState optionChainState,
      OrderLegNaturalPriceHelper orderLegNaturalPriceHelper, OrderEntryLeg optionLeg,
      CurveLegSlidersState curveLegSlidersState, CurveITMHelper curveITMHelper) {
    return new CurveOptionSlider(orderEntryManager, runLoop, curveVisibleState, curveTicksState, optionChainState, orderLegNaturalPriceHelper, optionLeg, curveLegSlidersState, curveITMHelper);
  }
}
