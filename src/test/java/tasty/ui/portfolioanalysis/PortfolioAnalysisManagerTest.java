/*
 * Tests the portfolio analysis report, which puts an account's position entries into one price
 * slice group per underlying and gives the theoretical net liq change of each row at each slice of
 * the underlying's price move. The tests add positions for the selected account, then read summary
 * cells, the totals row, the CSV export and the slice bounds set from a group's header row. Others
 * move the evaluation date forward, copy an order ticket's legs into the report, and refresh from
 * the account after the ticket fills. Each test starts a fresh app and takes the report from it;
 * changes run in loop tasks, and most reads happen after.
 */
package tasty.ui.portfolioanalysis;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.model.TwAccount;
import com.dough.util.CsvWriter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.example.ExampleComponent;
import tasty.example.Main;

class PortfolioAnalysisManagerTest {
    private static final Security SPY = TwSymbolUtil.INSTANCE.parse("SPY");
    private static final Security AAPL = TwSymbolUtil.INSTANCE.parse("AAPL");

    private ExampleComponent app;
    private Account individual;
    private PortfolioAnalysisManager report;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.individual = this.app.session().getAccounts().findByKey("5WT38412");
        this.report = this.app.portfolioAnalysisManager();
    }

    /**
     * Signed theoretical net liq change of one cell: below zero is a loss at that slice, above
     * zero a gain.
     */
    private static double change(BasePriceCell cell) {
        return cell.getTheoNetLiqChange().getSignedValue();
    }

    @Test
    void aShortPutLosesOnADropAndTheTotalsSumTheGroups() throws InterruptedException {
        this.app.onLoop(() -> {
            this.report.getTableState().setSelectedAccount(this.individual);
            // Both underlyings' flattened entries go into one addPositions call, and each is then
            // found as its own group by account and underlying.
            final List<PositionEntry> entries = new ArrayList<>(this.individual.getUnderlyingPositionsMap().getByUnderlying(SPY).getFlattenedEntries());
            entries.addAll(this.individual.getUnderlyingPositionsMap().getByUnderlying(AAPL).getFlattenedEntries());
            this.report.addPositions(entries);
            return null;
        });
        final PriceSliceGroup spy = this.report.lookupPriceSliceGroup(this.individual, SPY);
        final PriceSliceGroup aapl = this.report.lookupPriceSliceGroup(this.individual, AAPL);
        final List<PriceSlice> slices = spy.getPriceSlices();
        final int last = slices.size() - 1;
        // The first slice is the lowest, a 20 % drop.
        assertEquals(-20.0, slices.get(0).getTargetPercent().getPercent(), 1e-9);

        // two short SPY puts: a 20 % drop loses, a 20 % rise gains (at most the premium)
        assertTrue(change(slices.get(0).getSummarySliceCell()) < 0, "drop");
        assertTrue(change(slices.get(last).getSummarySliceCell()) > 0, "rise");
        // 100 AAPL: a 20 % drop loses 20 % of 100 × 236.50
        assertEquals(-0.2 * 100 * 236.5, change(aapl.getPriceSlices().get(0).getSummarySliceCell()), 1.0);

        final PortfolioRiskAnalysisTotalRow totals = this.report.getCurrentTotalRow();
        // Both groups have the same number of slices here, so each totals column i must equal the
        // sum of the two groups' summary cells at slice i.
        for (int i = 0; i <= last; i++) {
            assertEquals(change(spy.getPriceSlices().get(i).getSummarySliceCell()) + change(aapl.getPriceSlices().get(i).getSummarySliceCell()),
                    totals.getTotalPropertyForColumnIndex(i).get().getSignedValue(), 1e-6);
        }

        final StringBuilder csv = new StringBuilder();
        this.app.onLoop(() -> this.report.exportToCsv(new CsvWriter(csv)));
        final List<String> lines = List.of(csv.toString().split("\r\n"));
        assertTrue(lines.get(0).startsWith("Symbol,Type,Quantity,"), lines.get(0));
        assertTrue(lines.get(1).startsWith("TOTALS,"), lines.get(1));
        // The stock's ten slice columns run from -$4,730 to +$4,730 in steps of $946, which is 4 %
        // of 100 × 236.50, and there is no zero slice; amounts with a thousands comma are quoted.
        assertTrue(lines.contains("AAPL,STOCK,100,,,,,,,\"-$4,730\",\"-$3,784\",\"-$2,838\",\"-$1,892\",-$946,+$946,\"+$1,892\",\"+$2,838\",\"+$3,784\",\"+$4,730\""));
        // The short put's row shows its quantity as -2.
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("SPY   300111P00580000,OPTION,-2,")));
    }

    @Test
    void theHeadersSlicePercentsSetTheirOwnEndStayInBoundsAndSpreadTheSlicesBetween() throws InterruptedException {
        this.app.onLoop(() -> {
            this.report.getTableState().setSelectedAccount(this.individual);
            this.report.addPositions(this.individual.getUnderlyingPositionsMap().getByUnderlying(AAPL).getFlattenedEntries());
            return null;
        });
        final PriceSliceGroup aapl = this.report.lookupPriceSliceGroup(this.individual, AAPL);
        final UnderlyingHeaderRowEntry header = aapl.getHeaderRow();
        final List<PriceSlice> slices = aapl.getPriceSlices();
        final int last = slices.size() - 1;

        // Raising the top to 30 leaves the bottom at -20; the five rising slices spread evenly as
        // 6, 12, 18, 24 and 30, so last - 4 is at 6.
        this.app.onLoop(() -> header.updateMaxPriceSlicePercent("30"));
        assertEquals(30.0, aapl.getMaximumPriceSlice().getAdjustedPriceChangePercent().getPercent(), 1e-9);
        assertEquals(-20.0, aapl.getMinimumPriceSlice().getAdjustedPriceChangePercent().getPercent(), 1e-9);
        assertEquals(6.0, slices.get(last - 4).getAdjustedPriceChangePercent().getPercent(), 1e-9);
        // Worked: 0.3 × 100 × 236.5 = 7,095.
        assertEquals(0.3 * 100 * 236.5, change(slices.get(last).getSummarySliceCell()), 1.0);
        // an evaluation price typed for the underlying: the slices move from it
        this.app.onLoop(() -> aapl.updateUnderlyingLastPrice("240"));
        // Worked: 0.3 × 100 × 240 = 7,200, because the slices now move from the typed price and
        // not from the quote.
        assertEquals(0.3 * 100 * 240, change(slices.get(last).getSummarySliceCell()), 1.0);

        // out of bounds: a decrease goes no further than -100 %, an increase no lower than +5 %
        this.app.onLoop(() -> header.updateMinPriceSlicePercent("-150"));
        // The typed -150 is held at -100; the five falling slices spread evenly as -100, -80, -60,
        // -40 and -20, so index 1 is at -80.
        assertEquals(-100.0, aapl.getMinimumPriceSlice().getAdjustedPriceChangePercent().getPercent(), 1e-9);
        assertEquals(-80.0, slices.get(1).getAdjustedPriceChangePercent().getPercent(), 1e-9);
        this.app.onLoop(() -> {
            for (int i = 0; i < 6; i++) {
                aapl.decrementMaxPriceSlicePercent();
            }
            return null;
        });
        // After six decrements from 30 the top rests at +5, the lowest value it may take.
        assertEquals(5.0, aapl.getMaximumPriceSlice().getAdjustedPriceChangePercent().getPercent(), 1e-9);
        // The report-wide increment reaches this group as well, raising its top from 5 to 10.
        assertEquals(10.0, this.app.onLoop(() -> {
            this.report.incrementAllMaxPriceSlices();
            return aapl.getMaximumPriceSlice().getAdjustedPriceChangePercent().getPercent();
        }), 1e-9);
    }

    @Test
    void aLaterDateDecaysTheShortPutsTheTicketsLegsHedgeThemAndARefreshShowsTheFilledLegAsAPosition() throws InterruptedException {
        final Security put560 = TwSymbolUtil.INSTANCE.parse("SPY   300111P00560000");
        final OrderEntry ticket = new OrderEntry();
        ticket.getLegs().add(OrderEntryUtil.createLeg(put560, Action.BUY_TO_OPEN, Quantity.from(2)));
        ticket.setOrderType(OrderType.LIMIT);
        ticket.setTimeInForce(TimeInForce.DAY);
        ticket.setLimitPrice(30); // above its ask: placed past the warning, it fills at the ask
        this.app.onLoop(() -> {
            this.report.getTableState().setSelectedAccount(this.individual);
            this.app.capitalRequirementsManager().setAccount((TwAccount) this.individual);
            this.report.addPositions(this.individual.getUnderlyingPositionsMap().getByUnderlying(SPY).getFlattenedEntries());
            // The ticket's legs go to the order entry manager for the individual account; the
            // report picks them up only later, through copyOrderEntryLegsToReport.
            return this.app.orderEntryManager().addOrderLegsOrReset(ticket, () -> this.individual);
        });
        final List<PriceSlice> slices = this.report.lookupPriceSliceGroup(this.individual, SPY).getPriceSlices();
        final int last = slices.size() - 1;

        // halfway to expiration the short puts have less time value left: a rise gains more
        final double rise = change(slices.get(last).getSummarySliceCell());
        // Expiration of the first SPY entry, used to pick an evaluation time between now and
        // expiry.
        final Date expiration = this.individual.getUnderlyingPositionsMap().getByUnderlying(SPY).getFlattenedEntries().get(0).getExpirationDate();
        // The new evaluation time is the mean of the current one and the expiration, in
        // milliseconds: with 20 days left, the report is evaluated 10 days ahead.
        this.app.onLoop(callable(() -> this.report.setEvaluateAt(new Date((this.report.getEvaluateAt().getTime() + expiration.getTime()) / 2))));
        assertTrue(change(slices.get(last).getSummarySliceCell()) > rise);

        // the ticket's two long 560 puts join the report: a drop loses less than half as much
        final double drop = change(slices.get(0).getSummarySliceCell());
        // The drop was measured at the later date before this copy, so only the added legs change
        // it.
        this.app.onLoop(callable(this.report::copyOrderEntryLegsToReport));
        // drop is negative, so above drop / 2 means losing less than half as much: for a drop of
        // -1,000, the new value must be above -500.
        assertTrue(change(slices.get(0).getSummarySliceCell()) > drop / 2);

        // placed and filled, a refresh shows them as the account's position in the leg's place
        assertTrue(this.app.onLoop(() -> this.app.orderEntryService().force(this.individual, ticket)).isLoaded());
        assertTrue(this.app.onLoop(this.report::updatePositionsAndCapReqWithCurrentAccount).isLoaded());
        // Only security rows are compared, by class name and security, so header and total rows
        // don't count; both are now position rows, the bought 560 puts first.
        assertEquals(List.of("PositionEntryRowEntry SPY   300111P00560000", "PositionEntryRowEntry SPY   300111P00580000"),
                this.report.getTableState().getSortedAndFilteredRows().stream().filter(row -> row instanceof SecurityEntryRowEntry)
                        .map(row -> row.getClass().getSimpleName() + " " + ((SecurityEntryRowEntry) row).getSecurity()).collect(Collectors.toList()));
    }

    @Test
    void aStockLegBesideTheStockPositionGetsItsOwnSlices() throws InterruptedException {
        final OrderEntry ticket = new OrderEntry();
        ticket.getLegs().add(OrderEntryUtil.createLeg(AAPL, Action.BUY_TO_OPEN, Quantity.from(50)));
        ticket.setOrderType(OrderType.LIMIT);
        ticket.setTimeInForce(TimeInForce.DAY);
        ticket.setLimitPrice(200);
        this.app.onLoop(() -> {
            this.report.getTableState().setSelectedAccount(this.individual);
            this.report.addPositions(this.individual.getUnderlyingPositionsMap().getByUnderlying(AAPL).getFlattenedEntries());
            return this.app.orderEntryManager().addOrderLegsOrReset(ticket, () -> this.individual);
        });
        // The leg is copied into the report after the stock position was added, so the group holds
        // both a position entry and an order leg entry.
        this.app.onLoop(callable(this.report::copyOrderEntryLegsToReport));
        final PriceSliceGroup aapl = this.report.lookupPriceSliceGroup(this.individual, AAPL);
        final int last = aapl.getPriceSlices().size() - 1;
        // at the top slice (+20%) the 100 shares and the 50 of the leg each gain their own part
        assertEquals(0.2 * 100 * 236.5, change(aapl.getUnderlyingPositionEntry().getPriceCell(last)), 1.0);
        // Worked: the position gains 0.2 × 100 × 236.5 = 4,730 and the leg 0.2 × 50 × 236.5 =
        // 2,365; both are priced from the same underlying price, and each cell holds only its own
        // part.
        assertEquals(0.2 * 50 * 236.5, change(aapl.getUnderlyingOrderLegEntry().getPriceCell(last)), 1.0);
    }
}
