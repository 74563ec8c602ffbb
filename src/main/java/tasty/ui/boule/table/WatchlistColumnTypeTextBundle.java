/*
 * Supplies the header titles for each watchlist table column in three sizes: compact, normal and
 * descriptive. The constructor passes every enum value to the BouleColumnTextBundle constructor,
 * followed by pairs of a column constant and its title set. Some columns get titles built here
 * with titles(...), and others reuse a title set from SharedColumnTypeTextBundle, so their wording
 * matches other tables that share those constants.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;

import static tasty.ui.util.TitleLookup.titles;
import static tasty.ui.util.TitleType.COMPACT;
import static tasty.ui.util.TitleType.DESCRIPTIVE;
import static tasty.ui.util.TitleType.NORMAL;

/**
 * Titles are keyed by WatchlistColumnType, so a new column constant needs a matching pair added to
 * the constructor call.
 */
public class WatchlistColumnTypeTextBundle extends BouleColumnTextBundle<WatchlistColumnType> {
    /**
     * All title data is fixed when the bundle is built, and no state changes after the constructor
     * returns.
     */
    public WatchlistColumnTypeTextBundle() {
        // Arguments are the enum values, then alternating column and title-set pairs. For example,
        // EXCHANGE maps to "XChg", "Exchg" and "Exchange" for COMPACT, NORMAL and DESCRIPTIVE. The
        // statically imported titles and TitleLookup.titles name the same method, so both forms
        // build the same kind of title set. The shared constants, such as IV_RANK and BETA, come
        // from SharedColumnTypeTextBundle, so a change there changes this table too.
        super(WatchlistColumnType.values(),
                WatchlistColumnType.DESCRIPTION, titles(COMPACT, "Name", NORMAL, "Name", DESCRIPTIVE, "Description"),
                WatchlistColumnType.EXCHANGE, titles(COMPACT, "XChg", NORMAL, "Exchg", DESCRIPTIVE, "Exchange"),
                WatchlistColumnType.LAST, titles(COMPACT, "Last", NORMAL, "Last", DESCRIPTIVE, "Last"),
                WatchlistColumnType.LAST_SIZE, titles(COMPACT, "LastSz", NORMAL, "Last Size", DESCRIPTIVE, "Last Size"),
                WatchlistColumnType.BID, titles(COMPACT, "Bid (Sell)", NORMAL, "Bid (Sell)", DESCRIPTIVE, "Bid (Sell)"),
                WatchlistColumnType.BID_SIZE, titles(COMPACT, "BidSz", NORMAL, "Bid Size", DESCRIPTIVE, "Bid Size"),
                WatchlistColumnType.ASK, titles(COMPACT, "Ask (Buy)", NORMAL, "Ask (Buy)", DESCRIPTIVE, "Ask (Buy)"),
                WatchlistColumnType.ASK_SIZE, titles(COMPACT, "AskSz", NORMAL, "Ask Size", DESCRIPTIVE, "Ask Size"),
                WatchlistColumnType.MID, titles(COMPACT, "Mid", NORMAL, "Mid", DESCRIPTIVE, "Mid"),
                WatchlistColumnType.IV_RANK, SharedColumnTypeTextBundle.IV_RANK,
                WatchlistColumnType.IV_PERCENTILE, TitleLookup.titles(COMPACT, "IV%%", NORMAL, "IV %tile", DESCRIPTIVE, "IV Percentile"),
                WatchlistColumnType.IV_INDEX, TitleLookup.titles(COMPACT, "IVx", NORMAL, "IV Idx", DESCRIPTIVE, "IV Index"),
                WatchlistColumnType.IV_INDEX_5_DAY_CHANGE, SharedColumnTypeTextBundle.IV_INDEX_5_DAY_CHANGE_TITLES,
                WatchlistColumnType.IV_30_DAY, SharedColumnTypeTextBundle.IV_30_DAY,
                WatchlistColumnType.HV_30_DAY, SharedColumnTypeTextBundle.HV_30_DAY,
                WatchlistColumnType.HV_60_DAY, SharedColumnTypeTextBundle.HV_60_DAY,
                WatchlistColumnType.HV_90_DAY, SharedColumnTypeTextBundle.HV_90_DAY,
                WatchlistColumnType.IV_HV_30_DAY_DIFF, SharedColumnTypeTextBundle.IV_HV_30_DAY_DIFF,
                WatchlistColumnType.VOLUME, TitleLookup.titles(COMPACT, "Volm", NORMAL, "Volume", DESCRIPTIVE, "Volume"),
                WatchlistColumnType.NET_CHANGE, TitleLookup.titles(COMPACT, "Chg", NORMAL, "Net Chg", DESCRIPTIVE, "Net Change"),
                WatchlistColumnType.NET_CHANGE_PERCENT, TitleLookup.titles(COMPACT, "Chg%", NORMAL, "Net Chg %", DESCRIPTIVE, "Net Change %"),
                WatchlistColumnType.BETA, SharedColumnTypeTextBundle.BETA,
                WatchlistColumnType.DIVIDEND_YIELD, TitleLookup.titles(COMPACT, "DivYld", NORMAL, "Div Yld", DESCRIPTIVE, "Dividend Yield"),
                WatchlistColumnType.LIQUIDITY_RATING, TitleLookup.titles(COMPACT, "Liq", NORMAL, "Liquidity", DESCRIPTIVE, "Liquidity Rating"),
                WatchlistColumnType.CORR_SPY_3_MONTH, TitleLookup.titles(COMPACT, "CorrSPY", NORMAL, "Corr SPY", DESCRIPTIVE, "Correlation SPY 3 Month"),
                WatchlistColumnType.DAY_HIGH, TitleLookup.titles(COMPACT, "Hi", NORMAL, "High", DESCRIPTIVE, "Day High"),
                WatchlistColumnType.DAY_LOW, TitleLookup.titles(COMPACT, "Lo", NORMAL, "Low", DESCRIPTIVE, "Day Low"),
                WatchlistColumnType.OPEN, TitleLookup.titles(COMPACT, "Opn", NORMAL, "Open", DESCRIPTIVE, "Open"),
                WatchlistColumnType.UNDERLYING_INDICATORS, SharedColumnTypeTextBundle.UNDERLYING_INDICATORS,
                WatchlistColumnType.EARNINGS_DATE, SharedColumnTypeTextBundle.EARNINGS_DATE,
                WatchlistColumnType.DIVIDEND_DATE, SharedColumnTypeTextBundle.DIVIDEND_DATE,
                WatchlistColumnType.MARKET_CAP, TitleLookup.titles(COMPACT, "MktCap", NORMAL, "Mkt Cap", DESCRIPTIVE, "Market Cap"),
                WatchlistColumnType.INDUSTRY, SharedColumnTypeTextBundle.INDUSTRY,
                WatchlistColumnType.SECTOR, SharedColumnTypeTextBundle.SECTOR
        );
    }
}
