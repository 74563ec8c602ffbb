/*
 * Holds the data for one vertical tick on the curve: a label, layout and actual start and end
 * prices, the strike rows the tick covers, and an optional expiration. All fields are final and
 * set once in the constructor. The strike list is stored as passed, so callers must supply it in
 * row order. getFirstStrike and isEmpty read from that list.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;

/**
 * Represents a vertical tick on the curve.
 */
public class CurveTick {

    private final String label;
    private final double layoutPrice;
    private final double layoutEndPrice;
    private final double actualPrice;
    private final double actualEndPrice;
    private final List<StrikeTuple> strikeTuples;
    /**
     * Never null; Optional.empty() stands for no expiration.
     */
    private final Optional<OptionExpiration> optionExpiration;

    public CurveTick(String label,
                     double layoutPrice,
                     double layoutEndPrice,
                     double actualPrice,
                     double actualEndPrice,
                     List<StrikeTuple> strikeTuples,
                     Optional<OptionExpiration> optionExpiration) {
        this.label = label;
        this.layoutPrice = layoutPrice;
        this.layoutEndPrice = layoutEndPrice;
        this.actualPrice = actualPrice;
        this.actualEndPrice = actualEndPrice;
        this.strikeTuples = strikeTuples;
        // Throws NullPointerException if the Optional itself is null.
        this.optionExpiration = Objects.requireNonNull(optionExpiration);
    }

    @JsProperty
    public String getLabel() {
        return label;
    }

    /**
     * The strike rows that are in this tick; must be in order of the rows.
     */
    public List<StrikeTuple> getStrikeTuples() {
        return strikeTuples;
    }

    @JsProperty
    public boolean isEmpty() {
        return CollectionUtil.isEmpty(strikeTuples);
    }

    /**
     * Returns null when the tick has no strike rows; otherwise the strike of the first row.
     */
    public OptionStrike getFirstStrike() {
        if (isEmpty()) {
            return null;
        }
        return strikeTuples.get(0).getStrike();
    }

    public double getLayoutPrice() {
        return layoutPrice;
    }

    public double getLayoutEndPrice() {
        return layoutEndPrice;
    }

    public double getActualPrice() {
        return actualPrice;
    }

    public double getActualEndPrice() {
        return actualEndPrice;
    }

    @NonNull
    public Optional<OptionExpiration> getOptionExpiration() {
        return optionExpiration;
    }

}
