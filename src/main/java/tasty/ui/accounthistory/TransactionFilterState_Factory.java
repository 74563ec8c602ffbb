/*
 * Dagger Factory for TransactionFilterState, whose ScopeMetadata names no scope. get asks both
 * providers for an AppTwSession and a PlatformConfigurationManager on every call and passes them
 * to newInstance, so each call yields a new filter state with its own listeners. create only wraps
 * the two providers, and newInstance calls the constructor directly in the same argument order as
 * the constructor.
 */
package tasty.ui.accounthistory;

import com.dough.permission.PlatformConfigurationManager;
import com.dough.tw.net.AppTwSession;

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
public final class TransactionFilterState_Factory implements Factory<TransactionFilterState> {
  private final Provider<AppTwSession> appTwSessionProvider;

  private final Provider<PlatformConfigurationManager> platformConfigurationManagerProvider;

  public TransactionFilterState_Factory(Provider<AppTwSession> appTwSessionProvider,
      Provider<PlatformConfigurationManager> platformConfigurationManagerProvider) {
    this.appTwSessionProvider = appTwSessionProvider;
    this.platformConfigurationManagerProvider = platformConfigurationManagerProvider;
  }

  @Override
  public TransactionFilterState get() {
    return newInstance(appTwSessionProvider.get(), platformConfigurationManagerProvider.get());
  }

  public static TransactionFilterState_Factory create(
      Provider<AppTwSession> appTwSessionProvider,
      Provider<PlatformConfigurationManager> platformConfigurationManagerProvider) {
    return new TransactionFilterState_Factory(appTwSessionProvider, platformConfigurationManagerProvider);
  }

  public static TransactionFilterState newInstance(AppTwSession appTwSession,
      PlatformConfigurationManager platformConfigurationManager) {
    return new TransactionFilterState(appTwSession, platformConfigurationManager);
  }
}
