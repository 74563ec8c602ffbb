/*
 * Holds a date-range selection with optional min and max bounds, exposed as observable Boule
 * properties, with key methods marked for JavaScript. The pickDate and pickMonth methods build the
 * range click by click: the first pick sets the start, the second fills the other end and swaps if
 * needed, and later picks move one edge. Every start or end write goes through snapToBounds, so
 * stored dates are clamped to the bounds in force at that time. contains() tests a day against the
 * range with time of day ignored.
 */
package tasty.ui.filter;

import androidx.annotation.NonNull;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.util.DateHelper;

import java.util.Date;

import jsinterop.annotations.JsMethod;

public class DateRangePicker extends BouleObject {
    /**
     * Property keys that name each observable property. They are passed to the property
     * constructors below.
     */
    public static enum Property implements Key {
        endDate, maxDate, minDate, startDate
    }

    /**
     * A null bound means no limit on that side. Changing a bound does not re-clamp a start or end
     * already stored.
     */
    private final BouleProperty<Date> maxDate = new BouleProperty<>(this, Property.maxDate, (Date) null);
    private final BouleProperty<Date> minDate = new BouleProperty<>(this, Property.minDate, (Date) null);

    /**
     * Read-only wrappers: callers only observe these through the read-only views. Writes happen
     * only through the private setters, which clamp.
     */
    private final BouleReadOnlyWrapperProperty<Date> endDate = new BouleReadOnlyWrapperProperty<>(this, Property.endDate, (Date) null);
    private final BouleReadOnlyWrapperProperty<Date> startDate = new BouleReadOnlyWrapperProperty<>(this, Property.startDate, (Date) null);

    @JsMethod
    public static DateRangePicker create() {
        return new DateRangePicker();
    }

    @JsMethod
    public BouleProperty<Date> maxDateProperty() {
        return maxDate;
    }

    public Date getMaxDate() {
        return maxDate.get();
    }

    public void setMaxDate(final Date date) {
        maxDate.set(date);
    }

    @JsMethod
    public BouleProperty<Date> minDateProperty() {
        return minDate;
    }

    public Date getMinDate() {
        return minDate.get();
    }

    public void setMinDate(final Date date) {
        minDate.set(date);
    }

    /**
     * Clamps a date into the min and max bounds. With min Mar 1 and max Mar 31, Feb 20 becomes Mar
     * 1 and Apr 3 becomes Mar 31. Min is checked first, so if min is after max, a date before min
     * returns min. Null passes through unchanged, which is how the clear methods empty the range.
     */
    private Date snapToBounds(final Date date) {
        if (null == date) {
            return null;
        }

        final Date min = getMinDate();
        if (null != min && date.before(min)) {
            return min;
        }

        final Date max = getMaxDate();
        if (null != max && date.after(max)) {
            return max;
        }

        return date;
    }

    @JsMethod
    public ReadOnlyProperty<Date> endDateProperty() {
        return endDate.getReadOnlyProperty();
    }

    public Date getEndDate() {
        return endDate.get();
    }

    /**
     * Private, so every end write is clamped. The start setter below works the same way.
     */
    private void setEndDate(final Date date) {
        this.endDate.set(snapToBounds(date));
    }

    @JsMethod
    public ReadOnlyProperty<Date> startDateProperty() {
        return startDate.getReadOnlyProperty();
    }

    public Date getStartDate() {
        return startDate.get();
    }

    private void setStartDate(final Date date) {
        this.startDate.set(snapToBounds(date));
    }

    @JsMethod
    public void clearEndDate() {
        setEndDate(null);
    }

    @JsMethod
    public void clearStartDate() {
        setStartDate(null);
    }

    /**
     * Empties both ends, which puts pickDate back into its first-pick state.
     */
    public void clear() {
        clearEndDate();
        clearStartDate();
    }

    @JsMethod
    public void pickDate(@NonNull final Date date) {
        if (null == getStartDate() && null == getEndDate()) {
            setStartDate(date);
            return;
        }

        if (null == getStartDate()) {
            if (getEndDate().before(date)) {
                setStartDate(getEndDate());
                setEndDate(date);
            } else {
                setStartDate(date);
            }
            return;
        }

        if (null == getEndDate()) {
            if (getStartDate().after(date)) {
                setEndDate(getStartDate());
                setStartDate(date);
            } else {
                setEndDate(date);
            }
            return;
        }

        if (endIsMax() || date.before(getStartDate())) {
            setStartDate(date);
            return;
        }

        setEndDate(date);
    }

    @JsMethod
    public void pickMonth(@NonNull final Date date) {
        final Date first = toMonthFirst(date);
        final Date last = toMonthLast(date);

        if (null == getStartDate() && null == getEndDate()) {
            setStartDate(first);
            return;
        }

        if (null == getStartDate()) {
            if (getEndDate().before(first)) {
                setStartDate(toMonthFirst(getEndDate()));
                setEndDate(last);
            } else {
                setStartDate(first);
            }
            return;
        }

        if (null == getEndDate()) {
            if (getStartDate().after(last)) {
                setEndDate(toMonthLast(getStartDate()));
                setStartDate(first);
            } else {
                setEndDate(last);
            }
            return;
        }

        if (endIsMax() || first.before(getStartDate())) {
            setStartDate(first);
            return;
        }

        setEndDate(last);
    }

    /**
     * Inclusive and day-level: times are cleared on the candidate and both ends before comparing.
     * A null start or end leaves that side open, so an empty range contains every date.
     */
    public boolean contains(final Date date) {
        final Date candidate = DateHelper.withDate(date).clearTime().toDate();

        final Date start = getStartDate();
        final Date end = getEndDate();

        return (null == start || !DateHelper.withDate(start).clearTime().toDate().after(candidate))
                && (null == end || !DateHelper.withDate(end).clearTime().toDate().before(candidate));
    }

    /**
     * Called only after both start and end are known to be non-null. It is false when no max is
     * set. When end is on the max day, end cannot move later, so picks move start instead.
     */
    private boolean endIsMax() {
        return null == getMaxDate() ? false : DateHelper.withDate(getEndDate()).isSameYearMonthDay(DateHelper.withDate(getMaxDate()));
    }

    private Date toMonthFirst(@NonNull final Date date) {
        return DateHelper.withDate(date)
                .setDayOfMonth(1)
                .clearTime()
                .toDate();
    }

    /**
     * Goes to the 1st, adds a month and steps back a day, so Feb 14 gives Feb 28 or Feb 29. Unlike
     * toMonthFirst it does not call clearTime.
     */
    private Date toMonthLast(@NonNull final Date date) {
        return DateHelper.withDate(date)
                .setDayOfMonth(1)
                .addMonth(1)
                .addDay(-1)
                .toDate();
    }
}
