/*
 * Pill-view row for one entry of an option removal group node. The entry is the pill content, and
 * the row always reports itself as expired.
 */
package tasty.ui.orderchains;

import com.dough.trade.model.SecurityEntry;
import com.dough.tw.orderchain.OptionRemovalGroupEntry;
import com.dough.tw.orderchain.OptionRemovalGroupNode;
import com.dough.tw.orderchain.OrderChain;

public class OptionRemovalEntryRow extends PillViewRow {
  private final OptionRemovalGroupEntry entry;

  public OptionRemovalEntryRow(OrderChain orderChain, OptionRemovalGroupNode node, OptionRemovalGroupEntry entry) {
    super(orderChain, node);
    this.entry = entry;
  }

  @Override
  public OptionRemovalGroupNode getNode() {
    return (OptionRemovalGroupNode) super.getNode();
  }

  public OptionRemovalGroupEntry getEntry() {
    return entry;
  }

  @Override
  public boolean isLastOfGroup() {
    // Compared by equals against the node's last entry, the same rule the open positions entry row
    // uses.
    return this.getEntry().equals(getNode().getEntries().getLastObject());
  }

  @Override
  public SecurityEntry getPillViewEntry() {
    return this.getEntry();
  }

  /**
   * True for every entry in a removal group, whatever the entry's security is.
   */
  @Override
  public boolean isExpired() {
    return true;
  }
}
