/*
 * Builds SharedGridTradingState instances for Dagger. The factory keeps an AppSession provider,
 * and each get call fetches a session from it and constructs a new state object through
 * newInstance.
 */
package tasty.ui.orderentry;

import com.dough.net.AppSession;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedGridTradingState_Factory implements Factory<SharedGridTradingState> {
  private final Provider<AppSession> appSessionProvider;

  public SharedGridTradingState_Factory(Provider<AppSession> appSessionProvider) {
    this.appSessionProvider = appSessionProvider;
  }

  @Override
  public SharedGridTradingState get() {
    // The provider is queried on every call, so each instance gets the session current at that
    // moment.
    return newInstance(appSessionProvider.get());
  }

  public static SharedGridTradingState_Factory create(Provider<AppSession> appSessionProvider) {
    return new SharedGridTradingState_Factory(appSessionProvider);
  }

  // Callable without a factory when an AppSession is already at hand.
  public static SharedGridTradingState newInstance(AppSession appSession) {
    return new SharedGridTradingState(appSession);
  }
}
