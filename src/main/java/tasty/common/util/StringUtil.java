package tasty.common.util;

import java.util.function.BiConsumer;

import androidx.annotation.Nullable;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(@Nullable String string) {
        return null == string || string.isEmpty();
    }

    public static boolean isPresent(@Nullable String string) {
        return !isEmpty(string);
    }

    /** The singular form for a count of exactly one, the plural form otherwise (including zero). */
    public static String pluralize(long count, String singular, String plural) {
        return 1 == count ? singular : plural;
    }

    /** Appends each item through the appender, with the separator between items; returns the builder. */
    public static <T> StringBuilder join(Iterable<? extends T> items, String separator, StringBuilder builder,
                                         BiConsumer<? super T, StringBuilder> appender) {
        boolean first = true;
        for (T item : items) {
            if (!first) {
                builder.append(separator);
            }
            appender.accept(item, builder);
            first = false;
        }
        return builder;
    }
}
