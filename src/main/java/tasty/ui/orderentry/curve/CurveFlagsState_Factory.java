/*
 * Builds CurveFlagsState instances for the dependency injection graph from seven providers, one
 * per constructor argument. get resolves every provider on each call and passes the results to
 * newInstance, which calls the constructor. create only wraps the providers. The scope annotation
 * records that the built type is marked Reusable, so any reuse of instances is left to the
 * injector, not to this class.
 */
package tasty.ui.orderentry.curve;

import com.dough.net.AppSession;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.account.UnifiedAccountsManager;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CurveFlagsState_Factory implements Factory<CurveFlagsState> {
  /**
   * One provider per constructor parameter; nothing is resolved until get is called.
   */
  private final Provider<AppSession> appSessionProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<CurvePositionFlagFactory> positionFlagFactoryProvider;

  private final Provider<CurveWorkingFlagFactory> workingFlagFactoryProvider;

  private final Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider;

  private final Provider<MiniCurvePositionFlagFactory> miniPositionFlagFactoryProvider;

  private final Provider<MiniCurveWorkingFlagFactory> miniWorkingFlagFactoryProvider;

  public CurveFlagsState_Factory(Provider<AppSession> appSessionProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<CurvePositionFlagFactory> positionFlagFactoryProvider,
      Provider<CurveWorkingFlagFactory> workingFlagFactoryProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider,
      Provider<MiniCurvePositionFlagFactory> miniPositionFlagFactoryProvider,
      Provider<MiniCurveWorkingFlagFactory> miniWorkingFlagFactoryProvider) {
    this.appSessionProvider = appSessionProvider;
    this.runLoopProvider = runLoopProvider;
    this.positionFlagFactoryProvider = positionFlagFactoryProvider;
    this.workingFlagFactoryProvider = workingFlagFactoryProvider;
    this.unifiedAccountsManagerProvider = unifiedAccountsManagerProvider;
    this.miniPositionFlagFactoryProvider = miniPositionFlagFactoryProvider;
    this.miniWorkingFlagFactoryProvider = miniWorkingFlagFactoryProvider;
  }

  @Override
  public CurveFlagsState get() {
    // Providers are read in constructor order: session, run loop, the two full-size flag
    // factories, the accounts manager, then the two mini flag factories.
    return newInstance(appSessionProvider.get(), runLoopProvider.get(), positionFlagFactoryProvider.get(), workingFlagFactoryProvider.get(), unifiedAccountsManagerProvider.get(), miniPositionFlagFactoryProvider.get(), miniWorkingFlagFactoryProvider.get());
  }

  /**
   * Static entry point that takes the same seven providers and only constructs the factory.
   */
  public static CurveFlagsState_Factory create(Provider<AppSession> appSessionProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<CurvePositionFlagFactory> positionFlagFactoryProvider,
      Provider<CurveWorkingFlagFactory> workingFlagFactoryProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider,
      Provider<MiniCurvePositionFlagFactory> miniPositionFlagFactoryProvider,
      Provider<MiniCurveWorkingFlagFactory> miniWorkingFlagFactoryProvider) {
    return new CurveFlagsState_Factory(appSessionProvider, runLoopProvider, positionFlagFactoryProvider, workingFlagFactoryProvider, unifiedAccountsManagerProvider, miniPositionFlagFactoryProvider, miniWorkingFlagFactoryProvider);
  }

  /**
   * Builds directly from dependencies that are already resolved, without providers; it does
   * nothing besides the constructor call.
   */
  public static CurveFlagsState newInstance(AppSession appSession, RunLoop runLoop,
      CurvePositionFlagFactory positionFlagFactory, CurveWorkingFlagFactory workingFlagFactory,
      UnifiedAccountsManager unifiedAccountsManager,
      MiniCurvePositionFlagFactory miniPositionFlagFactory,
      MiniCurveWorkingFlagFactory miniWorkingFlagFactory) {
    return new CurveFlagsState(appSession, runLoop, positionFlagFactory, workingFlagFactory, unifiedAccountsManager, miniPositionFlagFactory, miniWorkingFlagFactory);
  }
}
