package tasty.ui.portfolioanalysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.CsvWriter;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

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

    private static double change(BasePriceCell cell) {
        return cell.getTheoNetLiqChange().getSignedValue();
    }

    @Test
    void aShortPutLosesOnADropAndTheTotalsSumTheGroups() throws InterruptedException {
        this.app.onLoop(() -> {
            this.report.getTableState().setSelectedAccount(this.individual);
            final List<PositionEntry> entries = new ArrayList<>(this.individual.getUnderlyingPositionsMap().getByUnderlying(SPY).getFlattenedEntries());
            entries.addAll(this.individual.getUnderlyingPositionsMap().getByUnderlying(AAPL).getFlattenedEntries());
            this.report.addPositions(entries);
            return null;
        });
        final PriceSliceGroup spy = this.report.lookupPriceSliceGroup(this.individual, SPY);
        final PriceSliceGroup aapl = this.report.lookupPriceSliceGroup(this.individual, AAPL);
        final List<PriceSlice> slices = spy.getPriceSlices();
        final int last = slices.size() - 1;
        assertEquals(-20.0, slices.get(0).getTargetPercent().getPercent(), 1e-9);

        // two short SPY puts: a 20 % drop loses, a 20 % rise gains (at most the premium)
        assertTrue(change(slices.get(0).getSummarySliceCell()) < 0, "drop");
        assertTrue(change(slices.get(last).getSummarySliceCell()) > 0, "rise");
        // 100 AAPL: a 20 % drop loses 20 % of 100 × 236.50
        assertEquals(-0.2 * 100 * 236.5, change(aapl.getPriceSlices().get(0).getSummarySliceCell()), 1.0);

        final PortfolioRiskAnalysisTotalRow totals = this.report.getCurrentTotalRow();
        for (int i = 0; i <= last; i++) {
            assertEquals(change(spy.getPriceSlices().get(i).getSummarySliceCell()) + change(aapl.getPriceSlices().get(i).getSummarySliceCell()),
                    totals.getTotalPropertyForColumnIndex(i).get().getSignedValue(), 1e-6);
        }

        final StringBuilder csv = new StringBuilder();
        this.app.onLoop(() -> this.report.exportToCsv(new CsvWriter(csv)));
        final List<String> lines = List.of(csv.toString().split("\r\n"));
        assertTrue(lines.get(0).startsWith("Symbol,Type,Quantity,"), lines.get(0));
        assertTrue(lines.get(1).startsWith("TOTALS,"), lines.get(1));
        assertTrue(lines.contains("AAPL,STOCK,100,,,,,,,\"-$4,730\",\"-$3,784\",\"-$2,838\",\"-$1,892\",-$946,+$946,\"+$1,892\",\"+$2,838\",\"+$3,784\",\"+$4,730\""));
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

        this.app.onLoop(() -> header.updateMaxPriceSlicePercent("30"));
        assertEquals(30.0, aapl.getMaximumPriceSlice().getAdjustedPriceChangePercent().getPercent(), 1e-9);
        assertEquals(-20.0, aapl.getMinimumPriceSlice().getAdjustedPriceChangePercent().getPercent(), 1e-9);
        assertEquals(6.0, slices.get(last - 4).getAdjustedPriceChangePercent().getPercent(), 1e-9);
        assertEquals(0.3 * 100 * 236.5, change(slices.get(last).getSummarySliceCell()), 1.0);

        // out of bounds: a decrease goes no further than -100 %, an increase no lower than +5 %
        this.app.onLoop(() -> header.updateMinPriceSlicePercent("-150"));
        assertEquals(-100.0, aapl.getMinimumPriceSlice().getAdjustedPriceChangePercent().getPercent(), 1e-9);
        assertEquals(-80.0, slices.get(1).getAdjustedPriceChangePercent().getPercent(), 1e-9);
        this.app.onLoop(() -> {
            for (int i = 0; i < 6; i++) {
                aapl.decrementMaxPriceSlicePercent();
            }
            return null;
        });
        assertEquals(5.0, aapl.getMaximumPriceSlice().getAdjustedPriceChangePercent().getPercent(), 1e-9);
        assertEquals(10.0, this.app.onLoop(() -> {
            this.report.incrementAllMaxPriceSlices();
            return aapl.getMaximumPriceSlice().getAdjustedPriceChangePercent().getPercent();
        }), 1e-9);
    }
}
