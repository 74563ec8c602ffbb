/*
 * Holds the active trader's order-entry settings as observable properties: one-click trading,
 * order type, time in force, good-til-canceled date, quantity and auto-recenter. Each property is
 * registered on this object under its own Property key. One-click trading is not owned here: the
 * constructor binds it to the manager's preferences. The other values start from fixed defaults
 * and change through the setters.
 */
package tasty.ui.activetrader;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.TimeInForce;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import java.util.Date;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;

public class ActiveTraderState extends BouleObject
{
    /**
     * Keys under which each property is registered on this object; each constant pairs with the
     * field of the same name.
     */
    enum Property implements Key
    {
        isOneClickTradingOn,
        orderType, timeInForce, goodTilCanceledAt,
        quantity, autoRecenter,
    }

    /**
     * Starts false, but the constructor binds it to the preferences property, so its value follows
     * the manager's preference rather than this default.
     */
    private final BouleBooleanProperty isOneClickTradingOn = new BouleBooleanProperty(this, Property.isOneClickTradingOn, false);

    private final BouleProperty<Quantity> quantity = new BouleProperty<>(this, ActiveTraderState.Property.quantity, Quantity.ONE);
    private final BouleProperty<OrderType> orderType = new BouleProperty<>(this, ActiveTraderState.Property.orderType, OrderType.LIMIT);
    private final BouleProperty<TimeInForce> timeInForce = new BouleProperty<>(this, Property.timeInForce, TimeInForce.DAY);
    /**
     * Defaults to the time this state is constructed, not to a fixed date.
     */
    private final BouleProperty<Date> goodTilCanceledAt = new BouleProperty<>(this, Property.goodTilCanceledAt, new Date());
    private final BouleBooleanProperty autoRecenter = new BouleBooleanProperty(this, Property.autoRecenter, true);

    private final ActiveTraderManager manager;

    /**
     * Built through ActiveTraderStateFactory, which supplies the manager at call time; the manager
     * must already return its preferences, because the binding is set up here.
     */
    @AssistedInject
    public ActiveTraderState(@Assisted ActiveTraderManager manager) {
        this.manager = manager;
        this.isOneClickTradingOn.bind(this.manager.getActiveTraderPreferences().isOneClickTradingOnProperty());
    }

    public TimeInForce getTimeInForce() {
        return timeInForce.get();
    }

    @JsMethod
    public BouleProperty<TimeInForce> timeInForceProperty() {
        return timeInForce;
    }

    /**
     * Public and exposed to JavaScript, unlike the package-private setters for one-click trading,
     * quantity, date and auto-recenter, which only code in this package can call.
     */
    @JsMethod
    public void setTimeInForce(TimeInForce timeInForce) {
        this.timeInForce.set(timeInForce);
    }

    public boolean isOneClickTradingOn() {
        return isOneClickTradingOn.getValue();
    }

    @JsMethod
    public BouleBooleanProperty isOneClickTradingOnProperty() {
        return isOneClickTradingOn;
    }

    void setIsOneClickTradingOn(boolean v) {
        isOneClickTradingOn.setValue(v);
    }

    public OrderType getOrderType() {
        return orderType.get();
    }

    @JsMethod
    public BouleProperty<OrderType> orderTypeProperty() {
        return orderType;
    }

    /**
     * Marked as a JavaScript property rather than a method, so on the JavaScript side it acts as a
     * property setter.
     */
    @JsProperty
    public void setOrderType(OrderType orderType) {
        this.orderType.set(orderType);
    }

    public Date getGoodTilCanceledAt() {
        return goodTilCanceledAt.get();
    }

    @JsMethod
    public BouleProperty<Date> goodTilCanceledAtProperty() {
        return goodTilCanceledAt;
    }

    void setGoodTilCanceledAt(Date date) {
        goodTilCanceledAt.set(date);
    }

    public Quantity getQuantity() {
        return quantity.get();
    }

    @JsMethod
    public BouleProperty<Quantity> quantityProperty() {
        return quantity;
    }

    void setQuantity(Quantity qty) {
        this.quantity.set(qty);
    }

    public boolean isAutoRecenter() {
        return autoRecenter.getValue();
    }

    @JsMethod
    public BouleBooleanProperty autoRecenterProperty() {
        return autoRecenter;
    }

    void setAutoRecenter(boolean autoRecenter) {
        this.autoRecenter.setValue(autoRecenter);
    }

}
