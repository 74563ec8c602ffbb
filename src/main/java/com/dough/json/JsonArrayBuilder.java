package com.dough.json;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;

/** Builds a JSON array of objects, and writes it. */
public class JsonArrayBuilder {
    private final JsonArray array = new JsonArray();

    public JsonArrayBuilder add(@NonNull JsonObjectBuilder object) {
        this.array.add(object.object);
        return this;
    }

    @NonNull
    public String toJson() {
        return this.array.toString();
    }
}
