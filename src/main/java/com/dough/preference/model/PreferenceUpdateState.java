package com.dough.preference.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * One namespace of the user's preferences as the server keeps it: the stored values its root loads, and
 * what changed since, which the owner saves (its listener hears of each change).
 */
public class PreferenceUpdateState {
    private final String namespace;
    private final OptionalSourceHelper source;
    private final Consumer<PreferenceUpdateState> changeListener;
    @Nullable
    private NamespacePreferences preferences;
    @NonNull
    private Map<String, Object> saved;

    public PreferenceUpdateState(@NonNull String namespace, @NonNull Map<String, Object> stored,
                                 @NonNull Consumer<PreferenceUpdateState> changeListener) {
        this.namespace = namespace;
        this.source = new OptionalSourceHelper(stored);
        this.saved = stored;
        this.changeListener = changeListener;
    }

    @NonNull
    public String getNamespace() {
        return this.namespace;
    }

    /** The stored values, as the root and its fields load them. */
    @NonNull
    public OptionalSourceHelper getSource() {
        return this.source;
    }

    void setPreferences(@NonNull NamespacePreferences preferences) {
        this.preferences = preferences;
    }

    void markChanged() {
        this.changeListener.accept(this);
    }

    /** The values to save, or null when they are those saved already; from then on they count as saved. */
    @Nullable
    public Map<String, Object> takeChanges() {
        if (null == this.preferences) {
            return null;
        }
        final OptionalSourceBuilder builder = new OptionalSourceBuilder();
        this.preferences.serializeState(builder);
        final Map<String, Object> values = builder.build();
        if (Objects.equals(values, this.saved)) {
            return null;
        }
        this.saved = values;
        return values;
    }
}
