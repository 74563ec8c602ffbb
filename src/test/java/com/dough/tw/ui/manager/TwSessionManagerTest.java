/*
 * Checks signing in through the session manager of the example app. A fresh component given a
 * wrong password gets a refused request and leaves the session with no user and no accounts.
 * Main.signIn with the configured login loads the user, four accounts with balances, positions and
 * orders, and the account and trading preferences. Fixture accounts are looked up by key for the
 * checks.
 */
package com.dough.tw.ui.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.tw.util.TwTestDriveUtil;
import com.dough.util.RequestState;

import org.junit.jupiter.api.Test;

import tasty.example.DaggerExampleComponent;
import tasty.example.ExampleComponent;
import tasty.example.Main;

class TwSessionManagerTest {
    @Test
    void aWrongPasswordIsRefused() throws InterruptedException {
        // The component is built without signing in, so the session starts empty before signIn
        // runs.
        final ExampleComponent app = DaggerExampleComponent.create();
        final RequestState signIn = app.onLoop(() -> app.sessionManager().signIn(Main.LOGIN, "wrong"));
        assertTrue(signIn.isError());
        // The refusal carries error code 401, and nothing from the failed attempt is stored in the
        // session.
        assertEquals(401, signIn.getErrorCode());
        assertNull(app.session().getTwUser());
        assertTrue(app.session().getAccounts().isEmpty());
    }

    @Test
    void signingInLoadsTheUsersAccountsWithBalancesPositionsOrdersAndPreferences() throws InterruptedException {
        // Main.signIn returns an app that has already signed in, so the accounts are loaded before
        // the asserts run.
        final ExampleComponent app = Main.signIn(Main.LOGIN, Main.PASSWORD);
        assertTrue(app.sessionManager().isAccountsLoaded());
        assertEquals("dana.demo@example.com", app.session().getTwUser().getEmail());
        assertEquals(4, app.session().getAccounts().size());

        final Account individual = app.session().getAccounts().findByKey("5WT38412");
        // Cash matches the fixture to within 1e-9, and account value is above cash because
        // positions add to it.
        assertEquals(52350.75, individual.getCashValue(), 1e-9);
        assertTrue(individual.getAccountValue() > individual.getCashValue());
        assertTrue(individual.getOptionBuyingPower() > 0);
        assertNotNull(individual.getPosition().findPositionEntry(com.dough.trade.util.TwSymbolUtil.INSTANCE.parse("AAPL")));
        // The individual account holds two option positions besides its stock.
        assertEquals(2, individual.getPosition().getOptions().size());
        assertFalse(individual.getOrderStatuses().isEmpty());

        final Account unfunded = app.session().getAccounts().findByKey("5WT77105");
        // The unfunded account has zero value and no funding date.
        assertEquals(0, unfunded.getAccountValue(), 1e-9);
        assertNull(unfunded.getFundingDate());
        // TwTestDriveUtil decides test-drive status from the account itself.
        assertTrue(TwTestDriveUtil.isTestDriveAccount(app.session().getAccounts().findByKey("TD0293846")));
        assertNotNull(app.appSession().getAccountPreferences());
        assertNotNull(app.appSession().getTradingPreferences());
    }
}
