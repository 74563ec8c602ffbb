/*
 * Checks that the funding prompts follow the session's accounts, and that the W-8BEN
 * recertification fetch answers false while signed in and fails with error code 401 after
 * sign-out.
 */
package tasty.ui;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.util.WrappedRequestState;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class CallToActionManagerTest {
    @Test
    void theFundingPromptsFollowTheAccountsAndTheW8BenQuestionIsAskedOfTheStandIn() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final CallToActionManager prompts = app.callToActionManager();
        assertTrue(prompts.isAnyAccountFunded());
        assertTrue(prompts.isCurrentAccountFunded());
        // Making 5WT77105 current turns the current-account funded check false, since that account
        // is not funded.
        app.onLoop(callable(() -> app.session().setCurrentAccount(app.session().getAccounts().findByKey("5WT77105"))));
        assertFalse(prompts.isCurrentAccountFunded());
        final WrappedRequestState<Boolean> w8Ben = app.onLoop(prompts::fetchIsW8BenRecertificationRequired);
        assertTrue(w8Ben.isLoaded());
        assertEquals(false, w8Ben.getValue());

        // signed out: no account left, and the stand-in no longer answers
        app.onLoop(callable(() -> {
            app.sessionManager().signOut();
            // checkAnyAccountFundedStatus recomputes the flag; running it in the same loop call as
            // signOut makes it see the emptied account list.
            prompts.checkAnyAccountFundedStatus();
        }));
        assertFalse(prompts.isAnyAccountFunded());
        assertEquals(401, app.onLoop(prompts::fetchIsW8BenRecertificationRequired).getErrorCode());
    }
}
