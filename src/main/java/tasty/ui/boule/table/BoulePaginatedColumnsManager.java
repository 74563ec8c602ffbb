/*
 * Splits a table's columns into pages that fit an available width: fixed columns are laid out from
 * x = 0, and user-selected columns are packed into pages that each start where the fixed columns
 * end. Both column type arrays are mapped to column metas through the meta factory and the current
 * platform width adjuster. A change to either type array triggers a throttled rebuild of the
 * pages. A change to width triggers a cheaper relayout of the current page, which falls back to a
 * full rebuild when the width leaves that page's range. The page index decides which page's
 * columns follow the fixed columns in the visible columns array.
 */
package tasty.ui.boule.table;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleIntegerReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Bouleable;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.boule.util.MappingBouleArrayAdapter;
import com.dough.runloop.RunLoopUpdater;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;
import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public class BoulePaginatedColumnsManager<
        T extends Bouleable,
        F extends Enum<F> & BouleColumnType<T>,
        C extends Enum<C> & BouleColumnType<T>>
        extends BouleObject
{
    /**
     * Identity adjuster that returns the given width unchanged for any column.
     */
    public static final BouleColumnPlatformWidthAdjuster DEFAULT_WIDTH_ADJUSTER = (column, width) -> width;

    /**
     * Source of fixedColumnMetas; its changes also schedule columnPagesUpdater.
     */
    private final BouleArray<BouleColumnType<T>> fixedColumnTypes = new ArrayProxy<>();
    /**
     * Mirrors fixedColumnTypes as metas created by toColumnMeta.
     */
    private final MappingBouleArrayAdapter<BouleColumnType<T>, BouleColumnMeta<T>> fixedColumnMetas;
    private final BouleColumnMetaFactory bouleColumnMetaFactory;
    private final BouleColumnTextBundleFactory bouleColumnTextBundleFactory;

    private final BouleArray<BouleColumnType<T>> userSelectedColumnTypes = new ArrayProxy<>();
    /**
     * Mirrors userSelectedColumnTypes as metas created by toColumnMeta.
     */
    private final MappingBouleArrayAdapter<BouleColumnType<T>, BouleColumnMeta<T>> userSelectedColumnMetas;

    /**
     * The leading fixed metas that fitted in the width during the last rebuild;
     * handleColumnPageChange uses them as the prefix of currentVisibleColumns.
     */
    private final List<BouleColumnMeta<T>> visibleFixedColumns = new ArrayList<>();
    /**
     * The visible fixed columns followed by the current page's columns, or only the fixed ones
     * when they alone fill the width.
     */
    private final BouleArray<BouleColumnMeta<T>> currentVisibleColumns = new ArrayProxy<>();
    /**
     * Rebuilt from scratch by every updateColumnPages call.
     */
    private final List<BoulePaginatedColumnPage<T>> columnPages = new ArrayList<>();

    /**
     * Width used by the last page rebuild; while it is NaN, updateColumnLayout does nothing.
     */
    protected double previousWidth = Double.NaN;
    private final BouleDoubleProperty width = new BouleDoubleProperty(this, BoulePaginatedColumnsManager.Property.width);

    private final BouleIntegerProperty columnPageCount = new BouleIntegerProperty(
            this,
            BoulePaginatedColumnsManager.Property.columnPageCount);
    private final BouleIntegerProperty columnPageIndex = new BouleIntegerProperty(
            this,
            BoulePaginatedColumnsManager.Property.columnPageIndex);
    private final BouleDoubleProperty totalPlatformWidth = new BouleDoubleProperty(
            this,
            BoulePaginatedColumnsManager.Property.totalPlatformWidth);

    /**
     * Reruns updateColumnPages, throttled through the run loop, when either column type array
     * changes or when it is scheduled directly.
     */
    protected final RunLoopUpdater columnPagesUpdater;
    /**
     * Reruns updateColumnLayout, throttled through the run loop, when width changes.
     */
    protected RunLoopUpdater columnLayoutUpdater;

    @NonNull
    private BouleColumnPlatformWidthAdjuster platformWidthAdjuster = DEFAULT_WIDTH_ADJUSTER;

    private BoulePaginatedColumnBasePreferences<T, F, C> preferences;

    @Inject
    public BoulePaginatedColumnsManager(
            RunLoop runLoop,
            BouleColumnMetaFactory bouleColumnMetaFactory,
            BouleColumnTextBundleFactory bouleColumnTextBundleFactory)
    {
        this.bouleColumnMetaFactory = bouleColumnMetaFactory;
        this.bouleColumnTextBundleFactory = bouleColumnTextBundleFactory;

        // The adapters are wired before the updaters, which observe the type arrays the adapters
        // map.
        this.fixedColumnMetas = new MappingBouleArrayAdapter<>(this::toColumnMeta);
        this.fixedColumnMetas.setSourceArray(this.fixedColumnTypes);

        this.userSelectedColumnMetas = new MappingBouleArrayAdapter<>(this::toColumnMeta);
        this.userSelectedColumnMetas.setSourceArray(this.userSelectedColumnTypes);

        this.columnPagesUpdater = RunLoopUpdater.wrap(new Throttle(runLoop, 33L, this::updateColumnPages))
                .on(this.fixedColumnTypes)
                .on(this.userSelectedColumnTypes);

        this.columnLayoutUpdater = RunLoopUpdater.wrap(new Throttle(runLoop, 33L, this::updateColumnLayout))
                .on((ReadOnlyProperty<Double>) this.width);

        // Any change of page index rebuilds the visible columns for the new page.
        this.columnPageIndex.addObserver(event -> handleColumnPageChange());
    }

    /**
     * Reads platformWidthAdjuster at mapping time, so metas created before
     * setPlatformWidthAdjuster keep the adjuster they were created with.
     */
    protected BouleColumnMeta<T> toColumnMeta(BouleColumnType<T> columnType) {
        // In all cases, use a platformWidthAdjuster
        return bouleColumnMetaFactory.create(columnType, platformWidthAdjuster);
    }

    /**
     * When a user-selected column that isn't yet custom is resized, every column before it on its
     * page is also frozen as custom. For a page [A, B, C], resizing B marks A and B, while C stays
     * platform-sized. A column found in no page is left unchanged. The view width is then set and
     * the pages are rebuilt.
     */
    @JsMethod
    public void updateCustomColumnWidth(BouleColumnMeta<T> columnMeta, double customColumnWidth) {
        // If the column isn't a fixed column, the columns of its page up to and including it are
        // also marked as custom width
        if (!columnMeta.isCustomWidth()) {
            // Fixed columns are not paged, so only the resized column itself is marked.
            if (!this.fixedColumnMetas.getResultArray().contains(columnMeta)) {
                BoulePaginatedColumnPage<T> page = this.columnPages.stream()
                        .filter(p -> p.getColumns().contains(columnMeta))
                        .findFirst()
                        .orElse(null);

                if (null == page) {
                    return;
                }

                // Page columns are in display order, so the loop stops at the resized column.
                for (BouleColumnMeta<T> meta : page.getColumns()) {
                    meta.setCustomWidth(true);

                    if (columnMeta.equals(meta)) {
                        break;
                    }
                }
            } else {
                columnMeta.setCustomWidth(true);
            }
        }

        columnMeta.setViewWidth(customColumnWidth);
        this.columnPagesUpdater.schedule();
    }

    /**
     * Loads the stored selection before registering the listener, so the initial load is not
     * written back. Tearing down the returned object stops later selection changes from being
     * written back, but the preferences stay stored for resetUserSelectedColumnTypes.
     */
    public TearDownable loadAndBindToPreference(BoulePaginatedColumnBasePreferences<T, F, C> preferences) {
        this.setUserSelectedColumnTypes(preferences.getUserSelectedColumns());

        this.preferences = preferences;

        return this.userSelectedColumnTypes.addSimpleArrayListener(columns -> {
            preferences.setUserSelectedColumns(columns);
        });
    }

    /**
     * Example: width 1000, fixed columns 200 and 150, so widthAcc is 350. Three user columns of
     * 300 each: x goes 350 to 650 to 950. The third column would reach 1250, so page [c1, c2] is
     * closed with 950 and 1250, x resets to 350 and ends at 650. The final page [c3] gets 650 and
     * NaN. totalPlatformWidth is 1250.
     */
    protected void updateColumnPages() {
        final double totalWidth = this.getWidth();
        this.previousWidth = totalWidth;

        double widthAcc = 0;
        boolean isMaxWidthReached = false;

        this.visibleFixedColumns.clear();

        for (BouleColumnMeta<T> fixedColumnMeta : this.getFixedColumnMetas()) {
            // A custom-width column keeps the width the user gave it; otherwise the adjusted
            // platform width is used.
            double colWidth = fixedColumnMeta.isCustomWidth()
                    ? fixedColumnMeta.getViewWidth()
                    : fixedColumnMeta.getPlatformWidth();

            // Once a fixed column overflows, it and every later fixed column are hidden, and no
            // user column is shown at all.
            if ((widthAcc + colWidth) > totalWidth) {
                isMaxWidthReached = true;
                break;
            }

            // Positions and sizes are snapped for display, while widthAcc keeps accumulating the
            // unsnapped widths.
            fixedColumnMeta.setViewLayoutX(BouleTableUtil.snapPosition(widthAcc));
            fixedColumnMeta.setViewWidth(BouleTableUtil.snapSize(colWidth));

            widthAcc += colWidth;
            this.visibleFixedColumns.add(fixedColumnMeta);
        }

        this.columnPages.clear();

        if (isMaxWidthReached) {
            // Distribute leftover width to fixed columns
            BouleTableUtil.distributeLeftOverWidth(this.visibleFixedColumns, 0, totalWidth, widthAcc);

            // With no room for pages, only the fitted fixed columns are shown.
            this.currentVisibleColumns.setAll(this.visibleFixedColumns);

            // The index is reset before the count, so the index observer fires while columnPages
            // is already empty and only the fixed columns stay visible.
            this.setColumnPageIndex(0);
            this.setColumnPageCount(0);
        } else {
            final double totalFixedColumnWidth = widthAcc;
            List<BouleColumnMeta<T>> currentPage = new ArrayList<>();

            double x = totalFixedColumnWidth;

            for (BouleColumnMeta<T> columnMeta : this.getUserSelectedColumnMetas()) {
                double colWidth = columnMeta.isCustomWidth()
                        ? columnMeta.getViewWidth()
                        : columnMeta.getPlatformWidth();

                double pageWidth = x + colWidth;

                // A page is closed only when it already holds a column, so a column wider than the
                // space left after the fixed columns still gets a page of its own.
                if (pageWidth > totalWidth && !currentPage.isEmpty()) {
                    // The page receives the fixed width, the width its own columns reach, and the
                    // width the overflowing column would have reached.
                    BoulePaginatedColumnPage<T> page = new BoulePaginatedColumnPage<>(
                            currentPage,
                            totalFixedColumnWidth,
                            x,
                            pageWidth);

                    page.distributeLeftOverWidth(totalWidth);
                    this.columnPages.add(page);

                    currentPage = new ArrayList<>();
                    x = totalFixedColumnWidth;
                }

                x += colWidth;
                // widthAcc is never reset between pages, so totalPlatformWidth is the fixed width
                // plus every user column as if all were on one page.
                widthAcc += colWidth;
                currentPage.add(columnMeta);
            }

            this.setTotalPlatformWidth(widthAcc);

            if (!currentPage.isEmpty()) {
                // The last page has no overflowing column, so NaN is passed in its place.
                BoulePaginatedColumnPage<T> page = new BoulePaginatedColumnPage<>(
                        currentPage,
                        totalFixedColumnWidth,
                        x,
                        Double.NaN);

                page.distributeLeftOverWidth(totalWidth);
                this.columnPages.add(page);
            }

            this.setColumnPageCount(this.columnPages.size());

            // If the old index is still valid, setting it would fire no change, so the visible
            // columns are refreshed directly. Otherwise the index is reset to 0 and its observer
            // does the refresh.
            if (this.getColumnPageIndex() < this.columnPages.size()) {
                this.handleColumnPageChange();
            } else {
                this.setColumnPageIndex(0);
            }
        }
    }

    /**
     * Keeps the leading entries up to the index given by BouleTableUtil.firstDifferentIndex, drops
     * the rest, and re-adds the fixed columns from that index on, followed by the current page's
     * columns. Listeners of the array therefore see only changes to its tail.
     */
    protected void handleColumnPageChange() {
        BouleArray<BouleColumnMeta<T>> visibleColumns = this.currentVisibleColumns;
        int toIndex = BouleTableUtil.firstDifferentIndex(visibleColumns, this.visibleFixedColumns);

        visibleColumns.remove(toIndex, visibleColumns.size());

        if (toIndex < this.visibleFixedColumns.size()) {
            visibleColumns.addAll(this.visibleFixedColumns.subList(toIndex, this.visibleFixedColumns.size()));
        }

        final int currentIndex = this.getColumnPageIndex();

        // With no page at this index, only the fixed columns remain visible.
        if (currentIndex >= this.columnPages.size()) {
            return;
        }

        final BoulePaginatedColumnPage<T> nextPage = this.columnPages.get(currentIndex);
        visibleColumns.addAll(nextPage.getColumns());
    }

    /**
     * While the width stays within the current page's min and max page width, only that page's
     * columns are resized. If there is no current page, or the width leaves that range, a full
     * rebuild is scheduled instead, because columns may need to move between pages.
     */
    protected void updateColumnLayout() {
        if (Double.isNaN(this.previousWidth)) {
            return;
        }

        final double width = this.getWidth();
        final BoulePaginatedColumnPage<T> currentPage = this.getCurrentColumnPage();

        if (null == currentPage || width < currentPage.getMinPageWidth() || width >= currentPage.getMaxPageWidth()) {
            this.columnPagesUpdater.schedule();
            return;
        }

        currentPage.distributeLeftOverWidth(width);
    }

    /**
     * Clears every custom width on fixed and user-selected columns back to the platform width,
     * then schedules a rebuild so pagination reflects the reset widths.
     */
    @JsMethod
    public void resetAllColumnWidths() {
        for (BouleColumnMeta<T> column : this.getFixedColumnMetas()) {
            column.setCustomWidth(false);
            column.setViewWidth(column.getPlatformWidth());
        }

        for (BouleColumnMeta<T> column : this.getUserSelectedColumnMetas()) {
            column.setCustomWidth(false);
            column.setViewWidth(column.getPlatformWidth());
        }

        this.columnPagesUpdater.schedule();
    }

    @JsMethod
    public TitleLookup getTitleLookup(C columnType) {
        return this.bouleColumnTextBundleFactory.getTitle(columnType);
    }

    // region Column pages

    @JsProperty
    @Nullable
    public BoulePaginatedColumnPage<T> getCurrentColumnPage() {
        // Null when there are no pages or the index is out of range.
        final int columnPageIndex = this.getColumnPageIndex();

        return columnPageIndex < this.columnPages.size()
                ? this.columnPages.get(columnPageIndex)
                : null;
    }

    @JsMethod
    public boolean previousColumnPage() {
        int current = this.getColumnPageIndex();
        int previous = current - 1;

        // Stops at page 0 and returns false there, leaving the index unchanged.
        if (previous > -1) {
            this.setColumnPageIndex(previous);
            return true;
        }

        return false;
    }

    @JsMethod
    public boolean nextColumnPage() {
        int current = this.getColumnPageIndex();
        int next = current + 1;

        // Bounded by the page count property, which updateColumnPages keeps equal to the number of
        // pages.
        if (next < this.getColumnPageCount()) {
            this.setColumnPageIndex(next);
            return true;
        }

        return false;
    }

    // endregion

    // region Fixed columns

    @JsMethod
    @SafeVarargs
    public final void setFixedColumnTypes(F... fixedColumnTypes) {
        this.setFixedColumnTypes(Arrays.asList(fixedColumnTypes));
    }

    /**
     * Replacing the array schedules a page rebuild through columnPagesUpdater.
     */
    public void setFixedColumnTypes(Collection<F> fixedColumnTypes) {
        this.fixedColumnTypes.setAll(fixedColumnTypes);
    }

    /**
     * The column types that should be displayed in addition to the user-selected columns. These are
     * placed before the user-selected columns
     *
     * @return An array of 0 or more columns
     */
    @JsProperty
    public BouleArray<BouleColumnType<T>> getFixedColumnTypes() {
        return this.fixedColumnTypes;
    }

    /**
     * The column metas that should be fixed in view. These are placed before the user-selected columns
     *
     * @return An array of 0 or more column metas
     */
    @JsProperty
    public BouleArray<BouleColumnMeta<T>> getFixedColumnMetas() {
        return this.fixedColumnMetas.getResultArray();
    }

    // endregion

    // region User selected columns

    @JsMethod
    @SafeVarargs
    public final void setUserSelectedColumnTypes(C... userSelectedColumnTypes) {
        this.setUserSelectedColumnTypes(Arrays.asList(userSelectedColumnTypes));
    }

    /**
     * Replacing the array schedules a page rebuild and, once preferences are bound, writes the new
     * selection to them.
     */
    public void setUserSelectedColumnTypes(Collection<C> userSelectedColumnTypes) {
        this.userSelectedColumnTypes.setAll(userSelectedColumnTypes);
    }

    @JsProperty
    public BouleArray<BouleColumnType<T>> getUserSelectedColumnTypes() {
        return this.userSelectedColumnTypes;
    }

    @JsProperty
    public BouleArray<BouleColumnMeta<T>> getUserSelectedColumnMetas() {
        return this.userSelectedColumnMetas.getResultArray();
    }

    // endregion

    @JsProperty
    public BouleArray<BouleColumnMeta<T>> getCurrentVisibleColumns() {
        return this.currentVisibleColumns;
    }

    // region Width properties

    @JsProperty
    public double getWidth() {
        return this.width.getValue();
    }

    @JsMethod
    public BouleDoubleProperty widthProperty() {
        return this.width;
    }

    @JsProperty
    public void setWidth(double width) {
        this.width.setValue(width);
    }

    // endregion

    // region Column page properties

    @JsProperty
    public int getColumnPageCount() {
        return this.columnPageCount.getValue();
    }

    @JsMethod
    public BouleIntegerReadOnlyProperty columnPageCountProperty() {
        return this.columnPageCount.getReadOnlyProperty();
    }

    protected void setColumnPageCount(int count) {
        this.columnPageCount.setValue(count);
    }

    @JsProperty
    public int getColumnPageIndex() {
        return this.columnPageIndex.getValue();
    }

    @JsMethod
    public BouleIntegerProperty columnPageIndexProperty() {
        return this.columnPageIndex;
    }

    @JsProperty
    public void setColumnPageIndex(int columnPageIndex) {
        this.columnPageIndex.setValue(columnPageIndex);
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty totalPlatformWidthProperty() {
        return this.totalPlatformWidth.getReadOnlyProperty();
    }

    public double getTotalPlatformWidth() {
        return this.totalPlatformWidth.getValue();
    }

    private void setTotalPlatformWidth(double width) {
        this.totalPlatformWidth.setValue(width);
    }

    // endregion

    @JsProperty
    @NonNull
    public final BouleColumnPlatformWidthAdjuster getPlatformWidthAdjuster() {
        return this.platformWidthAdjuster;
    }

    @JsProperty
    public final void setPlatformWidthAdjuster(@NonNull BouleColumnPlatformWidthAdjuster platformWidthAdjuster) {
        // toColumnMeta reads this field when a type is mapped. The source arrays are set again
        // after the field changes, and the pages are then rebuilt.
        this.platformWidthAdjuster = Objects.requireNonNull(platformWidthAdjuster);

        this.fixedColumnMetas.setSourceArray(this.fixedColumnTypes);
        this.userSelectedColumnMetas.setSourceArray(this.userSelectedColumnTypes);

        this.columnPagesUpdater.schedule();
    }

    @JsMethod
    public final void resetUserSelectedColumnTypes() {
        // Does nothing until loadAndBindToPreference has been called.
        if (null == this.preferences) {
            return;
        }

        // The array listener from loadAndBindToPreference writes these defaults back to the
        // preferences.
        this.userSelectedColumnTypes.setAll(this.preferences.userSelectedColumnsField().getDefaultValue());
    }

    /**
     * Sorts by descriptive title.
     */
    @SafeVarargs
    public final List<BouleColumnType<T>> sortColumns(BouleColumnType<T>... columnTypes) {
        return this.sortColumns(TitleType.DESCRIPTIVE, columnTypes);
    }

    /**
     * Returns a new list, leaving the given array untouched. Titles are compared with
     * String.compareTo, so ordering is case-sensitive by character code, not locale-aware.
     */
    @SafeVarargs
    public final List<BouleColumnType<T>> sortColumns(TitleType titleType, BouleColumnType<T>... columnTypes) {
        List<BouleColumnType<T>> list = new ArrayList<>(Arrays.asList(columnTypes));

        Collections.sort(list, (col1, col2) -> {
            String title1 = this.bouleColumnTextBundleFactory.getTitle(col1).getTitle(titleType);
            String title2 = this.bouleColumnTextBundleFactory.getTitle(col2).getTitle(titleType);

            return title1.compareTo(title2);
        });

        return list;
    }

    /**
     * Lets subclasses set the value updateColumnLayout checks before relayout.
     */
    protected void setPreviousWidth(double previousWidth) {
        this.previousWidth = previousWidth;
    }

    /**
     * Returns the live list, which the next rebuild clears and refills.
     */
    protected List<BouleColumnMeta<T>> getVisibleFixedColumns() {
        return visibleFixedColumns;
    }

    /**
     * Returns the live list, which the next rebuild clears and refills.
     */
    protected List<BoulePaginatedColumnPage<T>> getColumnPages() {
        return columnPages;
    }

    // region Properties

    public enum Property implements Key {
        /**
         * Keys that identify this class's observable properties.
         */
        width,
        columnPageCount,
        columnPageIndex,
        maxColumnPageIndex,
        totalPlatformWidth,
    }

    // endregion
}
