package tasty.runloop;

/** Runs once a whole period has passed with no new schedule. */
public class Debounce extends BaseLoopRunnable {
    private final long period;

    public Debounce(RunLoop runLoop, long period, RunLoop.Callback callback) {
        super(runLoop, callback);
        this.period = period;
    }

    @Override
    protected long getDelay(long now, boolean isPending) {
        return this.period;
    }
}
