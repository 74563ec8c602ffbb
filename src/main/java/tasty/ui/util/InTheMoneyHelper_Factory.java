/*
 * Factory for the injector that builds an InTheMoneyHelper from a RunLoop provider.
 */
package tasty.ui.util;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class InTheMoneyHelper_Factory implements Factory<InTheMoneyHelper> {
  private final Provider<RunLoop> runLoopProvider;

  public InTheMoneyHelper_Factory(Provider<RunLoop> runLoopProvider) {
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public InTheMoneyHelper get() {
    // Reads the provider and builds a new helper on every call, so helpers are never shared.
    return newInstance(runLoopProvider.get());
  }

  public static InTheMoneyHelper_Factory create(Provider<RunLoop> runLoopProvider) {
    return new InTheMoneyHelper_Factory(runLoopProvider);
  }

  public static InTheMoneyHelper newInstance(RunLoop runLoop) {
    return new InTheMoneyHelper(runLoop);
  }
}
