/*
 * Hands out a new, empty builder on every call. @Reusable lets Dagger share one factory instance,
 * which holds no state.
 */
package com.dough.json;

import androidx.annotation.NonNull;

import dagger.Reusable;

import javax.inject.Inject;

/** Makes JSON builders. */
@Reusable
public class JsonBuilderFactory {
    @Inject
    public JsonBuilderFactory() {
    }

    @NonNull
    public JsonArrayBuilder createArray() {
        return new JsonArrayBuilder();
    }

    @NonNull
    public JsonObjectBuilder createObject() {
        return new JsonObjectBuilder();
    }
}
