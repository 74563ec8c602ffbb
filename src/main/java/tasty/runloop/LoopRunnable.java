package tasty.runloop;

/** A task of the run loop that can be scheduled and cancelled again. */
public interface LoopRunnable {
    void schedule();

    void cancel();
}
