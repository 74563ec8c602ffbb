/*
 * Supplies CurveAnalysisState to dependency injection, building a new state through the
 * no-argument constructor on each get call.
 */
package tasty.ui.orderentry.curve.analysis;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CurveAnalysisState_Factory implements Factory<CurveAnalysisState> {
  @Override
  public CurveAnalysisState get() {
    return newInstance();
  }

  public static CurveAnalysisState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CurveAnalysisState newInstance() {
    return new CurveAnalysisState();
  }

  /**
   * Holder class, so the single shared factory is created only when create() first touches it.
   */
  private static final class InstanceHolder {
    private static final CurveAnalysisState_Factory INSTANCE = new CurveAnalysisState_Factory();
  }
}
