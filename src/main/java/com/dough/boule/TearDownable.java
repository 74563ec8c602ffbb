/*
 * A single action that releases what some setup registered.
 */
package com.dough.boule;

@FunctionalInterface
public interface TearDownable {
    void tearDown();
}
