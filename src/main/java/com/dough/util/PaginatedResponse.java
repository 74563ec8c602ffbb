package com.dough.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** A request for one page of a list: once loaded, holds the page's items and its {@link Pagination}. */
public class PaginatedResponse<T> extends RequestState {
    /**
     * Starts empty, never null, so callers can read it before the page loads.
     */
    @NonNull
    private List<T> items = Collections.emptyList();
    @Nullable
    private Pagination pagination;

    @NonNull
    public List<T> getItems() {
        return this.items;
    }

    public void setItems(@NonNull List<T> items) {
        this.items = items;
    }

    @Nullable
    public Pagination getPagination() {
        return this.pagination;
    }

    public void setPagination(@Nullable Pagination pagination) {
        this.pagination = pagination;
    }

    /** True once the page is known to be the list's last, and while it is not loaded: no next page is known then. */
    public boolean isLastPage() {
        return !isLoaded() || null == this.pagination || this.pagination.isLastPage();
    }

    public boolean isFirstPage() {
        // No pagination reads as the first page, so an unloaded response is both first and last.
        return null == this.pagination || 0 == this.pagination.getItemOffset();
    }

    /** The query parameters for the next page, as {@code per-page} and {@code page-offset}. */
    @NonNull
    public Map<String, String> getNextPaginationParams() {
        // Throws before a page has set pagination; callers check isLastPage first, which is true
        // then.
        return Objects.requireNonNull(this.pagination, "no pagination yet").getNextPageParams();
    }
}
