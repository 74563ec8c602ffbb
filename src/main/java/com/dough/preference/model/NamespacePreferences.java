package com.dough.preference.model;

import androidx.annotation.NonNull;

import com.dough.preference.PreferenceNamespacePlugin;

/** The root of one namespace of the user's preferences: it loads from the stored values, and has each change saved. */
public class NamespacePreferences extends BaseNestedPreference {
    private final PreferenceUpdateState updateState;

    public NamespacePreferences(@NonNull PreferenceUpdateState updateState, @NonNull PreferenceNamespacePlugin plugin) {
        super(plugin.getNamespace(), updateState.getSource());
        this.updateState = updateState;
        updateState.setPreferences(this);
    }

    @Override
    public void onFieldChanged(@NonNull BaseField<?> field) {
        this.updateState.markChanged();
    }
}
