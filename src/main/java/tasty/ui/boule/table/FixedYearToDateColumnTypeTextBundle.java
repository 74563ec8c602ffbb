/*
 * Names the single FixedYearToDateColumnType column by passing values() and SYMBOL to the
 * superclass. SYMBOL gets "Symbol" as its compact, normal and descriptive titles.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public class FixedYearToDateColumnTypeTextBundle extends BouleColumnTextBundle<FixedYearToDateColumnType> {
    public FixedYearToDateColumnTypeTextBundle() {
        super(
                FixedYearToDateColumnType.values(),
                FixedYearToDateColumnType.SYMBOL,
                TitleLookup.titles(
                        TitleType.COMPACT, "Symbol",
                        TitleType.NORMAL, "Symbol",
                        TitleType.DESCRIPTIVE, "Symbol"
                )
        );
    }
}
