/*
 * Supplies the titles for the nine active symbol detail columns. The constructor hands
 * BouleColumnTextBundle every constant, then one constant and title pair for each. Every title set
 * is built with TitleLookup.titles in compact, normal and descriptive variants.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public class ActiveSymbolDetailsTextBundle extends BouleColumnTextBundle<ActiveSymbolDetailsColumnType> {
    public ActiveSymbolDetailsTextBundle() {
        // Compact titles are abbreviations, such as "IVR" for IV Rank and "Vol" for volume, and
        // the variants can grow longer in turn, as in "Earn", "Earnings" and "Earnings Date". Some
        // columns use one text for all three variants, such as "Size" and "Last / Size". Unlike
        // the account bundle, no title here contains a newline and none comes from
        // SharedColumnTypeTextBundle.
        super(ActiveSymbolDetailsColumnType.values(),
                ActiveSymbolDetailsColumnType.IV_RANK, TitleLookup.titles(
                        TitleType.COMPACT, "IVR",
                        TitleType.NORMAL, "IV Rank",
                        TitleType.DESCRIPTIVE, "IV Rank"),
                ActiveSymbolDetailsColumnType.LAST_PRICE_WITH_SIZE, TitleLookup.titles(
                        TitleType.COMPACT, "Last / Size",
                        TitleType.NORMAL, "Last / Size",
                        TitleType.DESCRIPTIVE, "Last / Size"),
                ActiveSymbolDetailsColumnType.NET_CHANGE, TitleLookup.titles(
                        TitleType.COMPACT, "Chg",
                        TitleType.NORMAL, "Chg",
                        TitleType.DESCRIPTIVE, "Change"),
                ActiveSymbolDetailsColumnType.NET_CHANGE_PERCENT, TitleLookup.titles(
                        TitleType.COMPACT, "Chg%",
                        TitleType.NORMAL, "Chg%",
                        TitleType.DESCRIPTIVE, "Change %"),
                ActiveSymbolDetailsColumnType.BID_ASK, TitleLookup.titles(
                        TitleType.COMPACT, "Bid/Ask",
                        TitleType.NORMAL, "Bid/Ask",
                        TitleType.DESCRIPTIVE, "Bid/Ask Quote"),
                ActiveSymbolDetailsColumnType.BID_ASK_SIZE, TitleLookup.titles(
                        TitleType.COMPACT, "Size",
                        TitleType.NORMAL, "Size",
                        TitleType.DESCRIPTIVE, "Size"),
                ActiveSymbolDetailsColumnType.VOLUME, TitleLookup.titles(
                        TitleType.COMPACT, "Vol",
                        TitleType.NORMAL, "Volume",
                        TitleType.DESCRIPTIVE, "Volume"),
                ActiveSymbolDetailsColumnType.EARNINGS_DATE, TitleLookup.titles(
                        TitleType.COMPACT, "Earn",
                        TitleType.NORMAL, "Earnings",
                        TitleType.DESCRIPTIVE, "Earnings Date"),
                ActiveSymbolDetailsColumnType.DIVIDEND_DATE, TitleLookup.titles(
                        TitleType.COMPACT, "Div",
                        TitleType.NORMAL, "Dividend",
                        TitleType.DESCRIPTIVE, "Dividend Date")
        );
    }
}
