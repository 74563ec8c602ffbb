/*
 * Checks the include, exclude and focus rules of SelectedAccountsManager, the three summaries of
 * AccountStatisticsUpdateManager, and IvRankFilter. The fixture puts accounts A, B and C, with
 * cash 100, 200 and 400, into a TradeSession, and manager wraps that session with an observer that
 * records each event. The selection is the focused accounts among the included ones, or every
 * included account when none of them is focused. The statistics test builds everything on a
 * RunLoop and waits for it to settle before each read.
 */
package com.dough.ui.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.filter.IvRankFilter;
import com.dough.pop.PopService;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.model.UnderlyingQuote;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import tasty.common.Percent;
import tasty.runloop.RunLoop;

class SelectionAndFilterRulesTest {
    private final Account a = account("A", 100);
    private final Account b = account("B", 200);
    private final Account c = account("C", 400);
    private final TradeSession session = new TradeSession();
    /**
     * Each event is recorded as "+" or "-" for added or removed, followed by how many accounts
     * changed.
     */
    private final List<String> events = new ArrayList<>();

    private static Account account(String id, double cash) {
        final Account account = new Account(id);
        account.setCashValue(cash);
        return account;
    }

    /**
     * The session gets its accounts before the manager is made, so all three start included and
     * selected.
     */
    private SelectedAccountsManager manager() {
        this.session.setAccounts(List.of(this.a, this.b, this.c));
        final SelectedAccountsManager manager = new SelectedAccountsManager(this.session);
        manager.addObserver(event -> this.events.add((event.isAdded() ? "+" : "-") + event.getAccounts().size()));
        return manager;
    }

    @Test
    void excludedAccountsLeaveIncludedAndSelectedAndComeBackInSessionOrder() {
        final SelectedAccountsManager manager = manager();
        // Excluding B drops it from both lists and sends "-1"; including it puts it back between A
        // and C in session order and sends "+1".
        manager.exclude(this.b);
        assertEquals(List.of(this.a, this.c), manager.getIncludedAccounts());
        assertEquals(List.of(this.a, this.c), manager.getObservableSelectedAccounts());
        manager.include(this.b);
        assertEquals(List.of(this.a, this.b, this.c), manager.getIncludedAccounts());
        assertEquals(List.of("-1", "+1"), this.events);
    }

    @Test
    void focusNarrowsTheSelectionToIncludedAccountsAndNoFocusSelectsAllIncluded() {
        final SelectedAccountsManager manager = manager();
        manager.exclude(this.b);
        // The exclude event is cleared so only the focus steps below are counted.
        this.events.clear();
        // B is excluded, so focusing it leaves no included account in focus and the selection
        // stays all included: A and C.
        manager.focusExclusively(this.b);
        assertEquals(List.of(this.a, this.c), manager.getObservableSelectedAccounts());
        // Focusing C alone narrows the selection to C.
        manager.focusExclusively(this.c);
        assertEquals(List.of(this.c), manager.getObservableSelectedAccounts());
        // toggleFocused adds A to the focus, giving A and C.
        manager.toggleFocused(this.a);
        assertEquals(List.of(this.a, this.c), manager.getObservableSelectedAccounts());
        // Excluding the focused C leaves A as the only focused included account.
        manager.exclude(this.c);
        assertEquals(List.of(this.a), manager.getObservableSelectedAccounts());
        // Toggling A off leaves nothing in focus, so the selection is all included, which is still
        // just A, and no event is sent.
        manager.toggleFocused(this.a);
        assertEquals(List.of(this.a), manager.getObservableSelectedAccounts());
        // With no focus, including B again adds it to the selection.
        manager.include(this.b);
        assertEquals(List.of(this.a, this.b), manager.getObservableSelectedAccounts());
        // One event for each change to the selection: C alone, A added, C removed, B added.
        assertEquals(List.of("-1", "+1", "-1", "+1"), this.events);
    }

    @Test
    void summariesFollowIncludedAndFocusedAccountsOnly() throws InterruptedException {
        final RunLoop runLoop = new RunLoop();
        // The manager and statistics are built inside runLoop.call, and every later read also goes
        // through call.
        final AccountStatisticsUpdateManager statistics = runLoop.call(() -> {
            final SelectedAccountsManager manager = manager();
            manager.exclude(this.b);
            manager.focusExclusively(this.c);
            return new AccountStatisticsUpdateManager(runLoop, this.session, manager, null, new PopService());
        });
        // awaitSettled lets the summary updates queued on the loop finish before the asserts.
        runLoop.awaitSettled();
        // All accounts: 100 + 200 + 400 = 700; included A and C: 500; focused C: 400; included
        // current value equals its cash because these accounts hold no positions.
        assertEquals(700, runLoop.call(() -> statistics.getAllAccountsSummary().getCashValue()));
        assertEquals(500, runLoop.call(() -> statistics.getIncludedAccountsSummary().getCashValue()));
        assertEquals(400, runLoop.call(() -> statistics.getFocusedAccountsSummary().getCashValue()));
        assertEquals(500, runLoop.call(() -> statistics.getIncludedAccountsSummary().getCurrentValue().getValue()));
        // A's cash is changed on the loop; once settled, the included summary becomes 50 + 400 =
        // 450.
        runLoop.call(() -> {
            this.a.setCashValue(50);
            return null;
        });
        runLoop.awaitSettled();
        assertEquals(450, runLoop.call(() -> statistics.getIncludedAccountsSummary().getCashValue()));
    }

    @Test
    void ivRankFilterKeepsRanksInRangeAndOutOfScaleRanksOnlyWhenTicked() {
        final IvRankFilter filter = new IvRankFilter();
        final UnderlyingQuote quote = new UnderlyingQuote(new Security("SPY", AssetType.STOCK));
        filter.setMin(Percent.fromPercent(20));
        filter.setMax(Percent.fromPercent(50));
        quote.setImpliedVolatilityRank(Percent.fromPercent(10));
        // The range is 20 to 50, but a disabled filter keeps a rank of 10.
        assertTrue(filter.test(quote), "a disabled filter keeps all");
        filter.setEnabled(true);
        // Once enabled, 10 is rejected and 35 is kept.
        assertFalse(filter.test(quote));
        quote.setImpliedVolatilityRank(Percent.fromPercent(35));
        assertTrue(filter.test(quote));
        // A negative rank of -5 passes while the less-than-zero option is on, as it is by default
        // here, and fails once that option is turned off.
        quote.setImpliedVolatilityRank(Percent.fromPercent(-5));
        assertTrue(filter.test(quote));
        filter.setLessThanZero(false);
        assertFalse(filter.test(quote));
    }
}
