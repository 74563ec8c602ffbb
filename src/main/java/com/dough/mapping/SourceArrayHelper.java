package com.dough.mapping;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;

/** Reads the objects of a parsed JSON array. */
public class SourceArrayHelper {
    private final JsonArray array;

    public SourceArrayHelper(@NonNull JsonArray array) {
        this.array = array;
    }

    public int length() {
        return this.array.size();
    }

    /** The object at the index. */
    @NonNull
    public SourceHelper getChild(int index) {
        return new SourceHelper(this.array.get(index).getAsJsonObject());
    }
}
