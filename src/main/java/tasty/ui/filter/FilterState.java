/*
 * Base for the filter and sort state of a list: the selected sorter, the sort direction and an
 * observable array of filters. An array observer attaches a shared observer to each filter added
 * and detaches it on removal, so a change in any listed filter, or to the sort, schedules one
 * debounced call to the inherited trigger(). Sort changes also schedule a separate debounced call
 * to the subclass's updateSortPreferences(). Both debouncers come from the RunLoop given to the
 * constructor.
 */
package tasty.ui.filter;

import com.dough.boule.BouleArray;
import com.dough.boule.Bouleable;
import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.filter.BouleSorter;
import com.dough.filter.Filter;
import com.dough.model.SortDirection;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.util.ArrayProxy;

import java.util.List;

import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;

/**
 * DataType is the type of the items being sorted. FilterType is the parameter of the Filter
 * objects held in the filter array.
 */
public abstract class FilterState<DataType extends Bouleable, FilterType> extends BaseChangedEventer<Event> {
    public static enum Property implements Key {
        changed
    }

    /**
     * Event built by createEvent, with this state as its source and the changed key.
     */
    private static class FilterStateChangedEvent extends Event {
        public FilterStateChangedEvent(Object source, Key property) {
            super(source, property);
        }
    }

    /**
     * Null until a sorter is set. The direction starts as ascending.
     */
    private BouleSorter<? super DataType> selectedSort;
    private SortDirection sortDirection = SortDirection.ASC;

    /**
     * These debouncers fold bursts of changes into one call each: one for the change trigger and
     * one for saving preferences.
     */
    private final Debounce debounceFilterChanged;
    private final Debounce debounceUpdatePreferences;

    private final BouleArray<Filter<FilterType>> filters = new ArrayProxy<>();

    /**
     * A single shared instance, so the same reference can be passed to both addObserver and
     * removeObserver.
     */
    private final Observer<Event> filterChangedObserver = (event) -> triggerFilterChanged();
    /**
     * Keeps observer wiring matched to the array's contents. Added filters get the observer and
     * removed ones lose it, so a filter no longer in the list stops scheduling changes.
     */
    private final BouleArrayObserver<Filter<FilterType>> filtersArrayObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<Filter<FilterType>>() {
        @Override
        public void removedItems(List<Filter<FilterType>> items, int startIndex, int endIndex) {
            if (items.isEmpty()) {
                return;
            }
            for (final Filter<FilterType> filter : items) {
                filter.removeObserver(filterChangedObserver);
            }
        }

        @Override
        public void addedItems(List<Filter<FilterType>> items, int startIndex, int endIndex) {
            if (items.isEmpty()) {
                return;
            }
            for (final Filter<FilterType> filter : items) {
                filter.addObserver(filterChangedObserver);
            }
        }
    });

    /**
     * The 33 passed to runLoop.debounce is the debounce delay for both calls. setSource runs last,
     * after the filters array and the array observer fields are set, linking the array to that
     * observer.
     */
    public FilterState(final RunLoop runLoop) {
        debounceFilterChanged = runLoop.debounce(33, () -> trigger());
        debounceUpdatePreferences = runLoop.debounce(33, this::updateSortPreferences);
        filtersArrayObserver.setSource(filters);
    }

    @Override
    protected Event createEvent() {
        return new FilterStateChangedEvent(this, Property.changed);
    }

    /**
     * Schedules the debounce rather than firing at once, so subclasses calling this several times
     * in a row cause one trigger().
     */
    protected void triggerFilterChanged() {
        debounceFilterChanged.schedule();
    }

    public BouleSorter<? super DataType> getSelectedSort() {
        return selectedSort;
    }

    /**
     * The sort and direction setters store the value, then schedule both a change trigger and a
     * preferences update.
     */
    public void setSelectedSort(final BouleSorter<? super DataType> selectedSort) {
        this.selectedSort = selectedSort;
        triggerFilterChanged();
        debounceUpdatePreferences.schedule();
    }

    public SortDirection getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(final SortDirection sortDirection) {
        this.sortDirection = sortDirection;
        triggerFilterChanged();
        debounceUpdatePreferences.schedule();
    }

    /**
     * Run through debounceUpdatePreferences after a sort or direction change. Subclasses save the
     * current selection here.
     */
    public abstract void updateSortPreferences();

    /**
     * Returns the live array, so adding or removing filters through it wires or unwires the change
     * observer automatically.
     */
    public BouleArray<Filter<FilterType>> getFilters() {
        return filters;
    }
}
