/*
 * Sets up the table columns for order-status leg rows. The constructor first lets the base class
 * initialise with the run loop and the column meta and text factories. It then installs symbol and
 * status as fixed columns, plus seven user-selectable default columns. Binding the column choice
 * to saved preferences is not supported, because loadAndBindToPreference throws.
 */
package tasty.ui.orderstatus;

import com.dough.boule.TearDownable;
import com.dough.trade.model.OrderStatus;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BoulePaginatedColumnBasePreferences;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedOrderStatusRowColumnType;
import tasty.ui.boule.table.OrderStatusRowColumnType;

/**
 * Reusable lets Dagger share an instance across injections without guaranteeing that only one
 * exists.
 */
@Reusable
public class OrderStatusRowPaginatedColumnsManager extends BoulePaginatedColumnsManager<OrderStatus, FixedOrderStatusRowColumnType, OrderStatusRowColumnType> {
    @Inject
    public OrderStatusRowPaginatedColumnsManager(RunLoop runLoop,
                                                 BouleColumnMetaFactory bouleColumnMetaFactory,
                                                 BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {

        // The base constructor must finish before the column setters below can run on this
        // instance.
        super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);

        // Set Default fixed and user-selectable table columns
        setFixedColumnTypes(
                new FixedOrderStatusRowColumnType[]{
                        FixedOrderStatusRowColumnType.SYMBOL,
                        FixedOrderStatusRowColumnType.STATUS
                }
        );
        // Fill price, price, time in force, time, time type, order id and description are the
        // columns a user can change. Symbol and status above stay fixed.
        setUserSelectedColumnTypes(
                new OrderStatusRowColumnType[]{
                        OrderStatusRowColumnType.FILL_PRICE,
                        OrderStatusRowColumnType.PRICE,
                        OrderStatusRowColumnType.TIF,
                        OrderStatusRowColumnType.TIME,
                        OrderStatusRowColumnType.TIME_TYPE,
                        OrderStatusRowColumnType.ORDER_ID,
                        OrderStatusRowColumnType.DESCRIPTION
                }
        );
    }

    @Override
    public TearDownable loadAndBindToPreference(BoulePaginatedColumnBasePreferences<OrderStatus, FixedOrderStatusRowColumnType, OrderStatusRowColumnType> preferences) {
        // Every call fails with UnsupportedOperationException, so callers must not try to bind
        // this manager to stored preferences.
        throw new UnsupportedOperationException();
    }

}
