/*
 * Checks how each account gets its icon shape and color from SequencedAccountShapeUtil, and which
 * balances NetLiqBalanceUtil reports as non-zero. The first test uses the accounts of a single
 * signed-in app, which all tests share through a static BeforeAll hook. The other two build
 * TwAccount objects by hand and pass the list that the color is computed against.
 */
package tasty.ui.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dough.trade.model.Account;
import com.dough.tw.model.TwAccount;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.boule.UiAccount;

class AccountBadgesTest {
    private static ExampleComponent app;
    private static List<Account> accounts;

    @BeforeAll
    static void start() throws InterruptedException {
        app = Main.start(Main.LOGIN, Main.PASSWORD);
        // Copied on the loop into a new list, so the test thread iterates a list of its own.
        accounts = app.runLoop().call(() -> new ArrayList<>(app.session().getAccounts()));
    }

    /**
     * orElseThrow fails the test if no loaded account has this id.
     */
    private static Account loaded(String accountNumber) {
        return accounts.stream().filter(account -> account.getAccountId().equals(accountNumber)).findFirst().orElseThrow();
    }

    private static String describe(AccountIcon icon) {
        return icon.name() + " " + icon.getColor().getName();
    }

    /**
     * The color is worked out from the account's place within the given list.
     */
    private static String color(Account account, List<Account> list) {
        return SequencedAccountShapeUtil.mapAccountToColor(account, list).getName();
    }

    /**
     * Opened on 1 March of the given year at UTC midnight; only the year varies between the test
     * accounts, and that is what orders them by opening date.
     */
    private static TwAccount account(String number, int openedYear, boolean testDrive) {
        TwAccount account = new TwAccount(number);
        account.setAccountType("Individual");
        account.setTestDrive(testDrive);
        account.setOpenedAt(Date.from(LocalDate.of(openedYear, 3, 1).atStartOfDay(ZoneOffset.UTC).toInstant()));
        return account;
    }

    @Test
    void theLoadedAccountsGetTheirShapeAndColorAndTheirNonZeroBalances() {
        // Each icon is described by enum name and color name, keyed by account id, all computed on
        // the loop.
        Map<String, String> icons = app.runLoop().call(() -> accounts.stream().collect(Collectors.toMap(Account::getAccountId,
                account -> describe(SequencedAccountShapeUtil.getFontIcon(app.session(), account)))));

        assertEquals("ACCOUNT_ICON_CIRCLE Red", icons.get("5WT38412"));
        // its stored color "green" is no badge color: it keeps its place in the sequence
        assertEquals("ACCOUNT_ICON_CLUBS Purple", icons.get("5WT51877"));
        // opened after the cut-off: colored in opening order, after the test drive account opened before it
        assertEquals("SQUARE Blue", icons.get("5WT77105"));
        // The test drive account is black, as is the hand-built test drive account in the next
        // test.
        assertEquals("ACCOUNT_ICON_CIRCLE Black", icons.get("TD0293846"));

        Account individual = loaded("5WT38412");
        // The funded individual account has six non-zero balances in this order; CASH_VALUE
        // formats in dollars with a thousands separator and two decimals.
        assertEquals(List.of(UiAccount.CASH_VALUE, UiAccount.SETTLED_CASH_BALANCE, UiAccount.EFFECTIVE_CRYPTO_BUYING_POWER,
                UiAccount.DAY_TRADE_EXCESS_VALUE, UiAccount.MAINTENANCE_EXCESS_VALUE, UiAccount.SMA),
                app.runLoop().call(() -> NetLiqBalanceUtil.nonZeroBalances(individual)));
        assertEquals("$52,350.75", app.runLoop().call(() -> UiAccount.CASH_VALUE.format(individual)));
        // the unfunded margin account: its zero amounts are left out, the balances told as costs stay
        assertEquals(List.of(UiAccount.SETTLED_CASH_BALANCE, UiAccount.SMA),
                app.runLoop().call(() -> NetLiqBalanceUtil.nonZeroBalances(loaded("5WT77105"))));
    }

    @Test
    void aLeadingTestDriveAccountTakesNoColorAndTheSequenceWraps() {
        // One leading test drive account and six regular ones, all opened in the same year, so
        // list order decides the sequence.
        List<Account> list = new ArrayList<>(List.of(account("TD1", 2019, true)));
        for (int i = 1; i <= 6; i++) {
            list.add(account("A" + i, 2019, false));
        }
        List<String> colors = list.stream().map(account -> color(account, list)).collect(Collectors.toList());
        // The test drive account is black and uses no slot; the six others take red, purple,
        // orange, blue and yellow, and the sixth wraps back to red.
        assertEquals(List.of("Black", "Red", "Purple", "Orange", "Blue", "Yellow", "Red"), colors);
        // Against a list holding only this account, no icon is returned.
        assertNull(SequencedAccountShapeUtil.getFontIcon(list.get(1), List.of(list.get(1))));
    }

    @Test
    void accountsOpenedAfterTheCutOffAreColoredInOpeningOrderUnlessTheyChoseAColor() {
        // Listed first, the 2023 account still comes second by opening date, so the 2021 account
        // takes red and it takes purple.
        TwAccount newer = account("N", 2023, false);
        TwAccount older = account("O", 2021, false);
        List<Account> list = List.of(newer, older);
        assertEquals("Purple", color(newer, list));
        assertEquals("Red", color(older, list));
        // A color that the account stores, and which is one of the badge colors, overrides its
        // sequence color.
        newer.setIconColor("Yellow");
        assertEquals("Yellow", color(newer, list));
    }
}
