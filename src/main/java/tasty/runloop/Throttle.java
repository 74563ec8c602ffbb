package tasty.runloop;

/** Runs at most once a period: a schedule runs at once, or at the end of the period of the last run. */
public class Throttle extends BaseLoopRunnable {
    protected final long period;
    private long lastRunTime = Long.MIN_VALUE / 2;

    public Throttle(RunLoop runLoop, long period, RunLoop.Callback callback) {
        super(runLoop, callback);
        this.period = period;
    }

    @Override
    protected long getDelay(long now, boolean isPending) {
        return isPending ? -1L : Math.max(0L, this.lastRunTime + this.period - now);
    }

    @Override
    protected void run() {
        this.lastRunTime = this.runLoop.getCurrentTimeMillis();
        super.run();
    }
}
