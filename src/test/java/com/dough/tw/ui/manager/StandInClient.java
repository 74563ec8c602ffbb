package com.dough.tw.ui.manager;

import com.dough.net.AppSession;
import com.dough.permission.PlatformConfigurationManager;
import com.dough.preference.PreferenceManager;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.service.OrderEntryService;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.net.TwWebSocketStreamer;
import com.dough.tw.service.TwAccountService;
import com.dough.tw.service.TwSessionService;

import java.util.Set;
import java.util.concurrent.Callable;

import standin.StandInServer;

import tasty.runloop.RunLoop;

/** The client code wired by hand against a fresh stand-in server, for tests. */
public class StandInClient {
    public static final String LOGIN = "dana";
    public static final String PASSWORD = "tasty-demo-1";

    public final RunLoop runLoop = new RunLoop();
    public final TwApiClient api = new TwApiClient(this.runLoop, new StandInServer());
    public final AppTwSession session = new AppTwSession();
    public final TwAccountService accountService = new TwAccountService(this.api, this.session);
    public final AppSession appSession = new AppSession(new PreferenceManager(this.runLoop, this.api), Set.of());
    public final TwSessionManager sessionManager = new TwSessionManager(new TwSessionService(this.api), this.session, this.appSession,
            this.accountService, new TwWebSocketStreamer(this.api, this.accountService, Set::of),
            new PlatformConfigurationManager(this.api));
    public final QuoteService quoteService = new QuoteService(this.api);
    public final OrderEntryService orderEntryService = new OrderEntryService(this.api, this.quoteService);

    /** Runs the work on the run loop, then waits until every answer it caused has come in. */
    public <T> T onLoop(Callable<T> work) throws InterruptedException {
        final T result = this.runLoop.call(work);
        this.runLoop.awaitSettled();
        return result;
    }

    public Account account(String accountNumber) {
        return this.session.getAccounts().findByKey(accountNumber);
    }
}
