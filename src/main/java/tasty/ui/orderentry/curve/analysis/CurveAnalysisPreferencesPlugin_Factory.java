/*
 * Builds CurveAnalysisPreferencesPlugin for Dagger, turning the stored state provider into a Lazy
 * on each get. The static create and newInstance give direct access to the factory or to the
 * plugin constructor.
 */
package tasty.ui.orderentry.curve.analysis;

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
public final class CurveAnalysisPreferencesPlugin_Factory implements Factory<CurveAnalysisPreferencesPlugin> {
  private final Provider<CurveAnalysisState> managerLazyProvider;

  public CurveAnalysisPreferencesPlugin_Factory(Provider<CurveAnalysisState> managerLazyProvider) {
    this.managerLazyProvider = managerLazyProvider;
  }

  @Override
  public CurveAnalysisPreferencesPlugin get() {
    // DoubleCheck.lazy fetches the state from the provider at most once, on first use, and returns
    // the cached value afterwards; each plugin built here gets its own Lazy.
    return newInstance(DoubleCheck.lazy(managerLazyProvider));
  }

  public static CurveAnalysisPreferencesPlugin_Factory create(
      Provider<CurveAnalysisState> managerLazyProvider) {
    return new CurveAnalysisPreferencesPlugin_Factory(managerLazyProvider);
  }

  public static CurveAnalysisPreferencesPlugin newInstance(
      Lazy<CurveAnalysisState> managerLazy) {
    return new CurveAnalysisPreferencesPlugin(managerLazy);
  }
}
