/*
 * Holds the settings for one strategy in the strategy builder: position, option and reversible
 * type, expiration filter, ideal days to expiration, strike width and a target percent. The first
 * three defaults come from the constructor, so each strategy can start differently. The last four
 * defaults are shared constants. The BiMaps that translate enum constants are static, and every
 * instance reuses them.
 */
package tasty.ui.orderentry.preferences;

import com.dough.boule.Key;
import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.orderEntry.model.ReversibleType;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.EnumField;
import com.dough.preference.model.IntegerField;
import com.dough.preference.model.NestedField;
import com.dough.preference.model.PercentField;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.PositionType;
import com.dough.util.BiMap;

import jsinterop.annotations.JsType;

import tasty.common.Percent;

@JsType
public class StrategyPreferences extends BaseNestedPreference {

    public enum Property implements Key {
        positionType, optionType, reversibleType, expirationFilter, idealDte, strikesWidth, targetPercent
    }

    /**
     * Each BiMap is built once over all constants of its enum and shared by every instance.
     */
    private static final BiMap<PositionType, String> POSITION_TYPES = BiMap.toBiMap(PositionType.values());
    private static final BiMap<OptionType, String> OPTION_TYPES = BiMap.toBiMap(OptionType.values());
    private static final BiMap<ReversibleType, String> REVERSIBLE_TYPES = BiMap.toBiMap(ReversibleType.values());
    private static final BiMap<OptionExpirationFilterType, String> EXPIRATION_FILTER_TYPES = BiMap.toBiMap(OptionExpirationFilterType.values());
    /**
     * These fields are final but set in the constructor, not at declaration, because three of
     * their defaults are constructor arguments.
     */
    public final EnumField<PositionType> positionType;
    public final EnumField<OptionType> optionType;
    public final EnumField<ReversibleType> reversibleType;
    public final EnumField<OptionExpirationFilterType> expirationFilter;
    public final IntegerField idealDte;
    public final IntegerField strikesWidth;
    public final PercentField.AsDecimal targetPercent;

    //Default values
    private static final OptionExpirationFilterType DEFAULT_EXPIRATION_FILTER = OptionExpirationFilterType.ALL;
    /**
     * Every strategy starts with an ideal DTE of 15 and a strike width of 1.
     */
    private static final int DEFAULT_IDEAL_DTE = 15;
    private static final int DEFAULT_STRIKES_WIDTH = 1;
    /**
     * Built from 50d through fromPercent, this is the 50 percent target that every strategy starts
     * with.
     */
    private static final Percent DEFAULT_TARGET_PERCENT = Percent.fromPercent(50d);

    public StrategyPreferences(
            NestedField parent,
            String name,
            PositionType defaultPositionType,
            OptionType defaultOptionType,
            ReversibleType defaultReversibleType
    ) {
        // The super call must come first. Each field is then built with this instance as its
        // parent, under the group name given here.
        super(parent, name);
        positionType = new EnumField<>(this, Property.positionType, defaultPositionType, POSITION_TYPES);
        optionType = new EnumField<>(this, Property.optionType, defaultOptionType, OPTION_TYPES);
        // A null defaultReversibleType, as most strategies pass, becomes the field's default as
        // is.
        reversibleType = new EnumField<>(this, Property.reversibleType, defaultReversibleType, REVERSIBLE_TYPES);
        expirationFilter = new EnumField<>(this, Property.expirationFilter, DEFAULT_EXPIRATION_FILTER, EXPIRATION_FILTER_TYPES);
        idealDte = new IntegerField(this, Property.idealDte, DEFAULT_IDEAL_DTE);
        strikesWidth = new IntegerField(this, Property.strikesWidth, DEFAULT_STRIKES_WIDTH);
        targetPercent = new PercentField.AsDecimal(this, Property.targetPercent, DEFAULT_TARGET_PERCENT);
    }
}
