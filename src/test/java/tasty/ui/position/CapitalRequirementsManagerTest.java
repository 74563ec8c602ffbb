/*
 * Loads the capital requirements table for one account after binding its column preferences. It
 * then checks the group rows and their order, expanding a group, the CSV export, the allocation by
 * asset type and the SPAN scenarios of the futures underlying. The preferences are loaded and
 * bound before the account is set, in one loop task.
 */
package tasty.ui.position;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dough.trade.model.AssetType;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.model.TwAccount;
import com.dough.util.CsvWriter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class CapitalRequirementsManagerTest {
    @Test
    void groupsExpandAllocateAndExportWholly() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final CapitalRequirementsManager manager = app.onLoop(app::capitalRequirementsManager);
        app.onLoop(callable(() -> {
            manager.loadAndBindToPreference(new CapitalRequirementsColumnPreferences(app.appSession().getCommonAppsPreferences(),
                    "capital-requirements"));
            manager.setAccount((TwAccount) app.session().getAccounts().findByKey("5WT38412"));
        }));

        // a row per group, by description; expanding one shows its positions
        assertEquals(List.of("Future", "Fixed Income Security", "Stock", "Crypto", "Short Put", "Long Call"),
                app.onLoop(() -> manager.getSortedEntries().stream().map(CapitalRequirementsRow::getDescription).collect(Collectors.toList())));
        // Expanding the first group adds its one position right below it: 6 + 1 = 7 rows, with the
        // position at indentation level 2.
        app.onLoop(callable(() -> manager.toggle(manager.getRows().get(0))));
        assertEquals(7, manager.getSortedEntries().size());
        assertEquals(2, manager.getSortedEntries().get(1).getIndentationLevel());

        // the CSV: every group with its positions, the requirements as the amounts owed
        final StringBuilder csv = new StringBuilder();
        app.onLoop(() -> manager.exportToCsv(new CsvWriter(csv)));
        final List<String> lines = Arrays.asList(csv.toString().split("\r\n"));
        // Group total lines are the ones whose second cell ends in Total; their first cells give
        // one symbol per group.
        assertEquals(List.of("/ESH0", "91282CJL6", "AAPL", "BTC/USD", "SPY", "TSLA"), lines.stream()
                .filter(line -> line.matches("[^,]*,[^,]*Total,.*")).map(line -> line.substring(0, line.indexOf(','))).collect(Collectors.toList()));
        // The first 57 characters cover the line from its symbol to its expiration, so the columns
        // after it are not compared.
        assertEquals("SPY,SPY   300111P00580000,Reg T,Equity Option,-2,1/11/30,", lines.get(16).substring(0, 57));
        // its share of the account's net liq
        final double usage = 5042 / app.session().getAccounts().findByKey("5WT38412").getCurrentValue().getSignedValue() * 100;
        // Worked: the usage column is 5,042 divided by the account's net liq, times 100, written
        // with one decimal; Locale.ROOT keeps a dot as the decimal point.
        assertEquals(String.format(Locale.ROOT, "91282CJL6,91282CJL6 Total,,,,,,,,\"$5,042.00\",%.1f%%,\"$5,042.00\",\"$5,042.00\"", usage),
                lines.get(5));
        for (String line : lines.subList(1, lines.size())) {
            // The lookahead splits only on commas followed by an even number of quotes, that is
            // commas outside quoted fields such as "$5,042.00".
            final String[] cells = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
            // Short lines and lines with an empty column 9 are skipped; every other line must show
            // the same amount in columns 9 and 11, and it must not be negative.
            if (cells.length > 11 && !cells[9].isEmpty()) {
                assertEquals(cells[9], cells[11], line); // requirement and initial requirement alike
                assertFalse(cells[11].startsWith("-"), line);
            }
        }

        // the allocation files the treasury note under fixed income, not under stocks
        final Map<AssetType, AllocationAssetTypeEntry> allocation = manager.getAllocationVisualizationEntries();
        // The note's 5,042 lands under fixed income in full.
        assertEquals(5042.0, allocation.get(AssetType.FIXED_INCOME).getTotalBuyingPower(), 1e-6);
        // half the AAPL shares, and the short puts' value with 20% of SPY's 603.425
        final double put = app.session().getAccounts().findByKey("5WT38412").getPosition()
                .findPositionEntry(TwSymbolUtil.INSTANCE.parse("SPY   300111P00580000")).getQuote().getMidOrLast();
        // Worked: 20 % of 603.425 is 120.685 per share; it is added to the put's mid-or-last, and
        // the sum is taken for two contracts of 100 and added to the 11,825 of the shares.
        assertEquals(11825.0 + 2 * 100 * (put + 0.2 * 603.425), allocation.get(AssetType.STOCK).getTotalBuyingPower(), 1e-6);

        // the futures underlying's SPAN scenarios
        assertEquals(List.of("/ESH0 $15,170.94"), app.onLoop(() -> app.spanScenariosManager().getUnderlyings().stream()
                .map(group -> group.getUnderlyingSymbol() + " " + group.getInitialRequirementFormula().getInitialRequirementFormatted())
                .collect(Collectors.toList())));
    }
}
