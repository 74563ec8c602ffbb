/*
 * Account fields whose display has both text and a NumericDirection. Each constant holds a text
 * key, a direction key, a formatter and a direction getter, and the shown constructors set both
 * keys to the same value. Gain constants derive text and direction from one Cost through a
 * CostFormatUtil.Field.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.position.MutableAccountStatistics;
import com.dough.trade.position.MutableBouleableAccountStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.util.CostFormatUtil;
import com.dough.util.NumberFormatUtil;
import com.dough.util.PercentUtil;

import java.util.function.Function;

import jsinterop.annotations.JsType;

@JsType
public enum UiAccountDirection implements UiBouleDirectionField<MutableBouleableAccountStatistics>
{
    YEAR_GAIN(PositionStatistics.Property.yearGain, CostFormatUtil.Field.gain, entry -> entry.getPositionStatistics().getYearGain()),
    GAIN(PositionStatistics.Property.gain, CostFormatUtil.Field.gain, entry -> entry.getPositionStatistics().getGain()),
    DAY_GAIN(PositionStatistics.Property.dayGain, CostFormatUtil.Field.gain, entry -> entry.getPositionStatistics().getDayGain()),
    YEAR_GAIN_WITH_FEES(PositionStatistics.Property.yearGainWithFees, CostFormatUtil.Field.gain, entry -> entry.getPositionStatistics().getYearGainWithFees()),

    /**
     * Only Account has a day-gain change; other statistics objects get null text and direction
     * SAME.
     */
    DAY_GAIN_CHANGE(MutableAccountStatistics.Property.dayGainChange,
            entry -> entry instanceof Account ? NumberFormatUtil.percentWithFraction(((Account) entry).getDayGainChange()) : null,
            entry -> entry instanceof Account ? PercentUtil.toNumericDirection(((Account) entry).getDayGainChange()) : NumericDirection.SAME),
    ;

    private final Key key;
    private final Key directionKey;
    private final UiFormatter<MutableBouleableAccountStatistics> formatter;
    /**
     * Maps a statistics object to its direction, separately from the formatter.
     */
    private final Function<MutableBouleableAccountStatistics, NumericDirection> directionGetter;

    /**
     * Calls the cost getter once for the text and again for the direction, so each reads the
     * statistics at the time it is asked for.
     */
    UiAccountDirection(Key key, CostFormatUtil.Field costField, Function<MutableBouleableAccountStatistics, Cost> getter) {
        this(key, key, entry -> costField.format(getter.apply(entry)), entry -> costField.direction(getter.apply(entry)));
    }
    UiAccountDirection(Key key, UiFormatter<MutableBouleableAccountStatistics> formatter, Function<MutableBouleableAccountStatistics, NumericDirection> directionGetter) {
        this(key, key, formatter, directionGetter);
    }

    /**
     * Full constructor, whose direction key may differ from the text key; only the delegating
     * constructors call it, and they pass the same key twice.
     */
    UiAccountDirection(Key key, Key directionKey, UiFormatter<MutableBouleableAccountStatistics> formatter, Function<MutableBouleableAccountStatistics, NumericDirection> directionGetter) {
        this.key = key;
        this.directionKey = directionKey;
        this.formatter = formatter;
        this.directionGetter = directionGetter;
    }

    @Override
    public Key getKey() {
        return key;
    }
    @Override
    public UiFormatter<MutableBouleableAccountStatistics> getFormatter() {
        return formatter;
    }
    @Override
    public Key getDirectionKey() {
        return directionKey;
    }
    @Override
    public Function<MutableBouleableAccountStatistics, NumericDirection> getDirectionGetter() {
        return directionGetter;
    }
}
