/*
 * Dagger assisted factory that builds an OrderEntryLegQuantityStepHelper for the order entry leg
 * passed at call time.
 */
package tasty.ui.util;

import com.dough.trade.model.OrderEntryLeg;

import dagger.assisted.AssistedFactory;

@AssistedFactory public interface OrderEntryLegQuantityStepHelperFactory {
    OrderEntryLegQuantityStepHelper create(OrderEntryLeg orderEntryLeg);
}
