/*
 * Base for one row of an order chain table, holding its chain, an optional node and a row type
 * fixed at construction. Subclasses override getDescriptionSource and isLastOfGroup, whose
 * defaults here are null and false. isA lets JavaScript test a row's kind, and the duration and
 * snapshot checks both read the chain.
 */
package tasty.ui.orderchains;

import com.dough.tw.orderchain.HasDescription;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderChainNode;

import java.util.concurrent.TimeUnit;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.ui.boule.UiOrderChainStatisticsMulti;

public abstract class BaseChainRowEntry {
  private static final double MILLISECONDS_PER_DAY = TimeUnit.DAYS.toMillis(1);
  private static final double MILLISECONDS_PER_HOUR = TimeUnit.HOURS.toMillis(1);
  private final OrderChain orderChain;
  private final OrderChainNode node;
  /**
   * Fixed at construction; isA is the only method that reads it.
   */
  private final OrderChainRowType type;

  public BaseChainRowEntry(OrderChain orderChain, OrderChainNode node, OrderChainRowType type) {
    this.orderChain = orderChain;
    this.node = node;
    this.type = type;
  }

  @JsProperty
  public OrderChain getOrderChain() {
    return orderChain;
  }

  @JsProperty
  public OrderChainNode getNode() {
    return node;
  }

  @JsMethod
  public HasDescription getDescriptionSource() {
    return null;
  }

  @JsMethod
  public boolean isA(OrderChainRowType type) {
    // Identity comparison of enum constants, so NODE_HEADER matches both the open positions and
    // the option removal header rows.
    return this.type == type;
  }

  public boolean isLastOfGroup() {
    return false;
  }

  /**
   * Reads the chain directly, so the row must have been built with a non-null chain.
   */
  public boolean hasMarketSnapshots() {
    return orderChain.hasMarketSnapshots();
  }

  /**
   * Formatted from the chain by the shared DURATION statistic.
   */
  @JsProperty
  public String getDuration() {
    return UiOrderChainStatisticsMulti.DURATION.format(orderChain);
  }
}
