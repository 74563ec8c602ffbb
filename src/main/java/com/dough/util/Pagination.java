package com.dough.util;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/** Where a page sits in the whole list: pages of {@code perPage} items, this one at {@code pageOffset}. */
public class Pagination {
    private final int perPage;
    private final int pageOffset;
    private final int currentItemCount;
    private final int totalItems;

    /** No items. */
    public Pagination() {
        this(0, 0, 0, 0);
    }

    public Pagination(int perPage, int pageOffset, int currentItemCount, int totalItems) {
        this.perPage = perPage;
        this.pageOffset = pageOffset;
        this.currentItemCount = currentItemCount;
        this.totalItems = totalItems;
    }

    /** The index in the whole list of this page's first item. */
    public int getItemOffset() {
        return this.perPage * this.pageOffset;
    }

    public int getCurrentItemCount() {
        return this.currentItemCount;
    }

    public int getTotalItems() {
        return this.totalItems;
    }

    boolean isLastPage() {
        return getItemOffset() + this.currentItemCount >= this.totalItems;
    }

    /** The query parameters that ask for the page after this one. */
    @NonNull
    Map<String, String> getNextPageParams() {
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("per-page", String.valueOf(this.perPage));
        params.put("page-offset", String.valueOf(this.pageOffset + 1));
        return params;
    }
}
