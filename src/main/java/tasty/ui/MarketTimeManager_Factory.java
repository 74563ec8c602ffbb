/*
 * Dagger factory for MarketTimeManager: create wraps a RunLoop provider, and each get call takes a
 * RunLoop from it and passes it to newInstance, which runs the constructor directly. newInstance
 * can also be called by code that already holds a RunLoop.
 */
package tasty.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MarketTimeManager_Factory implements Factory<MarketTimeManager> {
  private final Provider<RunLoop> runLoopProvider;

  public MarketTimeManager_Factory(Provider<RunLoop> runLoopProvider) {
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public MarketTimeManager get() {
    return newInstance(runLoopProvider.get());
  }

  public static MarketTimeManager_Factory create(Provider<RunLoop> runLoopProvider) {
    return new MarketTimeManager_Factory(runLoopProvider);
  }

  public static MarketTimeManager newInstance(RunLoop runLoop) {
    return new MarketTimeManager(runLoop);
  }
}
