package com.dough.mapping;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Reads the members of a parsed JSON object. */
public class SourceHelper {
    private final JsonObject object;

    public SourceHelper(@NonNull JsonObject object) {
        this.object = object;
    }

    /** The member's value as text (a number as its digits); null when missing, null or not a plain value. */
    @Nullable
    public String get(@NonNull String name) {
        final JsonElement element = this.object.get(name);
        return null == element || !element.isJsonPrimitive() ? null : element.getAsString();
    }
}
