package com.dough.tw.net;

import androidx.annotation.NonNull;

import com.dough.util.PaginatedResponse;
import com.dough.util.Pagination;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import standin.StandInModel.Page;

/** A page of a list the API pages: its query goes with the parameters of the next page. */
public class TwPage<T> extends PaginatedResponse<T> {
    private final Map<String, String> query;

    public TwPage(@NonNull Map<String, String> query) {
        this.query = query;
    }

    @NonNull
    @Override
    public Map<String, String> getNextPaginationParams() {
        final Map<String, String> params = new LinkedHashMap<>(this.query);
        params.putAll(super.getNextPaginationParams());
        return params;
    }

    /** Completes this page with the API's page, each item mapped. */
    public <D> void setLoaded(@NonNull Page<D> page, @NonNull Function<D, T> mapper) {
        final List<T> items = new ArrayList<>();
        page.items.forEach(item -> items.add(mapper.apply(item)));
        setItems(items);
        setPagination(new Pagination(page.perPage, page.pageOffset, items.size(), page.totalItems));
        setLoaded();
    }

    /** The per-page and page-offset parameters, with defaults. */
    public static int perPage(@NonNull Map<String, String> params, int defaultPerPage) {
        return Integer.parseInt(params.getOrDefault("per-page", String.valueOf(defaultPerPage)));
    }

    public static int pageOffset(@NonNull Map<String, String> params) {
        return Integer.parseInt(params.getOrDefault("page-offset", "0"));
    }

    /** The query of the parameters: all but the paging ones. */
    @NonNull
    public static Map<String, String> queryOf(@NonNull Map<String, String> params) {
        final Map<String, String> query = new LinkedHashMap<>(params);
        query.remove("per-page");
        query.remove("page-offset");
        return query;
    }
}
