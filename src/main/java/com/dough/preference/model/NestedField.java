package com.dough.preference.model;

import androidx.annotation.NonNull;

import com.dough.boule.Bouleable;
import com.dough.preference.deser.OptionalSourceHelper;

/** A level of a preference tree: it owns named fields and nested levels, and their change events. */
public interface NestedField extends Bouleable {
    /** The stored state of this level, which its fields load when they are created. */
    @NonNull
    OptionalSourceHelper getSourceHelper();

    void addField(@NonNull BaseField<?> field);

    void addNested(@NonNull BaseNestedPreference nested);

    /** Called after a field of this level or below changed its value. */
    void onFieldChanged(@NonNull BaseField<?> field);
}
