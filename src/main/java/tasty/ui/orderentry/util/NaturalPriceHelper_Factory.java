/*
 * Supplies NaturalPriceHelper instances for injection, each built from the run loop its provider
 * returns at that moment. No scope is recorded, so every get call constructs a new helper. create
 * gives provider-based construction, and newInstance builds directly from a run loop.
 */
package tasty.ui.orderentry.util;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class NaturalPriceHelper_Factory implements Factory<NaturalPriceHelper> {
  private final Provider<RunLoop> runLoopProvider;

  public NaturalPriceHelper_Factory(Provider<RunLoop> runLoopProvider) {
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public NaturalPriceHelper get() {
    return newInstance(runLoopProvider.get());
  }

  public static NaturalPriceHelper_Factory create(Provider<RunLoop> runLoopProvider) {
    return new NaturalPriceHelper_Factory(runLoopProvider);
  }

  public static NaturalPriceHelper newInstance(RunLoop runLoop) {
    return new NaturalPriceHelper(runLoop);
  }
}
