/*
 * Holds the bond table's filter and sort state: a search string, a date-range preset and a
 * date-range picker. Choosing a preset rewrites the picker through a listener registered for
 * teardown. A calculated flag enables manual picking only for the custom preset.
 */
package tasty.ui.orderentry.bond;

import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.util.BouleUtil;
import com.dough.trade.model.MonthsAhead;
import com.dough.util.DateHelper;

import dagger.Reusable;

import java.util.Date;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.ui.boule.table.BouleTableSortState;
import tasty.ui.filter.DateRangePicker;

@Reusable
public class BondTableState extends BouleTableSortState<BondTableRowEntry> {

	public enum Property implements Key {
		dateRangePickerEnabled,
		dateRangePreset,
		searchString
	}

	/**
	 * Starts as the empty string, not null.
	 */
	private final BouleProperty<String> searchString = new BouleProperty<>(
			this, Property.searchString, "");
	
	/**
	 * Starts at ALL, so no date range is applied at first.
	 */
	private final BouleProperty<MonthsAhead> dateRangePreset = new BouleProperty<>(this, Property.dateRangePreset, MonthsAhead.ALL);
	private final BouleBooleanReadOnlyProperty dateRangePickerEnabled;
	
	private final DateRangePicker dateRange = new DateRangePicker();
	
	@Inject
	public BondTableState() {
		
		// Recomputed from the preset property, which is its only listed dependency, so it is true
		// only while the preset is CUSTOM.
		dateRangePickerEnabled = BouleUtil.calculatedBoolean(this, Property.dateRangePickerEnabled, () -> MonthsAhead.CUSTOM == getDateRangePreset(), new ReadOnlyProperty[]{dateRangePresetProperty()});
		
		// Registered for teardown so the listener is removed together with the state.
		registerForTearDown(dateRangePreset.addSimpleListener(newPreset -> {
			if(MonthsAhead.ALL == newPreset) {
				dateRange.clear();
			} else if(newPreset.getOffset() != null) {
				// Sets the day to 10, a day that every month has. For offset 3, from is the 10th
				// of this month, to is the 10th three months on, and both months are picked.
				DateHelper monthDate = DateHelper.now().setDayOfMonth(10);
				Date from = monthDate.toDate();
				Date to = monthDate.addMonth(newPreset.getOffset()).toDate();
				// Cleared first so months picked under the last preset do not stay in the range.
				dateRange.clear();
				dateRange.pickMonth(from);
				dateRange.pickMonth(to);
			}
		}));
	}

	@JsMethod public BouleProperty<String> searchStringProperty() { return searchString; }
	public String getSearchString() { return searchString.get(); }
	public void setSearchString(String string) { searchString.set(string); }

	@JsMethod public BouleProperty<MonthsAhead> dateRangePresetProperty() { return dateRangePreset; }
	public MonthsAhead getDateRangePreset() { return dateRangePreset.get(); }
	public void setDateRangePreset(MonthsAhead preset) { this.dateRangePreset.set(preset); }
	
	@JsMethod public BouleBooleanReadOnlyProperty dateRangePickerEnabledProperty() { return dateRangePickerEnabled; }
	
	@JsProperty public DateRangePicker getDateRange() { return dateRange; }
}
