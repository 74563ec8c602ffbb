package com.dough.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Consumer;
import java.util.function.Function;

/** A {@link RequestState} that carries a value once loaded; the {@code then...} steps each return a new state. */
public class WrappedRequestState<T> extends RequestState {
    /** The next request to run with a loaded value. */
    @FunctionalInterface
    public interface Composer<T, U> {
        WrappedRequestState<U> apply(T value);
    }

    @Nullable
    private T value;

    // region factories
    @NonNull
    public static <T> WrappedRequestState<T> wrappedSuccess(@Nullable T value) {
        final WrappedRequestState<T> requestState = new WrappedRequestState<>();
        requestState.setLoaded(value);
        return requestState;
    }

    @NonNull
    public static <T> WrappedRequestState<T> wrappedError(@Nullable String errorMessage) {
        return wrappedErrorWithCode(errorMessage, 0);
    }

    @NonNull
    public static <T> WrappedRequestState<T> wrappedErrorWithCode(@Nullable String errorMessage, int errorCode) {
        final WrappedRequestState<T> requestState = new WrappedRequestState<>();
        requestState.setError(errorMessage, errorCode);
        return requestState;
    }

    /** Completes as the legacy state does, without a value. */
    @NonNull
    public static WrappedRequestState<Void> wrappedLegacy(@NonNull RequestState legacy) {
        final WrappedRequestState<Void> requestState = new WrappedRequestState<>();
        requestState.syncWithAnotherRequest(legacy);
        return requestState;
    }

    /** Completes as the legacy state does, with the legacy state as its value. */
    @NonNull
    public static <S extends RequestState> WrappedRequestState<S> wrappedLegacyWithType(@NonNull S legacy) {
        final WrappedRequestState<S> requestState = new WrappedRequestState<>();
        requestState.value = legacy;
        requestState.syncWithAnotherRequest(legacy);
        return requestState;
    }
    // endregion

    @Nullable
    public T getValue() {
        return this.value;
    }

    public void setLoaded(@Nullable T value) {
        this.value = value;
        setLoaded();
    }

    // region chaining
    /** Runs the consumer with the value once loaded; the returned state completes after it, with the same value. */
    @NonNull
    public WrappedRequestState<T> thenAccept(@NonNull Consumer<? super T> consumer) {
        return thenApply(value -> {
            consumer.accept(value);
            return value;
        });
    }

    /** The returned state is loaded with the function of the value, or fails as this one does. */
    @NonNull
    public <U> WrappedRequestState<U> thenApply(@NonNull Function<? super T, ? extends U> function) {
        final WrappedRequestState<U> next = new WrappedRequestState<>();
        addCompleteListener(done -> {
            if (isLoaded()) {
                next.setLoaded(function.apply(this.value));
            } else {
                next.syncWithAnotherRequest(this);
            }
        });
        return next;
    }

    /** The returned state completes as the state the composer starts with the value does, or fails as this one does. */
    @NonNull
    public <U> WrappedRequestState<U> thenCompose(@NonNull Composer<? super T, U> composer) {
        final WrappedRequestState<U> next = new WrappedRequestState<>();
        addCompleteListener(done -> {
            if (isLoaded()) {
                final WrappedRequestState<U> composed = composer.apply(this.value);
                composed.addCompleteListener(composedDone -> {
                    if (composed.isLoaded()) {
                        next.setLoaded(composed.value);
                    } else {
                        next.syncWithAnotherRequest(composed);
                    }
                });
            } else {
                next.syncWithAnotherRequest(this);
            }
        });
        return next;
    }

    /** As {@link #thenCompose}, with a function that starts a plain {@link RequestState}. */
    @NonNull
    public WrappedRequestState<Void> thenComposeLegacy(@NonNull Function<? super T, ? extends RequestState> function) {
        final WrappedRequestState<Void> next = new WrappedRequestState<>();
        addCompleteListener(done -> next.syncWithAnotherRequest(isLoaded() ? function.apply(this.value) : this));
        return next;
    }

    /** Calls the consumer with this state if it completes as an error. */
    @NonNull
    public WrappedRequestState<T> onError(@NonNull Consumer<? super RequestState> consumer) {
        addCompleteListener(done -> {
            if (isError()) {
                consumer.accept(this);
            }
        });
        return this;
    }
    // endregion
}
