package com.dough.net;

import androidx.annotation.NonNull;

import com.dough.mapping.SourceArrayHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import javax.inject.Inject;

/** Parses JSON text into readers of its values. */
public class JsonResponseConverter {
    @Inject
    public JsonResponseConverter() {
    }

    /** The array the text holds; an empty one when it holds no array (or no valid JSON). */
    @NonNull
    public SourceArrayHelper parseArray(@NonNull String json) {
        try {
            final JsonElement element = JsonParser.parseString(json);
            return new SourceArrayHelper(element.isJsonArray() ? element.getAsJsonArray() : new JsonArray());
        } catch (JsonParseException e) {
            return new SourceArrayHelper(new JsonArray());
        }
    }
}
