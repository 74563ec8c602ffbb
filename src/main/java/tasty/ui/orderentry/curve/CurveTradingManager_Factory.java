/*
 * Builds CurveTradingManager instances for Dagger from twelve providers held in fields. get()
 * resolves ten of them on the spot. It passes the renderer Provider through unresolved, so each
 * get() on it is up to the manager. It wraps the flags and quote price range providers with
 * DoubleCheck.lazy, so those two are created on first use and then cached. create() only stores
 * the providers, and newInstance() is the one place that calls the constructor. A change to the
 * manager's constructor signature must therefore be mirrored in both get() and newInstance().
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CurveTradingManager_Factory implements Factory<CurveTradingManager> {
  // One provider per constructor argument, kept in the constructor's order; none is called until
  // get() runs.
  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<CurveVisibleState> visibleStateProvider;

  private final Provider<CurveTicksState> ticksStateProvider;

  private final Provider<CurveCellQuoteRenderer> curveCellQuoteRendererProvider;

  private final Provider<CurveFlagsState> flagsStateProvider;

  private final Provider<CurveQuotePriceRangeState> curveQuotePriceRangeStateProvider;

  private final Provider<CurveLegSlidersState> legSlidersStateProvider;

  private final Provider<CurveProfitabilityState> profitabilityStateProvider;

  private final Provider<CurveDistributionState> distributionStateProvider;

  private final Provider<CurveIndicatorsState> indicatorsStateProvider;

  private final Provider<CurveGutterState> offscreenGutterStateProvider;

  private final Provider<CurveLastPriceTickerState> curveLastPriceTickerStateProvider;

  // Only stores the providers without calling any of them, so building the factory creates no
  // dependency and needs no order among them.
  public CurveTradingManager_Factory(Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<CurveVisibleState> visibleStateProvider, Provider<CurveTicksState> ticksStateProvider,
      Provider<CurveCellQuoteRenderer> curveCellQuoteRendererProvider,
      Provider<CurveFlagsState> flagsStateProvider,
      Provider<CurveQuotePriceRangeState> curveQuotePriceRangeStateProvider,
      Provider<CurveLegSlidersState> legSlidersStateProvider,
      Provider<CurveProfitabilityState> profitabilityStateProvider,
      Provider<CurveDistributionState> distributionStateProvider,
      Provider<CurveIndicatorsState> indicatorsStateProvider,
      Provider<CurveGutterState> offscreenGutterStateProvider,
      Provider<CurveLastPriceTickerState> curveLastPriceTickerStateProvider) {
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.visibleStateProvider = visibleStateProvider;
    this.ticksStateProvider = ticksStateProvider;
    this.curveCellQuoteRendererProvider = curveCellQuoteRendererProvider;
    this.flagsStateProvider = flagsStateProvider;
    this.curveQuotePriceRangeStateProvider = curveQuotePriceRangeStateProvider;
    this.legSlidersStateProvider = legSlidersStateProvider;
    this.profitabilityStateProvider = profitabilityStateProvider;
    this.distributionStateProvider = distributionStateProvider;
    this.indicatorsStateProvider = indicatorsStateProvider;
    this.offscreenGutterStateProvider = offscreenGutterStateProvider;
    this.curveLastPriceTickerStateProvider = curveLastPriceTickerStateProvider;
  }

  @Override
  public CurveTradingManager get() {
    // Argument order must match newInstance. The fourth argument stays a Provider, and the fifth
    // and sixth become Lazy wrappers that cache their first value. The rest are resolved now, once
    // per call. A fresh Lazy is made for each manager, so the cached flags and price range are per
    // manager, not shared between managers.
    return newInstance(orderEntryManagerProvider.get(), visibleStateProvider.get(), ticksStateProvider.get(), curveCellQuoteRendererProvider, DoubleCheck.lazy(flagsStateProvider), DoubleCheck.lazy(curveQuotePriceRangeStateProvider), legSlidersStateProvider.get(), profitabilityStateProvider.get(), distributionStateProvider.get(), indicatorsStateProvider.get(), offscreenGutterStateProvider.get(), curveLastPriceTickerStateProvider.get());
  }

  // Static entry point used in place of the constructor; it keeps the providers exactly as given.
  public static CurveTradingManager_Factory create(
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<CurveVisibleState> visibleStateProvider,
      Provider<CurveTicksState> ticksStateProvider,
      Provider<CurveCellQuoteRenderer> curveCellQuoteRendererProvider,
      Provider<CurveFlagsState> flagsStateProvider,
      Provider<CurveQuotePriceRangeState> curveQuotePriceRangeStateProvider,
      Provider<CurveLegSlidersState> legSlidersStateProvider,
      Provider<CurveProfitabilityState> profitabilityStateProvider,
      Provider<CurveDistributionState> distributionStateProvider,
      Provider<CurveIndicatorsState> indicatorsStateProvider,
      Provider<CurveGutterState> offscreenGutterStateProvider,
      Provider<CurveLastPriceTickerState> curveLastPriceTickerStateProvider) {
    return new CurveTradingManager_Factory(orderEntryManagerProvider, visibleStateProvider, ticksStateProvider, curveCellQuoteRendererProvider, flagsStateProvider, curveQuotePriceRangeStateProvider, legSlidersStateProvider, profitabilityStateProvider, distributionStateProvider, indicatorsStateProvider, offscreenGutterStateProvider, curveLastPriceTickerStateProvider);
  }

  // Builds a manager from already resolved values, without going through providers. The renderer
  // still arrives as a Provider, and the flags and price range as Lazy, matching the manager's
  // constructor.
  public static CurveTradingManager newInstance(OrderEntryManager orderEntryManager,
      CurveVisibleState visibleState, CurveTicksState ticksState,
      Provider<CurveCellQuoteRenderer> curveCellQuoteRendererProvider,
      Lazy<CurveFlagsState> flagsState, Lazy<CurveQuotePriceRangeState> curveQuotePriceRangeState,
      CurveLegSlidersState legSlidersState, CurveProfitabilityState profitabilityState,
      CurveDistributionState distributionState, CurveIndicatorsState indicatorsState,
      CurveGutterState offscreenGutterState, CurveLastPriceTickerState curveLastPriceTickerState) {
    return new CurveTradingManager(orderEntryManager, visibleState, ticksState, curveCellQuoteRendererProvider, flagsState, curveQuotePriceRangeState, legSlidersState, profitabilityState, distributionState, indicatorsState, offscreenGutterState, curveLastPriceTickerState);
  }
}
