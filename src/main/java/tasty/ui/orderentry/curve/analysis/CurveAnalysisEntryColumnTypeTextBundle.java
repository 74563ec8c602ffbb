/*
 * Supplies the display titles for the curve analysis entry table's columns, giving the superclass
 * the full set of column types followed by pairs that match one column type to its titles.
 */
package tasty.ui.orderentry.curve.analysis;

import static tasty.ui.orderentry.curve.analysis.CurveAnalysisEntryColumnType.*;
import static tasty.ui.util.TitleLookup.titles;

import tasty.ui.boule.table.BouleColumnTextBundle;

public class CurveAnalysisEntryColumnTypeTextBundle extends
        BouleColumnTextBundle<CurveAnalysisEntryColumnType> {

    public CurveAnalysisEntryColumnTypeTextBundle() {
        // The arguments alternate between a column constant and its titles call, so a new column
        // needs both. Within each call the three strings run from an abbreviation to the fullest
        // name, as in the existing entries.
        super(CurveAnalysisEntryColumnType.values(),
                MARK, titles("Mrk", "Mark", "Mark"),
                COST, titles("Cst", "Cost", "Cost"),
                THEO_COST, titles("CstTh", "Cost Theo", "Theo Cost"),
                THEO_NET_LIQ, titles("LiqTh", "Liq Theo", "Theo Net Liq"),
                THEO_NET_LIQ_CHANGE, titles("ThChg", "Theo Change", "Theo Net Liq Change"),
                THEO_NET_LIQ_PER_QUANTITY, titles("MrkTheo", "Mark Theo", "Mark Theo"),
                THEO_PROFIT_LOSS, titles("P/L Th", "P/L Theo", "Theo Profit Loss"),
                THEO_PROFIT_LOSS_PER_QUANTITY, titles("/ P/L Th", "/ P/L Theo", "Theo Profit Loss Per Qty"),
                GAIN, titles("P/L Opn", "P/L Open", "Profit/Loss Open"),
                IMPLIED_VOLATILITY, titles("IV", "ImplVol", "Implied Volatility"));
    }
}
