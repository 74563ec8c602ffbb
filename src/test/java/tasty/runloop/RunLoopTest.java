/*
 * Checks RunLoop scheduling. Tasks run on the loop thread in due-time order, and the helpers built
 * on the loop coalesce, throttle, debounce or repeat a callback. Most tests submit work through
 * onLoop, which blocks until the loop settles, and record stores the loop clock at each callback
 * so tests can count runs and measure their spacing.
 */
package tasty.runloop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RunLoopTest {
    /**
     * JUnit creates a fresh instance for each test, so every test gets its own loop and run list.
     */
    private final RunLoop runLoop = new RunLoop();
    private final List<Long> runTimes = new ArrayList<>();

    private void record() {
        this.runTimes.add(this.runLoop.getCurrentTimeMillis());
    }

    /**
     * Runs the work on the loop through call, then waits for the loop to settle. The tests rely on
     * that wait to cover delayed tasks the work scheduled.
     */
    private void onLoop(Runnable work) throws InterruptedException {
        this.runLoop.call(() -> {
            work.run();
            return null;
        });
        this.runLoop.awaitSettled();
    }

    @Test
    void tasksRunOnTheLoopThreadInDueTimeOrder() throws InterruptedException {
        List<String> order = new ArrayList<>();
        onLoop(() -> {
            this.runLoop.later(40L, () -> order.add("late"));
            // later accepts the delay before or after the task. next runs before both delayed
            // tasks, and on the loop thread.
            this.runLoop.later(() -> order.add("soon"), 10L);
            this.runLoop.next(() -> order.add(this.runLoop.isLoopThread() ? "next" : "wrong thread"));
        });
        assertEquals(List.of("next", "soon", "late"), order);
    }

    @Test
    void scheduleOnceCoalescesAndCancelDrops() throws InterruptedException {
        ScheduleOnce once = this.runLoop.scheduleOnce(this::record);
        onLoop(() -> {
            // Three schedules before the run coalesce into one, and a cancel after a schedule
            // drops the pending run.
            once.schedule();
            once.schedule();
            once.schedule();
        });
        assertEquals(1, this.runTimes.size());

        onLoop(() -> {
            once.schedule();
            once.cancel();
        });
        assertEquals(1, this.runTimes.size());
    }

    @Test
    void throttleRunsAtMostOncePerPeriod() throws InterruptedException {
        Throttle throttle = this.runLoop.throttle(100L, this::record);
        // Five schedules over three settled batches give exactly three runs, each at least a
        // period after the one before.
        onLoop(() -> {
            throttle.schedule();
            throttle.schedule();
        });
        onLoop(throttle::schedule);
        onLoop(() -> {
            throttle.schedule();
            throttle.schedule();
        });
        assertEquals(3, this.runTimes.size());
        // a period from the start of the last run: the callback reads the clock again, up to a millisecond later
        assertTrue(this.runTimes.get(1) - this.runTimes.get(0) >= 99L);
        assertTrue(this.runTimes.get(2) - this.runTimes.get(1) >= 99L);
    }

    @Test
    void debounceRunsOnceAfterQuiet() throws InterruptedException {
        Debounce debounce = this.runLoop.debounce(100L, this::record);
        long[] lastSchedule = new long[1];
        onLoop(() -> {
            debounce.schedule();
            // The second schedule, 50 ms in, restarts the quiet period, so the single run comes at
            // least 100 ms after it. The one-element array lets the lambda store that time.
            this.runLoop.later(50L, () -> {
                lastSchedule[0] = this.runLoop.getCurrentTimeMillis();
                debounce.schedule();
            });
        });
        assertEquals(1, this.runTimes.size());
        assertTrue(this.runTimes.get(0) - lastSchedule[0] >= 100L);
    }

    @Test
    void intervalRepeatsUntilCancelledAndTearDownStopsSchedules() throws InterruptedException {
        Interval interval = this.runLoop.interval(20L, this::record);
        // This is submitted without onLoop, so the test does not wait for the loop to settle while
        // the interval keeps repeating.
        this.runLoop.call(() -> {
            interval.schedule();
            return null;
        });
        Thread.sleep(150L);
        onLoop(interval::cancel);
        int runs = this.runTimes.size();
        assertTrue(runs >= 2, "runs: " + runs);

        onLoop(() -> {
            // After tearDown, a schedule starts nothing, so the run count stays the same.
            interval.tearDown();
            interval.schedule();
        });
        Thread.sleep(60L);
        assertEquals(runs, this.runTimes.size());
    }
}
