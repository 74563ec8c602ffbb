/*
 * Nested preference group for the order chains table filters. It holds include flags for winners,
 * losers, open and closed chains, plus a days-back range. The fields are public, so callers can
 * reach them directly as well as through the getters and setters, which simply delegate to each
 * field's value.
 */
package tasty.ui.preferences;

import com.dough.boule.Key;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.EnumField;
import com.dough.preference.model.NestedField;
import com.dough.util.BiMap;

import jsinterop.annotations.JsType;

import tasty.ui.orderchains.OrderChainsDaysBack;

@JsType
public class OrderChainsTableStatePreferences extends BaseNestedPreference {
	/**
	 * Each constant is the key that registers the matching field on this group.
	 */
	enum Property implements Key { includesWinners, includesLosers, includesOpen, includesClosed, daysBack }
	
	/**
	 * All four include flags start as true, so no chains are filtered out by default.
	 */
	public final BooleanField includesWinners = new BooleanField(this, Property.includesWinners, true);
	public final BooleanField includesLosers = new BooleanField(this, Property.includesLosers, true);
	public final BooleanField includesOpen = new BooleanField(this, Property.includesOpen, true);
	public final BooleanField includesClosed = new BooleanField(this, Property.includesClosed, true);
	/**
	 * Defaults to OrderChainsDaysBack.ONE_MONTH; the BiMap of every constant admits all of them as
	 * values.
	 */
	public final EnumField<OrderChainsDaysBack> daysBack = new EnumField<>(this, Property.daysBack, OrderChainsDaysBack.ONE_MONTH, BiMap.toBiMap(OrderChainsDaysBack.values()));
	
	public OrderChainsTableStatePreferences(NestedField parent, String name) {
		super(parent, name);
	}
	
	public boolean getIncludesWinners() {
		return includesWinners.getValue();
	}
	
	public void setIncludesWinners(boolean value) {
		includesWinners.setValue(value);
	}
	
	public boolean getIncludesLosers() {
		return includesLosers.getValue();
	}
	
	public void setIncludesLosers(boolean value) {
		includesLosers.setValue(value);
	}
	
	public boolean getIncludesOpen() {
		return includesOpen.getValue();
	}
	
	public void setIncludesOpen(boolean value) {
		includesOpen.setValue(value);
	}
	
	public boolean getIncludesClosed() {
		return includesClosed.getValue();
	}
	
	public void setIncludesClosed(boolean value) {
		includesClosed.setValue(value);
	}
	
	public OrderChainsDaysBack getDaysBack() {
		return daysBack.getValue();
	}
	
	public void setDaysBack(OrderChainsDaysBack value) {
		daysBack.setValue(value);
	}
}
