package tasty.ui.orderstatus;

import com.dough.boule.BouleObject;
import com.dough.trade.model.LiquidityPool;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.util.SecurityEntriesUtil;

import java.util.Objects;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class OrderStatusRow extends BouleObject {

  private final OrderStatus orderStatus;
  private final OrderStatusLeg orderStatusLeg;
  private final int legIndex;
  private final boolean lastLeg;


  public OrderStatusRow(OrderStatus orderStatus,
      OrderStatusLeg orderStatusLeg, int legIndex) {
    super();

    this.orderStatus = orderStatus;
    this.orderStatusLeg = orderStatusLeg;
    this.legIndex = legIndex;
    this.lastLeg = legIndex == orderStatus.getOrderStatusLegs().size() - 1;
  }

  @JsProperty
  public OrderStatus getOrderStatus() {
    return orderStatus;
  }
  @JsProperty
  public OrderStatusLeg getOrderStatusLeg() {
    return orderStatusLeg;
  }

  @JsMethod
  public OrderStatus getStatusForCell() {
    if (this.isHeader()) {
      return this.orderStatus;
    } else {
      return null;
    }
  }

  /**
   * Convenience method to detect whether this order status is related to liquidity provision.
   *
   * @return True if this order status is related to liquidity provision.
   */
  @JsProperty
  public boolean isLiquidityAllocation() {
    return SecurityEntriesUtil.isLiquidityAllocation(this.getOrderStatus());
  }

  /**
   * Convenience method to get the associated liquidity pool if any.
   *
   * @return The related liquidity pool if any.
   */
  @JsProperty
  public LiquidityPool getLiquidityPool() {
    return this.isLiquidityAllocation() ? LiquidityPool.fromOrderStatus(this.getOrderStatus())
        : null;
  }

  /**
   * Convenience method for turning on allocation order specific UI.
   *
   * @return True if this order's leg is the liquidity pool's allocate leg.
   */
  @JsProperty
  public boolean isAllocateLeg() {
    LiquidityPool pool = this.getLiquidityPool();
    return null != pool && pool.getAllocateLeg() == this.orderStatusLeg;
  }

  @JsProperty
  public boolean isHeader() {
    return 0 == this.legIndex;
  }

  @JsProperty
  public boolean isLastLeg() {
    return this.lastLeg;
  }

  public int getLegIndex() {
    return legIndex;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof OrderStatusRow)) {
      return false;
    }

    OrderStatusRow that = (OrderStatusRow) o;

    return this.orderStatus.equals(that.orderStatus) &&
        Objects.equals(this.orderStatusLeg, that.orderStatusLeg);
  }

  @Override
  public int hashCode() {
    return Objects.hash(orderStatus, orderStatusLeg);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("OrderStatusRow{");
    sb.append("orderStatus=").append(orderStatus);
    sb.append(", orderStatusLeg=").append(orderStatusLeg);
    sb.append('}');
    return sb.toString();
  }
}
