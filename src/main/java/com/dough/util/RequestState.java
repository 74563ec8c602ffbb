package com.dough.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The result of a request: loading until whoever holds it completes it (on the run loop thread) as loaded or
 * as an error. Complete listeners run once, at completion; one added after completion runs at once.
 */
public class RequestState extends BouleObject {
    public enum Property implements Key { isLoading, isLoaded, isError }

    private boolean loading = true;
    private boolean loaded;
    private boolean error;
    @Nullable
    private String errorMessage;
    private int errorCode;
    private List<Consumer<? super RequestState>> completeListeners = new ArrayList<>();

    // region factories
    @NonNull
    public static RequestState success() {
        final RequestState requestState = new RequestState();
        requestState.setLoaded();
        return requestState;
    }

    @NonNull
    public static RequestState error(@Nullable String errorMessage) {
        return error(errorMessage, 0);
    }

    @NonNull
    public static RequestState error(@Nullable String errorMessage, int errorCode) {
        final RequestState requestState = new RequestState();
        requestState.setError(errorMessage, errorCode);
        return requestState;
    }
    // endregion

    // region status
    public boolean isLoading() {
        return this.loading;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isError() {
        return this.error;
    }

    /** Loaded or failed. */
    public boolean isCompleted() {
        return !this.loading;
    }

    @Nullable
    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /** The status for logs, e.g. {@code "error 400: Quantity is zero"}. */
    @NonNull
    public String getDetailedStatus() {
        if (this.loading) {
            return "loading";
        }
        return this.loaded ? "loaded" : "error " + this.errorCode + ": " + this.errorMessage;
    }
    // endregion

    // region completing
    public void setLoaded() {
        setStatus(false, true, null, 0);
    }

    /** Completes this state as an error with the message (which may be null), keeping the error code. */
    public void setErrorMessage(@Nullable String errorMessage) {
        setError(errorMessage, this.errorCode);
    }

    protected void setError(@Nullable String errorMessage, int errorCode) {
        setStatus(false, false, errorMessage, errorCode);
    }

    /** Completes this state as the other one completes: at once when it already has. */
    public void syncWithAnotherRequest(@NonNull RequestState other) {
        other.addCompleteListener(done -> {
            if (done.isLoaded()) {
                setLoaded();
            } else {
                setError(done.getErrorMessage(), done.getErrorCode());
            }
        });
    }

    /** Back to loading, to be completed again; listeners not yet run keep waiting. */
    public void resetRequestState() {
        setStatus(true, false, null, 0);
    }

    private void setStatus(boolean loading, boolean loaded, @Nullable String errorMessage, int errorCode) {
        final boolean error = !loading && !loaded;
        final ChangeEvent<Boolean> loadingEvent = willTrigger(Property.isLoading, this.loading, loading);
        final ChangeEvent<Boolean> loadedEvent = willTrigger(Property.isLoaded, this.loaded, loaded);
        final ChangeEvent<Boolean> errorEvent = willTrigger(Property.isError, this.error, error);
        final boolean completing = this.loading && !loading;
        this.loading = loading;
        this.loaded = loaded;
        this.error = error;
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
        trigger(loadingEvent);
        trigger(loadedEvent);
        trigger(errorEvent);
        if (completing) {
            final List<Consumer<? super RequestState>> listeners = this.completeListeners;
            this.completeListeners = new ArrayList<>();
            for (Consumer<? super RequestState> listener : listeners) {
                listener.accept(this);
            }
        }
    }
    // endregion

    /** Calls the listener with this state once it completes; at once when it already has. */
    @NonNull
    public RequestState addCompleteListener(@NonNull Consumer<? super RequestState> listener) {
        if (this.loading) {
            this.completeListeners.add(listener);
        } else {
            listener.accept(this);
        }
        return this;
    }
}
