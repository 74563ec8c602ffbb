/*
 * Holds observable filter state for order status lists: a security, a start date, an end date and
 * a days-back choice, each in a BouleProperty keyed by Property so listeners can watch it. A
 * listener set in the constructor drives the dates from daysBack, except for CUSTOM, where callers
 * set the dates directly. The days-back choice can also be bound to MiniOrderStatusPreferences,
 * loading from them and saving back to them.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.Security;
import com.dough.util.DateHelper;

import java.util.Date;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.ui.preferences.MiniOrderStatusPreferences;

public class OrderStatusInputFilter extends BouleObject {

    private final BouleProperty<Security> security = new BouleProperty<>(this, Property.security);
    private final BouleProperty<Date> startDate = new BouleProperty<>(this, Property.startDate);
    private final BouleProperty<Date> endDate = new BouleProperty<>(this, Property.endDate);
    private final BouleProperty<DaysBack> daysBack = new BouleProperty<>(this, Property.daysBack);

    private DateHelper localDateHelper() {
        return DateHelper.now().useLocalZone();
    }

    public OrderStatusInputFilter() {
        // Each new daysBack value recomputes the dates against the current local time; the
        // listener receives the raw value, hence the cast.
        daysBack.addSimpleListener(value -> changeStartEndDate((DaysBack) value, localDateHelper()));
    }

    @JsMethod
    public BouleProperty<DaysBack> daysBackProperty() { return daysBack; }

    @JsProperty
    public DaysBack getDaysBack() {
        return daysBack.get();
    }

    @JsProperty
    public void setDaysBack(DaysBack daysBack) {
        this.daysBack.set(daysBack);
    }

    /**
     * Takes the clock as a parameter, so the date math can run against a fixed time. daysBack must
     * be non-null, since switching on a null enum throws.
     */
    void changeStartEndDate(DaysBack daysBack, DateHelper now) {
        switch (daysBack) {
            case TODAY: {
                // TODAY spans from the start to the end of the current local day.
                setStartDate(now.setToStartOfDay().toDate());
                setEndDate(now.setToEndOfDay().toDate());
                break;
            }
            case CUSTOM: {
                // this is updated from outside
                break;
            }
            default: {
                // Other options end at the end of today and start at the beginning of the day
                // getDays days earlier. For example, getDays of 7 covers the start of the day a
                // week ago through the end of today.
                setEndDate(now.setToEndOfDay().toDate());
                setStartDate(now.addDay(-daysBack.getDays()).setToStartOfDay().toDate());
                break;
            }
        }
    }

    @JsMethod
    public BouleProperty<Security> securityProperty() {
        return security;
    }

    @JsProperty
    public Security getSecurity() {
        return security.get();
    }

    @JsProperty
    public void setSecurity(Security security) {
        this.security.set(security);
    }

    public boolean isFilteredBySecurity() {
        return getSecurity() != null;
    }

    @JsMethod
    public BouleProperty<Date> startDateProperty() {
        return startDate;
    }

    @JsProperty
    public Date getStartDate() {
        return startDate.get();
    }

    @JsProperty
    public void setStartDate(Date startDate) {
        this.startDate.set(startDate);
    }

    @JsMethod
    public BouleProperty<Date> endDateProperty() {
        return endDate;
    }

    @JsProperty
    public Date getEndDate() {
        return endDate.get();
    }

    @JsProperty
    public void setEndDate(Date endDate) {
        this.endDate.set(endDate);
    }

    @JsMethod
    public boolean isLiveEndDate() {
        // True only when the end date falls on today in the local zone.
        DateHelper endDate = DateHelper.withDate(getEndDate()).useLocalZone();
        DateHelper now = DateHelper.now().useLocalZone();
        return now.isSameYearMonthDay(endDate);
    }

    public boolean isStartDateEndDateSame() {
        // TODAY returns true without reading the dates; otherwise start and end are compared by
        // calendar day only, ignoring the time.
        if (getDaysBack() == DaysBack.TODAY) return true;
        return DateHelper.withDate(getStartDate()).isSameYearMonthDay(getEndDate());
    }

    public enum Property implements Key { startDate, endDate, daysBack, security }

    /**
     * Copies the stored days back into the property first, which also recomputes the dates, then
     * mirrors later changes to the preferences; the returned TearDownable removes that listener.
     */
    public TearDownable loadAndBindToPreferences(MiniOrderStatusPreferences preferences) {
        this.daysBack.set(preferences.getDaysBack());
        return BouleUtil.multiTearDown(
                this.daysBack.addSimpleListener(value -> preferences.setDaysBack((DaysBack) value))
        );
    }
}
