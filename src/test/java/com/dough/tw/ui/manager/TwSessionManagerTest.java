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

class TwSessionManagerTest {
    private final StandInClient client = new StandInClient();

    @Test
    void aWrongPasswordIsRefused() throws InterruptedException {
        final RequestState signIn = this.client.onLoop(() -> this.client.sessionManager.signIn(StandInClient.LOGIN, "wrong"));
        assertTrue(signIn.isError());
        assertEquals(401, signIn.getErrorCode());
        assertNull(this.client.session.getTwUser());
        assertTrue(this.client.session.getAccounts().isEmpty());
    }

    @Test
    void signingInLoadsTheUsersAccountsWithBalancesPositionsOrdersAndPreferences() throws InterruptedException {
        final RequestState signIn = this.client.onLoop(() -> this.client.sessionManager.signIn(StandInClient.LOGIN, StandInClient.PASSWORD));
        assertTrue(signIn.isLoaded(), signIn.getDetailedStatus());
        assertTrue(this.client.sessionManager.isAccountsLoaded());
        assertEquals("dana.demo@example.com", this.client.session.getTwUser().getEmail());
        assertEquals(4, this.client.session.getAccounts().size());

        final Account individual = this.client.account("5WT38412");
        assertEquals(42350.75, individual.getCashValue(), 1e-9);
        assertTrue(individual.getAccountValue() > individual.getCashValue());
        assertTrue(individual.getOptionBuyingPower() > 0);
        assertNotNull(individual.getPosition().findPositionEntry(com.dough.trade.util.TwSymbolUtil.INSTANCE.parse("AAPL")));
        assertEquals(2, individual.getPosition().getOptions().size());
        assertFalse(individual.getOrderStatuses().isEmpty());

        final Account unfunded = this.client.account("5WT77105");
        assertEquals(0, unfunded.getAccountValue(), 1e-9);
        assertNull(unfunded.getFundingDate());
        assertTrue(TwTestDriveUtil.isTestDriveAccount(this.client.account("TD0293846")));
        assertNotNull(this.client.appSession.getAccountPreferences());
        assertNotNull(this.client.appSession.getTradingPreferences());
    }
}
