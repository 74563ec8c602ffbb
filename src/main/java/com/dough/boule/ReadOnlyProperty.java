package com.dough.boule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/** A value kept by {@link #getSource()} under {@link #getKey()}; its changes come through the source's observers. */
public interface ReadOnlyProperty<T> {
    @Nullable
    T get();

    @NonNull
    Bouleable getSource();

    @NonNull
    Key getKey();

    // region observing
    @SuppressWarnings({"unchecked", "rawtypes"})
    default <O extends Observer<? super ChangeEvent<T>>> O addObserver(@NonNull O observer) {
        getSource().addObserver(getKey(), (Observer) observer);
        return observer;
    }

    default void removeObserver(Observer<?> observer) {
        getSource().removeObserver(getKey(), observer);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    default <O extends Observer<? super ChangeEvent<T>>> O addBeforeObserver(@NonNull O observer) {
        getSource().addBeforeObserver(getKey(), (Observer) observer);
        return observer;
    }

    default void removeBeforeObserver(Observer<?> observer) {
        getSource().removeBeforeObserver(getKey(), observer);
    }

    /** Observes weakly and calls the observer at once with (null, current value); keep the returned observer. */
    default <O extends Observer<? super ChangeEvent<T>>> O addWeakObserverAndTrigger(@NonNull O observer) {
        addObserver(new WeakObserver<ChangeEvent<T>>(observer));
        observer.observe(new ChangeEvent<>(getSource(), getKey(), null, get()));
        return observer;
    }

    /** Calls the listener with the new value on each change. */
    default TearDownable addSimpleListener(@NonNull Consumer<? super T> listener) {
        final Observer<ChangeEvent<T>> observer = addObserver(event -> listener.accept(event.getNewValue()));
        return () -> removeObserver(observer);
    }

    /** Calls the listener with the old and the new value on each change. */
    default TearDownable addListener(@NonNull BiConsumer<? super T, ? super T> listener) {
        final Observer<ChangeEvent<T>> observer =
                addObserver(event -> listener.accept(event.getOldValue(), event.getNewValue()));
        return () -> removeObserver(observer);
    }
    // endregion
}
