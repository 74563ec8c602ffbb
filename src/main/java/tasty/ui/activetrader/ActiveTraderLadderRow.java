/*
 * Models one price level of the trading ladder as an observable object that holds its price,
 * volume, bid and ask sizes, and lists of buy and sell orders, with read-only properties exposed
 * to JavaScript. Bid and ask sizes stay NaN until subscribe() attaches observers to the DomOrder
 * given at construction, copies its current sizes and adds the row to the ladder manager's
 * subscribed set. unsubscribe() reverses those steps, tearDown() calls it, and rows sort by price.
 */
package tasty.ui.activetrader;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleIntegerReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.Security;
import com.dough.trade.model.orderbook.DomOrder;
import com.dough.util.ArrayProxy;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class ActiveTraderLadderRow extends BouleObject implements Comparable<ActiveTraderLadderRow> {
    public enum Property implements Key {
        VOLUME, BUY_ORDERS, BID_SIZE, PRICE, ASK_SIZE, SELL_ORDERS
    }

    private final BouleIntegerProperty volume = new BouleIntegerProperty(this, Property.VOLUME, 0);
    /**
     * NaN marks a size not yet read from the DomOrder; subscribe replaces it.
     */
    private final BouleDoubleProperty bidSize = new BouleDoubleProperty(this, Property.BID_SIZE, Double.NaN);
    private final BouleDoubleProperty price = new BouleDoubleProperty(this, Property.PRICE, 0.0);
    private final BouleDoubleProperty askSize = new BouleDoubleProperty(this, Property.ASK_SIZE, Double.NaN);
    private final ActiveTraderManager activeTraderManager;

    private final BouleArray<OrderStatus> buyOrders = new ArrayProxy<>();
    private final BouleArray<OrderStatus> sellOrders = new ArrayProxy<>();
    private final DomOrder domOrder;
    private boolean isSubscribed = false;
    private final ActiveTraderLadderManager activeTraderLadderManager;
    /**
     * The observers are kept in fields so unsubscribe passes the very instances subscribe added; a
     * new method reference would be a different object that removeObserver could not match.
     */
    private final Observer<ChangeEvent<Double>> askSizeChange = this::askSizeObserver;
    private final Observer<ChangeEvent<Double>> bidSizeChange = this::bidSizeObserver;

    public ActiveTraderLadderRow(ActiveTraderManager activeTraderManager,
                                 DomOrder domOrder) {
        this.activeTraderManager = activeTraderManager;
        // Fetched once; subscribe and unsubscribe use it to add this row to, and remove it from,
        // the shared subscribed set.
        activeTraderLadderManager = activeTraderManager.getActiveTraderLadderManager();
        this.domOrder = domOrder;
        setPrice(domOrder.getPrice());
        setVolume((int) (Math.random() * 10000));
    }

    public double getBidSize() {
        return bidSize.getValue();
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty bidSizeProperty() {
        return bidSize.getReadOnlyProperty();
    }

    void setBidSize(double bidSize) {
        this.bidSize.setValue(bidSize);
    }

    @JsProperty
    public double getPrice() {
        return price.getValue();
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty priceProperty() {
        return price;
    }

    void setPrice(double price) {
        this.price.setValue(price);
    }

    public double getAskSize() {
        return askSize.getValue();
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty askSizeProperty() {
        return askSize.getReadOnlyProperty();
    }

    void setAskSize(double askSize) {
        this.askSize.setValue(askSize);
    }

    public int getVolume() {
        return volume.getValue();
    }

    @JsMethod
    public BouleIntegerReadOnlyProperty volumeProperty() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume.setValue(volume);
    }

    public Security getSecurity() {
        return activeTraderManager.getSecurity();
    }

    @JsProperty
    public BouleArray<OrderStatus> getBuyOrders() {
        return buyOrders;
    }

    @JsProperty
    public BouleArray<OrderStatus> getSellOrders() {
        return sellOrders;
    }

    private void askSizeObserver(ChangeEvent event) {
        setAskSize((double) event.getNewValue());
    }

    private void bidSizeObserver(ChangeEvent event) {
        setBidSize((double) event.getNewValue());
    }

    @JsMethod
    public void subscribe() {
        // Repeated calls are no-ops, so observers are not attached twice and the row enters the
        // subscribed set only once.
        if (isSubscribed) {
            return;
        }
        domOrder.getAskSizeProperty().addObserver(askSizeChange);
        domOrder.getBidSizeProperty().addObserver(bidSizeChange);
        // Copies the current sizes so the row is filled before any change event arrives.
        setAskSize(domOrder.getAskSize());
        setBidSize(domOrder.getBidSize());
        activeTraderLadderManager.getAllSubscribedRows().add(this);
        isSubscribed = true;
    }

    @JsMethod
    public void unsubscribe() {
        if (!isSubscribed) {
            return;
        }
        // The bid and ask sizes keep their last values after removal; they are not reset to NaN.
        domOrder.getAskSizeProperty().removeObserver(askSizeChange);
        domOrder.getBidSizeProperty().removeObserver(bidSizeChange);

        activeTraderLadderManager.getAllSubscribedRows().remove(this);
        isSubscribed = false;
    }

    public void clearWorkingOrders() {
        if (!buyOrders.isEmpty()) {
            buyOrders.clear();
        }
        if (!sellOrders.isEmpty()) {
            sellOrders.clear();
        }
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    @Override
    public int compareTo(ActiveTraderLadderRow row) {
        // Orders rows by ascending price, for example 10.5 before 11.0.
        return Double.compare(getPrice(), row.getPrice());
    }

    @Override
    public void tearDown() {
        // Detaches the DomOrder observers and drops the row from the subscribed set; this does
        // nothing if the row was never subscribed.
        super.tearDown();
        unsubscribe();
    }
}
