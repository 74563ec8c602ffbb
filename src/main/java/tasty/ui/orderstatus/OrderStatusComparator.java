/*
 * Defines orderings for order statuses, each constant being a Comparator that the display and the
 * CSV export use to sort lists.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.OrderStatus;

import java.util.Comparator;
import java.util.Objects;

public enum OrderStatusComparator implements Comparator<OrderStatus> {
    BY_UPDATED_AT_DESC {
        @Override
        public int compare(OrderStatus os1, OrderStatus os2) {
            // Negating the timestamp comparison puts newer updates first: when os1 is newer,
            // compareTo is positive and the product is negative, so os1 sorts ahead. Ties fall
            // back to ascending order number.
            final int timestamp = os1.getTimestampAt().compareTo(os2.getTimestampAt()) * -1;
            if (0 != timestamp) return timestamp;
            return os1.getOrderNumber().compareTo(os2.getOrderNumber());
        }
    },
    ORDER_NUMBER {
        @Override
        public int compare(OrderStatus os1, OrderStatus os2) {
            return os1.getOrderNumber().compareTo(os2.getOrderNumber());
        }
    },
    BY_COMPLEX_AND_ORDER_NUMBER {
        @Override
        public int compare(OrderStatus os1, OrderStatus os2) {
            final boolean isPartOfComplex1 = os1.isPartOfComplexOrder();
            final boolean isPartOfComplex2 = os2.isPartOfComplexOrder();
            // Standalone orders come before any complex order and are ordered by number among
            // themselves. Complex orders are grouped by complex order id and ordered by number
            // within a group. For example, standalone order 7 sorts before a complex member
            // numbered 3.
            if (!isPartOfComplex1 && !isPartOfComplex2) return ORDER_NUMBER.compare(os1, os2);
            if (!isPartOfComplex1) return -1;
            if (!isPartOfComplex2) return 1;

            final String complexOrderId1 = os1.getComplexOrderId();
            final String complexOrderId2 = os2.getComplexOrderId();
            if (Objects.equals(complexOrderId1, complexOrderId2)) return ORDER_NUMBER.compare(os1, os2);
            return complexOrderId1.compareTo(complexOrderId2);
        }
    },
}
