/*
 * Titles the ten PortfolioAnalysisPriceSliceColumnType columns with signed numbers. It passes
 * values() and then each constant, followed by its single-string title, to the superclass.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;

public class PortfolioAnalysisPriceSliceColumnTypeTextBundle extends BouleColumnTextBundle<PortfolioAnalysisPriceSliceColumnType> {
    public PortfolioAnalysisPriceSliceColumnTypeTextBundle() {
        // Titles run from "-5" up to "+5" in declaration order. NEGATIVE_1 is followed directly by
        // POSITIVE_1, so the headers jump from "-1" to "+1" with no "0". Positive titles carry an
        // explicit plus sign.
        super(
                PortfolioAnalysisPriceSliceColumnType.values(),
                PortfolioAnalysisPriceSliceColumnType.NEGATIVE_5,
                TitleLookup.titles("-5"),
                PortfolioAnalysisPriceSliceColumnType.NEGATIVE_4,
                TitleLookup.titles("-4"),
                PortfolioAnalysisPriceSliceColumnType.NEGATIVE_3,
                TitleLookup.titles("-3"),
                PortfolioAnalysisPriceSliceColumnType.NEGATIVE_2,
                TitleLookup.titles("-2"),
                PortfolioAnalysisPriceSliceColumnType.NEGATIVE_1,
                TitleLookup.titles("-1"),
                PortfolioAnalysisPriceSliceColumnType.POSITIVE_1,
                TitleLookup.titles("+1"),
                PortfolioAnalysisPriceSliceColumnType.POSITIVE_2,
                TitleLookup.titles("+2"),
                PortfolioAnalysisPriceSliceColumnType.POSITIVE_3,
                TitleLookup.titles("+3"),
                PortfolioAnalysisPriceSliceColumnType.POSITIVE_4,
                TitleLookup.titles("+4"),
                PortfolioAnalysisPriceSliceColumnType.POSITIVE_5,
                TitleLookup.titles("+5")
        );
    }
}
