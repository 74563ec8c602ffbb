/*
 * Dagger factory that builds a CallToActionManager from four providers: a TwSessionService, an
 * AppTwSession, a RunLoop and a TradeSession. The generated component calls create once to wrap
 * the providers, then calls get whenever it needs an instance. get pulls one value from every
 * provider and passes them to newInstance, which calls the constructor. The Reusable scope
 * metadata lets Dagger reuse a built instance instead of calling get again.
 */
package tasty.ui;

import com.dough.trade.model.TradeSession;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.service.TwSessionService;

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
public final class CallToActionManager_Factory implements Factory<CallToActionManager> {
  private final Provider<TwSessionService> sessionServiceProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  public CallToActionManager_Factory(Provider<TwSessionService> sessionServiceProvider,
      Provider<AppTwSession> appTwSessionProvider, Provider<RunLoop> runLoopProvider,
      Provider<TradeSession> tradeSessionProvider) {
    this.sessionServiceProvider = sessionServiceProvider;
    this.appTwSessionProvider = appTwSessionProvider;
    this.runLoopProvider = runLoopProvider;
    this.tradeSessionProvider = tradeSessionProvider;
  }

  @Override
  public CallToActionManager get() {
    // Builds a new manager on every call, asking each provider in constructor-parameter order;
    // this factory keeps no instance itself.
    return newInstance(sessionServiceProvider.get(), appTwSessionProvider.get(), runLoopProvider.get(), tradeSessionProvider.get());
  }

  public static CallToActionManager_Factory create(
      Provider<TwSessionService> sessionServiceProvider,
      Provider<AppTwSession> appTwSessionProvider, Provider<RunLoop> runLoopProvider,
      Provider<TradeSession> tradeSessionProvider) {
    return new CallToActionManager_Factory(sessionServiceProvider, appTwSessionProvider, runLoopProvider, tradeSessionProvider);
  }

  // Static entry point that bypasses the providers, for callers that already hold all four
  // dependencies.
  public static CallToActionManager newInstance(TwSessionService sessionService,
      AppTwSession appTwSession, RunLoop runLoop, TradeSession tradeSession) {
    return new CallToActionManager(sessionService, appTwSession, runLoop, tradeSession);
  }
}
