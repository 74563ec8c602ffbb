/*
 * A single-method callback given each event of type E.
 */
package com.dough.boule;

@FunctionalInterface
public interface Observer<E> {
    void observe(E event);
}
