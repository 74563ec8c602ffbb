/*
 * Keeps title lookups that several column enums share, so a label such as Beta or IV Rank is
 * defined once and can be reused by the column text bundles in this package. Each constant maps
 * the compact, normal and descriptive title types to texts that mostly grow longer in that order,
 * for example "IVR", "IV Rank", "IV Rank %". The fields are static and package-private, so they
 * are read without an instance and only from tasty.ui.boule.table.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

/**
 * Holds text labels for various {@link BouleColumnType} or {@link tasty.ui.boule.UiBouleBaseField} that occur in multiple column types.
 */
enum SharedColumnTypeTextBundle {
    /**
     * The lone constant carries no data; every member below is static, so code can read a lookup
     * as SharedColumnTypeTextBundle.BETA without touching $.
     */
    $;

    static final TitleLookup IV_INDEX_5_DAY_CHANGE_TITLES = TitleLookup.titles(
            TitleType.COMPACT, "IVx 5dCh",
            TitleType.NORMAL, "IV Idx 5d Chg",
            TitleType.DESCRIPTIVE, "IV Index 5-day Change"
    );

    /**
     * The compact title is the Greek letter beta, so the narrowest header is a single character.
     */
    static final TitleLookup BETA = TitleLookup.titles(
            TitleType.COMPACT, "β",
            TitleType.NORMAL, "Beta",
            TitleType.DESCRIPTIVE, "Beta"
    );

    static final TitleLookup IV_RANK = TitleLookup.titles(
            TitleType.COMPACT, "IVR",
            TitleType.NORMAL, "IV Rank",
            TitleType.DESCRIPTIVE, "IV Rank %"
    );

    static final TitleLookup DIVIDEND_DATE = TitleLookup.titles(
            TitleType.COMPACT, "ExDiv",
            TitleType.NORMAL, "Ex Div",
            TitleType.DESCRIPTIVE, "Ex-dividend Date"
    );

    static final TitleLookup EARNINGS_DATE = TitleLookup.titles(
            TitleType.COMPACT, "Earns At",
            TitleType.NORMAL, "Earnings At",
            TitleType.DESCRIPTIVE, "Earnings Date"
    );

    static final TitleLookup UNDERLYING_INDICATORS = TitleLookup.titles(
            TitleType.COMPACT, "Indctr",
            TitleType.NORMAL, "Indicators",
            TitleType.DESCRIPTIVE, "Underlying Indicators"
    );

    /**
     * The field is named for current value, but every title reads as net liquidity, from "NetLiq"
     * to "Net Liquidity".
     */
    static final TitleLookup CURRENT_VALUE = TitleLookup.titles(
            TitleType.COMPACT, "NetLiq",
            TitleType.NORMAL, "Net Liq",
            TitleType.DESCRIPTIVE, "Net Liquidity"
    );

    /**
     * Every title reads P/L Open; only the compact one abbreviates it to "P/L Opn".
     */
    static final TitleLookup GAIN = TitleLookup.titles(
            TitleType.COMPACT, "P/L Opn",
            TitleType.NORMAL, "P/L Open",
            TitleType.DESCRIPTIVE, "P/L Open"
    );

    /**
     * Day, day-percent and year-to-date gain share the P/L prefix, and each of the three repeats
     * one text for compact and normal.
     */
    static final TitleLookup DAY_GAIN = TitleLookup.titles(
            TitleType.COMPACT, "P/L Day",
            TitleType.NORMAL, "P/L Day",
            TitleType.DESCRIPTIVE, "P/L Day"
    );

    static final TitleLookup DAY_GAIN_CHANGE = TitleLookup.titles(
            TitleType.COMPACT, "P/L Day%",
            TitleType.NORMAL, "P/L Day%",
            TitleType.DESCRIPTIVE, "P/L Day ( % )"
    );

