/*
 * Dagger factory for the text bundle factory, which has no dependencies, so every get() simply
 * constructs a new BouleColumnTextBundleFactory.
 */
package tasty.ui.boule.table;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class BouleColumnTextBundleFactory_Factory implements Factory<BouleColumnTextBundleFactory> {
  @Override
  public BouleColumnTextBundleFactory get() {
    return newInstance();
  }

  public static BouleColumnTextBundleFactory_Factory create() {
    // Always returns the one shared factory held by InstanceHolder.
    return InstanceHolder.INSTANCE;
  }

  public static BouleColumnTextBundleFactory newInstance() {
    return new BouleColumnTextBundleFactory();
  }

  /**
   * The holder class defers creating INSTANCE until create() first touches it, following Java
   * class initialization rules.
   */
  private static final class InstanceHolder {
    private static final BouleColumnTextBundleFactory_Factory INSTANCE = new BouleColumnTextBundleFactory_Factory();
  }
}
