package com.dough.tw.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/** Parses the API's display names back to their constants. */
public final class TwEnumUtil {
    /** The constants of an enum by display name. */
    public static final class Mapping<E extends Enum<E> & TwEnum> {
        private final Map<String, E> byDisplayName = new HashMap<>();

        Mapping(E[] values) {
            for (E value : values) {
                this.byDisplayName.put(value.getDisplayName(), value);
            }
        }

        /** The constant of the display name; defaultValue for an unknown or null one. */
        @Nullable
        public E parse(@Nullable String displayName, @Nullable E defaultValue) {
            final E value = null == displayName ? null : this.byDisplayName.get(displayName);
            return null == value ? defaultValue : value;
        }
    }

    private TwEnumUtil() {
    }

    @NonNull
    public static <E extends Enum<E> & TwEnum> Mapping<E> createMapping(@NonNull E[] values) {
        return new Mapping<>(values);
    }
}
