/*
 * Pairs one strike price with the strike tuples placed at it.
 */
package tasty.ui.orderentry.curve;

import java.util.Collections;
import java.util.List;

public class StrikeMeta
{
    /* Members */

    private final double strikePrice;
    private final List<StrikeTuple> strikeTuples;

    /* Constructor */

    public StrikeMeta(
            final double strikePrice,
            final List<StrikeTuple> strikeTuples)
    {
        this.strikePrice = strikePrice;
        // The list is wrapped as a read-only view, not copied, so later changes to the passed list
        // still show through, and a null list fails here.
        this.strikeTuples = Collections.unmodifiableList(strikeTuples);
    }

    /* Public */

    public double getStrikePrice()
    {
        return strikePrice;
    }

    public List<StrikeTuple> getStrikeTuples()
    {
        return strikeTuples;
    }
}
