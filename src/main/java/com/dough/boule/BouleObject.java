/*
 * The base observable object: it keeps observer lists per key and notifies them in two phases.
 * willTrigger tells before-observers of a real change and returns the event. BouleProperty.set
 * stores the value only after that, then passes the event to trigger for the after-observers. A
 * null event from willTrigger means the values were equal, which stops the whole set. The object
 * also collects teardowns to run through tearDown, and it reports no error unless a subclass
 * supplies a message.
 */
package com.dough.boule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BouleObject implements Bouleable, TearDownable {
    /**
     * After-observers per key, notified by trigger once the value has been stored.
     */
    private final Map<Key, List<Observer<?>>> observers = new HashMap<>();
    /**
     * Before-observers per key, notified by willTrigger while the old value is still in place.
     */
    private final Map<Key, List<Observer<?>>> beforeObservers = new HashMap<>();
    private final TearDownRegistry tearDownRegistry = new TearDownRegistry();

    // region observers
    @Override
    public <O extends Observer<? super ChangeEvent>> O addObserver(@NonNull Key key, @NonNull O observer) {
        // The list is created on first use; the same observer added twice is notified twice, and
        // each removal takes out only one occurrence.
        this.observers.computeIfAbsent(key, k -> new ArrayList<>()).add(observer);
        return observer;
    }

    @Override
    public void removeObserver(@NonNull Key key, Observer<?> observer) {
        remove(this.observers, key, observer);
    }

    @Override
    public <O extends Observer<? super ChangeEvent>> O addBeforeObserver(@NonNull Key key, @NonNull O observer) {
        this.beforeObservers.computeIfAbsent(key, k -> new ArrayList<>()).add(observer);
        return observer;
    }

    @Override
    public void removeBeforeObserver(@NonNull Key key, Observer<?> observer) {
        remove(this.beforeObservers, key, observer);
    }

    @Override
    public TearDownable addObserverOnce(@NonNull Key key, @NonNull Observer<? super ChangeEvent> observer) {
        // Removes itself before delegating, so if the wrapped observer sets the same key again it
        // is not called a second time.
        final Observer<ChangeEvent> once = new Observer<ChangeEvent>() {
            @Override
            public void observe(ChangeEvent event) {
                removeObserver(key, this);
                observer.observe(event);
            }
        };
        addObserver(key, once);
        // Only the wrapper is registered, so the returned teardown is how to cancel;
        // removeObserver with the original observer would find nothing.
        return () -> removeObserver(key, once);
    }

    private static void remove(Map<Key, List<Observer<?>>> map, Key key, Observer<?> observer) {
        final List<Observer<?>> list = map.get(key);
        if (null != list) {
            // Removing an observer that was never added, or a key with no list, does nothing.
            list.remove(observer);
        }
    }
    // endregion

    // region triggering
    @Override
    @Nullable
    public <T> ChangeEvent<T> willTrigger(@NonNull Key key, @Nullable T oldValue, @Nullable T newValue) {
        // Equal values, nulls included, give no event and no notification; BouleProperty.set
        // treats this null as "skip the update".
        if (Objects.equals(oldValue, newValue)) {
            return null;
        }
        final ChangeEvent<T> event = new ChangeEvent<>(this, key, oldValue, newValue);
        // Before-observers run before the caller stores the new value, so a read here still
        // returns the old one.
        notify(this.beforeObservers.get(key), event);
        return event;
    }

    @Override
    public void trigger(@Nullable Event event) {
        // A null event is ignored, so the result of willTrigger can be passed straight through.
        if (null != event) {
            // Observers are found by the event's key; an event without a key reaches only
            // observers registered under null.
            notify(this.observers.get(event.getKey()), event);
        }
    }

    /** Notifies the observers of {@code key} whether or not the value changed. */
    public <T> void trigger(@NonNull Key key, @Nullable T oldValue, @Nullable T newValue) {
        // Skips both the equality check and the before-observers, so observers hear even an
        // unchanged value.
        trigger(new ChangeEvent<>(this, key, oldValue, newValue));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void notify(@Nullable List<Observer<?>> list, Event event) {
        if (null == list || list.isEmpty()) {
            return;
        }
        // a copy: observers may add or remove observers while being notified
        for (Observer observer : list.toArray(new Observer[0])) {
            // Because the copy is iterated, an observer removed during this pass still receives
            // the current event.
            observer.observe(event);
        }
    }
    // endregion

    // region tear down
    public void registerForTearDown(TearDownable... tearDownables) {
        // These are run by tearDown; TearDownRegistry is what the comment calls "once".
        this.tearDownRegistry.register(tearDownables);
    }

    /** Tears down what was registered, once. */
    @Override
    public void tearDown() {
        this.tearDownRegistry.tearDown();
    }
    // endregion

    @Nullable
    public String getErrorMessage() {
        // No error by default; a subclass supplies a message to report one.
        return null;
    }

    public boolean isError() {
        // True exactly when getErrorMessage returns non-null, so overriding only the message is
        // enough.
        return null != getErrorMessage();
    }
}
