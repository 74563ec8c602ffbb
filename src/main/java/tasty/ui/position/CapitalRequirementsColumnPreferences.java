/*
 * Sets up column preferences for the capital requirements table. It passes every fixed and
 * configurable capital requirements column type to the paginated base, along with a shared array
 * of default columns.
 */
package tasty.ui.position;

import com.dough.preference.model.NestedField;

import tasty.ui.boule.table.BoulePaginatedColumnBasePreferences;
import tasty.ui.boule.table.CapitalRequirementsColumnType;
import tasty.ui.boule.table.FixedCapitalRequirementsColumnType;

public class CapitalRequirementsColumnPreferences extends
	BoulePaginatedColumnBasePreferences<CapitalRequirementsRow, FixedCapitalRequirementsColumnType, CapitalRequirementsColumnType> {
	
	/**
	 * Every instance shares this one array, because the constructor passes the same reference each
	 * time; the columns keep the order listed.
	 */
	public static CapitalRequirementsColumnType[] defaultColumnTypes = new CapitalRequirementsColumnType[] {
		CapitalRequirementsColumnType.MARGIN_USAGE_PERCENT,
		CapitalRequirementsColumnType.INITIAL_REQUIREMENT,
		CapitalRequirementsColumnType.MAINTENANCE,
		CapitalRequirementsColumnType.ALT_MIN,
		CapitalRequirementsColumnType.FINRA_ALT_MIN,
		CapitalRequirementsColumnType.ALT_MIN_VEGA,
		CapitalRequirementsColumnType.ALT_MIN_EXTRINSIC,
		CapitalRequirementsColumnType.EPR_DOWN_PROFIT_LOSS,
		CapitalRequirementsColumnType.EPR_UP_PROFIT_LOSS,
		CapitalRequirementsColumnType.POINT_OF_NO_RETURN,
	};

	public CapitalRequirementsColumnPreferences(NestedField parent, String name) {
		super(parent, name, FixedCapitalRequirementsColumnType.values(), CapitalRequirementsColumnType.values(), defaultColumnTypes);
	}

}
