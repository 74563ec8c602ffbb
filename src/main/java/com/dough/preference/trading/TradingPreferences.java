/*
 * Root of the "trading" namespace, holding order defaults, quantity increments and the option
 * profit target. Each field loads from this root's source when it is built and is read through a
 * getter that returns its value.
 */
package com.dough.preference.trading;

import androidx.annotation.NonNull;

import com.dough.boule.Key;
import com.dough.preference.PreferenceNamespacePlugin;
import com.dough.preference.model.EnumField;
import com.dough.preference.model.IntegerField;
import com.dough.preference.model.NamespacePreferences;
import com.dough.preference.model.PercentField;
import com.dough.preference.model.PreferenceUpdateState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.TimeInForce;
import com.dough.util.BiMap;

import tasty.common.Percent;

/** The user's trading defaults: order type and time in force, quantity steps, the profit target of options. */
public class TradingPreferences extends NamespacePreferences {
    /**
     * Namespace name for this root.
     */
    public static final String NAMESPACE = "trading";

    /**
     * Keys of the fields below; each is passed to one field's constructor.
     */
    public enum Property implements Key {
        defaultOrderType, defaultOrderTimeInForce, stockOrderQuantityIncrement, futureOrderQuantityIncrement,
        optionProfitTargetPercent
    }

    /**
     * Maps each OrderType constant to a stored string through BiMap.toBiMap; LIMIT is the default.
     */
    private final EnumField<OrderType> defaultOrderType = new EnumField<>(this, Property.defaultOrderType, OrderType.LIMIT,
            BiMap.toBiMap(OrderType.values()));
    /**
     * Maps each TimeInForce constant to a stored string; DAY is the default.
     */
    private final EnumField<TimeInForce> defaultOrderTimeInForce = new EnumField<>(this, Property.defaultOrderTimeInForce,
            TimeInForce.DAY, BiMap.toBiMap(TimeInForce.values()));
    /**
     * Defaults to 100. IntegerField sets null for a stored number with a fraction.
     */
    private final IntegerField stockOrderQuantityIncrement = new IntegerField(this, Property.stockOrderQuantityIncrement, 100);
    private final IntegerField futureOrderQuantityIncrement = new IntegerField(this, Property.futureOrderQuantityIncrement, 1);
    /**
     * Stored as a decimal, so the 50% default is written as 0.5.
     */
    private final PercentField optionProfitTargetPercent = new PercentField.AsDecimal(this, Property.optionProfitTargetPercent,
            Percent.fromPercent(50.0));

    public TradingPreferences(@NonNull PreferenceUpdateState updateState, @NonNull PreferenceNamespacePlugin plugin) {
        super(updateState, plugin);
    }

    @NonNull
    public OrderType getDefaultOrderType() {
        return this.defaultOrderType.getValue();
    }

    @NonNull
    public TimeInForce getDefaultOrderTimeInForce() {
        return this.defaultOrderTimeInForce.getValue();
    }

    public int getStockOrderQuantityIncrement() {
        // Unboxed to int.
        return this.stockOrderQuantityIncrement.getValue();
    }

    public int getFutureOrderQuantityIncrement() {
        return this.futureOrderQuantityIncrement.getValue();
    }

    @NonNull
    public IntegerField futureOrderQuantityIncrementField() {
        // Returns the field itself, so callers can work with the field directly rather than only
        // its current int.
        return this.futureOrderQuantityIncrement;
    }

    @NonNull
    public Percent getOptionProfitTargetPercent() {
        return this.optionProfitTargetPercent.getValue();
    }
}
