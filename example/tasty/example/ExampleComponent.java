package tasty.example;

import com.dough.net.AppSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.trade.service.TransactionService;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.ui.manager.TwSessionManager;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.Component;

import java.util.concurrent.Callable;

import javax.inject.Singleton;

import tasty.runloop.RunLoop;
import tasty.ui.AccountOpeningApplicationStatusManager;
import tasty.ui.AccountTableManager;
import tasty.ui.BouleUiServicesModule;
import tasty.ui.BouleUiTradingModule;
import tasty.ui.CallToActionManager;
import tasty.ui.MarketTimeManager;
import tasty.ui.account.AccountPreferenceManager;
import tasty.ui.accounthistory.LiveTransactionsUpdater;
import tasty.ui.accounthistory.TransactionManager;
import tasty.ui.accounthistory.YearToDateSummaryManager;
import tasty.ui.accounthistory.YearToDateTableManager;
import tasty.ui.position.CapitalRequirementsManager;
import tasty.ui.position.CustomPositionGroupManager;
import tasty.ui.position.ManagePositionActionMenuFactory;
import tasty.ui.position.PositionDetailManager;
import tasty.ui.position.PositionIndicatorsHelper;
import tasty.ui.position.PositionManager;
import tasty.ui.position.SelectedPositionsManager;
import tasty.ui.position.SpanScenariosManager;
import tasty.ui.position.UnderlyingPositionOrderViewHelper;
import tasty.ui.profitability.TheoAccountProfitLossManager;

/** The app as a host builds it: the screens' entry managers over the sessions and the stand-in server. */
@Singleton
@Component(modules = {BouleUiTradingModule.class, BouleUiServicesModule.class, HostModule.class})
public interface ExampleComponent {
    RunLoop runLoop();

    /** Runs the work on the run loop, then waits until every answer it caused has come in. */
    default <T> T onLoop(Callable<T> work) throws InterruptedException {
        final T result = runLoop().call(work);
        runLoop().awaitSettled();
        return result;
    }

    TwSessionManager sessionManager();

    AppTwSession session();

    AppSession appSession();

    SelectedAccountsManager selectedAccountsManager();

    OrderEntryService orderEntryService();

    // region Accounts
    AccountTableManager accountTableManager();

    AccountPreferenceManager accountPreferenceManager();

    CallToActionManager callToActionManager();

    AccountOpeningApplicationStatusManager accountOpeningApplicationStatusManager();

    MarketTimeManager marketTimeManager();
    // endregion

    // region Home
    // endregion

    // region Positions
    PositionManager positionManager();

    SelectedPositionsManager selectedPositionsManager();

    ManagePositionActionMenuFactory managePositionActionMenuFactory();

    CustomPositionGroupManager customPositionGroupManager();

    PositionDetailManager positionDetailManager();

    PositionIndicatorsHelper positionIndicatorsHelper();

    UnderlyingPositionOrderViewHelper underlyingPositionOrderViewHelper();

    CapitalRequirementsManager capitalRequirementsManager();

    SpanScenariosManager spanScenariosManager();

    TheoAccountProfitLossManager theoAccountProfitLossManager();

    /** The ticket the position actions fill. */
    OrderEntryManager positionsOrderEntryManager();
    // endregion

    // region History
    TransactionManager transactionManager();

    LiveTransactionsUpdater liveTransactionsUpdater();

    YearToDateTableManager yearToDateTableManager();

    YearToDateSummaryManager yearToDateSummaryManager();

    /** The history's service, paged as the server pages. */
    TransactionService transactionService();
    // endregion

    // region Orders
    // endregion

    // region Order entry
    // endregion

    // region Curve
    // endregion

    // region Complex orders
    // endregion

    // region Active trader
    // endregion

    // region Portfolio analysis
    // endregion
}
