/*
 * Dagger-generated factory that builds AccountOpeningApplicationStatusManager from four providers.
 * It pulls each dependency from its provider when get is called, not when the factory is created,
 * and hands the four values to the manager's constructor. The static create builds the factory,
 * and newInstance constructs the manager straight from values, skipping providers.
 */
package tasty.ui;

import com.dough.tw.config.TwEnvironment;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.service.TwAccountOpeningService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Records the Reusable scope as metadata only; this factory itself keeps no cached instance.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AccountOpeningApplicationStatusManager_Factory implements Factory<AccountOpeningApplicationStatusManager> {
  private final Provider<TwAccountOpeningService> accountOpeningServiceProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<TwEnvironment> twEnvironmentProvider;

  private final Provider<AppTwSession> twSessionProvider;

  public AccountOpeningApplicationStatusManager_Factory(
      Provider<TwAccountOpeningService> accountOpeningServiceProvider,
      Provider<RunLoop> runLoopProvider, Provider<TwEnvironment> twEnvironmentProvider,
      Provider<AppTwSession> twSessionProvider) {
    this.accountOpeningServiceProvider = accountOpeningServiceProvider;
    this.runLoopProvider = runLoopProvider;
    this.twEnvironmentProvider = twEnvironmentProvider;
    this.twSessionProvider = twSessionProvider;
  }

  @Override
  public AccountOpeningApplicationStatusManager get() {
    // Each call builds a fresh manager, taking one value from every provider in
    // constructor-parameter order.
    return newInstance(accountOpeningServiceProvider.get(), runLoopProvider.get(), twEnvironmentProvider.get(), twSessionProvider.get());
  }

  public static AccountOpeningApplicationStatusManager_Factory create(
      Provider<TwAccountOpeningService> accountOpeningServiceProvider,
      Provider<RunLoop> runLoopProvider, Provider<TwEnvironment> twEnvironmentProvider,
      Provider<AppTwSession> twSessionProvider) {
    return new AccountOpeningApplicationStatusManager_Factory(accountOpeningServiceProvider, runLoopProvider, twEnvironmentProvider, twSessionProvider);
  }

  public static AccountOpeningApplicationStatusManager newInstance(
      TwAccountOpeningService accountOpeningService, RunLoop runLoop, TwEnvironment twEnvironment,
      AppTwSession twSession) {
    return new AccountOpeningApplicationStatusManager(accountOpeningService, runLoop, twEnvironment, twSession);
  }
}
