/*
 * Exercises the position action menu on the example app started with the demo login. Each test
 * builds a menu for one or more position rows, reads its item titles, performs items, and then
 * checks the shared order ticket, the bracket manager or the position selection. Every read and
 * write of app state goes through onLoop, which runs the lambda on the app's loop and returns its
 * result; Executors.callable wraps void steps so they fit that call with a null result. Items that
 * write orders all fill the same ticket, so a test clears the order entry manager before the next
 * item.
 */
package tasty.ui.position;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.RequestState;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.util.BouleMenuActionItem;
import tasty.ui.util.BouleMenuGroup;
import tasty.ui.util.BouleMenuItem;
import tasty.ui.orderentry.complex.BracketOrderEntryManager;
import tasty.ui.util.BouleMenuRoot;

class ManagePositionActionMenuFactoryTest {
    /**
     * The short put held in the individual account; the menu, ticket and bracket assertions all
     * refer to it.
     */
    private static final String SHORT_PUT = "SPY   300111P00580000";

    private ExampleComponent app;
    private ManagePositionActionMenuFactory menus;
    private Account individual;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        // The factory is fetched on the loop, the same thread its menus are later built and
        // performed on.
        this.menus = this.app.onLoop(this.app::managePositionActionMenuFactory);
        this.individual = this.app.session().getAccounts().findByKey("5WT38412");
    }

    /**
     * Searches the account's bond list by symbol first and only then falls back to
     * findPositionEntry with the parsed symbol, so a fixed-income symbol such as 91282CJL6
     * resolves as well as stocks, futures and options; yields null when neither lookup finds it.
     */
    private PositionEntry position(String symbol) {
        final PositionEntry bond = this.individual.getPosition().getBonds().stream()
                .filter(entry -> symbol.equals(entry.getSecurity().getSymbol())).findFirst().orElse(null);
        return null != bond ? bond : this.individual.getPosition().findPositionEntry(TwSymbolUtil.INSTANCE.parse(symbol));
    }

    private BouleMenuRoot menuFor(String symbol) throws InterruptedException {
        // Builds the menu on the loop for the single row, passes null as the second argument, and
        // unwraps the request's value.
        return this.app.onLoop(() -> this.menus.fetchMenuForPositionRow(position(symbol), null)).getValue();
    }

    private static List<String> titles(BouleMenuGroup menu) {
        return menu.getItems().stream().map(BouleMenuItem::getText).collect(Collectors.toList());
    }

    private static BouleMenuItem item(BouleMenuGroup menu, String title) {
        // Throws NoSuchElementException when no item has exactly that text, so a renamed entry
        // fails here rather than as a later cast error.
        return menu.getItems().stream().filter(item -> title.equals(item.getText())).findFirst().orElseThrow();
    }

    private List<String> ticket() throws InterruptedException {
        return this.app.onLoop(() -> {
            final OrderEntry entry = this.app.orderEntryManager().getOrderEntry();
            // Flattens the shared ticket into "ACTION QUANTITY SYMBOL" strings so a whole order
            // can be compared as one list. Legs keep their order, so a roll reads as the closing
            // leg, then the opening leg.
            return entry.getLegs().stream().map(leg -> leg.getAction() + " " + leg.getQuantity() + " " + leg.getSecurity().getSymbol())
                    .collect(Collectors.toList());
        });
    }

    private void perform(BouleMenuGroup menu, String title) throws InterruptedException {
        // The cast means the title must name an action item, not a submenu; a request in error
        // fails the test and shows its message.
        final RequestState performed = this.app.onLoop(() -> ((BouleMenuActionItem) item(menu, title)).perform());
        assertFalse(performed.isError(), performed.getErrorMessage());
    }

    @Test
    void theShortOptionsMenuClosesAndRollsItInTheTicket() throws InterruptedException {
        final BouleMenuRoot menu = menuFor(SHORT_PUT);
        assertEquals(List.of("Close Position", "Close at % Profit", "Quick Roll", "Roll Expirations", "Roll Strikes", "Bracket"),
                titles(menu));
        // the next expiration of the chain, with its days to go
        final List<String> expirations = titles((BouleMenuGroup) item(menu, "Roll Expirations"));
        // Only one expiration is offered, and its title is the date followed by the days to go in
        // parentheses.
        assertEquals(1, expirations.size());
        assertTrue(expirations.get(0).startsWith("Mar 15, 2030 ("), expirations.get(0));
        // A row opened for a single position also selects that position in the app-wide selection
        // manager.
        assertEquals(List.of("Up", "Down"), titles((BouleMenuGroup) item(menu, "Roll Strikes")));
        // the menu acts on the position it was opened for
        assertEquals(List.of(position(SHORT_PUT)), this.app.onLoop(() -> List.copyOf(this.app.selectedPositionsManager().getSelectedPositions())));

        perform(menu, "Close Position");
        assertEquals(List.of("BUY_TO_CLOSE 2 " + SHORT_PUT), ticket());
        final OrderEntry close = this.app.onLoop(() -> this.app.orderEntryManager().getOrderEntry());
        assertEquals(OrderType.LIMIT, close.getOrderType());

        // Clearing between items makes each assertion see only the legs written by the one item
        // just performed.
        this.app.onLoop(callable(() -> this.app.orderEntryManager().clear()));
        perform(menuFor(SHORT_PUT), "Quick Roll");
        assertEquals(List.of("BUY_TO_CLOSE 2 " + SHORT_PUT, "SELL_TO_OPEN 2 SPY   300315P00580000"), ticket());

        this.app.onLoop(callable(() -> this.app.orderEntryManager().clear()));
        perform(menuFor(SHORT_PUT), "Close at % Profit");
        assertEquals(List.of("BUY_TO_CLOSE 2 " + SHORT_PUT), ticket());
        // half the price it was sold at (the default profit target of 50%), on the option's 0.10 tick: 4.925 -> 4.90
        assertEquals(4.9, this.app.orderEntryManager().getOrderEntry().getLimitPrice(), 1e-9);
        this.app.onLoop(callable(() -> this.app.orderEntryManager().clear()));
        final BouleMenuRoot quarter = menuFor(SHORT_PUT);
        // The stepper takes the raw text "25" as a user would type it, and the same menu instance
        // is then performed, so the action reads the new percent.
        this.app.onLoop(callable(() -> ((ManagePositionActionMenuFactory.SingleCloseAtPercentMenuItem) item(quarter, "Close at % Profit"))
                .getPercentStepperHelper().handleUserInput("25")));
        // A fresh menu would start again at the default percent, so the close must be performed
        // from quarter.
        perform(quarter, "Close at % Profit");
        assertEquals(7.4, this.app.orderEntryManager().getOrderEntry().getLimitPrice(), 1e-9); // 9.85 * 0.75 = 7.3875
        this.app.onLoop(callable(() -> this.app.orderEntryManager().clear()));
        final BouleMenuRoot again = menuFor(SHORT_PUT);
        // The roll's title is read from the group rather than written out, because it ends in a
        // days-to-go count that is not fixed.
        perform((BouleMenuGroup) item(again, "Roll Expirations"), ((BouleMenuGroup) item(again, "Roll Expirations")).getItems().get(0).getText());
        assertEquals(List.of("BUY_TO_CLOSE 2 " + SHORT_PUT, "SELL_TO_OPEN 2 SPY   300315P00580000"), ticket());
        this.app.onLoop(callable(() -> this.app.orderEntryManager().clear()));
        final BouleMenuRoot third = menuFor(SHORT_PUT);
        // Up keeps the held put as the closing leg and opens a put at a higher strike; the
        // expected symbol differs from SHORT_PUT only in its strike part.
        perform((BouleMenuGroup) item(third, "Roll Strikes"), "Up");
        assertEquals(List.of("BUY_TO_CLOSE 2 " + SHORT_PUT, "SELL_TO_OPEN 2 SPY   300111P00590000"), ticket());

        // a bracket on the position: its two closing orders
        perform(menuFor(SHORT_PUT), "Bracket");
        final BracketOrderEntryManager bracket = this.app.bracketOrderEntryManager();
        // The bracket manager keeps the row it was opened from as its source entry and builds a
        // profit-taking and a stop-loss order from it.
        assertEquals(position(SHORT_PUT), bracket.getSourceEntry());
        assertEquals(List.of(Action.BUY_TO_CLOSE, Action.BUY_TO_CLOSE), this.app.onLoop(() -> List.of(
                bracket.getCloseAtProfitEntry().getFirstLeg().getAction(), bracket.getStopLossEntry().getFirstLeg().getAction())));
    }

    @Test
    void closeAtProfitOnATicketOfTheSameUnderlyingTakesItsProfitPrice() throws InterruptedException {
        // Quick Roll leaves a two-leg ticket on SPY. The next item then replaces the ticket with
        // one closing leg instead of adding to it.
        perform(menuFor(SHORT_PUT), "Quick Roll");
        perform(menuFor(SHORT_PUT), "Close at % Profit");
        assertEquals(List.of("BUY_TO_CLOSE 2 " + SHORT_PUT), ticket());
        // The same 4.90 as in the first test: the default 50% target taken from the sale price.
        assertEquals(4.9, this.app.onLoop(() -> this.app.orderEntryManager().getOrderEntry().getLimitPrice()), 1e-9);
    }

    @Test
    void eachKindGetsItsOwnEntries() throws InterruptedException {
        // A stock gets only Close Position and Bracket, and a future adds Roll Futures; the TSLA
        // call below gets the full option menu of six items.
        assertEquals(List.of("Close Position", "Bracket"), titles(menuFor("AAPL")));
        assertEquals(List.of("Close Position", "Bracket", "Roll Futures"), titles(menuFor("/ESH0")));
        // a fixed-income security can only be closed
        assertEquals(List.of("Close Position"), titles(menuFor("91282CJL6")));
        // its close is priced from its quote: the mid of 100.81 and 100.87
        perform(menuFor("91282CJL6"), "Close Position");
        // The bond close sells the 100 held, the opposite side of the long SPY-style option
        // entries above.
        assertEquals(List.of("SELL_TO_CLOSE 100 91282CJL6"), ticket());
        assertEquals(100.84, this.app.onLoop(() -> this.app.orderEntryManager().getOrderEntry().getLimitPrice()), 1e-9);
        assertEquals(List.of("Close Position", "Close at % Profit", "Quick Roll", "Roll Expirations", "Roll Strikes", "Bracket"),
                titles(menuFor("TSLA  300111C00360000")));
    }

    /**
     * Builds a one-lot market day order that opens the given symbol, so placing it in the
     * individual account adds that position.
     */
    private static OrderEntry buy(String symbol) {
        final OrderEntry entry = new OrderEntry();
        entry.setOrderType(OrderType.MARKET);
        entry.setTimeInForce(TimeInForce.DAY);
        final OrderEntryLeg leg = new OrderEntryLeg(TwSymbolUtil.INSTANCE.parse(symbol));
        leg.setAction(Action.BUY_TO_OPEN);
        leg.setQuantity(Quantity.from(1));
        entry.getLegs().add(leg);
        return entry;
    }

    @Test
    void theSelectionKeepsToOneAccountAndUnderlyingAndToFourPositions() throws InterruptedException {
        final List<String> puts = List.of("SPY   300111P00560000", "SPY   300111P00570000", "SPY   300111P00590000", "SPY   300111P00600000");
        for (String put : puts) {
            // Each placement must load, so the four puts exist as positions before they are
            // selected.
            assertTrue(this.app.onLoop(() -> this.app.orderEntryService().place(this.individual, buy(put))).isLoaded());
        }
        final SelectedPositionsManager selection = this.app.selectedPositionsManager();
        final List<PositionEntry> selected = this.app.onLoop(() -> {
            // The selection starts with a call held in another account.
            selection.select(this.app.session().getAccounts().findByKey("TD0293846").getPosition()
                    .findPositionEntry(TwSymbolUtil.INSTANCE.parse("SPY   291214C00620000")));
            // another account's position starts a new selection
            selection.select(position(SHORT_PUT));
            selection.select(position(puts.get(0)));
            return List.copyOf(selection.getSelectedPositions());
        });
        // The other account's call is gone, and the two puts of the individual account remain in
        // the order they were selected.
        assertEquals(List.of(position(SHORT_PUT), position(puts.get(0))), selected);
        // Two positions are still within the roll limit.
        assertFalse(selection.isSizeGreaterThanRollLimit());
        // two options of one underlying can still be rolled together
        assertTrue(titles(this.app.onLoop(() -> this.menus.fetchMenu(selected, null)).getValue()).contains("Quick Roll"));

        // the fifth position pushes out the first one
        final List<PositionEntry> five = this.app.onLoop(() -> {
            // Three more selections make five, one more than the selection keeps.
            for (String put : puts.subList(1, 4)) {
                selection.select(position(put));
            }
            return List.copyOf(selection.getSelectedPositions());
        });
        // The short put, selected first, is the one dropped, so the selection holds at most four
        // positions with the oldest removed first.
        assertEquals(puts.stream().map(this::position).collect(Collectors.toList()), five);
        assertFalse(selection.isSizeGreaterThanCloseLimit());
        // Four positions are within the close limit but over the roll limit, so the menu for them
        // offers no Quick Roll.
        assertTrue(selection.isSizeGreaterThanRollLimit());
        assertFalse(titles(this.app.onLoop(() -> this.menus.fetchMenu(five, null)).getValue()).contains("Quick Roll"));
        // a stock does not join the options' selection of another underlying
        this.app.onLoop(callable(() -> selection.select(position("AAPL"))));
        // A stock of another underlying does not join the selection; it starts a new one holding
        // only the stock.
        assertEquals(List.of(position("AAPL")), List.copyOf(selection.getSelectedPositions()));
    }
}
