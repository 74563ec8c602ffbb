package com.dough.text;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Display texts, looked up by key in a tree of entries. The text of an enum constant sits under the
 * nested entries named after its enum's simple name, keyed by the constant's name; without an entry it is
 * read from the constant's name (EQUITY_OPTION: "Equity Option").
 */
public abstract class TextBundle {
    // region shared bundles
    public static final TextBundle SECURITY = new Root();
    public static final TextBundle SECURITY_PILL = new Root("Action", TextBundleEntries.create(
            "BUY_TO_OPEN", "BTO",
            "SELL_TO_OPEN", "STO",
            "BUY_TO_CLOSE", "BTC",
            "SELL_TO_CLOSE", "STC"));
    public static final TextBundle ORDER_ENTRY = new Root("TimeInForce", TextBundleEntries.create(
            "GTC", "GTC",
            "GTD", "GTD",
            "EXT", "EXT"));
    public static final TextBundle ORDER_STATUS = new Root();
    public static final TextBundle COMPLEX_ORDER = new Root("ComplexOrderType", TextBundleEntries.create(
            "OCO", "OCO",
            "OTO", "OTO",
            "OTOCO", "OTOCO"));
    public static final TextBundle SETTINGS = new Root();
    // endregion

    private static final Set<String> MINOR_WORDS = Set.of("a", "an", "and", "at", "by", "for", "in", "of", "on", "or", "to", "with");

    abstract TextBundleEntries entries();

    /** The bundle under key; empty (all texts read from names) if there is none. */
    public TextBundle getNested(String key) {
        return new Root(this.entries().getNested(key));
    }

    @Nullable
    public String getNestedText(@Nullable Enum<?> value) {
        if (null == value) {
            return null;
        }
        final String text = this.entries().getNested(value.getDeclaringClass().getSimpleName()).getText(value.name());
        return null != text ? text : readable(value.name());
    }

    /** The constant of type whose nested text is text, null if none. */
    @Nullable
    public <E extends Enum<E>> E parseFromNestedText(Class<E> type, @Nullable String text) {
        for (E value : type.getEnumConstants()) {
            if (this.getNestedText(value).equals(text)) {
                return value;
            }
        }
        return null;
    }

    /** FUTURES_OPTION or FuturesOption: "Futures Option"; BUY_TO_OPEN: "Buy to Open". */
    static String readable(String name) {
        final StringBuilder text = new StringBuilder();
        for (String word : name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            final String lower = word.toLowerCase(Locale.ROOT);
            if (text.length() > 0) {
                text.append(' ');
                if (MINOR_WORDS.contains(lower)) {
                    text.append(lower);
                    continue;
                }
            }
            text.append(Character.toUpperCase(lower.charAt(0))).append(lower, 1, lower.length());
        }
        return text.toString();
    }

    /**
     * A bundle of fixed entries.
     */
    public static class Root extends TextBundle {
        private final TextBundleEntries entries;

        /**
         * @param keysAndValues key, value, ...: as {@link TextBundleEntries#create}
         */
        public Root(Object... keysAndValues) {
            this(TextBundleEntries.create(keysAndValues));
        }

        Root(TextBundleEntries entries) {
            this.entries = entries;
        }

        @Override
        final TextBundleEntries entries() {
            return this.entries;
        }
    }

    /**
     * A bundle built on first use.
     */
    public static class LazyLoading extends TextBundle {
        private final Supplier<? extends TextBundle> loader;
        private TextBundle loaded;

        public LazyLoading(Supplier<? extends TextBundle> loader) {
            this.loader = loader;
        }

        @Override
        TextBundleEntries entries() {
            if (null == this.loaded) {
                this.loaded = this.loader.get();
            }
            return this.loaded.entries();
        }
    }
}
