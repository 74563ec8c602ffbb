package tasty.example;

import com.dough.net.AppSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.ui.manager.TwSessionManager;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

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
import tasty.ui.orderentry.ChartTradingManager;
import tasty.ui.orderentry.CryptoInstrumentsManager;
import tasty.ui.orderentry.CryptoPositionsManager;
import tasty.ui.orderentry.GridTradingCellManager;
import tasty.ui.orderentry.OrderEntryFocusManager;
import tasty.ui.orderentry.StrategyBuilderManager;
import tasty.ui.orderentry.bond.BondTradingManager;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;
import tasty.ui.orderentry.recurringinvestment.RecurringInvestmentManager;
import tasty.ui.orderentry.table.ProTableManager;
import tasty.ui.orderentry.table.TableExpirationRangeState;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;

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
    // endregion

    // region History
    // endregion

    // region Orders
    // endregion

    // region Order entry
    SelectedSecurityManager orderEntrySelectedSecurityManager();

    OrderEntryOptionChainState orderEntryOptionChainState();

    OrderEntryManager orderEntryTicketManager();

    OrderEntryLoadingState orderEntryLoadingState();

    UnderlyingOrderStatusesManager orderEntryOrderStatusesManager();

    GridTradingCellManager gridTradingCellManager();

    ChartTradingManager chartTradingManager();

    StrategyBuilderManager strategyBuilderManager();

    ProTableManager proTableManager();

    OrderEntryFocusManager orderEntryFocusManager();

    TableExpirationRangeState tableExpirationRangeState();

    CryptoInstrumentsManager cryptoInstrumentsManager();

    CryptoPositionsManager cryptoPositionsManager();

    BondTradingManager bondTradingManager();

    FuturesRollEntryManager futuresRollEntryManager();

    RecurringInvestmentManager recurringInvestmentManager();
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
