/*
 * Nested preference group for a compact order-status view. It holds four include flags for
 * working, filled, canceled and other orders, a days-back choice, and a start and an end date.
 * Each field is registered on this group under its Property key. Each accessor reads or writes
 * that field's value, and the fields themselves stay private.
 */
package tasty.ui.preferences;

import com.dough.boule.Key;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.DateTimeField;
import com.dough.preference.model.EnumField;
import com.dough.preference.model.NestedField;
import com.dough.trade.model.DaysBack;
import com.dough.util.BiMap;
import com.dough.util.DateHelper;

import java.util.Date;

import jsinterop.annotations.JsType;

@JsType
public class MiniOrderStatusPreferences extends BaseNestedPreference {
	/**
	 * Each constant is the key under which the matching field is registered.
	 */
	enum Property implements Key { includesWorking, includesFilled, includesCanceled, includesOther, daysBack, endDate, startDate }
	
	/**
	 * All four include flags default to true, so a fresh group excludes nothing.
	 */
	private final BooleanField includesWorking = new BooleanField(this, Property.includesWorking, true);
	private final BooleanField includesFilled = new BooleanField(this, Property.includesFilled, true);
	private final BooleanField includesCanceled = new BooleanField(this, Property.includesCanceled, true);
	private final BooleanField includesOther = new BooleanField(this, Property.includesOther, true);
	/**
	 * Defaults to DaysBack.TODAY; the BiMap built from every DaysBack constant makes all of them
	 * valid values.
	 */
	private final EnumField<DaysBack> daysBack = new EnumField<DaysBack>(this, Property.daysBack, DaysBack.TODAY, BiMap.toBiMap(DaysBack.values()));
	/**
	 * Both date defaults come from a new DateHelper, evaluated once per instance when it is
	 * constructed.
	 */
	private final DateTimeField endDate = new DateTimeField(this, Property.endDate, new DateHelper().toDate());
	private final DateTimeField startDate = new DateTimeField(this, Property.startDate, new DateHelper().toDate());
	
	public MiniOrderStatusPreferences(NestedField parent, String name) {
		super(parent, name);
	}
	
	public boolean getIncludesWorking() {
		return includesWorking.getValue();
	}
	
	public void setIncludesWorking(boolean val) {
		this.includesWorking.setValue(val);
	}
	
	public boolean getIncludesFilled() {
		return includesFilled.getValue();
	}
	
	public void setIncludesFilled(boolean val) {
		this.includesFilled.setValue(val);
	}
	
	public boolean getIncludesCanceled() {
		return includesCanceled.getValue();
	}
	
	public void setIncludesCanceled(boolean val) {
		this.includesCanceled.setValue(val);
	}
	
	public boolean getIncludesOther() {
		return includesOther.getValue();
	}
	
	public void setIncludesOther(boolean val) {
		this.includesOther.setValue(val);
	}
	
	public DaysBack getDaysBack() {
		return daysBack.getValue();
	}
	
	public void setDaysBack(DaysBack val) {
		this.daysBack.setValue(val);
	}
	
	public Date getEndDate() {
		return endDate.getValue();
	}
	
	public void setEndDate(Date val) {
		this.endDate.setValue(val);
	}
	
	public Date getStartDate() {
		return startDate.getValue();
	}
	
	public void setStartDate(Date val) {
		this.startDate.setValue(val);
	}
}
