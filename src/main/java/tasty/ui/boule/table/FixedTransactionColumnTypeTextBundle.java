/*
 * Supplies header titles for FixedTransactionColumnType by passing values() and then each constant
 * with its titles to the superclass. Both columns use the same string in all three title types,
 * and the DATE column is labelled "Time" rather than "Date".
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public class FixedTransactionColumnTypeTextBundle extends BouleColumnTextBundle<FixedTransactionColumnType> {
    public FixedTransactionColumnTypeTextBundle() {
        super(
                FixedTransactionColumnType.values(),
                FixedTransactionColumnType.DATE,
                TitleLookup.titles(
                        TitleType.COMPACT, "Time",
                        TitleType.NORMAL, "Time",
                        TitleType.DESCRIPTIVE, "Time"
                ),
                FixedTransactionColumnType.SYMBOL,
                TitleLookup.titles(
                        TitleType.COMPACT, "Symbol",
                        TitleType.NORMAL, "Symbol",
                        TitleType.DESCRIPTIVE, "Symbol"
                )
        );
    }
}
