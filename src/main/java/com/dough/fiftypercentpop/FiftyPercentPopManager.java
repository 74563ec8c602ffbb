package com.dough.fiftypercentpop;

import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.util.NumberFormatUtil;

import tasty.common.Percent;

/**
 * The chance of reaching 50% of the maximum profit before expiration, and the conditional value at risk (the mean
 * loss in the worst cases, as a percent of the maximum loss), as the server reports them for a trade.
 */
public class FiftyPercentPopManager extends BouleObject {
    public enum Property implements Key {
        fiftyPercentPop,
        conditionalValueAtRisk,
    }

    private final BouleProperty<Percent> fiftyPercentPop = new BouleProperty<>(this, Property.fiftyPercentPop);
    private final BouleProperty<Percent> conditionalValueAtRisk = new BouleProperty<>(this, Property.conditionalValueAtRisk);

    /** "--" when not known. */
    public static String format(@Nullable Percent percent) {
        return Percent.isPresent(percent) && percent.isValid() ? NumberFormatUtil.percent(percent) : "--";
    }

    public Percent getFiftyPercentPop() {
        return this.fiftyPercentPop.get();
    }

    public Percent getConditionalValueAtRisk() {
        return this.conditionalValueAtRisk.get();
    }
}
