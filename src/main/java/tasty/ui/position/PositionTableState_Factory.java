/*
 * Supplies PositionTableState objects for Dagger injection: create() hands out one shared factory,
 * while get() and newInstance() build a new state object on every call.
 */
package tasty.ui.position;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class PositionTableState_Factory implements Factory<PositionTableState> {
  @Override
  public PositionTableState get() {
    return newInstance();
  }

  public static PositionTableState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PositionTableState newInstance() {
    return new PositionTableState();
  }

  /**
   * The holder class delays building the shared factory until create() first touches it.
   */
  private static final class InstanceHolder {
    private static final PositionTableState_Factory INSTANCE = new PositionTableState_Factory();
  }
}
