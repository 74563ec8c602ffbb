package com.dough.boule;

import androidx.annotation.Nullable;

/** An object whose keyed values can be observed: "before" observers run ahead of a change, the others after it. */
public interface Bouleable {
    <O extends Observer<? super ChangeEvent>> O addObserver(Key key, O observer);

    void removeObserver(Key key, Observer<?> observer);

    <O extends Observer<? super ChangeEvent>> O addBeforeObserver(Key key, O observer);

    void removeBeforeObserver(Key key, Observer<?> observer);

    /** Observes the next change of {@code key} only. */
    TearDownable addObserverOnce(Key key, Observer<? super ChangeEvent> observer);

    /** Returns the event to pass to {@link #trigger} once the value is stored, or null when nothing changes. */
    @Nullable
    <T> ChangeEvent<T> willTrigger(Key key, @Nullable T oldValue, @Nullable T newValue);

    void trigger(@Nullable Event event);
}
