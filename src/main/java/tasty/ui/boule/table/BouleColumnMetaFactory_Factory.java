/*
 * Dagger factory that builds a BouleColumnMetaFactory from two providers, one for the width-size
 * function and one for the text bundle factory. Each get() pulls current values from both
 * providers and constructs a new instance. This class itself keeps no instance.
 */
package tasty.ui.boule.table;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.function.ToDoubleFunction;

import javax.inject.Provider;

import tasty.ui.util.WidthSize;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class BouleColumnMetaFactory_Factory implements Factory<BouleColumnMetaFactory> {
  private final Provider<ToDoubleFunction<WidthSize>> platformWidthGetterProvider;

  private final Provider<BouleColumnTextBundleFactory> bundleFactoryProvider;

  public BouleColumnMetaFactory_Factory(
      Provider<ToDoubleFunction<WidthSize>> platformWidthGetterProvider,
      Provider<BouleColumnTextBundleFactory> bundleFactoryProvider) {
    this.platformWidthGetterProvider = platformWidthGetterProvider;
    this.bundleFactoryProvider = bundleFactoryProvider;
  }

  @Override
  public BouleColumnMetaFactory get() {
    // Providers are resolved at call time, not at construction, so each get() uses whatever the
    // providers return then.
    return newInstance(platformWidthGetterProvider.get(), bundleFactoryProvider.get());
  }

  /**
   * Only wraps the providers; no dependency is resolved until get().
   */
  public static BouleColumnMetaFactory_Factory create(
      Provider<ToDoubleFunction<WidthSize>> platformWidthGetterProvider,
      Provider<BouleColumnTextBundleFactory> bundleFactoryProvider) {
    return new BouleColumnMetaFactory_Factory(platformWidthGetterProvider, bundleFactoryProvider);
  }

  /**
   * Builds the factory directly from ready values, without going through providers.
   */
  public static BouleColumnMetaFactory newInstance(
      ToDoubleFunction<WidthSize> platformWidthGetter,
      BouleColumnTextBundleFactory bundleFactory) {
    return new BouleColumnMetaFactory(platformWidthGetter, bundleFactory);
  }
}
