/*
 * Brings a user from signed out to a loaded session and back. signIn chains the steps: the server
 * sign-in first, then setting the user, then loading the accounts, preferences and platform
 * configuration side by side; a listener on the accounts load connects the account streamer and
 * raises the flags. The two boolean properties are owned by the session object, not by this
 * manager, so watchers of the session see them change. signOut undoes each step signIn took,
 * disconnecting the streamer before the session token is dropped.
 */
package com.dough.tw.ui.manager;

import androidx.annotation.NonNull;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.net.AppSession;
import com.dough.permission.PlatformConfigurationManager;
import com.dough.trade.model.Account;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.net.TwWebSocketStreamer;
import com.dough.tw.service.TwAccountService;
import com.dough.tw.service.TwSessionService;
import com.dough.util.AllRequestState;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs the session: signs in, loads the user's preferences and accounts, connects the account streamer, and
 * tells when the accounts are loaded and the quote streamer may be used.
 */
@Singleton
public class TwSessionManager extends BouleObject {
    public enum Property implements Key { accountsLoaded, quoteStreamerStarted }

    // fired on the session, where their watchers (CallToActionManager) observe them
    private final BouleBooleanProperty accountsLoaded;
    private final BouleBooleanProperty quoteStreamerStarted;
    private final TwSessionService sessionService;
    private final AppTwSession session;
    private final AppSession appSession;
    private final TwAccountService accountService;
    private final TwWebSocketStreamer accountStreamer;
    private final PlatformConfigurationManager platformConfigurationManager;

    @Inject
    public TwSessionManager(TwSessionService sessionService, AppTwSession session, AppSession appSession,
                            TwAccountService accountService, TwWebSocketStreamer accountStreamer,
                            PlatformConfigurationManager platformConfigurationManager) {
        this.sessionService = sessionService;
        this.session = session;
        this.appSession = appSession;
        this.accountService = accountService;
        this.accountStreamer = accountStreamer;
        this.platformConfigurationManager = platformConfigurationManager;
        // Both flags start false, so nothing counts as loaded until a signIn has got through its
        // accounts load.
        this.accountsLoaded = new BouleBooleanProperty(session, Property.accountsLoaded, false);
        this.quoteStreamerStarted = new BouleBooleanProperty(session, Property.quoteStreamerStarted, false);
    }

    /**
     * Signs in and loads the session; completes once the preferences, the accounts and the platform's restrictions are
     * in, or as the first failure.
     */
    @NonNull
    public RequestState signIn(@NonNull String login, @NonNull String password) {
        // Returned at once, before anything is sent; it is completed later by either the aggregate
        // of the three loads or the sign-in error.
        final RequestState done = new RequestState();
        this.sessionService.signIn(login, password).thenAccept(user -> {
            this.session.setTwUser(user);
            // Raised as soon as the user is known, without waiting for the accounts.
            this.quoteStreamerStarted.setValue(true);
            // The listener runs whether the load succeeds or fails; on failure the streamer stays
            // unconnected and accountsLoaded stays false, and the failure reaches done through the
            // aggregate below.
            final RequestState accounts = this.accountService.loadAccounts().addCompleteListener(loaded -> {
                if (loaded.isLoaded()) {
                    // The ids are read from the session's accounts once the load has completed; an
                    // empty account list connects the streamer with an empty list.
                    final List<String> numbers = new ArrayList<>();
                    for (Account account : this.session.getAccounts()) {
                        numbers.add(account.getAccountId());
                    }
                    this.accountStreamer.connect(numbers);
                    // The session is marked loaded before accountsLoaded fires, so a watcher of
                    // that flag finds a loaded session.
                    this.session.setLoaded(true);
                    this.accountsLoaded.setValue(true);
                }
            });
            // The preferences and platform requests start only after a successful sign-in; the
            // accounts listener is attached before the three are combined.
            done.syncWithAnotherRequest(AllRequestState.from(List.of(this.appSession.loadPreferences(), accounts,
                    this.platformConfigurationManager.initialize())));
        }).onError(done::syncWithAnotherRequest);
        return done;
    }

    public void signOut() {
        // The streamer is closed first; sessionService.signOut then clears the client's token at
        // once and sends the server call on a later run loop turn with the old token.
        this.accountStreamer.disconnect();
        this.sessionService.signOut();
        this.accountsLoaded.setValue(false);
        this.quoteStreamerStarted.setValue(false);
        this.session.setLoaded(false);
        this.session.setAccounts(new ArrayList<>());
        this.session.setTwUser(null);
    }

    public boolean isAccountsLoaded() {
        return this.accountsLoaded.getValue();
    }
}
