/*
 * Dagger factory that supplies GridChartState. create returns one shared factory held in a lazily
 * loaded holder class, while get and newInstance build a new state on every call.
 */
package tasty.ui.orderentry;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class GridChartState_Factory implements Factory<GridChartState> {
  @Override
  public GridChartState get() {
    return newInstance();
  }

  public static GridChartState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GridChartState newInstance() {
    return new GridChartState();
  }

  /**
   * The holder class creates the single factory instance the first time create is called.
   */
  private static final class InstanceHolder {
    private static final GridChartState_Factory INSTANCE = new GridChartState_Factory();
  }
}
