/*
 * Titles the portfolio risk analysis columns with one text each, Symbol and IV, using the
 * single-argument titles form.
 */
package tasty.ui.boule.table;

import static tasty.ui.util.TitleLookup.titles;

public class FixedPortfolioAnalysisColumnTypeTextBundle extends BouleColumnTextBundle<FixedPortfolioRiskAnalysisColumnType>
{
    public FixedPortfolioAnalysisColumnTypeTextBundle()
    {
        super(FixedPortfolioRiskAnalysisColumnType.values(),
              FixedPortfolioRiskAnalysisColumnType.SYMBOL,              titles("Symbol"),
              FixedPortfolioRiskAnalysisColumnType.IMPLIED_VOLATILITY,  titles("IV"));
    }
}
