package com.dough.ui.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A {@link BouleObject} that tells "something changed" to observers of no key: each event it triggers (other than
 * the {@link ChangeEvent}s of its properties, which go to their keys' observers only) reaches them.
 */
public abstract class BaseChangedEventer<E extends Event> extends BouleObject {
    private final List<Observer<? super E>> changedObservers = new ArrayList<>();

    /** The event of {@link #trigger()}. */
    protected abstract E createEvent();

    // region observers
    public <O extends Observer<? super E>> O addObserver(@NonNull O observer) {
        this.changedObservers.add(observer);
        return observer;
    }

    public void removeObserver(Observer<?> observer) {
        this.changedObservers.remove(observer);
    }

    /** Calls the listener with each event; tear down the result to stop. */
    public TearDownable addSimpleListener(@NonNull Consumer<? super E> listener) {
        final Observer<E> observer = addObserver(listener::accept);
        return () -> removeObserver(observer);
    }
    // endregion

    /** Triggers {@link #createEvent()}. */
    public void trigger() {
        trigger(createEvent());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void trigger(@Nullable Event event) {
        super.trigger(event);
        if (null == event || event instanceof ChangeEvent) {
            return;
        }
        // a copy: observers may add or remove observers while being notified
        for (Observer<? super E> observer : new ArrayList<>(this.changedObservers)) {
            observer.observe((E) event);
        }
    }
}
