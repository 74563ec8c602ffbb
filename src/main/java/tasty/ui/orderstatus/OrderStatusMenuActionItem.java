/*
 * A menu entry bound to one order status and one order action, whose disabled flag tracks whether
 * that action is allowed for the order's current state. The constructor registers an observer on
 * the status's state property and, per the helper's name, also runs it once, so the flag is set
 * before first use and recomputed on each state change. The flag lives in an observable boolean
 * property that other code can watch through a read-only view.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.util.BouleUtil;
import com.dough.trade.model.OrderStatus;

import jsinterop.annotations.JsProperty;

import tasty.icon.FontIcon;
import tasty.ui.util.BouleMenuActionItem;

public class OrderStatusMenuActionItem extends BouleMenuActionItem{

  public enum Property implements Key {disabled}

  private final BouleObject bouleObject = new BouleObject();

  private final OrderStatus orderStatus;
  private final OrderStatusActions orderStatusAction;
  /**
   * Kept in a field so the observer stays reachable as long as this item, since it is registered
   * through the weak-observer helper.
   */
  private final Observer<ChangeEvent> stateObserver;
  private final BouleBooleanProperty disabled = new BouleBooleanProperty(bouleObject,
      OrderStatusMenuActionItem.Property.disabled);

  protected OrderStatusMenuActionItem(OrderStatus orderStatus, OrderStatusActions orderStatusAction, String text, FontIcon icon,
      Action action) {
    super(text, icon, null, action);

    this.orderStatus = orderStatus;
    this.orderStatusAction = orderStatusAction;

    this.stateObserver = changeEvent -> this.updateDisabledState();
    BouleUtil.addWeakObserverAndTrigger(orderStatus, OrderStatus.Property.state,
        stateObserver);

  }
  protected void updateDisabledState() {
    // Disabled is the negation of isAllowed: if the action is not allowed for the current state,
    // the item becomes disabled (true).
    this.setDisabled(!this.orderStatusAction.isAllowed(this.orderStatus));
  }

  @JsProperty
  public OrderStatus getOrderStatus() {
    return this.orderStatus;
  }

  @JsProperty
  public OrderStatusActions getOrderStatusAction() {
    return this.orderStatusAction;
  }
  @JsProperty
  public boolean isDisabled() {
    return disabled.getValue();
  }

  /**
   * Only a read-only view is exposed, so the private setDisabled is the sole writer and the flag
   * always follows updateDisabledState.
   */
  public BouleBooleanReadOnlyProperty disabledProperty() {
    return disabled.getReadOnlyProperty();
  }

  private void setDisabled(boolean disabled) {
    this.disabled.setValue(disabled);
  }

}
