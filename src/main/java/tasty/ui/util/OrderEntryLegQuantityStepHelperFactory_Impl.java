/*
 * Implements the assisted factory interface for Dagger. Each create call hands the leg to a
 * delegate factory, which adds the injected OrderEntryLegHelper and constructs the helper.
 */
package tasty.ui.util;

import com.dough.trade.model.OrderEntryLeg;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class OrderEntryLegQuantityStepHelperFactory_Impl implements OrderEntryLegQuantityStepHelperFactory {
    private final OrderEntryLegQuantityStepHelper_Factory delegateFactory;

    OrderEntryLegQuantityStepHelperFactory_Impl(OrderEntryLegQuantityStepHelper_Factory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    @Override public OrderEntryLegQuantityStepHelper create(OrderEntryLeg orderEntryLeg) {
        return delegateFactory.get(orderEntryLeg);
    }

    /**
     * Wraps a single implementation instance in a provider, so every injection of the factory
     * receives that same object.
     */
    public static Provider<OrderEntryLegQuantityStepHelperFactory> create(
            OrderEntryLegQuantityStepHelper_Factory delegateFactory) {
        return InstanceFactory.create(new OrderEntryLegQuantityStepHelperFactory_Impl(delegateFactory));
    }
}
