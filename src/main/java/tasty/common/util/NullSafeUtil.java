package tasty.common.util;

import java.util.function.Consumer;
import java.util.function.Function;

import androidx.annotation.Nullable;

public final class NullSafeUtil {

    private NullSafeUtil() {
    }

    /** The function applied to the value, or null when the value is null. */
    @Nullable
    public static <T, R> R apply(@Nullable T value, Function<? super T, ? extends R> function) {
        return null == value ? null : function.apply(value);
    }

    /** The function applied to the value, or the default when the value is null. */
    public static <T, R> R apply(@Nullable T value, R defaultValue, Function<? super T, ? extends R> function) {
        return null == value ? defaultValue : function.apply(value);
    }

    public static <T> T orDefault(@Nullable T value, T defaultValue) {
        return null == value ? defaultValue : value;
    }

    /** Passes the value to the consumer unless it is null. */
    public static <T> void accept(@Nullable T value, Consumer<? super T> consumer) {
        if (null != value) {
            consumer.accept(value);
        }
    }
}
