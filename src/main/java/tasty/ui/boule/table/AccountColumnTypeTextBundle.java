/*
 * Supplies the column titles for the account table. The constructor passes every constant to
 * BouleColumnTextBundle, followed by constant and title pairs. The gain, greek, extrinsic and day
 * gain change columns reuse titles from SharedColumnTypeTextBundle. The other columns get their
 * own compact, normal and descriptive variants from TitleLookup.titles.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public class AccountColumnTypeTextBundle extends BouleColumnTextBundle<AccountColumnType> {
    public AccountColumnTypeTextBundle() {
        // Each of the thirteen constants appears once in the pairs below. The net greek columns
        // map to the shared greek titles, such as NET_DELTA to DELTA. Compact and normal titles
        // embed a newline where the descriptive title has a space, as in "Day Trade\nCounter"
        // against "Day Trade Counter".
        super(AccountColumnType.values(),
                AccountColumnType.GAIN, SharedColumnTypeTextBundle.GAIN,
                AccountColumnType.NET_DELTA, SharedColumnTypeTextBundle.DELTA,
                AccountColumnType.NET_THETA, SharedColumnTypeTextBundle.THETA,
                AccountColumnType.NET_VEGA, SharedColumnTypeTextBundle.VEGA,
                AccountColumnType.NET_GAMMA, SharedColumnTypeTextBundle.GAMMA,
                AccountColumnType.EXTRINSIC_VALUE, SharedColumnTypeTextBundle.EXTRINSIC,
                AccountColumnType.ROUND_TRIP_COUNT, TitleLookup.titles(
                        TitleType.COMPACT, "Day Trade\nCounter",
                        TitleType.NORMAL, "Day Trade\nCounter",
                        TitleType.DESCRIPTIVE, "Day Trade Counter"),
                AccountColumnType.COMPLETED_TRADES_COUNT, TitleLookup.titles(
                        TitleType.COMPACT, "Today's\nTrades",
                        TitleType.NORMAL, "Today's\nTrades",
                        TitleType.DESCRIPTIVE, "Today's Trades"),
                AccountColumnType.E_POP, TitleLookup.titles(
                        TitleType.COMPACT, "ePoP",
                        TitleType.NORMAL, "ePoP",
                        TitleType.DESCRIPTIVE, "Equity Prob of Profit"),
                AccountColumnType.BUYING_POWER_USAGE, TitleLookup.titles(
                        TitleType.COMPACT, "BP Usage",
                        TitleType.NORMAL, "BP Usage",
                        TitleType.DESCRIPTIVE, "Buying Power Usage"),
                AccountColumnType.BUYING_POWER_USAGE_PERCENT, TitleLookup.titles(
                        TitleType.COMPACT, "BP Usage %",
                        TitleType.NORMAL, "BP Usage %",
                        TitleType.DESCRIPTIVE, "Buying Power Usage Percent"),
                AccountColumnType.YEAR_GAIN_WITH_FEES, TitleLookup.titles(
                        TitleType.COMPACT, "P/L YTD w/f",
                        TitleType.NORMAL, "P/L YTD w/fees",
                        TitleType.DESCRIPTIVE, "P/L YTD with comms & fees"),
                AccountColumnType.DAY_GAIN_CHANGE, SharedColumnTypeTextBundle.DAY_GAIN_CHANGE
        );
    }
}
