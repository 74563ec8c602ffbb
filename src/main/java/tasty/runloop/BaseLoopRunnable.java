package tasty.runloop;

/** Runs a callback on the run loop when its rule says so; subclasses give the due time. */
public abstract class BaseLoopRunnable implements LoopRunnable {
    protected final RunLoop runLoop;
    private final RunLoop.Callback callback;
    private RunLoop.Task pending;
    private boolean tornDown;

    protected BaseLoopRunnable(RunLoop runLoop, RunLoop.Callback callback) {
        this.runLoop = runLoop;
        this.callback = callback;
    }

    /** The delay of the run for a schedule at {@code now}, or -1 to keep the pending run as it is. */
    protected abstract long getDelay(long now, boolean isPending);

    @Override
    public void schedule() {
        if (this.tornDown) {
            return;
        }
        long delay = getDelay(this.runLoop.getCurrentTimeMillis(), isScheduled());
        if (delay < 0L) {
            return;
        }
        this.runLoop.remove(this.pending);
        this.pending = this.runLoop.post(delay, this::run, isRepeating());
    }

    @Override
    public void cancel() {
        this.runLoop.remove(this.pending);
        this.pending = null;
    }

    public void tearDown() {
        cancel();
        this.tornDown = true;
    }

    public boolean isScheduled() {
        return this.pending != null;
    }

    protected boolean isRepeating() {
        return false;
    }

    protected void run() {
        this.pending = null;
        this.callback.run();
    }
}
