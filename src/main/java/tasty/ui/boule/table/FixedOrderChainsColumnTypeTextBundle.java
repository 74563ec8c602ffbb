/*
 * Titles all nine order chain columns in their declared order, giving each a compact, a normal and
 * a descriptive title. Several compact forms drop letters, such as Avg Trd Pr, Cst Basis, Rlzd P/L
 * and Comms, while the descriptive forms mostly repeat the normal one.
 */
package tasty.ui.boule.table;

import static tasty.ui.util.TitleLookup.titles;
import static tasty.ui.util.TitleType.COMPACT;
import static tasty.ui.util.TitleType.DESCRIPTIVE;
import static tasty.ui.util.TitleType.NORMAL;

public class FixedOrderChainsColumnTypeTextBundle extends BouleColumnTextBundle<FixedOrderChainsColumnType>
{
    public FixedOrderChainsColumnTypeTextBundle()
    {
        // The titles use trading terms, not the constant names: TOTAL_GAIN is Total P/L,
        // TOTAL_COST_PER_UNIT is Average Trade Price, CURRENT_VALUE_PER_UNIT is Mark, TOTAL_COST
        // is Cost Basis and CURRENT_VALUE is Net Liq.
        super(FixedOrderChainsColumnType.values(),
              FixedOrderChainsColumnType.TOTAL_GAIN,
              titles(COMPACT, "Total P/L",
                     NORMAL, "Total P/L",
                     DESCRIPTIVE, "Total P/L"),
              FixedOrderChainsColumnType.TOTAL_COST_PER_UNIT,
              titles(COMPACT, "Avg Trd Pr",
                     NORMAL, "Avg Trade Price",
                     DESCRIPTIVE, "Average Trade Price"),
              FixedOrderChainsColumnType.CURRENT_VALUE_PER_UNIT,
              titles(COMPACT, "Mrk",
                     NORMAL, "Mark",
                     DESCRIPTIVE, "Mark"),
              FixedOrderChainsColumnType.TOTAL_COST,
              titles(COMPACT, "Cst Basis",
                     NORMAL, "Cost Basis",
                     DESCRIPTIVE, "Cost Basis"),
              FixedOrderChainsColumnType.CURRENT_VALUE,
              titles(COMPACT, "Net Liq",
                     NORMAL, "Net Liq",
                     DESCRIPTIVE, "Net Liq"),
              FixedOrderChainsColumnType.REALIZED_GAIN,
              titles(COMPACT, "Rlzd P/L",
                     NORMAL, "Realized P/L",
                     DESCRIPTIVE, "Realized P/L"),
              FixedOrderChainsColumnType.TOTAL_COMMISSION,
              titles(COMPACT, "Comms",
                     NORMAL, "Commissions",
                     DESCRIPTIVE, "Commissions"),
              FixedOrderChainsColumnType.TOTAL_FEES,
              titles(COMPACT, "Fees",
                     NORMAL, "Fees",
                     DESCRIPTIVE, "Fees"),
              FixedOrderChainsColumnType.DURATION,
              titles(COMPACT, "Dur",
                     NORMAL, "Duration",
                     DESCRIPTIVE, "Duration"));
    }
}
