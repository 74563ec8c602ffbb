package tasty.runloop;

/** Coalesces every schedule made before it runs into one run on a later turn of the loop. */
public class ScheduleOnce extends BaseLoopRunnable {
    public ScheduleOnce(RunLoop runLoop, RunLoop.Callback callback) {
        super(runLoop, callback);
    }

    @Override
    protected long getDelay(long now, boolean isPending) {
        return isPending ? -1L : 0L;
    }
}
