/*
 * Root of the "active-trader" namespace. Field initializers run after the NamespacePreferences
 * constructor has registered this root with its update state, and each field is built with this
 * root as parent so it can load from the root's source. Per-underlying settings are kept in child
 * preferences under the "underlyings" level; they are created on first request and cached by
 * symbol.
 */
package com.dough.preference.trading;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.preference.PreferenceNamespacePlugin;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.DateTimeField;
import com.dough.preference.model.EnumField;
import com.dough.preference.model.NamespacePreferences;
import com.dough.preference.model.PreferenceUpdateState;
import com.dough.preference.model.StringField;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.util.BiMap;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The active trader's (ladder's) settings: one-click trading, order type, time in force, columns, and per underlying. */
public class ActiveTraderPreferences extends NamespacePreferences {
    /**
     * Namespace name for this root.
     */
    public static final String NAMESPACE = "active-trader";

    /**
     * Keys of the fields directly under this root; each is passed to one field's constructor
     * below.
     */
    public enum Property implements Key {
        isOneClickTradingOn, lastDateTurnedOn, lastDateTurnedOff, orderTypeV2, timeInForce, autoRecenter, savedWeightsJson
    }

    /**
     * Defaults to false. getIsOneClickTradingOn unboxes this value, so it relies on a non-null
     * default.
     */
    private final BooleanField isOneClickTradingOn = new BooleanField(this, Property.isOneClickTradingOn, false);
    /**
     * Together with lastDateTurnedOff, this is stamped by setIsOneClickTradingOn; there is no
     * default date.
     */
    private final DateTimeField lastDateTurnedOn = new DateTimeField(this, Property.lastDateTurnedOn, null);
    private final DateTimeField lastDateTurnedOff = new DateTimeField(this, Property.lastDateTurnedOff, null);
    /**
     * Maps each OrderType constant to a stored string through BiMap.toBiMap; LIMIT is the default.
     */
    private final EnumField<OrderType> orderTypeV2 = new EnumField<>(this, Property.orderTypeV2, OrderType.LIMIT,
            BiMap.toBiMap(OrderType.values()));
    private final EnumField<TimeInForce> timeInForce = new EnumField<>(this, Property.timeInForce, TimeInForce.DAY,
            BiMap.toBiMap(TimeInForce.values()));
    /**
     * Defaults to true and has no setter here.
     */
    private final BooleanField autoRecenter = new BooleanField(this, Property.autoRecenter, true);
    private final StringField savedWeightsJson = new StringField(this, Property.savedWeightsJson, null);
    /**
     * Nested level named "underlyings" that is the parent of every per-symbol child.
     */
    private final BaseNestedPreference underlyings = new BaseNestedPreference(this, "underlyings");
    /**
     * Cache of children keyed by underlying symbol, so each symbol gets exactly one child node.
     */
    private final Map<String, ActiveTraderUnderlyingPreference> underlyingPreferences = new HashMap<>();

    public ActiveTraderPreferences(@NonNull PreferenceUpdateState updateState, @NonNull PreferenceNamespacePlugin plugin) {
        super(updateState, plugin);
    }

    public boolean getIsOneClickTradingOn() {
        // Unboxed straight to boolean.
        return this.isOneClickTradingOn.getValue();
    }

    /** Turns one-click trading on or off, noting when. */
    public void setIsOneClickTradingOn(boolean on) {
        // Sets the flag first, then stamps the date field for the new state. A fresh date is
        // stamped on every call, even when the flag does not change.
        this.isOneClickTradingOn.setValue(on);
        (on ? this.lastDateTurnedOn : this.lastDateTurnedOff).setValue(new Date());
    }

    @NonNull
    public ReadOnlyProperty<Boolean> isOneClickTradingOnProperty() {
        // Exposes the flag as an observable property, not only as a current value.
        return this.isOneClickTradingOn.valueProperty();
    }

    @NonNull
    public DateTimeField getLastDateTurnedOn() {
        return this.lastDateTurnedOn;
    }

    @NonNull
    public DateTimeField getLastDateTurnedOff() {
        return this.lastDateTurnedOff;
    }

    @NonNull
    public OrderType getOrderTypeV2() {
        // Returns the field's value as stored or defaulted to LIMIT.
        return this.orderTypeV2.getValue();
    }

    public void setOrderTypeV2(@Nullable OrderType orderType) {
        this.orderTypeV2.setValue(orderType);
    }

    @NonNull
    public TimeInForce getTimeInForce() {
        return this.timeInForce.getValue();
    }

    public void setTimeInForce(@Nullable TimeInForce timeInForce) {
        this.timeInForce.setValue(timeInForce);
    }

    public boolean isAutoRecenter() {
        return this.autoRecenter.getValue();
    }

    /** The ladder's column weights, as JSON. */
    @Nullable
    public String getSavedWeightsJson() {
        return this.savedWeightsJson.getValue();
    }

    public void setSavedWeightsJson(@Nullable String json) {
        this.savedWeightsJson.setValue(json);
    }

    @NonNull
    public ActiveTraderUnderlyingPreference getUnderlyingPreference(@NonNull Security underlying) {
        // computeIfAbsent builds the child only for a symbol seen for the first time; later calls
        // for the same symbol return the cached instance instead of adding a second nested level
        // with the same name.
        return this.underlyingPreferences.computeIfAbsent(underlying.getSymbol(),
                symbol -> new ActiveTraderUnderlyingPreference(this.underlyings, symbol));
    }
}
