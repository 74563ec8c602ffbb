/*
 * Gives the three FixedSpanScenariosColumnType constants their headers by passing values() and
 * then one constant/title pair per column to the superclass. The titles use the single-string
 * form, and INITIAL_REQUIREMENTS is labelled "Initial Requirement" in the singular.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;

public class FixedSpanScenariosColumnTypeTextBundle extends BouleColumnTextBundle<FixedSpanScenariosColumnType> {
    public FixedSpanScenariosColumnTypeTextBundle() {
        super(
                FixedSpanScenariosColumnType.values(),
                FixedSpanScenariosColumnType.SYMBOL,
                TitleLookup.titles("Symbol"),
                FixedSpanScenariosColumnType.INITIAL_REQUIREMENTS,
                TitleLookup.titles("Initial Requirement"),
                FixedSpanScenariosColumnType.SCENARIO_CURRENT_PRICE_VOLATILITY,
                TitleLookup.titles("Scenario Current Price Volatility")
        );
    }
}
