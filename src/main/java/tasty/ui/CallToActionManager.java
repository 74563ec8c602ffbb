/*
 * Keeps two observable flags saying whether any loaded account is funded and whether the current
 * trading account is funded. The constructor wires two run-loop updaters. The first reruns the
 * all-accounts check, debounced by 250, whenever accounts finish loading or the quote streamer
 * starts. The second reruns the current-account check once whenever the current account changes.
 * Both checks share one funded test and write through the public setters. W-8BEN recertification
 * requests are passed straight to the session service.
 */
package tasty.ui;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.TradeSession;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.service.TwSessionService;
import com.dough.tw.ui.manager.TwSessionManager;
import com.dough.util.ArrayProxyMap;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.runloop.RunLoop;

@Reusable
public class CallToActionManager extends BouleObject {

    private final TwSessionService sessionService;
    private final AppTwSession appTwSession;
    private final TradeSession tradeSession;

    public enum Property implements Key {
        isAnyAccountFunded, isCurrentAccountFunded
    }

    private final BouleBooleanProperty isAnyAccountFunded = new BouleBooleanProperty(this, Property.isAnyAccountFunded, true);
    private final BouleBooleanProperty isCurrentAccountFunded = new BouleBooleanProperty(this, Property.isCurrentAccountFunded, false);

    @Inject
    public CallToActionManager(
            TwSessionService sessionService,
            AppTwSession appTwSession,
            RunLoop runLoop,
            TradeSession tradeSession) {
        this.sessionService = sessionService;
        this.appTwSession = appTwSession;
        this.tradeSession = tradeSession;

        // Handle whether any account is funded
        RunLoopUpdater accountFundedUpdater = RunLoopUpdater.wrap(runLoop
                .debounce(250, (RunLoop.Callback) this::checkAnyAccountFundedStatus))
                .on(appTwSession, TwSessionManager.Property.accountsLoaded)
                .on(appTwSession, TwSessionManager.Property.quoteStreamerStarted);
        // Scheduling right away runs the check once at construction, so the flag reflects existing
        // state and not only later property changes.
        accountFundedUpdater.schedule();

        // Handle whether the current account is funded
        RunLoopUpdater currentAccountFundedUpdater = RunLoopUpdater.wrap(runLoop
                .scheduleOnce(this::checkCurrentAccountFundedStatus))
                .on(tradeSession, TradeSession.Property.currentAccount);
        currentAccountFundedUpdater.schedule();

        // Registering both updaters ties their lifetime to this manager's teardown.
        registerForTearDown(accountFundedUpdater, currentAccountFundedUpdater);
    }

    protected void checkAnyAccountFundedStatus() {
        ArrayProxyMap<String, Account> accounts = appTwSession.getAccounts();
        // While the map is still loading, nothing is written, so the flag keeps its last value
        // (the initial true) rather than flipping to false on a partial list.
        if (accounts.isCompleted()) {
            // A completed but empty account map gives false here, since anyMatch on an empty
            // stream is false.
            boolean isAnyAccountFunded = accounts.values().stream().anyMatch(this::isAccountFunded);
            setIsAnyAccountFunded(isAnyAccountFunded);
        }
    }

    /**
     * A null current account is reported as not funded, because the funded test returns false for
     * null.
     */
    protected void checkCurrentAccountFundedStatus() {
        Account currentAccount = tradeSession.getCurrentAccount();
        setIsCurrentAccountFunded(isAccountFunded(currentAccount));
    }

    private boolean isAccountFunded(Account account) {
        if (account == null) {
            return false;
        }
        // Either value may count: a zero current value with an account value of 500 passes, while
        // a zero current value with a NaN or 0 account value fails.
        boolean accountValueIsNotZero = !account.getCurrentValue().isZero()
                || (!Double.isNaN(account.getAccountValue()) && account.getAccountValue() != 0);
        boolean hasFundingDate = account.getFundingDate() != null;
        // A funding date alone or a nonzero value alone is not enough; both must hold.
        return accountValueIsNotZero && hasFundingDate;
    }

    public WrappedRequestState<Boolean> fetchIsW8BenRecertificationRequired() {
        return sessionService.fetchIsW8BenRecertificationRequired();
    }

    public void setIsAnyAccountFunded(boolean isAnyAccountFunded) {
        this.isAnyAccountFunded.setValue(isAnyAccountFunded);
    }

    public boolean isAnyAccountFunded() {
        return isAnyAccountFunded.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty isAnyAccountFundedProperty() {
        return isAnyAccountFunded.getReadOnlyProperty();
    }

    public void setIsCurrentAccountFunded(boolean isCurrentAccountFunded) {
        this.isCurrentAccountFunded.setValue(isCurrentAccountFunded);
    }

    public boolean isCurrentAccountFunded() {
        return isCurrentAccountFunded.getValue();
    }

    public BouleBooleanReadOnlyProperty isCurrentAccountFundedProperty() {
        return isCurrentAccountFunded.getReadOnlyProperty();
    }

}
