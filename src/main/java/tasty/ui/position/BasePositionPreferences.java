/*
 * Sets up column preferences for the position table. It ties the fixed and configurable position
 * column enums to the paginated column preference base and supplies a chosen list of configurable
 * columns.
 */
package tasty.ui.position;

import com.dough.preference.model.NestedField;

import tasty.ui.boule.table.BoulePaginatedColumnBasePreferences;
import tasty.ui.boule.table.FixedPositionColumnType;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.position.model.BasePositionRowEntry;

public class BasePositionPreferences extends BoulePaginatedColumnBasePreferences<BasePositionRowEntry, FixedPositionColumnType, PositionRowColumnType> {
    public BasePositionPreferences(NestedField parent, String name) {
        // All values of both enums are passed as the available columns. The listed array goes in
        // the third argument, the same slot that CapitalRequirementsColumnPreferences fills with
        // its default column types, and its order is kept as written.
        super(parent, name, FixedPositionColumnType.values(), PositionRowColumnType.values(),
            new PositionRowColumnType[] {
                PositionRowColumnType.DAY_GAIN,
                PositionRowColumnType.DELTA_NET,
                PositionRowColumnType.QUOTE_BID,
                PositionRowColumnType.QUOTE_ASK,
                PositionRowColumnType.IV_RANK,
                PositionRowColumnType.COST_PER_QTY,
                PositionRowColumnType.DAYS_SINCE_CREATED,
                PositionRowColumnType.BETA_WEIGHTED_DELTA_NET,
                PositionRowColumnType.MARGIN_REQUIREMENT,
                PositionRowColumnType.DAYS_TO_EXPIRATION,
                PositionRowColumnType.UNDERLYING_INDICATORS
            }
        );
    }
}
