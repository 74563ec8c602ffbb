package com.dough.preference.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A named level of a preference tree. Its fields fire their changes through its observers, keyed by the
 * field's key, and load their initial values from the level of the stored state named after it.
 */
public class BaseNestedPreference extends BouleObject implements NestedField {
    @Nullable
    private final NestedField parent;
    private final String name;
    private final OptionalSourceHelper sourceHelper;
    private final List<BaseField<?>> fields = new ArrayList<>();
    private final List<BaseNestedPreference> nestedPreferences = new ArrayList<>();

    public BaseNestedPreference(@NonNull NestedField parent, @NonNull String name) {
        this.parent = parent;
        this.name = name;
        this.sourceHelper = parent.getSourceHelper().getNested(name);
        parent.addNested(this);
    }

    /** A root level, loaded from source (the stored state of the whole tree). */
    protected BaseNestedPreference(@NonNull String name, @NonNull OptionalSourceHelper source) {
        this.parent = null;
        this.name = name;
        this.sourceHelper = source;
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    // region NestedField

    @NonNull
    @Override
    public OptionalSourceHelper getSourceHelper() {
        return this.sourceHelper;
    }

    @Override
    public void addField(@NonNull BaseField<?> field) {
        this.fields.add(field);
    }

    @Override
    public void addNested(@NonNull BaseNestedPreference nested) {
        this.nestedPreferences.add(nested);
    }

    /** Passes the change up; a root overrides this to have the tree saved. */
    @Override
    public void onFieldChanged(@NonNull BaseField<?> field) {
        if (null != this.parent) {
            this.parent.onFieldChanged(field);
        }
    }

    // endregion

    /** Writes this level's fields, and each nested level under its name, into builder. */
    public void serializeState(@NonNull OptionalSourceBuilder builder) {
        for (BaseField<?> field : this.fields) {
            field.serializeState(builder);
        }
        for (BaseNestedPreference nested : this.nestedPreferences) {
            nested.serializeState(builder.putNested(nested.getName()));
        }
    }
}
