/*
 * Selects eight securities in turn and checks that the recent list keeps the five latest distinct
 * underlyings, newest first.
 */
package tasty.ui;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.trade.model.Security;
import com.dough.trade.util.TwSymbolUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class RecentSymbolsManagerTest {
    @Test
    void followsTheSelectedSecurityKeepingTheFiveLatestUnderlyings() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final RecentSymbolsManager recent = app.onLoop(app::recentSymbolsManager);
        // The option adds SPY as its underlying; the second AAPL moves to the front without adding
        // a duplicate, so there are six distinct underlyings and SPY, the oldest, falls off.
        for (String symbol : List.of("SPY", "AAPL", "SPY   300111P00580000", "/ESH0", "TSLA", "KO", "AAPL", "NVDA")) {
            app.onLoop(callable(() -> app.selectedSecurityManager().setSelectedSecurity(TwSymbolUtil.INSTANCE.parse(symbol))));
        }
        assertEquals(List.of("NVDA", "AAPL", "KO", "TSLA", "/ESH0"),
                recent.getRecentSecurities().stream().map(Security::getSymbol).collect(Collectors.toList()));
    }
}
