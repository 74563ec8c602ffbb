/*
 * Defines the stored settings of a position table: which asset kinds and states to include, how
 * rows are grouped, and which columns are shown by default. Each field registers under its
 * Property key with this object as parent. The constructor is private, so instances come only from
 * the two static methods, one for the main table and one for the details table, which differ only
 * in their default columns.
 */
package tasty.ui.position;

import com.dough.boule.Key;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.EnumField;
import com.dough.preference.model.NestedField;
import com.dough.util.BiMap;

import tasty.ui.boule.table.BoulePaginatedColumnBasePreferences;
import tasty.ui.boule.table.FixedPositionColumnType;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.position.model.BasePositionRowEntry;

public class PositionTablePreferences
        extends BoulePaginatedColumnBasePreferences<BasePositionRowEntry, FixedPositionColumnType, PositionRowColumnType> {

    /**
     * Keys under which each field below is stored; a field's value is found by its key, not by its
     * place in this list.
     */
    public enum Property implements Key {
        includeStocks,
        includeOptions,
        includeFutures,
        includeClosedPositions,
        groupMode, includeWorking, includeCrypto, includesBonds,
    }

    /**
     * Two-way map between group modes and strings, used by the groupMode field to turn the enum
     * into a stored value and back.
     */
    private static final BiMap<PositionGroupMode, String> POSITION_GROUP_MODES =
            BiMap.toBiMap(PositionGroupMode.values());

    /**
     * Every include flag defaults to true, so a fresh table shows all asset kinds, closed
     * positions and working orders.
     */
    public final BooleanField includeStocks = new BooleanField(this, Property.includeStocks, true);
    public final BooleanField includeOptions = new BooleanField(this, Property.includeOptions, true);
    public final BooleanField includeFutures = new BooleanField(this, Property.includeFutures, true);
    public final BooleanField includeCrypto = new BooleanField(this, Property.includeCrypto, true);
    public final BooleanField includesBonds = new BooleanField(this, Property.includesBonds, true);
    public final BooleanField includeClosedPositions = new BooleanField(this, Property.includeClosedPositions, true);
    /**
     * Rows are grouped by underlying until the user picks another mode.
     */
    public final EnumField<PositionGroupMode> groupMode = new EnumField<>(this, Property.groupMode,
            PositionGroupMode.UNDERLYING, POSITION_GROUP_MODES);
    public final BooleanField includeWorking = new BooleanField(this, Property.includeWorking, true);

    /**
     * Passes every fixed and every row column type to the base class as available columns, with
     * defaultColumns as the initial selection.
     */
    private PositionTablePreferences(final NestedField parent, final String name,
                                     final PositionRowColumnType...defaultColumns) {
        super(parent, name, FixedPositionColumnType.values(), PositionRowColumnType.values(),
                defaultColumns);
    }

    public static PositionTablePreferences createMainPositionTablePreferences(final NestedField parent,
                                                                              final String name) {
        // The main table starts with eleven columns, in the order given here.
        return new PositionTablePreferences(parent, name, PositionRowColumnType.DAY_GAIN, PositionRowColumnType.DELTA_NET,
                PositionRowColumnType.QUOTE_BID, PositionRowColumnType.QUOTE_ASK, PositionRowColumnType.IV_RANK,
                PositionRowColumnType.COST_PER_QTY, PositionRowColumnType.DAYS_SINCE_CREATED,
                PositionRowColumnType.BETA_WEIGHTED_DELTA_NET, PositionRowColumnType.MARGIN_REQUIREMENT,
                PositionRowColumnType.DAYS_TO_EXPIRATION,
                PositionRowColumnType.UNDERLYING_INDICATORS);
    }

    public static PositionTablePreferences createPositionDetailsTablePreferences(final NestedField parent,
                                                                              final String name) {
        // The details table starts with just per-quantity cost and current value.
        return new PositionTablePreferences(parent, name, PositionRowColumnType.COST_PER_QTY, PositionRowColumnType.CURRENT_VALUE_PER_QTY);
    }

}
