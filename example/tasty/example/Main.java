/*
 * A command-line host that builds the component, signs in, starts the account-side managers and
 * prints a summary of accounts and market state. Steps follow a fixed order: sign-in must succeed
 * before the screens are started, and printing runs on the run loop after both. The public start,
 * signIn and startScreens methods let other hosts reuse the steps one at a time.
 */
package tasty.example;

import com.dough.trade.position.MutableBouleableAccountStatistics;
import com.dough.util.RequestState;

import tasty.ui.AccountTableManager;
import tasty.ui.boule.UiAccountPrivacyAware;

/** Does the host's part: builds the app, signs in to the stand-in, starts the screens and prints what they show. */
public final class Main {
    /**
     * Default credentials used by main when fewer than two arguments are given.
     */
    public static final String LOGIN = "dana";
    public static final String PASSWORD = "tasty-demo-1";

    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        // Both a login and a password must be given for the arguments to be used; a single
        // argument is ignored and the defaults apply.
        final ExampleComponent app = args.length > 1 ? start(args[0], args[1]) : start(LOGIN, PASSWORD);
        if (null == app) {
            // Status 1 marks a failed sign-in.
            System.exit(1);
        }
        // Printing reads the managers, so it runs on the loop; call returns its result, and there
        // is nothing left to wait for afterwards.
        app.runLoop().call(() -> {
            print(app);
            return null;
        });
        // The process is ended explicitly with status 0 once the summary has been printed.
        System.exit(0);
    }

    /** Builds the app, signs in and starts what a host starts; null when the sign-in fails. */
    public static ExampleComponent start(String login, String password) throws InterruptedException {
        // The screens are started only after a successful sign-in, and the null result is passed
        // through unchanged.
        final ExampleComponent app = signIn(login, password);
        if (null != app) {
            startScreens(app);
        }
        return app;
    }

    /** Builds the app and signs in; null when the sign-in fails. */
    public static ExampleComponent signIn(String login, String password) throws InterruptedException {
        // Each call builds a fresh graph, so separate sign-ins share no sessions or managers.
        final ExampleComponent app = DaggerExampleComponent.create();
        // onLoop returns only after the sign-in's replies have settled, so isError below reflects
        // the finished request rather than one still pending.
        final RequestState signIn = app.onLoop(() -> app.sessionManager().signIn(login, password));
        if (signIn.isError()) {
            System.out.println("Sign-in failed: " + signIn.getErrorMessage());
            return null;
        }
        return app;
    }

    /** Starts what a host starts once signed in. */
    public static void startScreens(ExampleComponent app) throws InterruptedException {
        // One onLoop call starts everything and then waits for every load they set off, so print
        // afterwards sees loaded data.
        app.onLoop(() -> {
            app.accountPreferenceManager().start();
            app.marketTimeManager().start();
            app.accountOpeningApplicationStatusManager().schedule();
            // Fetched only so that the manager is created with the others; nothing is called on
            // it.
            app.callToActionManager();
            // Returned to build the account table on the loop; startScreens discards the value.
            return app.accountTableManager();
        });
    }

    private static void print(ExampleComponent app) {
        final AccountTableManager accountTable = app.accountTableManager();
        System.out.println("Accounts");
        for (MutableBouleableAccountStatistics account : accountTable.getSortedEntries()) {
            // Columns are two spaces of indent, an id 10 wide, a space, a name 20 wide, a space,
            // then the net liquidating value right-aligned in 14.
            System.out.printf("  %-10s %-20s %14s%n", account.getAccountId(), account.getDisplayName(),
                    UiAccountPrivacyAware.NET_LIQ.format(account));
        }
        final MutableBouleableAccountStatistics summary = accountTable.getIncludedAccountsSummary();
        // The label is 31 wide because 10 + 1 + 20 = 31, so the summary's value lines up under the
        // account rows' values.
        System.out.printf("  %-31s %14s%n", "Included accounts", UiAccountPrivacyAware.NET_LIQ.format(summary));
        System.out.println("Market open: " + app.marketTimeManager().isMarketOpen()
                + ", date " + app.marketTimeManager().getCurrentDate());
        System.out.println("Any account funded: " + app.callToActionManager().isAnyAccountFunded()
                + ", current account funded: " + app.callToActionManager().isCurrentAccountFunded());
        System.out.println("Account opening application: "
                + app.accountOpeningApplicationStatusManager().getApplicationStatus());
    }
}
