/*
 * An event that asks listeners to focus either a security entry or a price, carrying the entry and
 * the price to aim at.
 */
package tasty.ui.orderentry;

import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.trade.model.SecurityEntry;

import jsinterop.annotations.JsProperty;

public class OrderEntryFocusEvent extends Event {
  public enum Type implements Key {
    securityEntry,
    price;
  }

  private final SecurityEntry securityEntry;
  /**
   * For price events the security entry is null and only this value matters. For security-entry
   * events it holds the strike or stock price that OrderEntryFocusManager chose.
   */
  private final double targetPrice;

  public OrderEntryFocusEvent(
          final Object source,
          final Type type,
          final SecurityEntry securityEntry,
          final double targetPrice
  ) {
    super(source, type);

    this.securityEntry = securityEntry;
    this.targetPrice = targetPrice;
  }

  @JsProperty
  public SecurityEntry getSecurityEntry() {
    return securityEntry;
  }

  public double getTargetPrice() {
    return targetPrice;
  }
}
