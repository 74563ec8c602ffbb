/*
 * Repeats the callback every period while active. schedule sets the flag and each run posts the
 * next task, so the cycle continues. cancel clears the flag and drops the pending task, which ends
 * the repeat.
 */
package tasty.runloop;

/** Once scheduled, runs every period until cancelled; the first run is one period after the schedule. */
public class Interval extends BaseLoopRunnable {
    private final long period;
    /**
     * True from schedule until cancel; run reads it to decide whether to repost.
     */
    private boolean active;

    public Interval(RunLoop runLoop, long period, RunLoop.Callback callback) {
        super(runLoop, callback);
        this.period = period;
    }

    @Override
    protected long getDelay(long now, boolean isPending) {
        // -1 keeps a pending run as it is, so repeated schedule calls do not push the next run
        // back.
        return isPending ? -1L : this.period;
    }

    @Override
    public void schedule() {
        this.active = true;
        super.schedule();
    }

    @Override
    public void cancel() {
        this.active = false;
        super.cancel();
    }

    @Override
    protected boolean isRepeating() {
        return true;
    }

    @Override
    protected void run() {
        super.run();
        // The callback may have cancelled or scheduled again, so this reposts only when still
        // active and nothing is pending.
        if (this.active && !isScheduled()) {
            schedule();
        }
    }
}
