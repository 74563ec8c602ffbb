/*
 * Maps each YearToDateColumnType to its compact, normal and descriptive header titles, giving all
 * six constants an entry. For example, YEAR_GAIN_WITH_FEES shows "P/L YTD w/f" when compact and
 * "P/L YTD with comms & fees" when descriptive.
 */
package tasty.ui.boule.table;

import static tasty.ui.util.TitleLookup.titles;
import static tasty.ui.util.TitleType.COMPACT;
import static tasty.ui.util.TitleType.DESCRIPTIVE;
import static tasty.ui.util.TitleType.NORMAL;

public class YearToDateColumnTypeTextBundle extends BouleColumnTextBundle<YearToDateColumnType> {
    public YearToDateColumnTypeTextBundle() {
        // Passes the enum values first, then one constant and title-set pair per column. A column
        // added to the enum needs its pair here.
        super(YearToDateColumnType.values(),
                YearToDateColumnType.REALIZED_GAIN, titles(COMPACT, "Rlzd Gain", NORMAL, "Realized Gain", DESCRIPTIVE, "Realized Gain"),
                YearToDateColumnType.UNREALIZED_YEAR_GAIN, titles(COMPACT, "Unrlzd Yr Gain", NORMAL, "Unrealized Year Gain", DESCRIPTIVE, "Unrealized Year Gain"),
                YearToDateColumnType.YEAR_GAIN, titles(COMPACT, "Yr Gain", NORMAL, "Year Gain", DESCRIPTIVE, "Year Gain"),
                YearToDateColumnType.COMMISSIONS, titles(COMPACT, "Commissions", NORMAL, "Commissions", DESCRIPTIVE, "Commissions"),
                YearToDateColumnType.FEES, titles(COMPACT, "Fees", NORMAL, "Fees", DESCRIPTIVE, "Fees"),
                YearToDateColumnType.YEAR_GAIN_WITH_FEES, titles(COMPACT, "P/L YTD w/f", NORMAL, "P/L YTD w/fees", DESCRIPTIVE, "P/L YTD with comms & fees")
        );
    }
}
