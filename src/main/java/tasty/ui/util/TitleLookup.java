/*
 * Holds three display variants of a title (compact, normal and descriptive) in an immutable map
 * keyed by TitleType, and returns whichever variant the caller asks for. The static factories fill
 * all three slots from one string, from three strings, or from explicit key and value pairs.
 */
package tasty.ui.util;

import com.dough.util.ImmutableEnumMap;

import java.util.Objects;

import jsinterop.annotations.JsMethod;

import tasty.ui.boule.table.BouleColumnType;

public class TitleLookup {
    /**
     * Shared instances: one holds the placeholder text in every slot, the other blank titles.
     */
    public static final TitleLookup MISSING = titles("Missing");
    public static final TitleLookup EMPTY_STRING = titles("");

    private final ImmutableEnumMap<TitleType, String> map;

    public static TitleLookup titles(String value) {
        return titles(value, value, value);
    }

    public static TitleLookup titles(String compactValue, String normalValue, String descriptiveValue) {
        return titles(
                TitleType.COMPACT, compactValue,
                TitleType.NORMAL, normalValue,
                TitleType.DESCRIPTIVE, descriptiveValue);
    }

    public static TitleLookup titles(
            TitleType compactKey, String compactValue,
            TitleType normalKey, String normalValue,
            TitleType descriptiveKey, String descriptiveValue) {
        return new TitleLookup(compactKey, compactValue, normalKey, normalValue, descriptiveKey, descriptiveValue);
    }

    private TitleLookup(
            TitleType compactKey, String compactValue,
            TitleType normalKey, String normalValue,
            TitleType descriptiveKey, String descriptiveValue) {
        // Builds the map over every TitleType constant from the three key and value pairs given.
        this.map = ImmutableEnumMap.createForStrings(TitleType.values(),
                compactKey, compactValue,
                normalKey, normalValue,
                descriptiveKey, descriptiveValue);
    }

    /**
     * Uses the column type's name as all three variants.
     */
    public static TitleLookup createNoResourceEntry(BouleColumnType<?> columnType) {
        String title = columnType.name();
        return new TitleLookup(
                TitleType.COMPACT, title,
                TitleType.NORMAL, title,
                TitleType.DESCRIPTIVE, title);
    }

    @JsMethod
    public String getTitle(TitleType titleType) {
        // A null type throws NullPointerException here instead of reaching the map.
        return map.get(Objects.requireNonNull(titleType));
    }
}
