/*
 * Checks the bond ticket end to end: the table of fixed-income rows, pricing a buy, the dry run
 * and submission, similar, opposite and closing orders, and the quantity limits. Before each test
 * the individual account is made current and the manager refreshed inside one loop call, and only
 * then are the trading state and the first sorted row's security read, so every test starts with
 * the table loaded. The helpers share these fields and keep the order an order needs: set security
 * and action, take a pricing snapshot, run the preflight, then submit.
 */
package tasty.ui.orderentry.bond;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.example.ExampleComponent;
import tasty.example.Main;

class BondTradingManagerTest {
    private ExampleComponent app;
    private BondTradingManager bonds;
    private BondTradingState state;
    private Account individual;
    private Security bill;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.individual = this.app.session().getAccounts().findByKey("5WT38412");
        this.bonds = this.app.onLoop(() -> {
            this.app.session().setCurrentAccount(this.individual);
            final BondTradingManager manager = this.app.bondTradingManager();
            manager.refresh();
            return manager;
        });
        this.state = this.bonds.getTradingState();
        // The bill is the first row of the sorted table; the first test asserts that row is
        // 912797NX1.
        this.bill = this.bonds.getSortedEntries().get(0).getDetails().getSecurity();
    }

    private double held(Security security) {
        final PositionEntry entry = this.individual.getPosition().findPositionEntry(security);
        // Gives 0 when the account holds no entry for the security, else the entry's quantity.
        return null == entry ? 0 : entry.getQuantity().toDouble();
    }

    /** Prices the ticket's quantity, runs the dry run and submits: returns the change of cash. */
    private double priceReviewAndSubmit() throws InterruptedException {
        this.app.onLoop(this.bonds::getPricingSnapshot);
        // The snapshot comes first so the preflight checks a priced ticket; the preflight must
        // report no errors before anything is sent.
        this.app.onLoop(this.bonds::preflight);
        assertTrue(this.state.getPreflightResult().getErrorContainer().isEmpty());
        // Cash is read right before submit and again right after, so the returned difference is
        // only this order's effect.
        final double cash = this.individual.getCashValue();
        this.app.onLoop(this.bonds::submit);
        return this.individual.getCashValue() - cash;
    }

    /**
     * Uses the default quantity, which the first test shows is 10 units, so the account ends up
     * holding 10.
     */
    private void buyTenOfTheBill() throws InterruptedException {
        this.app.onLoop(callable(() -> {
            this.state.setSecurity(this.bill);
            this.state.setAction(Action.BUY_TO_OPEN);
        }));
        priceReviewAndSubmit();
    }

    @Test
    void aBondIsPricedBoughtAndClosedWithSimilarAndOppositeOrders() throws InterruptedException {
        // the table: the fixed-income securities by maturity, each with its settlement price (percent of face value)
        assertEquals(List.of("912797NX1", "91282CJL6", "037833DX5"),
                this.bonds.getSortedEntries().stream().map(row -> row.getDetails().getSecurity().getSymbol()).collect(Collectors.toList()));
        // The settlement price sits between the ask of 98.14 and the bid of 98.10 used below.
        assertEquals(98.12, this.bonds.getRowEntry(this.bill).getSettlementPrice().getPrice());
        // Fetching the next page still yields the same three rows.
        assertEquals(3, this.app.onLoop(this.bonds::fetchNextPage).getValue().size()); // one page only

        // buying ten $100 units of the bill: priced at the ask, the notional is what the cash pays
        this.app.onLoop(callable(() -> {
            this.state.setSecurity(this.bill);
            this.state.setAction(Action.BUY_TO_OPEN);
        }));
        // Choosing the security and action alone sets the quantity to 10, the minimum a buy takes.
        assertEquals(Quantity.from(10), this.state.getOrderEntryLeg().getQuantity());
        this.app.onLoop(this.bonds::getPricingSnapshot);
        assertEquals("$98.14", this.state.getPricingSnapshotPriceText());
        // Notional is units times price: 10 × 98.14 = 981.40.
        assertEquals("$981.40", this.state.getNotionalValueText());
        // 100 units of $100 face value is the $10,000 offered.
        assertEquals("100", this.state.getPricingSnapshotSizeQuantityText()); // $10,000 of face value offered
        // The buy costs exactly the notional, so no fee is taken on it.
        assertEquals(-981.40, priceReviewAndSubmit(), 1e-6);
        assertEquals(10, held(this.bill));

        // a similar order buys the same again; the opposite one sells it
        final OrderStatus bought = this.individual.getOrderStatuses().stream()
                .filter(status -> this.bill.equals(status.getSecurity())).findFirst().orElseThrow();
        // A similar order keeps the filled order's action, and an opposite one flips it, keeping
        // the quantity of 10.
        this.app.onLoop(callable(() -> this.bonds.startSimilarOrder(bought)));
        assertEquals(Action.BUY_TO_OPEN, this.state.getAction());
        this.app.onLoop(callable(() -> this.bonds.startOppositeOrder(bought)));
        assertEquals(Action.SELL_TO_OPEN, this.state.getAction());
        assertEquals(Quantity.from(10), this.state.getOrderEntryLeg().getQuantity());

        // closing the position sells the ten units at the bid (less the regulatory fee on the sale)
        this.app.onLoop(callable(() -> this.bonds.startClosingOrder(this.individual.getPosition().findPositionEntry(this.bill))));
        assertEquals(Action.SELL_TO_CLOSE, this.state.getAction());
        assertEquals(Quantity.from(10), this.state.getOrderEntryLeg().getQuantity());
        // Sale at the bid: 10 × 98.10 = 981.00, less the 0.03 fee, is a cash gain of 980.97.
        assertEquals(10 * 98.10 - 0.03, priceReviewAndSubmit(), 1e-6);
        // The entry is still found after the close, with a quantity of zero, so this lookup does
        // not return null.
        assertTrue(this.individual.getPosition().findPositionEntry(this.bill).getQuantity().isZero()); // closed today: kept with no quantity
    }

    @Test
    void aBuyTakesAtLeastTenUnitsAndASaleAtMostWhatIsHeld() throws InterruptedException {
        buyTenOfTheBill();
        this.app.onLoop(callable(() -> {
            this.state.setSecurity(this.bill);
            this.state.setAction(Action.BUY_TO_OPEN);
            // Asking for 3 units on a buy is raised to the 10-unit minimum, and a buy has no
            // maximum.
            this.state.getQuantityStepHelper().updateQuantity(Quantity.from(3));
        }));
        assertEquals(Quantity.from(10), this.state.getOrderEntryLeg().getQuantity());
        assertNull(this.state.getQuantityStepHelper().getMaximum());
        // a cleared field keeps the quantity
        this.app.onLoop(callable(() -> this.state.getQuantityStepHelper().updateFromInput("")));
        assertEquals(Quantity.from(10), this.state.getOrderEntryLeg().getQuantity());

        this.app.onLoop(callable(() -> {
            this.state.setAction(Action.SELL_TO_CLOSE);
            // A sale to close is capped at the 10 units held, so asking for 15 gives 10.
            this.state.getQuantityStepHelper().updateQuantity(Quantity.from(15));
        }));
        assertEquals(Quantity.from(10), this.state.getQuantityStepHelper().getMaximum());
        assertEquals(Quantity.from(10), this.state.getOrderEntryLeg().getQuantity());
    }
}
