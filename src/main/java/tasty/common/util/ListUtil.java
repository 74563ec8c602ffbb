package tasty.common.util;

import java.util.List;

import androidx.annotation.Nullable;

public final class ListUtil {

    private ListUtil() {
    }

    /** The first element, or null when the list is null or empty. */
    @Nullable
    public static <T> T getFirst(@Nullable List<? extends T> list) {
        return null == list || list.isEmpty() ? null : list.get(0);
    }

    /** The last element, or null when the list is null or empty. */
    @Nullable
    public static <T> T getLast(@Nullable List<? extends T> list) {
        return null == list || list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
