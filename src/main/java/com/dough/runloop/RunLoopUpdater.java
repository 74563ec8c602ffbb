/*
 * Forwards change events from watched sources to a wrapped loop task, so that any change of a
 * watched key, array or eventer asks that task to schedule. Each on() call registers the one
 * shared observer and records a removal for later; off() removes the observer directly. tearDown()
 * runs every recorded removal, then ends the task: it tears the task down when it is a
 * BaseLoopRunnable and cancels it otherwise.
 */
package com.dough.runloop;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.Bouleable;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.ui.manager.BaseChangedEventer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tasty.runloop.BaseLoopRunnable;
import tasty.runloop.LoopRunnable;

/**
 * Schedules a loop task whenever one of the watched sources changes; schedules coalesce as the task's
 * rule says (throttle, debounce, ...). There is no initial run: callers schedule it themselves.
 */
public class RunLoopUpdater implements LoopRunnable, TearDownable {
    private final LoopRunnable runnable;
    /**
     * One observer instance serves every source, so off() and the recorded removals can find it by
     * identity; the event's content is ignored.
     */
    private final Observer<Object> changeObserver = event -> schedule();
    private final List<Runnable> removals = new ArrayList<>();

    public RunLoopUpdater(@NonNull LoopRunnable runnable) {
        this.runnable = runnable;
    }

    public static RunLoopUpdater wrap(@NonNull LoopRunnable runnable) {
        return new RunLoopUpdater(runnable);
    }

    // region Sources

    public RunLoopUpdater on(@NonNull Bouleable source, Key... keys) {
        for (Key key : keys) {
            source.addObserver(key, this.changeObserver);
            // The removal captures the source and key, so tearDown() can detach them later without
            // the caller keeping either.
            this.removals.add(() -> source.removeObserver(key, this.changeObserver));
        }
        return this;
    }

    public RunLoopUpdater on(@NonNull Collection<? extends Bouleable> sources, Key... keys) {
        for (Bouleable source : sources) {
            on(source, keys);
        }
        return this;
    }

    public RunLoopUpdater on(@NonNull ReadOnlyProperty<?>... properties) {
        for (ReadOnlyProperty<?> property : properties) {
            // A property is watched through its owning source and key, so it registers exactly as
            // on(source, key) does.
            on(property.getSource(), property.getKey());
        }
        return this;
    }

    public RunLoopUpdater on(@NonNull BouleArray<?> array) {
        array.addArrayObserver(this.changeObserver);
        this.removals.add(() -> array.removeArrayObserver(this.changeObserver));
        return this;
    }

    public RunLoopUpdater on(@NonNull BaseChangedEventer<?> eventer) {
        eventer.addObserver(this.changeObserver);
        this.removals.add(() -> eventer.removeObserver(this.changeObserver));
        return this;
    }

    public RunLoopUpdater off(@NonNull Bouleable source, Key... keys) {
        for (Key key : keys) {
            // The removal recorded by on() stays in the list and still runs at tearDown().
            source.removeObserver(key, this.changeObserver);
        }
        return this;
    }

    public RunLoopUpdater off(@NonNull Collection<? extends Bouleable> sources, Key... keys) {
        for (Bouleable source : sources) {
            off(source, keys);
        }
        return this;
    }

    public RunLoopUpdater off(@NonNull ReadOnlyProperty<?>... properties) {
        for (ReadOnlyProperty<?> property : properties) {
            off(property.getSource(), property.getKey());
        }
        return this;
    }

    /** Stops watching the array; none (null) is nothing to stop. */
    public RunLoopUpdater off(@Nullable BouleArray<?> array) {
        if (null != array) {
            array.removeArrayObserver(this.changeObserver);
        }
        return this;
    }

    public RunLoopUpdater off(@NonNull BaseChangedEventer<?> eventer) {
        eventer.removeObserver(this.changeObserver);
        return this;
    }

    // endregion

    @Override
    public void schedule() {
        // Scheduling passes straight through, so how repeated schedules coalesce is decided only
        // by the wrapped task.
        this.runnable.schedule();
    }

    @Override
    public void cancel() {
        this.runnable.cancel();
    }

    @Override
    public void tearDown() {
        for (Runnable removal : this.removals) {
            removal.run();
        }
        // Clearing the list means a second tearDown() has no observers left to detach.
        this.removals.clear();
        // A BaseLoopRunnable has its own teardown; any other task can only be cancelled.
        if (this.runnable instanceof BaseLoopRunnable) {
            ((BaseLoopRunnable) this.runnable).tearDown();
        } else {
            this.runnable.cancel();
        }
    }
}
