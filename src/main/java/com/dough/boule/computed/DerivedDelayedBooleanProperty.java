package com.dough.boule.computed;

import androidx.annotation.NonNull;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.Bouleable;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;

import java.util.function.Predicate;

import tasty.runloop.RunLoop;

/**
 * A boolean its owner holds under a key, computed on a later turn of the run loop: once at start, then after its
 * sources change (changes made in one turn give one computation).
 */
public class DerivedDelayedBooleanProperty implements BouleBooleanReadOnlyProperty {
    private final BouleBooleanProperty property;

    /** {@code compute} is given the owner. */
    public DerivedDelayedBooleanProperty(@NonNull RunLoop runLoop, @NonNull Bouleable owner, @NonNull Key key,
                                         boolean initialValue, @NonNull Predicate<? super Bouleable> compute,
                                         ReadOnlyProperty<?>... sources) {
        this.property = new BouleBooleanProperty(owner, key, initialValue);
        // the sources keep the updater
        RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> this.property.setValue(compute.test(owner))))
                .on(sources)
                .schedule();
    }

    @Override
    public Boolean get() {
        return this.property.get();
    }

    @NonNull
    @Override
    public Bouleable getSource() {
        return this.property.getSource();
    }

    @NonNull
    @Override
    public Key getKey() {
        return this.property.getKey();
    }
}
