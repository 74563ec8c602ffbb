package com.dough.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.util.ArrayProxy;
import com.dough.util.RequestState;

import java.util.Collection;
import java.util.function.Consumer;

/** The results of one symbol search (or lookup), filled when its request completes. */
public class SymbolSearchResults extends ArrayProxy<SymbolSearchResult> {
    private final RequestState requestState = new RequestState();

    /** @param query the text searched for, null for lookups and lists (not kept) */
    public SymbolSearchResults(@Nullable String query) {
    }

    /** Calls the listener with these results once their request completes; at once when it has. */
    @NonNull
    public SymbolSearchResults addCompleteListener(@NonNull Consumer<? super SymbolSearchResults> listener) {
        this.requestState.addCompleteListener(done -> listener.accept(this));
        return this;
    }

    /** Completes the request with the results found. */
    public void setLoaded(@NonNull Collection<SymbolSearchResult> results) {
        setAll(results);
        this.requestState.setLoaded();
    }

    /** Each search's results are its own: a new search is a change even when it finds the same (or nothing). */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    /** Completes the request as failed, with no results. */
    public void setErrorMessage(@Nullable String errorMessage) {
        clear();
        this.requestState.setErrorMessage(errorMessage);
    }
}
