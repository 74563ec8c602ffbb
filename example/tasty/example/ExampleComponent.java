/*
 * A Dagger component that builds the whole app graph, from the modules listed on it, and hands out
 * its managers and services through one accessor per type. A host gets an instance with
 * DaggerExampleComponent.create() and reaches everything through its accessors. The host signs in
 * through the session manager, starts a few account managers, and then reads the screens'
 * managers. Work that touches them runs on the run loop through onLoop, which returns only once
 * the loop has settled. Singleton-scoped bindings are built once for each component instance, so
 * each create() gives a separate graph with its own sessions and managers.
 */
package tasty.example;

import com.dough.net.AppSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.trade.service.TransactionService;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.service.TwAccountService;
import com.dough.tw.service.TwSessionService;
import com.dough.tw.ui.manager.TwSessionManager;
import com.dough.ui.manager.NestedWatchlistsManager;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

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
import tasty.ui.RecentSymbolsManager;
import tasty.ui.SymbolSearchManager;
import tasty.ui.WatchlistTableManager;
import tasty.ui.account.AccountPreferenceManager;
import tasty.ui.account.BrokerageAlertManager;
import tasty.ui.account.UnifiedAccountsManager;
import tasty.ui.accounthistory.LiveTransactionsUpdater;
import tasty.ui.accounthistory.TransactionManager;
import tasty.ui.accounthistory.YearToDateSummaryManager;
import tasty.ui.accounthistory.YearToDateTableManager;
import tasty.ui.activetrader.ActiveTraderCellManager;
import tasty.ui.activetrader.ActiveTraderColumnsManager;
import tasty.ui.activetrader.ActiveTraderManagerFactory;
import tasty.ui.liquidity.LiquidityPoolsManager;
import tasty.ui.news.NewsManager;
import tasty.ui.news.TopNewsManager;
import tasty.ui.orderchains.OrderChainsPositionGroupManager;
import tasty.ui.orderchains.OrderChainsTableManager;
import tasty.ui.orderchains.profitability.OrderChainsProfitabilityManager;
import tasty.ui.orderentry.ChartTradingManager;
import tasty.ui.orderentry.CryptoInstrumentsManager;
import tasty.ui.orderentry.CryptoPositionsManager;
import tasty.ui.orderentry.GridTradingCellManager;
import tasty.ui.orderentry.OrderEntryFocusManager;
import tasty.ui.orderentry.StrategyBuilderManager;
import tasty.ui.orderentry.bond.BondTradingManager;
import tasty.ui.orderentry.complex.BracketOrderEntryManager;
import tasty.ui.orderentry.complex.ComplexOrderManager;
import tasty.ui.orderentry.complex.ConditionalOrderEntryManager;
import tasty.ui.orderentry.complex.PairsTradingEntryManager;
import tasty.ui.orderentry.complex.PairsTradingEquationListsManager;
import tasty.ui.orderentry.config.OrderEntryCurveConfig;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;
import tasty.ui.orderentry.recurringinvestment.RecurringInvestmentManager;
import tasty.ui.orderentry.table.ProTableManager;
import tasty.ui.orderentry.table.TableExpirationRangeState;
import tasty.ui.orderstatus.CancelOrdersManager;
import tasty.ui.orderstatus.ComplexOrderStatusManager;
import tasty.ui.orderstatus.JournalOrderManager;
import tasty.ui.orderstatus.ManageOrderStatusActionMenuFactory;
import tasty.ui.orderstatus.MiniOrderStatusRowManager;
import tasty.ui.orderstatus.OpenOrderStatusesMonitor;
import tasty.ui.orderstatus.OrderStatusActivityPreferenceAdapter;
import tasty.ui.orderstatus.OrderStatusManager;
import tasty.ui.orderstatus.OrderStatusRowManager;
import tasty.ui.orderstatus.UnderlyingFilledOrderStatusesManager;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;
import tasty.ui.orderstatus.WarningCancelOrderService;
import tasty.ui.portfolioanalysis.PortfolioAnalysisManager;
import tasty.ui.portfolioanalysis.PortfolioAnalysisPaginatedColumnsManager;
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
import tasty.ui.symbol.SymbolDetailsPaginatedColumnsManager;

/** The app as a host builds it: the screens' entry managers over the sessions and the stand-in server. */
@Singleton
@Component(modules = {BouleUiTradingModule.class, BouleUiServicesModule.class, HostModule.class})
public interface ExampleComponent {
    // The loop that onLoop and the host post work to; onLoop calls this twice and needs both calls
    // to reach the same loop, so that it waits on the loop that ran the work.
    RunLoop runLoop();

    /** Runs the work on the run loop, then waits until every answer it caused has come in. */
    default <T> T onLoop(Callable<T> work) throws InterruptedException {
        // The work runs on the loop, and its return value is kept to hand back after settling.
        final T result = runLoop().call(work);
        // Waiting here means the caller sees the state after every reply the work caused has been
        // applied, not just the immediate return value; Main.signIn relies on this before it
        // checks the sign-in result.
        runLoop().awaitSettled();
        return result;
    }

    // Main.signIn calls signIn on this inside onLoop and checks the returned RequestState for an
    // error.
    TwSessionManager sessionManager();

