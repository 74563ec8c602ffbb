package tasty.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import androidx.annotation.Nullable;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

    public static boolean isPresent(@Nullable Collection<?> collection) {
        return !isEmpty(collection);
    }

    /** The first element in iteration order, or null when there is none. */
    @Nullable
    public static <T> T getFirst(@Nullable Collection<? extends T> collection) {
        if (isEmpty(collection)) {
            return null;
        }
        // Not empty, so the iterator has an element; for an unordered set which one comes first is
        // up to the set.
        return collection.iterator().next();
    }

    /** A new list with the elements of both collections, first then second; a null collection adds nothing. */
    public static <T> List<T> mergeToList(@Nullable Collection<? extends T> first, @Nullable Collection<? extends T> second) {
        // Sized to both collections together, so adding never has to grow the list.
        final List<T> merged = new ArrayList<>((null == first ? 0 : first.size()) + (null == second ? 0 : second.size()));
        if (null != first) {
            merged.addAll(first);
        }
        if (null != second) {
            merged.addAll(second);
        }
        return merged;
    }
}
