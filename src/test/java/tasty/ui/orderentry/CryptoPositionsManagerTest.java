/*
 * Checks the crypto securities listed for trading and the value of the coins an account holds.
 * Once the positions manager is created, an update of account statistics recomputes the account's
 * long crypto value from its positions.
 */
package tasty.ui.orderentry;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.trade.model.Account;
import com.dough.trade.model.Security;
import com.dough.trade.util.TwSymbolUtil;

import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class CryptoPositionsManagerTest {
    @Test
    void cryptoSecuritiesAreListedAndTheHeldCoinsValueTheAccount() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final CryptoInstrumentsManager instruments = app.onLoop(app::cryptoInstrumentsManager);
        final Security btc = TwSymbolUtil.INSTANCE.parse("BTC/USD");
        assertEquals(List.of(btc, TwSymbolUtil.INSTANCE.parse("ETH/USD")), instruments.getCryptoSecurities());

        // the coins' value is summed from the positions whenever the account statistics update
        app.onLoop(app::cryptoPositionsManager);
        final Account individual = app.session().getAccounts().findByKey("5WT38412");
        app.onLoop(callable(() -> {
            // The value is zeroed first, so the later value can only come from a fresh sum. The
            // selection change follows in the same turn.
            individual.setLongCryptocurrencyValue(0);
            app.selectedAccountsManager().exclude(app.session().getAccounts().findByKey("TD0293846"));
        }));
        // A quarter coin at the mid of its two prices: (97120.5 + 97180.25) / 2 = 97150.375, times
        // 0.25 = 24287.59375.
        assertEquals(0.25 * (97120.5 + 97180.25) / 2, individual.getLongCryptocurrencyValue(), 1e-6);
    }
}
