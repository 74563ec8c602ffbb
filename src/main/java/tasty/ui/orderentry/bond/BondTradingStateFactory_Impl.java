/*
 * Implements BondTradingStateFactory by forwarding each create call to a BondTradingState_Factory,
 * which adds the injected services to the caller's row-entry map.
 */
package tasty.ui.orderentry.bond;

import com.dough.trade.model.Security;
import com.dough.util.ArrayProxyMap;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BondTradingStateFactory_Impl implements BondTradingStateFactory {
  private final BondTradingState_Factory delegateFactory;

  BondTradingStateFactory_Impl(BondTradingState_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public BondTradingState create(ArrayProxyMap<Security, BondTableRowEntry> tableRowEntries) {
    return delegateFactory.get(tableRowEntries);
  }

  // Wraps a single implementation in an InstanceFactory, so every lookup through this provider
  // returns that same object.
  public static Provider<BondTradingStateFactory> create(
      BondTradingState_Factory delegateFactory) {
    return InstanceFactory.create(new BondTradingStateFactory_Impl(delegateFactory));
  }
}
