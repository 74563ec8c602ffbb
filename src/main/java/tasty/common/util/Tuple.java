/*
 * Holds two values of any type, either possibly null. equals, hashCode and toString all derive
 * from both values through java.util.Objects, so tuples with equal parts match as map keys.
 */
package tasty.common.util;

import java.util.Objects;

/** An immutable pair, equal by both values (usable as a map key). */
public final class Tuple<A, B> {

    private final A first;
    private final B second;

    public Tuple(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Tuple<A, B> of(A first, B second) {
        return new Tuple<>(first, second);
    }

    public A getFirst() {
        return this.first;
    }

    public B getSecond() {
        return this.second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Type arguments are erased at runtime, so tuples with different declared types but equal
        // parts are equal.
        if (!(o instanceof Tuple)) {
            return false;
        }
        final Tuple<?, ?> other = (Tuple<?, ?>) o;
        return Objects.equals(this.first, other.first) && Objects.equals(this.second, other.second);
    }

    @Override
    public int hashCode() {
        // Agrees with equals, and a null part hashes without failing.
        return Objects.hash(this.first, this.second);
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
