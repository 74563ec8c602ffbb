/*
 * Combines request states into one that finishes with them. It counts the states and registers a
 * complete listener on each, decrementing the count on each non-error completion and loading at
 * zero. The first error copies that state's message and code. An empty collection is loaded at
 * once, since no listener would ever fire.
 */
package com.dough.util;

import androidx.annotation.NonNull;

import java.util.Collection;

/** Loaded once all the given states are; fails as the first of them that fails. */
public class AllRequestState extends RequestState {
    private int remaining;

    public AllRequestState(@NonNull Collection<? extends RequestState> requestStates) {
        this.remaining = requestStates.size();
        if (0 == this.remaining) {
            setLoaded();
            return;
        }
        for (RequestState requestState : requestStates) {
            requestState.addCompleteListener(this::onComplete);
        }
    }

    @NonNull
    public static AllRequestState from(@NonNull Collection<? extends RequestState> requestStates) {
        return new AllRequestState(requestStates);
    }

    private void onComplete(RequestState requestState) {
        // Once the combined state has left loading, later completions are ignored, so a first
        // error is not overwritten by later results.
        if (!isLoading()) {
            return;
        }
        if (requestState.isError()) {
            setError(requestState.getErrorMessage(), requestState.getErrorCode());
        } else if (0 == --this.remaining) {
            setLoaded();
        }
    }
}
