/*
 * Holds the order entry screens' settings as typed fields under the "order-entry-view" namespace,
 * each field built from this object, a Property key and a default value. The constructor passes
 * the update state and plugin to the base class. The getters return the fields' current values.
 * The two view toggles also hand out their field objects, so a caller can work with the setting
 * itself rather than a snapshot of its value.
 */
package com.dough.preference.ui;

import androidx.annotation.NonNull;

import com.dough.boule.Key;
import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.preference.PreferenceNamespacePlugin;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.EnumField;
import com.dough.preference.model.IntegerField;
import com.dough.preference.model.NamespacePreferences;
import com.dough.preference.model.PreferenceUpdateState;
import com.dough.preference.model.StringField;
import com.dough.util.BiMap;

/** The order entry screens' settings: what the curve shows, the confirmation pause, duplicating a placed trade. */
public class OrderEntryViewPreferences extends NamespacePreferences {
    public static final String NAMESPACE = "order-entry-view";

    /**
     * Each constant is the key passed to exactly one field below.
     */
    public enum Property implements Key {
        confirmationPauseLength, duplicateTradeAfterSuccessfulPlacement, optionExpirationTypeFilter, showPositionView,
        showWorkingView, rangeOverlayType
    }

    /** Milliseconds the confirm button stays disabled after a review. */
    private final IntegerField confirmationPauseLength = new IntegerField(this, Property.confirmationPauseLength, 0);
    /**
     * Off by default, so a placed trade is not duplicated unless the user turns this on.
     */
    private final BooleanField duplicateTradeAfterSuccessfulPlacement =
            new BooleanField(this, Property.duplicateTradeAfterSuccessfulPlacement, false);
    /**
     * Defaults to ALL; the BiMap given to the field is built from every OptionExpirationFilterType
     * constant.
     */
    private final EnumField<OptionExpirationFilterType> optionExpirationTypeFilter = new EnumField<>(this,
            Property.optionExpirationTypeFilter, OptionExpirationFilterType.ALL, BiMap.toBiMap(OptionExpirationFilterType.values()));
    /**
     * Both the position view and the working view start shown (true).
     */
    private final BooleanField showPositionView = new BooleanField(this, Property.showPositionView, true);
    private final BooleanField showWorkingView = new BooleanField(this, Property.showWorkingView, true);
    /** The price range drawn over the curve and the table ("expected-move", ...). */
    private final StringField rangeOverlayType = new StringField(this, Property.rangeOverlayType, "expected-move");

    /**
     * Both arguments go unchanged to the base class, which owns how values are stored and updated.
     */
    public OrderEntryViewPreferences(@NonNull PreferenceUpdateState updateState, @NonNull PreferenceNamespacePlugin plugin) {
        super(updateState, plugin);
    }

    public int getConfirmationPauseLength() {
        return this.confirmationPauseLength.getValue();
    }

    public boolean getDuplicateTradeAfterSuccessfulPlacement() {
        return this.duplicateTradeAfterSuccessfulPlacement.getValue();
    }

    @NonNull
    public OptionExpirationFilterType getOptionExpirationTypeFilter() {
        return this.optionExpirationTypeFilter.getValue();
    }

    public boolean getShowPositionView() {
        return this.showPositionView.getValue();
    }

    /**
     * Returns the field itself rather than a boolean, so a caller keeps a live handle on the
     * setting instead of a value read once.
     */
    @NonNull
    public BooleanField showPositionViewProperty() {
        return this.showPositionView;
    }

    public boolean getShowWorkingView() {
        return this.showWorkingView.getValue();
    }

    @NonNull
    public BooleanField showWorkingViewProperty() {
        return this.showWorkingView;
    }
}
