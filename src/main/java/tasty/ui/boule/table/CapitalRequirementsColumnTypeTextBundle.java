/*
 * Supplies the header titles for every capital requirements column at three sizes, compact, normal
 * and descriptive, by passing them to BouleColumnTextBundle. Most columns share one abbreviated
 * text for the compact and normal sizes and spell the name out only in the descriptive one.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public class CapitalRequirementsColumnTypeTextBundle extends BouleColumnTextBundle<CapitalRequirementsColumnType> {
	public CapitalRequirementsColumnTypeTextBundle() {
		// After the full value array come alternating column and TitleLookup arguments. There is
		// one pair for each of the ten constants, in the enum's declaration order, so a new
		// constant needs its own pair here.
		super(CapitalRequirementsColumnType.values(),
				CapitalRequirementsColumnType.MARGIN_USAGE_PERCENT, TitleLookup.titles(TitleType.COMPACT, "BP Usage %", TitleType.NORMAL, "BP Usage %", TitleType.DESCRIPTIVE, "BP Usage %"),
				CapitalRequirementsColumnType.INITIAL_REQUIREMENT, TitleLookup.titles(TitleType.COMPACT, "Initial Req", TitleType.NORMAL, "Initial Req", TitleType.DESCRIPTIVE, "Initial Requirement"),
				CapitalRequirementsColumnType.MAINTENANCE, TitleLookup.titles(TitleType.COMPACT, "Maintenance", TitleType.NORMAL, "Maintenance", TitleType.DESCRIPTIVE, "Maintenance"),
				CapitalRequirementsColumnType.ALT_MIN, TitleLookup.titles(TitleType.COMPACT, "Alt Min", TitleType.NORMAL, "Alt Min", TitleType.DESCRIPTIVE, "Alternative Minimum"),
				CapitalRequirementsColumnType.FINRA_ALT_MIN, TitleLookup.titles(TitleType.COMPACT, "FINRA Alt Min", TitleType.NORMAL, "FINRA Alt Min", TitleType.DESCRIPTIVE, "FINRA Alternative Minimum"),
				CapitalRequirementsColumnType.ALT_MIN_VEGA, TitleLookup.titles(TitleType.COMPACT, "Alt Min Vega", TitleType.NORMAL, "Alt Min Vega", TitleType.DESCRIPTIVE, "Alternative Minimum Vega"),
				CapitalRequirementsColumnType.ALT_MIN_EXTRINSIC, TitleLookup.titles(TitleType.COMPACT, "Alt Min Extrinsic", TitleType.NORMAL, "Alt Min Extrinsic", TitleType.DESCRIPTIVE, "Alternative Minimum Extrinsic"),
				CapitalRequirementsColumnType.EPR_DOWN_PROFIT_LOSS, TitleLookup.titles(TitleType.COMPACT, "EPR Dn", TitleType.NORMAL, "EPR Dn", TitleType.DESCRIPTIVE, "Expected Price Range Down"),
				CapitalRequirementsColumnType.EPR_UP_PROFIT_LOSS, TitleLookup.titles(TitleType.COMPACT, "EPR Up", TitleType.NORMAL, "EPR Up", TitleType.DESCRIPTIVE, "Expected Price Range Up"),
				CapitalRequirementsColumnType.POINT_OF_NO_RETURN, TitleLookup.titles(TitleType.COMPACT, "PNR", TitleType.NORMAL, "PNR", TitleType.DESCRIPTIVE, "Point of no Return")
		);
	}
}
