/*
 * Assisted factory through which callers build a BondTradingState from a per-security row-entry
 * map.
 */
package tasty.ui.orderentry.bond;

import com.dough.trade.model.Security;
import com.dough.util.ArrayProxyMap;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface BondTradingStateFactory {

  BondTradingState create(ArrayProxyMap<Security, BondTableRowEntry> tableRowEntries);

}
