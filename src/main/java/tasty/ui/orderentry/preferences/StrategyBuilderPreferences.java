/*
 * Defines the "strategy-builder" group: a favorite strategy plus one StrategyPreferences child for
 * each supported strategy. Each child gets its own name and its own default position, option and
 * reversible type. A null means that child is built with a null default for the field.
 * get(Strategy) maps a strategy constant to its child, so callers can read one strategy's settings
 * without naming the field.
 */
package tasty.ui.orderentry.preferences;

import com.dough.boule.Key;
import com.dough.orderEntry.model.ReversibleType;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.EnumField;
import com.dough.preference.model.NestedField;
import com.dough.strategy.model.Strategy;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.PositionType;
import com.dough.util.BiMap;

import jsinterop.annotations.JsType;

@JsType
public class StrategyBuilderPreferences extends BaseNestedPreference {
    public enum Property implements Key {
        favorite
    }

    /**
     * VERTICAL is the favorite until one is saved. The BiMap spans every Strategy constant, so the
     * stored favorite can be any of them.
     */
    public final EnumField<Strategy> favorite = new EnumField<>(
            this,
            Property.favorite,
            Strategy.VERTICAL,
            BiMap.toBiMap(Strategy.values())
    );
    /**
     * The child name becomes the key its settings are stored under, so changing it would cut off
     * saved values.
     */
    public final StrategyPreferences vertical = new StrategyPreferences(this, "vertical", PositionType.SHORT, OptionType.PUT, null);
    public final StrategyPreferences strangle = new StrategyPreferences(this, "strangle", PositionType.SHORT, null, null);
    public final StrategyPreferences straddle = new StrategyPreferences(this, "straddle", PositionType.SHORT, null, null);
    public final StrategyPreferences option = new StrategyPreferences(this, "option", PositionType.SHORT, OptionType.PUT, null);
    /**
     * Iron condor and jade lizard set only a reversible type, NORMAL. Every other child sets a
     * position type and leaves the reversible type null.
     */
    public final StrategyPreferences ironCondor = new StrategyPreferences(this, "ironCondor", null, null, ReversibleType.NORMAL);
    public final StrategyPreferences covered = new StrategyPreferences(this, "covered", PositionType.SHORT, OptionType.CALL, null);
    public final StrategyPreferences butterfly = new StrategyPreferences(this, "butterfly", PositionType.SHORT, OptionType.PUT, null);
    public final StrategyPreferences ratio = new StrategyPreferences(this, "ratio", PositionType.SHORT, OptionType.PUT, null);
    public final StrategyPreferences jadeLizard = new StrategyPreferences(this, "jadeLizard", null, null, ReversibleType.NORMAL);
    public final StrategyPreferences calendar = new StrategyPreferences(this, "calendar", PositionType.SHORT, OptionType.PUT, null);
    /**
     * Stock is the only child that defaults to LONG.
     */
    public final StrategyPreferences stock = new StrategyPreferences(this, "stock", PositionType.LONG, null, null);

    public StrategyBuilderPreferences(NestedField parent) {
        super(parent, "strategy-builder");
    }

    /**
     * For example, get(Strategy.COVERED) returns covered, whose defaults are SHORT and CALL. A
     * constant with no case falls to default and throws IllegalArgumentException. A null argument
     * throws NullPointerException from the enum switch.
     */
    public StrategyPreferences get(final Strategy strategy) {
        switch (strategy) {
            case VERTICAL: return this.vertical;
            case STRANGLE: return this.strangle;
            case STRADDLE: return this.straddle;
            case OPTION: return this.option;
            case IRON_CONDOR: return this.ironCondor;
            case COVERED: return this.covered;
            case BUTTERFLY: return this.butterfly;
            case RATIO: return this.ratio;
            case JADE_LIZARD: return this.jadeLizard;
            case CALENDAR: return this.calendar;
            case STOCK: return this.stock;
            default: throw new IllegalArgumentException("Unsupported: "+strategy);
        }
    }
}
