/*
 * Dagger factory for the table sort state. get builds a new instance on every call. create returns
 * one shared factory kept in a nested holder class, which the JVM initializes only when create
 * first uses it.
 */
package tasty.ui.position;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CapitalRequirementsTableState_Factory implements Factory<CapitalRequirementsTableState> {
  @Override
  public CapitalRequirementsTableState get() {
    return newInstance();
  }

  public static CapitalRequirementsTableState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CapitalRequirementsTableState newInstance() {
    return new CapitalRequirementsTableState();
  }

  private static final class InstanceHolder {
    private static final CapitalRequirementsTableState_Factory INSTANCE = new CapitalRequirementsTableState_Factory();
  }
}
