/*
 * Loads a paginated list through a subclass-supplied first-page fetch and next-page fetches, and
 * publishes observable loading, pagination, error-message and description properties for the UI.
 * The shared field paginatedResponse always holds the newest request, and each completion listener
 * checks it to drop results from requests that were superseded. A next page is only requested once
 * the current response is loaded and not the last page. A next page whose total item count differs
 * from the first page's triggers refresh instead of being appended. The description text is
 * recomputed through the run loop whenever pagination, error message or loading changes.
 */
package tasty.ui;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.util.DoughLogger;
import com.dough.util.DoughLoggerFactory;
import com.dough.util.PaginatedResponse;
import com.dough.util.Pagination;
import com.dough.util.RequestState;

import java.util.function.BiConsumer;

import jsinterop.annotations.JsMethod;

import tasty.common.util.StringUtil;
import tasty.runloop.RunLoop;

public abstract class PaginationManager<T> extends BouleObject {

    public enum Property implements Key { loading, pagination, errorMessage, description }

    private final DoughLogger logger;
    private final BiConsumer<RequestState, PaginatedResponse<T>> onFirstPageLoaded;
    private final BiConsumer<RequestState, PaginatedResponse<T>> onNextPageLoaded;

    private final BouleBooleanProperty loading = new BouleBooleanProperty(this, Property.loading);
    private final BouleReadOnlyWrapperProperty<Pagination> pagination = new BouleReadOnlyWrapperProperty<>(this, Property.pagination);
    private final BouleReadOnlyWrapperProperty<String> errorMessage = new BouleReadOnlyWrapperProperty<>(this, Property.errorMessage);
    private final BouleReadOnlyWrapperProperty<String> description = new BouleReadOnlyWrapperProperty<>(this, Property.description);

    protected PaginatedResponse<T> paginatedResponse;
    /**
     * Total item count from the last successful first page, or -1 when none has loaded; next pages
     * are compared against it to detect that the underlying data changed.
     */
    private int lastTotalItems = -1;

    public PaginationManager(BiConsumer<RequestState, PaginatedResponse<T>> onFirstPageLoaded,
                             BiConsumer<RequestState, PaginatedResponse<T>> onNextPageLoaded,
                             RunLoop runLoop,
                             DoughLoggerFactory loggerFactory)
    {
        this.onFirstPageLoaded = onFirstPageLoaded;
        this.onNextPageLoaded = onNextPageLoaded;
        this.logger = loggerFactory.getLogger(PaginationManager.class);
        // Registered for teardown so the run-loop subscription to the three properties is released
        // with this object.
        registerForTearDown(RunLoopUpdater.wrap(
                runLoop.scheduleOnce(() -> setDescription(computeDescription()))
                ).on(paginationProperty())
                .on(errorMessageProperty())
                .on((ReadOnlyProperty) loadingProperty()));
    }

    /**
     * Returns an error state without fetching when there is no response, the last page is reached,
     * or the current request is unfinished; otherwise it returns the new request.
     */
    public RequestState loadNextPage() {

        if (null == paginatedResponse) {
            return RequestState.error("No next page");
        }

        if (paginatedResponse.isLastPage()) {
            return RequestState.error("No next page");
        }

        if (!paginatedResponse.isLoaded()) {
            return RequestState.error("Previous request still loading");
        }

        // If fetchNextPage returns null, paginatedResponse becomes null, so further next-page
        // calls fail until loadFirstPage runs again.
        paginatedResponse = fetchNextPage();

        if (null == paginatedResponse) {
            return RequestState.error("No next page");
        }

        final Pagination previousPagination = getPagination();
        // Clearing pagination makes computeDescription show "Loading..." while the page is in
        // flight; previousPagination restores it on failure.
        pagination.set(null);

        paginatedResponse.addCompleteListener(requestState -> {

            // A newer request, such as one from loadFirstPage, has replaced this one, so its
            // result is ignored.
            if (requestState != paginatedResponse) {
                return;
            }

            if (requestState.isLoaded()) {

                // For example, a first page reporting 50 total items and a next page reporting 52
                // means items shifted between pages, so everything reloads instead of appending
                // possibly duplicated rows.
                if (paginatedResponse.getPagination().getTotalItems() != lastTotalItems) {
                    refresh();
                    return;
                }

                // Subclass hook and callback run before pagination is published, so observers of
                // pagination see the appended data.
                handleNextPageComplete(paginatedResponse);

                onNextPageLoaded.accept(requestState, paginatedResponse);
                pagination.set(paginatedResponse.getPagination());

            } else {
                logger.warn("Failed to load next page {}", requestState.getDetailedStatus());
                pagination.set(previousPagination);
                errorMessage.set(requestState.getErrorMessage());
            }
        });

        return paginatedResponse;
    }

