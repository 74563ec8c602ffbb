/*
 * Titles the order status columns Status and Symbol, with the same text under every title type.
 */
package tasty.ui.boule.table;

import static tasty.ui.util.TitleLookup.titles;
import static tasty.ui.util.TitleType.COMPACT;
import static tasty.ui.util.TitleType.DESCRIPTIVE;
import static tasty.ui.util.TitleType.NORMAL;

public class FixedOrderStatusRowColumnTypeTextBundle extends BouleColumnTextBundle<FixedOrderStatusRowColumnType>
{
    public FixedOrderStatusRowColumnTypeTextBundle()
    {
        // Values come first, then each column followed by its titles, in declaration order.
        super(FixedOrderStatusRowColumnType.values(),
              FixedOrderStatusRowColumnType.STATUS,
              titles(COMPACT, "Status",
                     NORMAL, "Status",
                     DESCRIPTIVE, "Status"),
              FixedOrderStatusRowColumnType.SYMBOL,
              titles(COMPACT, "Symbol",
                     NORMAL, "Symbol",
                     DESCRIPTIVE, "Symbol"));
    }
}
