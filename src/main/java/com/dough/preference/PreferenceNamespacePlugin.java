package com.dough.preference;

import androidx.annotation.NonNull;

import com.dough.preference.model.PreferenceUpdateState;

/** One namespace of the user's preferences, as the server stores them: once its stored values are loaded, it makes its preferences. */
public abstract class PreferenceNamespacePlugin {
    private final String namespace;

    protected PreferenceNamespacePlugin(@NonNull String namespace) {
        this.namespace = namespace;
    }

    @NonNull
    public String getNamespace() {
        return this.namespace;
    }

    /** Makes the preferences from the namespace's loaded state and hands them to their user. */
    public abstract void load(@NonNull PreferenceUpdateState root);
}
