/*
 * Checks that RunLoopUpdater, wrapped around a scheduled-once task, runs that task only when a
 * watched source changes. Watched sources can be one key of a BouleObject or an ArrayProxy.
 * Several changes made in one pass of the loop merge into a single run, and off and tearDown stop
 * the watching. Every step goes through onLoop, so the run counter is read only after the loop has
 * settled.
 */
package com.dough.runloop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.util.ArrayProxy;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

class RunLoopUpdaterTest {
    enum Property implements Key { price, size }

    private final RunLoop runLoop = new RunLoop();
    private final AtomicInteger runs = new AtomicInteger();
    private final BouleObject owner = new BouleObject();
    private final BouleProperty<Double> price = new BouleProperty<>(this.owner, Property.price);
    private final BouleProperty<Integer> size = new BouleProperty<>(this.owner, Property.size);
    private final ArrayProxy<String> rows = new ArrayProxy<>();

    /**
     * call runs the work on the loop and returns null as its Callable result. awaitSettled then
     * waits for the runs that the work scheduled, so the assertions after it see their effect.
     */
    private void onLoop(Runnable work) throws InterruptedException {
        this.runLoop.call(() -> {
            work.run();
            return null;
        });
        this.runLoop.awaitSettled();
    }

    @Test
    void changesOfWatchedSourcesCoalesceIntoOneRunWithNoInitialRun() throws InterruptedException {
        RunLoopUpdater updater = RunLoopUpdater.wrap(this.runLoop.scheduleOnce(this.runs::incrementAndGet))
                .on(this.owner, Property.price)
                .on(this.rows);
        // An empty pass shows that wrapping and subscribing schedule no run of their own.
        onLoop(() -> { });
        assertEquals(0, this.runs.get());

        // Two price changes and one row added, all in the same pass, produce one run, not three.
        onLoop(() -> {
            this.price.set(1.0);
            this.price.set(2.0);
            this.rows.add("a");
        });
        assertEquals(1, this.runs.get());

        onLoop(() -> this.size.set(5));
        assertEquals(1, this.runs.get(), "an unwatched key schedules nothing");

        onLoop(() -> {
            // The rows subscription is removed before "b" is added, so adding it schedules
            // nothing.
            updater.off(this.rows);
            this.rows.add("b");
        });
        assertEquals(1, this.runs.get());

        onLoop(() -> {
            // tearDown also drops the remaining price subscription.
            updater.tearDown();
            this.price.set(3.0);
        });
        assertEquals(1, this.runs.get());
    }
}
