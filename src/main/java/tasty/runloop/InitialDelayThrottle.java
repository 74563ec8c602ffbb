package tasty.runloop;

/** A throttle whose runs always wait a whole period after the first schedule. */
public class InitialDelayThrottle extends Throttle {
    public InitialDelayThrottle(RunLoop runLoop, long period, RunLoop.Callback callback) {
        super(runLoop, period, callback);
    }

    @Override
    protected long getDelay(long now, boolean isPending) {
        return isPending ? -1L : this.period;
    }
}
