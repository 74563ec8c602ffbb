/*
 * Supplies the header titles for the active trader ladder columns: the constructor hands the
 * superclass the column values, then each column followed by its titles under the compact, normal
 * and descriptive title types.
 */
package tasty.ui.boule.table;

import static tasty.ui.util.TitleLookup.titles;
import static tasty.ui.util.TitleType.COMPACT;
import static tasty.ui.util.TitleType.DESCRIPTIVE;
import static tasty.ui.util.TitleType.NORMAL;

public class FixedActiveTraderLadderColumnTypeTextBundle extends BouleColumnTextBundle<FixedActiveTraderLadderColumnType>
{
    public FixedActiveTraderLadderColumnTypeTextBundle()
    {
        // Pairs run column, then titles, in the order volume, buy orders, bid size, price, ask
        // size, sell orders. Only VOLUME shortens its compact title, to Vol; every other column
        // uses one text for all three title types.
        super(FixedActiveTraderLadderColumnType.values(),
              FixedActiveTraderLadderColumnType.VOLUME,
              titles(COMPACT, "Vol",
                     NORMAL, "Volume",
                     DESCRIPTIVE, "Volume"),
              FixedActiveTraderLadderColumnType.BUY_ORDERS,
              titles(COMPACT, "Buy Orders",
                     NORMAL, "Buy Orders",
                     DESCRIPTIVE, "Buy Orders"),
              FixedActiveTraderLadderColumnType.BID_SIZE,
              titles(COMPACT, "Bid Size",
                     NORMAL, "Bid Size",
                     DESCRIPTIVE, "Bid Size"),
              FixedActiveTraderLadderColumnType.PRICE,
              titles(COMPACT, "Price",
                     NORMAL, "Price",
                     DESCRIPTIVE, "Price"),
              FixedActiveTraderLadderColumnType.ASK_SIZE,
              titles(COMPACT, "Ask Size",
                     NORMAL, "Ask Size",
                     DESCRIPTIVE, "Ask Size"),
              FixedActiveTraderLadderColumnType.SELL_ORDERS,
              titles(COMPACT, "Sell Orders",
                     NORMAL, "Sell Orders",
                     DESCRIPTIVE, "Sell Orders"));
    }
}
