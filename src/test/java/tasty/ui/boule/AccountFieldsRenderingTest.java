/*
 * Checks how account fields render into a view. A test view records every text and numeric
 * direction it is given, and a renderer with a "--" placeholder is built on the app's loop and
 * pointed at a field and an account. Tests cover re-rendering when the account changes, switching
 * the source account, privacy masking through account preferences, a multi-value field, and a
 * field that also sets a direction.
 */
package tasty.ui.boule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.preference.PreferenceNamespacePlugin;
import com.dough.preference.account.AccountPreferences;
import com.dough.preference.model.PreferenceUpdateState;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.NumericDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class AccountFieldsRenderingTest {
    /**
     * Started once for all tests. Each test uses its own account, and the first test changes its
     * account's current value.
     */
    private static ExampleComponent app;

    /** A view that keeps every text (and direction) it is given. */
    static class View implements UiViewPrivacyAwareAdapter, UiViewNumericDirectionAdapter {
        /**
         * Every setText call is appended, so tests can assert the whole sequence, including the
         * placeholder shown before the first value.
         */
        final List<String> texts = new ArrayList<>();
        final AccountPreferences preferences;
        /**
         * Null until set; clearNumericDirection sets it back to null.
         */
        NumericDirection direction;

        View(AccountPreferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public void setText(CharSequence text) {
            this.texts.add(String.valueOf(text));
        }

        /**
         * Throws IndexOutOfBoundsException if nothing has been rendered yet.
         */
        String lastText() {
            return this.texts.get(this.texts.size() - 1);
        }

        @Override
        public AccountPreferences getAccountPreferences() {
            return this.preferences;
        }

        @Override
        public void clearNumericDirection() {
            this.direction = null;
        }

        @Override
        public void setNumericDirection(NumericDirection numericDirection) {
            this.direction = numericDirection;
        }
    }

    @BeforeAll
    static void start() throws InterruptedException {
        app = Main.start(Main.LOGIN, Main.PASSWORD);
    }

    private static Account account(String number) {
        // The lookup runs on the loop through runLoop().call.
        return app.runLoop().call(() -> app.session().getAccounts().findByKey(number));
    }

    private static <V extends UiViewAdapter> UiBouleRenderer<V, Account> render(V view, UiBouleBaseField<? super V, ? super Account> field,
                                                                              Account source) throws InterruptedException {
        return app.onLoop(() -> {
            // In one loop call the renderer is created, given its field and then its source; the
            // first text it produces is the "--" placeholder.
            UiBouleRenderer<V, Account> renderer = new UiBouleRenderer<>(app.runLoop(), view, "--");
            renderer.setField(field);
            renderer.setSource(source);
            return renderer;
        });
    }

    @Test
    void aFieldRendersTheAccountsValueAndOnceMoreForTheChangesOfATurn() throws InterruptedException {
        Account individual = account("5WT38412");
        Account roth = account("5WT51877");
        View view = new View(app.runLoop().call(() -> app.appSession().getAccountPreferences()));
        // its net liq, at the marks of its positions
        final String netLiq = String.format(Locale.US, "%,.2f", individual.getCurrentValue().getSignedValue());
        UiBouleRenderer<View, Account> renderer = render(view, UiAccountPrivacyAware.NET_LIQ, individual);
        assertEquals(List.of("--", netLiq), view.texts);

        // Two values set in one loop call produce a single new text for the last one, so 1,000.00
        // never appears.
        app.onLoop(() -> {
            individual.setCurrentValue(Cost.credit(1000));
            individual.setCurrentValue(Cost.credit(2000.5));
            return null;
        });
        assertEquals(List.of("--", netLiq, "2,000.50"), view.texts);

        // After the source switches to the Roth account, changing the first account adds nothing
        // more. The next text is the Roth account's own net liq.
        app.onLoop(() -> {
            renderer.setSource(roth);
            return null;
        });
        app.onLoop(() -> {
            individual.setCurrentValue(Cost.debit(7));
            return null;
        });
        assertEquals(List.of("--", netLiq, "2,000.50", "58,721.98"), view.texts);
    }

    @Test
    void inPrivacyModeTheFieldsHideTheDigits() throws InterruptedException {
        Account roth = account("5WT51877");
        // Preferences built by hand with privacy set to true; the plugin's load does nothing.
        AccountPreferences privacy = new AccountPreferences(new PreferenceUpdateState(AccountPreferences.NAMESPACE,
                Map.of("privacy", true), state -> { }), new PreferenceNamespacePlugin(AccountPreferences.NAMESPACE) {
                    @Override
                    public void load(PreferenceUpdateState root) {
                    }
                });
        AccountPreferences shown = app.runLoop().call(() -> app.appSession().getAccountPreferences());
        List<String> texts = new ArrayList<>();
        // Each field is rendered into a fresh view, first under the app's preferences and then
        // under the private ones, and the last text each view got is collected.
        for (AccountPreferences preferences : List.of(shown, privacy)) {
            for (UiAccountPrivacyAware field : List.of(UiAccountPrivacyAware.DISPLAY_NAME, UiAccountPrivacyAware.NET_LIQ)) {
                View view = new View(preferences);
                render(view, field, roth);
                texts.add(view.lastText());
            }
        }
        assertEquals(List.of("Roth IRA 1877", "58,721.98", "Roth•••• 77", "••••"), texts);
    }

    @Test
    void aMultiFieldFollowsEachOfItsValuesAndADirectionFieldTheAccountsStatistics() throws InterruptedException {
        Account joint = account("5WT77105");
        View crypto = new View(null);
        render(crypto, UiAccountMulti.TOTAL_CRYPTO_VALUE, joint);
        app.onLoop(() -> {
            // A short crypto value of -10 shows in the total crypto field as -$10.00.
            joint.setShortCryptocurrencyValue(-10);
            return null;
        });
        assertEquals("-$10.00", crypto.lastText());

        View dayGain = new View(null);
        render(dayGain, UiAccountDirection.DAY_GAIN, joint);
        app.onLoop(() -> {
            // A 12.5 debit in the account's day gain shows as -12.50 and sets the direction DOWN.
            joint.getPositionStatistics().setDayGain(Cost.debit(12.5));
            return null;
        });
        assertEquals("-12.50", dayGain.lastText());
        assertEquals(NumericDirection.DOWN, dayGain.direction);
    }
}
