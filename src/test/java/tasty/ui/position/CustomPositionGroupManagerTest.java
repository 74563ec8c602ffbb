/*
 * Creates a custom position group from a selected position, renames it with a second save and
 * deletes it, checking the position table's group headers after each step. The table is bound to
 * its preferences and set to custom group mode before the underlyings are expanded. Each header is
 * compared as its name and its value in cents, against values computed from the account's
 * positions. Whether a save creates or edits depends on the selection: one lone position creates a
 * new group, while selecting all of a group's positions edits that group.
 */
package tasty.ui.position;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.WrappedRequestState;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.position.model.PositionTableGroupHeaderRowEntry;

class CustomPositionGroupManagerTest {
    private ExampleComponent app;
    /**
     * Set at the start of the test and read by the helpers, which run their table reads on the
     * loop.
     */
    private PositionManager table;

    /** The custom group headers of the table: name and value. */
    private List<String> groupHeaders() throws InterruptedException {
        return this.app.onLoop(() -> this.table.getSortedEntries().stream()
                .filter(row -> row instanceof PositionTableGroupHeaderRowEntry)
                .map(row -> ((PositionTableGroupHeaderRowEntry) row).getPositionGroup().getName() + " "
                        + cents(row.getPositionStatistics().getCurrentValue().getSignedValue()))
                .collect(Collectors.toList()));
    }

    /**
     * Locale.ROOT keeps a dot as the decimal point, so these strings match the header strings
     * under any default locale.
     */
    private static String cents(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** The test drive's call spread at its legs' values. */
    private String spread() {
        final Account testDrive = this.app.session().getAccounts().findByKey("TD0293846");
        return "SPY call spread " + cents(Stream.of("SPY   291214C00620000", "SPY   291214C00630000").mapToDouble(symbol -> testDrive.getPosition()
                .findPositionEntry(TwSymbolUtil.INSTANCE.parse(symbol)).getCurrentValue().getSignedValue()).sum());
    }

    @Test
    void aGroupIsCreatedFromTheSelectionRenamedAndDeleted() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.table = this.app.onLoop(this.app::positionManager);
        final CustomPositionGroupManager groups = this.app.onLoop(this.app::customPositionGroupManager);
        this.app.onLoop(() -> {
            this.table.loadAndBindToPreference(PositionTablePreferences.createMainPositionTablePreferences(
                    this.app.appSession().getCommonAppsPreferences(), "positions"));
            // Custom mode is set before the underlyings are expanded, so the header rows listed
            // are the custom groups.
            this.table.getPositionTableState().setGroupMode(PositionGroupMode.CUSTOM);
            return null;
        });
        this.app.onLoop(callable(this.table::toggleExpandUnderlyings));
        // At first only the existing call spread group is shown.
        assertEquals(List.of(spread()), groupHeaders());

        final Account individual = this.app.session().getAccounts().findByKey("5WT38412");
        final PositionEntry call = individual.getPosition().findPositionEntry(TwSymbolUtil.INSTANCE.parse("TSLA  300111C00360000"));
        final String suggested = this.app.onLoop(() -> {
            // The call is selected first, and the suggested name is then read from that selection
            // in the same loop task.
            this.app.selectedPositionsManager().select(call);
            return groups.getSuggestedGroupName();
        });
        assertEquals("Option", suggested);
        // With a lone position selected and no group chosen, the next save creates a new group.
        assertFalse(groups.isEdit());
        final WrappedRequestState<PositionGroup> created = this.app.onLoop(() -> groups.save("Tesla " + suggested));
        // The error message is shown only if the save fails.
        assertTrue(created.isLoaded(), created.getErrorMessage());
        final String callValue = cents(call.getCurrentValue().getSignedValue());
        // The new group holds just the call, so its value is the call's own value.
        assertEquals(List.of(spread(), "Tesla Option " + callValue), groupHeaders());

        // selecting the group's positions edits it
        final PositionTableGroupHeaderRowEntry tesla = this.app.onLoop(() -> this.table.getSortedEntries().stream()
                .filter(row -> row instanceof PositionTableGroupHeaderRowEntry && "Tesla Option".equals(
                        ((PositionTableGroupHeaderRowEntry) row).getPositionGroup().getName()))
                .map(row -> (PositionTableGroupHeaderRowEntry) row).findFirst().orElseThrow());
        // Selecting all the positions of the new group puts the manager in edit mode, so the next
        // save renames that group.
        this.app.onLoop(callable(() -> this.app.selectedPositionsManager().selectAllPositions(tesla)));
        assertTrue(groups.isEdit());
        assertTrue(this.app.onLoop(() -> groups.save("Tesla")).isLoaded());
        // There are still two headers: the save changed the name and kept the call in the group.
        assertEquals(List.of(spread(), "Tesla " + callValue), groupHeaders());

        // The group to delete is found by its new name among the header rows.
        final PositionGroup renamed = this.app.onLoop(() -> this.table.getSortedEntries().stream()
                .filter(row -> row instanceof PositionTableGroupHeaderRowEntry)
                .map(row -> ((PositionTableGroupHeaderRowEntry) row).getPositionGroup())
                .filter(group -> "Tesla".equals(group.getName())).findFirst().orElseThrow());
        assertTrue(this.app.onLoop(() -> groups.delete(renamed)).isLoaded());
        // Only the spread remains once the renamed group is deleted.
        assertEquals(List.of(spread()), groupHeaders());
        // the deleted group's positions stay selected
        assertEquals(List.of(call), List.copyOf(this.app.selectedPositionsManager().getSelectedPositions()));
    }
}
