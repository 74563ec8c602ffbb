/*
 * Runs queued work on one daemon thread, in due-time order, with ties broken by post order. post
 * and remove change the queue under the loop's monitor and wake the thread. loop waits until the
 * head task is due, takes it and runs it outside the lock, logging runtime failures. The factory
 * methods wrap this loop in once, throttle, debounce and interval helpers. call and awaitSettled
 * let other threads hand work in or wait for quiet.
 */
package tasty.runloop;

import java.util.PriorityQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's run loop: one thread of its own that runs every task in due-time order. All tasty.ui and
 * com.dough state is touched on that thread only.
 */
@Singleton
public class RunLoop {
    private static final Logger LOGGER = Logger.getLogger(RunLoop.class.getName());

    /** The work of a loop task. */
    @FunctionalInterface
    public interface Callback extends Runnable {
    }

    static final class Task implements Comparable<Task> {
        final long dueTime;
        /**
         * Post order: tasks with the same due time run first in, first out.
         */
        final long sequence;
        final Runnable runnable;
        /**
         * Only awaitSettled reads this, to ignore repeating tasks; the loop itself never reposts a
         * task.
         */
        final boolean repeating;

        Task(long dueTime, long sequence, Runnable runnable, boolean repeating) {
            this.dueTime = dueTime;
            this.sequence = sequence;
            this.runnable = runnable;
            this.repeating = repeating;
        }

        @Override
        public int compareTo(Task other) {
            int byTime = Long.compare(this.dueTime, other.dueTime);
            // Two tasks both due at 1000 and posted as sequence 4 and 5 run 4 first.
            return byTime != 0 ? byTime : Long.compare(this.sequence, other.sequence);
        }
    }

    private final PriorityQueue<Task> tasks = new PriorityQueue<>();
    private final Thread thread;
    private long sequence;
    /**
     * True while a task runs outside the lock; guarded by the monitor.
     */
    private boolean running;

    @Inject
    public RunLoop() {
        this.thread = new Thread(this::loop, "RunLoop");
        // As a daemon, the loop thread does not keep the JVM alive.
        this.thread.setDaemon(true);
        this.thread.start();
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    // region Scheduling

    public void next(Runnable runnable) {
        later(0L, runnable);
    }

    public void later(long delayMillis, Runnable runnable) {
        post(delayMillis, runnable, false);
    }

    public void later(Runnable runnable, long delayMillis) {
        later(delayMillis, runnable);
    }

    public ScheduleOnce scheduleOnce(Callback callback) {
        return new ScheduleOnce(this, callback);
    }

    public Throttle throttle(long periodMillis, Callback callback) {
        return new Throttle(this, periodMillis, callback);
    }

    public Debounce debounce(long periodMillis, Callback callback) {
        return new Debounce(this, periodMillis, callback);
    }

    public Debounce debounce(long periodMillis, Runnable runnable) {
        return debounce(periodMillis, (Callback) runnable::run);
    }

    public Interval interval(long periodMillis, Callback callback) {
        return new Interval(this, periodMillis, callback);
    }

    synchronized Task post(long delayMillis, Runnable runnable, boolean repeating) {
        // Negative delays count as zero; the due time is absolute wall-clock milliseconds.
        Task task = new Task(getCurrentTimeMillis() + Math.max(0L, delayMillis), this.sequence++, runnable, repeating);
        this.tasks.add(task);
        // Wakes the loop so a task due before the current head is not held up by the old wait.
        notifyAll();
        return task;
    }

    synchronized void remove(Task task) {
        // Task does not override equals, so removal is by identity; a task already polled or
        // removed returns false and wakes nobody.
        if (task != null && this.tasks.remove(task)) {
            notifyAll();
        }
    }

    // endregion

    // region The host's side

    public boolean isLoopThread() {
        return Thread.currentThread() == this.thread;
    }

    /** Runs the work on the loop thread and waits for its result (for the host and tests). */
    public <T> T call(Callable<T> work) {
        if (isLoopThread()) {
            try {
                // On the loop thread the work runs inline: posting it and blocking in get would
                // deadlock, because the loop cannot run it. Any exception is wrapped in
                // IllegalStateException.
                return work.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        CompletableFuture<T> result = new CompletableFuture<>();
        next(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            // Unwraps the ExecutionException so the work's own failure becomes the cause.
            throw new IllegalStateException(e.getCause());
        }
    }

    /** Waits until no task is running and only repeating ones (intervals) are left. */
    public synchronized void awaitSettled() throws InterruptedException {
        // Wakes on the loop's notifyAll and also rechecks every 10 ms.
        while (this.running || this.tasks.stream().anyMatch(task -> !task.repeating)) {
            wait(10L);
        }
    }

    // endregion

    private void loop() {
        while (true) {
            Task task;
            synchronized (this) {
                // Clears the flag and notifies after each task, so awaitSettled sees the finished
                // run.
                this.running = false;
                notifyAll();
                try {
                    while (true) {
                        Task head = this.tasks.peek();
                        // An empty queue gives 0, and wait(0) blocks until a post notifies.
                        long wait = head == null ? 0L : head.dueTime - getCurrentTimeMillis();
                        if (head != null && wait <= 0L) {
                            break;
                        }
                        // wait releases the monitor, so post and remove can change the head; the
                        // loop then rechecks it.
                        wait(Math.max(0L, wait));
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the loop thread for good.
                    return;
                }
                task = this.tasks.poll();
                this.running = true;
            }
            try {
                // Runs outside the lock, so other threads can post while a task runs.
                task.runnable.run();
            } catch (RuntimeException e) {
                // Only RuntimeException is caught; an Error ends the loop thread.
                LOGGER.log(Level.WARNING, "Run loop task failed", e);
            }
        }
    }
}
