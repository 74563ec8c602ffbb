/*
 * Holds a date preference by converting between java.util.Date and Instant text: saving writes the
 * Instant's ISO-8601 text, and loading parses that text back with Instant.parse.
 */
package com.dough.preference.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;

/** A point in time, stored as an ISO-8601 instant ("2024-05-01T14:30:00Z"). */
public class DateTimeField extends BaseField<Date> {
    public DateTimeField(@NonNull NestedField parent, @NonNull Key key, @Nullable Date defaultValue) {
        super(parent, key, defaultValue);
    }

    @Override
    public void serializeState(@NonNull OptionalSourceBuilder builder) {
        final Date value = getValue();
        // A null value is handed to putString as null rather than converted.
        builder.putString(this.path, null == value ? null : value.toInstant().toString());
    }

    @Override
    public void parseInitialState(@NonNull OptionalSourceHelper sourceHelper) {
        final String text = sourceHelper.getString(getPropertyKey());
        Date date = null;
        if (null != text) {
            try {
                // Date.from keeps millisecond precision, so any finer fraction in the stored text
                // is dropped on load.
                date = Date.from(Instant.parse(text));
            } catch (DateTimeParseException ignored) {
                // mistyped: the default
            }
        }
        // Both an absent key and text that fails to parse end up here as null.
        setValue(date);
    }
}
