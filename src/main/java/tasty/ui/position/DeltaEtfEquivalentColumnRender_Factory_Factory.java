/*
 * Supplies DeltaEtfEquivalentColumnRender.Factory objects to Dagger through the Factory interface,
 * built from a RunLoop and an AppSession obtained from providers. Unlike the Cell and Header
 * factories, get takes no caller arguments, because the Factory needs only those two dependencies.
 */
package tasty.ui.position;

import com.dough.net.AppSession;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * The dagger.Reusable scope lets Dagger cache an earlier Factory and hand it back instead of
 * calling get again, so callers must not rely on receiving a fresh one.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked","rawtypes"})
public final class DeltaEtfEquivalentColumnRender_Factory_Factory implements Factory<DeltaEtfEquivalentColumnRender.Factory> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  public DeltaEtfEquivalentColumnRender_Factory_Factory(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
  }

  @Override
  public DeltaEtfEquivalentColumnRender.Factory get() {
    return newInstance(runLoopProvider.get(), appSessionProvider.get());
  }

  public static DeltaEtfEquivalentColumnRender_Factory_Factory create(
      Provider<RunLoop> runLoopProvider, Provider<AppSession> appSessionProvider) {
    return new DeltaEtfEquivalentColumnRender_Factory_Factory(runLoopProvider, appSessionProvider);
  }

  public static DeltaEtfEquivalentColumnRender.Factory newInstance(RunLoop runLoop,
      AppSession appSession) {
    return new DeltaEtfEquivalentColumnRender.Factory(runLoop, appSession);
  }
}
