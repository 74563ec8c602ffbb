/*
 * Pairs each FixedRecurringInvestmentColumnType constant with its header title and passes them,
 * after the full values() array, to the superclass. Every column uses the one-string form of
 * TitleLookup.titles, so no separate compact or descriptive string is given.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;

public class FixedRecurringInvestmentColumnTypeTextBundle extends BouleColumnTextBundle<FixedRecurringInvestmentColumnType> {
    public FixedRecurringInvestmentColumnTypeTextBundle() {
        super(
                FixedRecurringInvestmentColumnType.values(),
                FixedRecurringInvestmentColumnType.STATUS,
                TitleLookup.titles("Status"),
                FixedRecurringInvestmentColumnType.SYMBOL,
                TitleLookup.titles("Symbol"),
                FixedRecurringInvestmentColumnType.ACCOUNT,
                TitleLookup.titles("Account"),
                FixedRecurringInvestmentColumnType.AMOUNT,
                TitleLookup.titles("Amount")
        );
    }
}
