/*
 * Dagger factory for the table state: the state has no dependencies, so one stateless factory
 * instance is shared through a lazily loaded holder class, and each get() call builds a fresh
 * state; the reusable scope is recorded here only as metadata.
 */
package tasty.ui.orderchains;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OrderChainsTableState_Factory implements Factory<OrderChainsTableState> {
  @Override
  public OrderChainsTableState get() {
    return newInstance();
  }

  public static OrderChainsTableState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OrderChainsTableState newInstance() {
    return new OrderChainsTableState();
  }

  private static final class InstanceHolder {
    private static final OrderChainsTableState_Factory INSTANCE = new OrderChainsTableState_Factory();
  }
}
