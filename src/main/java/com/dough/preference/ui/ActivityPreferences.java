/*
 * Root of the "activity" namespace, holding the days-back choice and the list of selected order
 * states. The getter for the order-state list gives a modifiable copy, and the setter takes an
 * array that the field copies into an unmodifiable list.
 */
package com.dough.preference.ui;

import androidx.annotation.NonNull;

import com.dough.boule.Key;
import com.dough.preference.PreferenceNamespacePlugin;
import com.dough.preference.model.EnumArrayField;
import com.dough.preference.model.EnumField;
import com.dough.preference.model.NamespacePreferences;
import com.dough.preference.model.PreferenceUpdateState;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.OrderStatusState;
import com.dough.util.BiMap;

import java.util.Arrays;
import java.util.List;

/** The activity (order history) screen's filters: how many days back, and which order states. */
public class ActivityPreferences extends NamespacePreferences {
    /**
     * Namespace name for this root.
     */
    public static final String NAMESPACE = "activity";

    public enum Property implements Key { daysBackOption, orderStatusStates }

    /**
     * Maps each DaysBack constant to a stored string; TODAY is the default.
     */
    private final EnumField<DaysBack> daysBackOption = new EnumField<>(this, Property.daysBackOption, DaysBack.TODAY,
            BiMap.toBiMap(DaysBack.values()));
    /**
     * The default selects every OrderStatusState constant, in declaration order.
     */
    private final EnumArrayField<OrderStatusState> orderStatusStates = new EnumArrayField<>(this, Property.orderStatusStates,
            BiMap.toBiMap(OrderStatusState.values()), OrderStatusState.values());

    public ActivityPreferences(@NonNull PreferenceUpdateState updateState, @NonNull PreferenceNamespacePlugin plugin) {
        super(updateState, plugin);
    }

    @NonNull
    public DaysBack getDaysBackOption() {
        return this.daysBackOption.getValue();
    }

    public void setDaysBackOption(@NonNull DaysBack daysBack) {
        this.daysBackOption.setValue(daysBack);
    }

    @NonNull
    public List<OrderStatusState> getOrderStatusStateList() {
        // getValueList returns a new modifiable copy on each call.
        return this.orderStatusStates.getValueList();
    }

    public void setOrderStatusStates(@NonNull OrderStatusState[] states) {
        // Arrays.asList only wraps the array, but EnumArrayField.setValue copies it, so later
        // writes to the array do not change the stored value.
        this.orderStatusStates.setValueList(Arrays.asList(states));
    }
}
