/*
 * Wraps a Gson JsonObject. Each add returns this for chaining. A null value is stored as JSON
 * null, and adding a name again replaces its value. JsonArrayBuilder reads the package-private
 * object.
 */
package com.dough.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/** Builds a JSON object, member by member. */
public class JsonObjectBuilder {
    final JsonObject object = new JsonObject();

    public JsonObjectBuilder add(@NonNull String name, @Nullable String value) {
        this.object.addProperty(name, value);
        return this;
    }

    public JsonObjectBuilder add(@NonNull String name, @Nullable Double value) {
        this.object.addProperty(name, value);
        return this;
    }
}
