/*
 * Dagger factory for BondTableState. It has no dependencies, so one shared factory serves every
 * request, and each get builds a new state.
 */
package tasty.ui.orderentry.bond;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class BondTableState_Factory implements Factory<BondTableState> {
  @Override
  public BondTableState get() {
    return newInstance();
  }

  public static BondTableState_Factory create() {
    // Returns the same lazily made factory every time, since it holds no state.
    return InstanceHolder.INSTANCE;
  }

  public static BondTableState newInstance() {
    // A new state on each call. Any reuse under @Reusable is left to Dagger.
    return new BondTableState();
  }

  private static final class InstanceHolder {
    private static final BondTableState_Factory INSTANCE = new BondTableState_Factory();
  }
}
