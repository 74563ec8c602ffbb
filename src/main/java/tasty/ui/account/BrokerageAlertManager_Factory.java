/*
 * Supplies BrokerageAlertManager instances for Dagger: get and newInstance each construct a new
 * manager, while create returns one shared factory.
 */
package tasty.ui.account;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class BrokerageAlertManager_Factory implements Factory<BrokerageAlertManager> {
  @Override
  public BrokerageAlertManager get() {
    return newInstance();
  }

  public static BrokerageAlertManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BrokerageAlertManager newInstance() {
    return new BrokerageAlertManager();
  }

  /**
   * The holder class defers building INSTANCE until create first reads it.
   */
  private static final class InstanceHolder {
    private static final BrokerageAlertManager_Factory INSTANCE = new BrokerageAlertManager_Factory();
  }
}
