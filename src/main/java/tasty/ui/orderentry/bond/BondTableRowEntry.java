/*
 * Models one row of the bond table. It wraps fixed bond details and an observable settlement
 * price. Rows are identified by the security taken from their details. The price can be read or
 * watched by anyone but set only from within this package.
 */
package tasty.ui.orderentry.bond;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.model.BondDetails;
import com.dough.model.SettlementPrice;
import com.dough.trade.model.Security;
import com.dough.util.KeyAccessor;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class BondTableRowEntry extends BouleObject {

	/**
	 * Reads a row's key from its security. It is read-only: set always throws, so a row's key
	 * cannot be changed through the accessor.
	 */
	public static final KeyAccessor<Security, BondTableRowEntry> KEY_ACCESSOR = new KeyAccessor<Security, BondTableRowEntry>() {

		@Override
		public Security get(BondTableRowEntry key) {
			return key.getSecurity();
		}

		@Override
		public void set(BondTableRowEntry entry, Security key) {
			throw new UnsupportedOperationException();
		}
	};

	private final BondDetails bondDetails;

	public enum Property implements Key {
		settlementPrice
	}

	/**
	 * Observable wrapper whose outside view is read-only. Listeners on settlementPriceProperty see
	 * each new value passed to setSettlementPrice.
	 */
	private final BouleReadOnlyWrapperProperty<SettlementPrice> settlementPrice = new BouleReadOnlyWrapperProperty<>(this, Property.settlementPrice);

	@JsMethod public static BondTableRowEntry create(BondDetails bondDetails) { return new BondTableRowEntry(bondDetails); }

	public BondTableRowEntry(BondDetails bondDetails) {this.bondDetails = bondDetails;}

	public BondDetails getDetails() { return bondDetails; }
	public ReadOnlyProperty<SettlementPrice> settlementPriceProperty() {return settlementPrice.getReadOnlyProperty();}
	public SettlementPrice getSettlementPrice() {return settlementPrice.get();}
	/**
	 * Package-private, so only code in this package can update the price.
	 */
	void setSettlementPrice(SettlementPrice settlementPrice) {this.settlementPrice.set(settlementPrice);}
	
	/**
	 * Goes through getDetails each time, so it carries the key used by KEY_ACCESSOR.
	 */
	@JsProperty public Security getSecurity() { return getDetails().getSecurity(); }
	

}
