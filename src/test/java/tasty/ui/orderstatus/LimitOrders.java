/*
 * Builds one-leg DAY limit orders. Each call makes a new OrderEntry with the limit price and a
 * single leg for the parsed symbol, action and quantity.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.util.TwSymbolUtil;

import tasty.common.Quantity;

/** The day limit orders of one leg that the order tests place. */
public final class LimitOrders {
    /**
     * The private constructor means the class is used only through its static method.
     */
    private LimitOrders() {
    }

    public static OrderEntry limit(String symbol, Action action, long quantity, double price) {
        final OrderEntry entry = new OrderEntry();
        entry.setOrderType(OrderType.LIMIT);
        entry.setTimeInForce(TimeInForce.DAY);
        entry.setLimitPrice(price);
        final OrderEntryLeg leg = new OrderEntryLeg(TwSymbolUtil.INSTANCE.parse(symbol));
        leg.setAction(action);
        // Quantity.from turns the whole count into the leg's quantity type.
        leg.setQuantity(Quantity.from(quantity));
        entry.getLegs().add(leg);
        return entry;
    }
}
