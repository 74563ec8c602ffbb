/*
 * Finds the complex order status that an order status belongs to, trying cheaper sources first. It
 * checks the status already attached to the order, then the account's known complex statuses, then
 * a local cache keyed by complex order id. Only after all three does it call the complex order
 * status service, and it caches that result for later lookups.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.Account;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.ComplexOrderStatuses;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.service.ComplexOrderStatusService;
import com.dough.util.LruMap;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class ComplexOrderStatusManager {

    public static final int MAX_CACHE_COUNT = 50;

    private final ComplexOrderStatusService complexOrderStatusService;
    /**
     * Keyed by complex order id and created with MAX_CACHE_COUNT as its capacity.
     */
    private final LruMap<String, ComplexOrderStatus> cache;

    @Inject
    public ComplexOrderStatusManager(ComplexOrderStatusService complexOrderStatusService) {
        this.complexOrderStatusService = complexOrderStatusService;
        this.cache = new LruMap<>(MAX_CACHE_COUNT);
    }

    /**
     * Returns null for a null order status or for one that is not part of a complex order.
     */
    public ComplexOrderStatus fetchFrom(OrderStatus orderStatus) {
        if (null != orderStatus && orderStatus.isPartOfComplexOrder()) {
            if (orderStatus.getComplexOrderStatus() != null) {
                return orderStatus.getComplexOrderStatus();
            }
            else {
                Account account = orderStatus.getAccount();
                ComplexOrderStatuses complexOrderStatuses = account.getComplexOrderStatuses();
                String complexOrderId = orderStatus.getComplexOrderId();

                //Check if the account already has it
                ComplexOrderStatus inAccount = complexOrderStatuses.findByKey(complexOrderId);
                if (null != inAccount) {
                    return inAccount;
                }
                else {
                    // see if we have it in our cache
                    ComplexOrderStatus inCache = cache.get(complexOrderId);
                    if (null != inCache) {
                        return inCache;
                    }
                    else {
                        // Reached only when neither the account nor the cache holds the id; the
                        // value is stored before returning, so a second lookup for the same id is
                        // served from the cache.
                        ComplexOrderStatus fetched = complexOrderStatusService.fetchComplexOrderOnly(account, complexOrderId);
                        cache.put(complexOrderId, fetched);
                        return fetched;
                    }
                }
            }
        }
        return null;
    }

}
