package com.dough.preference;

import androidx.annotation.NonNull;

import com.dough.preference.model.NamespacePreferences;
import com.dough.preference.model.PreferenceUpdateState;

import java.util.function.Supplier;

/**
 * A namespace of preferences that belongs to the session: once the user's stored values are loaded, it
 * makes the preferences and hands them to the one who uses them.
 */
public abstract class SessionPreferencePlugin<P extends NamespacePreferences, M> extends PreferenceNamespacePlugin {
    private final Supplier<M> manager;

    protected SessionPreferencePlugin(@NonNull Supplier<M> manager, @NonNull String namespace) {
        super(namespace);
        this.manager = manager;
    }

    public abstract P createPreferences(PreferenceUpdateState root);

    public abstract void acceptPreferences(M manager, P preferences);

    @Override
    public void load(@NonNull PreferenceUpdateState root) {
        acceptPreferences(this.manager.get(), createPreferences(root));
    }
}
