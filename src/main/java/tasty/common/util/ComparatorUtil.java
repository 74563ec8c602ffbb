package tasty.common.util;

import java.util.Comparator;
import java.util.function.Function;

import androidx.annotation.Nullable;

/**
 * Comparators for table columns. A nulls-last comparator keeps nulls last when reversed (also through
 * delegated), so that empty cells stay at the bottom of a table in both sort directions.
 */
public final class ComparatorUtil {

    private ComparatorUtil() {
    }

    /** Keeps the current order: every pair compares equal. */
    public static <T> Comparator<T> noop() {
        return (a, b) -> 0;
    }

    /** The reverse order, keeping nulls last for nullsLast comparators. */
    public static <T> Comparator<T> reversed(Comparator<T> comparator) {
        return comparator.reversed();
    }

    /** Orders by the comparator, with null elements last. */
    public static <T> Comparator<T> nullsLast(Comparator<? super T> comparator) {
        return new NullsLast<>(comparator);
    }

    /** Orders by the natural order of the accessor's value, with null elements and null values last. */
    public static <T, U extends Comparable<? super U>> Comparator<T> nullsLast(Function<? super T, ? extends U> accessor) {
        return nullsLast(delegated(new NullsLast<U>(Comparator.naturalOrder()), accessor));
    }

    /** Orders by the natural order of the accessor's value, with null values first. */
    public static <T, U extends Comparable<? super U>> Comparator<T> accessorNullsFirst(Function<? super T, ? extends U> accessor) {
        return (a, b) -> nullSafeCompareTo(accessor.apply(a), accessor.apply(b));
    }

    /** Orders elements by comparing the values the getter extracts from them. */
    public static <T, U> Comparator<T> delegated(Comparator<? super U> comparator, Function<? super T, ? extends U> getter) {
        return new Delegated<>(comparator, getter);
    }

    /** Natural order with null before any value. */
    public static <U extends Comparable<? super U>> int nullSafeCompareTo(@Nullable U a, @Nullable U b) {
        if (a == b) {
            return 0;
        }
        if (null == a) {
            return -1;
        }
        return null == b ? 1 : a.compareTo(b);
    }

    private static final class NullsLast<T> implements Comparator<T> {
        private final Comparator<? super T> comparator;

        NullsLast(Comparator<? super T> comparator) {
            this.comparator = comparator;
        }

        @Override
        public int compare(T a, T b) {
            if (null == a) {
                return null == b ? 0 : 1;
            }
            return null == b ? -1 : this.comparator.compare(a, b);
        }

        @Override
        public Comparator<T> reversed() {
            return new NullsLast<T>(this.comparator.reversed());
        }
    }

    private static final class Delegated<T, U> implements Comparator<T> {
        private final Comparator<? super U> comparator;
        private final Function<? super T, ? extends U> getter;

        Delegated(Comparator<? super U> comparator, Function<? super T, ? extends U> getter) {
            this.comparator = comparator;
            this.getter = getter;
        }

        @Override
        public int compare(T a, T b) {
            return this.comparator.compare(this.getter.apply(a), this.getter.apply(b));
        }

        @Override
        public Comparator<T> reversed() {
            return new Delegated<T, U>(this.comparator.reversed(), this.getter);
        }
    }
}
