/*
 * Dagger factory for AccountPreferenceManager. It holds one provider per constructor parameter.
 * get asks every provider for a value on each call and hands the four values to newInstance, which
 * calls the constructor in the same parameter order. create only wraps the given providers in a
 * new factory. ScopeMetadata records the Reusable scope that the managed class declares.
 */
package tasty.ui.account;

import com.dough.net.AppSession;
import com.dough.trade.model.TradeSession;
import com.dough.ui.manager.SelectedAccountsManager;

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
    "rawtypes"
})
public final class AccountPreferenceManager_Factory implements Factory<AccountPreferenceManager> {
  private final Provider<AppSession> appSessionProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<SelectedAccountsManager> selectedAccountsManagerProvider;

  private final Provider<RunLoop> runLoopProvider;

  public AccountPreferenceManager_Factory(Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<RunLoop> runLoopProvider) {
    this.appSessionProvider = appSessionProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.selectedAccountsManagerProvider = selectedAccountsManagerProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public AccountPreferenceManager get() {
    // Argument order must match the constructor: app session, trade session, selected-accounts
    // manager, then run loop. Reordering here or in newInstance would fail to compile only where
    // the types differ.
    return newInstance(appSessionProvider.get(), tradeSessionProvider.get(), selectedAccountsManagerProvider.get(), runLoopProvider.get());
  }

  public static AccountPreferenceManager_Factory create(Provider<AppSession> appSessionProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<SelectedAccountsManager> selectedAccountsManagerProvider,
      Provider<RunLoop> runLoopProvider) {
    return new AccountPreferenceManager_Factory(appSessionProvider, tradeSessionProvider, selectedAccountsManagerProvider, runLoopProvider);
  }

  // Static entry point that builds the manager directly from ready values, bypassing the
  // providers.
  public static AccountPreferenceManager newInstance(AppSession appSession,
      TradeSession tradeSession, SelectedAccountsManager selectedAccountsManager, RunLoop runLoop) {
    return new AccountPreferenceManager(appSession, tradeSession, selectedAccountsManager, runLoop);
  }
}
