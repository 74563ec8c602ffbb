package tasty.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class LambdaUtil {

    private LambdaUtil() {
    }

    /** Collects into an ArrayList presized for the given number of elements. */
    public static <T> Collector<T, ?, ArrayList<T>> toArrayList(int expectedSize) {
        return Collectors.toCollection(() -> new ArrayList<>(Math.max(0, expectedSize)));
    }

    /** Collects into an ArrayList presized for the size of the collection the stream came from. */
    public static <T> Collector<T, ?, ArrayList<T>> toArrayList(Collection<?> sizeHint) {
        return toArrayList(null == sizeHint ? 0 : sizeHint.size());
    }

    /** For flatMap: a function returning an Optional becomes one returning a stream of zero or one element. */
    public static <T, R> Function<T, Stream<R>> optional(Function<? super T, Optional<R>> function) {
        return value -> function.apply(value).map(Stream::of).orElseGet(Stream::empty);
    }
}