    /** The sign-in at the server; signing out there ends the session the requests are sent with. */
    TwSessionService sessionService();

    // The session as the tw layer sees it; appSession below exposes the session through its more
    // general type.
    AppTwSession session();

    AppSession appSession();

    // Which accounts are selected, shared by the account, position and order screens that read it.
    SelectedAccountsManager selectedAccountsManager();

    OrderEntryService orderEntryService();

    // region Accounts
    /** The accounts' loads: a host reloads an account through it. */
    TwAccountService accountService();

    // Main.startScreens builds this inside onLoop, and Main.print reads its sorted entries and
    // included-accounts summary afterwards.
    AccountTableManager accountTableManager();

    // Main.startScreens calls start on this first, before the market time manager.
    AccountPreferenceManager accountPreferenceManager();

    // Main.startScreens only fetches this, without calling anything on it, and print later asks it
    // whether any account and the current account are funded.
    CallToActionManager callToActionManager();

    // Main.startScreens calls schedule on this, and print later reads its application status.
    AccountOpeningApplicationStatusManager accountOpeningApplicationStatusManager();

    // Main.startScreens calls start on this, and print later reads isMarketOpen and getCurrentDate
    // from it.
    MarketTimeManager marketTimeManager();
    // endregion

    // region Home
    SymbolSearchManager symbolSearchManager();

    RecentSymbolsManager recentSymbolsManager();

    WatchlistTableManager watchlistTableManager();

    NestedWatchlistsManager nestedWatchlistsManager();

    SymbolDetailsPaginatedColumnsManager symbolDetailsPaginatedColumnsManager();

    NewsManager newsManager();

    TopNewsManager topNewsManager();

    LiquidityPoolsManager liquidityPoolsManager();

    SelectedSecurityManager selectedSecurityManager();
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
    /** Unscoped: a host keeps the instance it gets (its pagination manager with it). */
    OrderStatusRowManager orderStatusRowManager();

    // Order statuses of the selected accounts; the row managers below present them.
    OrderStatusManager orderStatusManager();

    /** Unscoped: a host keeps the instance it gets. */
    OrderStatusActivityPreferenceAdapter orderStatusActivityPreferenceAdapter();

    MiniOrderStatusRowManager miniOrderStatusRowManager();

    JournalOrderManager journalOrderManager();

    ManageOrderStatusActionMenuFactory manageOrderStatusActionMenuFactory();

    WarningCancelOrderService warningCancelOrderService();

    ComplexOrderStatusManager complexOrderStatusManager();

    CancelOrdersManager cancelOrdersManager();

    UnderlyingOrderStatusesManager underlyingOrderStatusesManager();

    UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager();

    UnderlyingFilledOrderStatusesManager underlyingFilledOrderStatusesManager();

    OpenOrderStatusesMonitor openOrderStatusesMonitor();

    OrderChainsTableManager orderChainsTableManager();

    OrderChainsPositionGroupManager orderChainsPositionGroupManager();

    OrderChainsProfitabilityManager orderChainsProfitabilityManager();

    UnifiedAccountsManager unifiedAccountsManager();

    BrokerageAlertManager brokerageAlertManager();
    // endregion

    // region Order entry
    OrderEntryManager orderEntryManager();

    OrderEntryOptionChainState orderEntryOptionChainState();

    OrderEntryPricingState orderEntryPricingState();

    OrderEntryLoadingState orderEntryLoadingState();

    // Same type as underlyingOrderStatusesManager() and no qualifier, so Dagger serves both
    // accessors from one binding; whether they return one shared instance depends on that
    // binding's scope.
    UnderlyingOrderStatusesManager orderEntryOrderStatusesManager();

    GridTradingCellManager gridTradingCellManager();

    ChartTradingManager chartTradingManager();

    StrategyBuilderManager strategyBuilderManager();

    ProTableManager proTableManager();

    OrderEntryFocusManager orderEntryFocusManager();

    // The range of expirations the pro table shows, kept apart from the table manager above.
    TableExpirationRangeState tableExpirationRangeState();

    CryptoInstrumentsManager cryptoInstrumentsManager();

    CryptoPositionsManager cryptoPositionsManager();

    BondTradingManager bondTradingManager();

    FuturesRollEntryManager futuresRollEntryManager();

    RecurringInvestmentManager recurringInvestmentManager();
    // endregion

    // region Curve
    OrderEntryCurveConfig orderEntryCurveConfig();
    // endregion

    // region Complex orders
    ComplexOrderManager complexOrderManager();

    BracketOrderEntryManager bracketOrderEntryManager();

    PairsTradingEntryManager pairsTradingEntryManager();

    PairsTradingEquationListsManager pairsTradingEquationListsManager();

    ConditionalOrderEntryManager conditionalOrderEntryManager();
    // endregion

    // region Active trader
    ActiveTraderCellManager activeTraderCellManager();

    // A factory, so a host can create one active trader manager for each use instead of sharing
    // one.
    ActiveTraderManagerFactory activeTraderManagerFactory();

    ActiveTraderColumnsManager activeTraderColumnsManager();
    // endregion

    // region Portfolio analysis
    PortfolioAnalysisManager portfolioAnalysisManager();

    PortfolioAnalysisPaginatedColumnsManager portfolioAnalysisPaginatedColumnsManager();
    // endregion
}
