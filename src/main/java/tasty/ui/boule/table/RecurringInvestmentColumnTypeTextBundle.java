/*
 * Supplies the header titles for the recurring-investment columns by handing the base bundle every
 * column type followed by column/title pairs. Frequency and Start Date each pass one title string,
 * while Next Investment gets a short compact form and a longer normal and descriptive one.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public class RecurringInvestmentColumnTypeTextBundle extends BouleColumnTextBundle<RecurringInvestmentColumnType> {

    public RecurringInvestmentColumnTypeTextBundle() {
        super(
                RecurringInvestmentColumnType.values(),
                RecurringInvestmentColumnType.FREQUENCY,
                TitleLookup.titles("Frequency"),
                RecurringInvestmentColumnType.NEXT_INVESTMENT,
                TitleLookup.titles(
                        TitleType.COMPACT, "Next",
                        TitleType.NORMAL, "Next Investment",
                        TitleType.DESCRIPTIVE, "Next Investment"
                ),
                RecurringInvestmentColumnType.START_DATE,
                TitleLookup.titles("Start Date")
        );
    }
}
