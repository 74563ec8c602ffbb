/*
 * Titles the bond table's lone SYMBOL column as Instrument under the compact, normal and
 * descriptive title types alike.
 */
package tasty.ui.boule.table;

import static tasty.ui.util.TitleLookup.titles;
import static tasty.ui.util.TitleType.COMPACT;
import static tasty.ui.util.TitleType.DESCRIPTIVE;
import static tasty.ui.util.TitleType.NORMAL;

public class FixedBondColumnTypeTextBundle extends BouleColumnTextBundle<FixedBondColumnType>
{
    public FixedBondColumnTypeTextBundle()
    {
        // Column values come first, then the column and its titles.
        super(FixedBondColumnType.values(),
              FixedBondColumnType.SYMBOL,
              titles(COMPACT, "Instrument",
                     NORMAL, "Instrument",
                     DESCRIPTIVE, "Instrument"));
    }
}
