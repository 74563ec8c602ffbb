/*
 * Menu item for the market state snapshots action of an order-chain row. Its action is NO_OP, and
 * it carries the row so that snapshot data can be read from the row's order chain each time it is
 * requested.
 */
package tasty.ui.position;

import com.dough.tw.orderchain.MarketStateSnapshot;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderChainNode;
import com.dough.tw.orderchain.OrderNode;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import jsinterop.annotations.JsProperty;

import tasty.ui.orderchains.BaseChainRowEntry;
import tasty.ui.util.BouleMenuActionItem;

public class ViewMarketStateSnapshotsMenuItem extends BouleMenuActionItem {

  private final BaseChainRowEntry row;

  ViewMarketStateSnapshotsMenuItem(final BaseChainRowEntry row) {
    super(
        ManagePositionAction.MARKET_STATE_SNAPSHOTS.getTitle(),
        ManagePositionAction.MARKET_STATE_SNAPSHOTS.getIcon(),
        ManagePositionAction.MARKET_STATE_SNAPSHOTS,
        NO_OP);

    this.row = row;
  }

  /**
   * Keeps only OrderNode entries that have both a time and a snapshot, sorted by occurredAt
   * ascending; nodes at times 5 and 2 yield the snapshot from time 2 first.
   */
  public static List<MarketStateSnapshot> getSortedSnapshotsFromOrderChain(final OrderChain orderChain) {
    return orderChain.getNodes().stream()
        .filter(orderChainNode -> orderChainNode instanceof OrderNode)
        .map(orderChainNode -> (OrderNode) orderChainNode)
        .filter(orderNode -> orderNode.getOccurredAt() != null && orderNode.getMarketStateSnapshot() != null)
        .sorted(Comparator.comparing(OrderChainNode::getOccurredAt))
        .map(OrderNode::getMarketStateSnapshot)
        .collect(Collectors.toList());
  }

  @JsProperty
  public List<MarketStateSnapshot> getSnapshotData() {
    // Recomputed on every read, so it reflects the row's current order chain.
    return getSortedSnapshotsFromOrderChain(row.getOrderChain());
  }

}
