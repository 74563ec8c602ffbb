/*
 * Builds OrderEntryLegQuantityStepHelper instances by pairing a leg supplied at call time with an
 * OrderEntryLegHelper drawn from an injected provider. The assisted factory implementation calls
 * get once per create request.
 */
package tasty.ui.util;

import com.dough.trade.model.OrderEntryLeg;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class OrderEntryLegQuantityStepHelper_Factory {
    private final Provider<OrderEntryLegHelper> orderEntryLegHelperProvider;

    public OrderEntryLegQuantityStepHelper_Factory(
            Provider<OrderEntryLegHelper> orderEntryLegHelperProvider) {
        this.orderEntryLegHelperProvider = orderEntryLegHelperProvider;
    }

    /**
     * Asks the provider for a helper on every call, so whether helpers are shared between
     * instances depends on how that provider is bound.
     */
    public OrderEntryLegQuantityStepHelper get(OrderEntryLeg orderEntryLeg) {
        return newInstance(orderEntryLegHelperProvider.get(), orderEntryLeg);
    }

    public static OrderEntryLegQuantityStepHelper_Factory create(
            Provider<OrderEntryLegHelper> orderEntryLegHelperProvider) {
        return new OrderEntryLegQuantityStepHelper_Factory(orderEntryLegHelperProvider);
    }

    /**
     * Constructs the helper from already resolved arguments without touching any provider.
     */
    public static OrderEntryLegQuantityStepHelper newInstance(OrderEntryLegHelper orderEntryLegHelper,
            OrderEntryLeg orderEntryLeg) {
        return new OrderEntryLegQuantityStepHelper(orderEntryLegHelper, orderEntryLeg);
    }
}
