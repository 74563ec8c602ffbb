package tasty.example;

import com.dough.tw.ui.manager.TwSessionManager;

import dagger.Component;

import javax.inject.Singleton;

import tasty.runloop.RunLoop;
import tasty.ui.AccountOpeningApplicationStatusManager;
import tasty.ui.AccountTableManager;
import tasty.ui.BouleUiServicesModule;
import tasty.ui.BouleUiTradingModule;
import tasty.ui.CallToActionManager;
import tasty.ui.MarketTimeManager;
import tasty.ui.account.AccountPreferenceManager;

/** The app as a host builds it: the screens' entry managers over the sessions and the stand-in server. */
@Singleton
@Component(modules = {BouleUiTradingModule.class, BouleUiServicesModule.class, HostModule.class})
public interface ExampleComponent {
    RunLoop runLoop();

    TwSessionManager sessionManager();

    // region Accounts
    AccountTableManager accountTableManager();

    AccountPreferenceManager accountPreferenceManager();

    CallToActionManager callToActionManager();

    AccountOpeningApplicationStatusManager accountOpeningApplicationStatusManager();

    MarketTimeManager marketTimeManager();
    // endregion
}