    static final TitleLookup YTD_GAIN = TitleLookup.titles(
            TitleType.COMPACT, "P/L YTD",
            TitleType.NORMAL, "P/L YTD",
            TitleType.DESCRIPTIVE, "P/L Year To Date"
    );

    /**
     * Delta, theta, vega and gamma use the same word for all three title types, so their headers
     * read the same whichever type is chosen.
     */
    static final TitleLookup DELTA = TitleLookup.titles(
            TitleType.COMPACT, "Delta",
            TitleType.NORMAL, "Delta",
            TitleType.DESCRIPTIVE, "Delta"
    );

    static final TitleLookup THETA = TitleLookup.titles(
            TitleType.COMPACT, "Theta",
            TitleType.NORMAL, "Theta",
            TitleType.DESCRIPTIVE, "Theta"
    );

    /**
     * Extrinsic and intrinsic share the abbreviation for compact and normal and spell the word out
     * only in the descriptive text.
     */
    static final TitleLookup EXTRINSIC = TitleLookup.titles(
            TitleType.COMPACT, "Ext",
            TitleType.NORMAL, "Ext",
            TitleType.DESCRIPTIVE, "Extrinsic"
    );

    static final TitleLookup INTRINSIC = TitleLookup.titles(
            TitleType.COMPACT, "Int",
            TitleType.NORMAL, "Int",
            TitleType.DESCRIPTIVE, "Intrinsic"
    );

    static final TitleLookup VEGA = TitleLookup.titles(
            TitleType.COMPACT, "Vega",
            TitleType.NORMAL, "Vega",
            TitleType.DESCRIPTIVE, "Vega"
    );

    static final TitleLookup GAMMA = TitleLookup.titles(
            TitleType.COMPACT, "Gamma",
            TitleType.NORMAL, "Gamma",
            TitleType.DESCRIPTIVE, "Gamma"
    );

    /**
     * The 30-, 60- and 90-day volatility titles follow one pattern: the bare period in the compact
     * text, "Chg" added in the normal text and "Change" spelled out in the descriptive one.
     */
    static final TitleLookup IV_30_DAY = TitleLookup.titles(
            TitleType.COMPACT, "IV 30d",
            TitleType.NORMAL, "IV 30d Chg",
            TitleType.DESCRIPTIVE, "IV 30-day Change"
    );

    static final TitleLookup HV_30_DAY = TitleLookup.titles(
            TitleType.COMPACT, "HV 30d",
            TitleType.NORMAL, "HV 30d Chg",
            TitleType.DESCRIPTIVE, "HV 30-day Change"
    );

    static final TitleLookup HV_60_DAY = TitleLookup.titles(
            TitleType.COMPACT, "HV 60d",
            TitleType.NORMAL, "HV 60d Chg",
            TitleType.DESCRIPTIVE, "HV 60-day Change"
    );

    static final TitleLookup HV_90_DAY = TitleLookup.titles(
            TitleType.COMPACT, "HV 90d",
            TitleType.NORMAL, "HV 90d Chg",
            TitleType.DESCRIPTIVE, "HV 90-day Change"
    );

    /**
     * The compact form uses the Greek delta sign for the difference.
     */
    static final TitleLookup IV_HV_30_DAY_DIFF = TitleLookup.titles(
            TitleType.COMPACT, "IV HV 30d Δ",
            TitleType.NORMAL, "IV HV 30d Diff",
            TitleType.DESCRIPTIVE, "IV HV 30-day Difference"
    );

    static final TitleLookup INDUSTRY = TitleLookup.titles(
            TitleType.COMPACT, "Indstry",
            TitleType.NORMAL, "Industry",
            TitleType.DESCRIPTIVE, "Industry"
    );

    static final TitleLookup SECTOR = TitleLookup.titles(
            TitleType.COMPACT, "Sctr",
            TitleType.NORMAL, "Sector",
            TitleType.DESCRIPTIVE, "Sector"
    );
}
