/*
 * Checks that the order chains manager turns each open SPY chain into a position group. Each group
 * carries its chain as source data and copies the chain's value, cost and gain per unit. The
 * expected current values are rebuilt from the marks of the accounts' own positions, so they
 * follow whatever quotes the app serves.
 */
package tasty.ui.orderchains;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.trade.model.PositionGroup;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.orderchain.OrderChain;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class OrderChainsPositionGroupManagerTest {
    /**
     * Finds the account's position entry for the parsed symbol and returns its quote's
     * getMidOrLast. A symbol the account does not hold has no entry, and the call would fail.
     */
    private static double mark(ExampleComponent app, String accountNumber, String symbol) {
        return app.session().getAccounts().findByKey(accountNumber).getPosition().findPositionEntry(TwSymbolUtil.INSTANCE.parse(symbol))
                .getQuote().getMidOrLast();
    }

    @Test
    void eachOpenChainIsAPositionGroupWithTheChainsValues() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final OrderChainsPositionGroupManager manager = app.onLoop(app::orderChainsPositionGroupManager);
        final List<PositionGroup> groups = app.onLoop(() -> manager.getPositionGroups(TwSymbolUtil.INSTANCE.parse("SPY")));
        assertEquals(List.of("Short Put", "Vertical"), groups.stream().map(PositionGroup::getName).collect(Collectors.toList()));
        for (PositionGroup group : groups) {
            // The source data of these groups is the chain each was built from, so the cast holds
            // here.
            final OrderChain chain = (OrderChain) group.getSourceData();
            assertEquals(chain.getCurrentValue(), group.getCurrentValue(), group.getName());
            assertEquals(chain.getTotalCost(), group.getCost(), group.getName());
            assertEquals(chain.getTotalGainPerUnit(), group.getGainPerQuantity(), group.getName());
        }
        // 2 puts short at their mark; 5 calls short against 5 long at theirs
        assertEquals(-2 * mark(app, "5WT38412", "SPY   300111P00580000") * 100, groups.get(0).getCurrentValue().getSignedValue(), 1e-6);
        // The short put chain is listed first; its cost, 1970, comes from the chain's data.
        assertEquals(1970.0, groups.get(0).getCost().getSignedValue(), 1e-6);
        assertEquals(5 * (mark(app, "TD0293846", "SPY   291214C00630000") - mark(app, "TD0293846", "SPY   291214C00620000")) * 100,
                groups.get(1).getCurrentValue().getSignedValue(), 1e-6);
        // The vertical has one entry for each of its two call legs.
        assertEquals(2, groups.get(1).getEntries().size());
    }
}
