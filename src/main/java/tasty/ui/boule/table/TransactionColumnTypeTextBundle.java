/*
 * Supplies header titles for the transaction columns by handing the base bundle every column type
 * followed by column/title pairs. Each column repeats one word for its compact, normal and
 * descriptive titles, so the header text is the same whichever title type is used.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public class TransactionColumnTypeTextBundle extends BouleColumnTextBundle<TransactionColumnType> {

    public TransactionColumnTypeTextBundle() {
        // Some headers differ from the enum names: VALUE_WITHOUT_FEES shows "Amount",
        // ENRICHED_DESCRIPTION shows "Description", TRANSACTION_FEES shows "Fees" and
        // TRANSACTION_TYPE shows "Type". Each constant appears once, in the enum's declaration
        // order.
        super(
                TransactionColumnType.values(),
                TransactionColumnType.COMMISSION,
                TitleLookup.titles(
                        TitleType.COMPACT, "Commission",
                        TitleType.NORMAL, "Commission",
                        TitleType.DESCRIPTIVE, "Commission"
                ),
                TransactionColumnType.ENRICHED_DESCRIPTION,
                TitleLookup.titles(
                        TitleType.COMPACT, "Description",
                        TitleType.NORMAL, "Description",
                        TitleType.DESCRIPTIVE, "Description"
                ),
                TransactionColumnType.TRANSACTION_FEES,
                TitleLookup.titles(
                        TitleType.COMPACT, "Fees",
                        TitleType.NORMAL, "Fees",
                        TitleType.DESCRIPTIVE, "Fees"
                ),
                TransactionColumnType.TRANSACTION_TYPE,
                TitleLookup.titles(
                        TitleType.COMPACT, "Type",
                        TitleType.NORMAL, "Type",
                        TitleType.DESCRIPTIVE, "Type"
                ),
                TransactionColumnType.VALUE_WITHOUT_FEES,
                TitleLookup.titles(
                        TitleType.COMPACT, "Amount",
                        TitleType.NORMAL, "Amount",
                        TitleType.DESCRIPTIVE, "Amount"
                ),
                TransactionColumnType.TOTAL,
                TitleLookup.titles(
                        TitleType.COMPACT, "Total",
                        TitleType.NORMAL, "Total",
                        TitleType.DESCRIPTIVE, "Total"
                ),
                TransactionColumnType.CURRENCY,
                TitleLookup.titles(
                        TitleType.COMPACT, "Currency",
                        TitleType.NORMAL, "Currency",
                        TitleType.DESCRIPTIVE, "Currency"
                )
        );
    }
}
