/*
 * Builds CurveColumn instances by combining injected dependencies with the ruler tick and column
 * index that each caller supplies. It does not implement Factory, because every get needs those
 * two arguments, and CurveColumnFactory_Impl calls get on the caller's behalf.
 */
package tasty.ui.orderentry.curve;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CurveColumn_Factory {
  private final Provider<CurveVisibleState> visibleStateProvider;

  private final Provider<CurveTradingManager> curveTradingManagerProvider;

  public CurveColumn_Factory(Provider<CurveVisibleState> visibleStateProvider,
      Provider<CurveTradingManager> curveTradingManagerProvider) {
    this.visibleStateProvider = visibleStateProvider;
    this.curveTradingManagerProvider = curveTradingManagerProvider;
  }

  public CurveColumn get(CurveTick rulerTick, int columnIndex) {
    // The visible state and trading manager are read from their providers on each call, and the
    // tick and index pass through unchanged.
    return newInstance(visibleStateProvider.get(), curveTradingManagerProvider.get(), rulerTick, columnIndex);
  }

  public static CurveColumn_Factory create(Provider<CurveVisibleState> visibleStateProvider,
      Provider<CurveTradingManager> curveTradingManagerProvider) {
    return new CurveColumn_Factory(visibleStateProvider, curveTradingManagerProvider);
  }

  public static CurveColumn newInstance(CurveVisibleState visibleState,
      CurveTradingManager curveTradingManager, CurveTick rulerTick, int columnIndex) {
    return new CurveColumn(visibleState, curveTradingManager, rulerTick, columnIndex);
  }
}
