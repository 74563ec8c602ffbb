/*
 * Gathers tear-downs and runs them in registration order on tearDown().
 */
package com.dough.boule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Collects tear-downs to run together, once. */
public class TearDownRegistry implements TearDownable {
    private final List<TearDownable> tearDownables = new ArrayList<>();

    public void register(TearDownable... tearDownables) {
        this.tearDownables.addAll(Arrays.asList(tearDownables));
    }

    @Override
    public void tearDown() {
        // Clearing before running means a second tearDown() reruns nothing, and any registered
        // during this pass wait for the next one.
        final List<TearDownable> current = new ArrayList<>(this.tearDownables);
        this.tearDownables.clear();
        for (TearDownable tearDownable : current) {
            tearDownable.tearDown();
        }
    }
}
