/*
 * Registers the one watchlist column, SYMBOL, with the superclass after values(). It uses "Symbol"
 * for the compact, normal and descriptive title types alike.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public class FixedWatchlistColumnTypeTextBundle extends BouleColumnTextBundle<FixedWatchlistColumnType> {
    public FixedWatchlistColumnTypeTextBundle() {
        super(
                FixedWatchlistColumnType.values(),
                FixedWatchlistColumnType.SYMBOL,
                TitleLookup.titles(
                        TitleType.COMPACT, "Symbol",
                        TitleType.NORMAL, "Symbol",
                        TitleType.DESCRIPTIVE, "Symbol"
                )
        );
    }
}