    protected String computeDescription() {
        // Loading takes priority over an error, and an error over the item count.
        if (getPagination() == null || isLoading()) {
            return "Loading...";
        }
        if (!StringUtil.isEmpty(getErrorMessage())) {
            return getErrorMessage();
        }
        final int visibleCount = visibleCount();
        if (0 == visibleCount) {
            return "";
        }
        // For example, offset 20 and 10 items on the current page give "30 " followed by the
        // subclass's plural noun.
        return visibleCount + " " + getPluralizedDescription(visibleCount);
    }

    protected abstract String getPluralizedDescription(int visibleCount);

    public abstract void refresh();

    protected abstract PaginatedResponse<T> fetchNextPage();

    protected abstract void handleNextPageComplete(PaginatedResponse<T> paginatedResponse);

    public void loadFirstPage() {

        paginatedResponse = null;
        lastTotalItems = -1;

        // Reset before fetching, so a null from fetchFirstPage leaves the manager idle with no
        // pagination or error.
        loading.setValue(false);
        pagination.set(null);
        errorMessage.set(null);

        paginatedResponse = fetchFirstPage();

        if (null == paginatedResponse) {
            return;
        }

        loading.setValue(true);

        paginatedResponse.addCompleteListener(requestState -> {

            // Guards against a completion arriving after paginatedResponse has since become null;
            // loading is still cleared.
            if (null == paginatedResponse) {
                loading.setValue(false);
                return;
            }

            if (requestState != paginatedResponse) {
                loading.setValue(false);
                return;
            }

            if (paginatedResponse.isLoaded()) {
                lastTotalItems = paginatedResponse.getPagination().getTotalItems();
                onFirstPageComplete(paginatedResponse);
                onFirstPageLoaded.accept(requestState, paginatedResponse);
                pagination.set(paginatedResponse.getPagination());
            } else {
                // On failure the pagination and callbacks still run with the failed response, and
                // the error message is set so the description shows it.
                lastTotalItems = -1;
                onFirstPageComplete(paginatedResponse);
                onFirstPageLoaded.accept(requestState, paginatedResponse);
                pagination.set(paginatedResponse.getPagination());
                errorMessage.set(paginatedResponse.getErrorMessage());
            }

            loading.setValue(false);
        });
    }

    /**
     * Counts items up to the end of the current page, not just that page's items; 0 when no
     * pagination is published.
     */
    public int visibleCount() {
        final Pagination pagination = getPagination();
        if (null == pagination) {
            return 0;
        }
        return pagination.getItemOffset() + pagination.getCurrentItemCount();
    }

    /**
     * Returns 0 while pagination is cleared, including during a next-page load.
     */
    public int totalCount() {
        final Pagination pagination = getPagination();
        if (null == pagination) {
            return 0;
        }
        return pagination.getTotalItems();
    }

    protected abstract PaginatedResponse<T> fetchFirstPage();

    protected abstract void onFirstPageComplete(PaginatedResponse<T> paginatedResponse);

    public BouleBooleanReadOnlyProperty loadingProperty() {
        return loading.getReadOnlyProperty();
    }

    public boolean isLoading() {
        return loadingProperty().getValue();
    }

    public Pagination getPagination() {
        return pagination.get();
    }

    public ReadOnlyProperty<Pagination> paginationProperty() {
        return pagination.getReadOnlyProperty();
    }

    @Override
    public String getErrorMessage() {
        return errorMessage.get();
    }

    @JsMethod
    public ReadOnlyProperty<String> errorMessageProperty() {
        return errorMessage.getReadOnlyProperty();
    }

    public String getDescription() {
        return description.get();
    }

    protected void setDescription(String description) {
        this.description.set(description);
    }

    public ReadOnlyProperty<String> descriptionProperty() {
        return description.getReadOnlyProperty();
    }
}
