/*
 * Immutable value pairing an option expiration and strike with a separate layout price; all three
 * are set once in the constructor and only read afterwards.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;

public class StrikeTuple
{
    private final OptionExpiration expiration;
    private final OptionStrike strike;
    private final double layoutPrice;

    public StrikeTuple(OptionExpiration expiration,
                       OptionStrike strike,
                       double layoutPrice)
    {
        this.expiration = expiration;
        this.strike = strike;
        this.layoutPrice = layoutPrice;
    }

    public OptionExpiration getExpiration()
    {
        return expiration;
    }

    public OptionStrike getStrike()
    {
        return strike;
    }

    /**
     * Reads through to the stored strike on each call, so the strike must be non-null here.
     */
    public double getStrikePrice()
    {
        return strike.getStrikePrice();
    }

    public double getLayoutPrice()
    {
        return layoutPrice;
    }
}
