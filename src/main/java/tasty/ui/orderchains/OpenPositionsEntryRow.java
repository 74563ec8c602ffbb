/*
 * Pill-view row for one entry of an open positions node, also closable through
 * CloseablePositionRow. The entry supplies the pill content, the description and the days to
 * expiration. isLastOfGroup compares the entry with the node's last entry.
 */
package tasty.ui.orderchains;

import com.dough.text.SecurityFormatter;
import com.dough.trade.model.SecurityEntry;
import com.dough.tw.orderchain.HasDescription;
import com.dough.tw.orderchain.OpenPositionsEntry;
import com.dough.tw.orderchain.OpenPositionsNode;
import com.dough.tw.orderchain.OrderChain;

public class OpenPositionsEntryRow extends PillViewRow implements CloseablePositionRow {
  private final OpenPositionsEntry openPositionsEntry;

  public OpenPositionsEntryRow(OrderChain orderChain, OpenPositionsNode openPositionsNode, OpenPositionsEntry openPositionsEntry) {
    super(orderChain, openPositionsNode);
    this.openPositionsEntry = openPositionsEntry;
  }

  @Override
  public OpenPositionsNode getNode() {
    // The constructor only takes an OpenPositionsNode, so this cast matches the node stored in the
    // base class.
    return (OpenPositionsNode) super.getNode();
  }

  @Override
  public OpenPositionsEntry getOpenPositionsEntry() {
    return this.openPositionsEntry;
  }

  @Override
  public boolean isLastOfGroup() {
    // Uses equals, so a row whose entry equals the node's last entry counts as last even if it is
    // a different instance.
    return this.getOpenPositionsEntry().equals(getNode().getPositionsNodeEntries().getLastObject());
  }

  @Override
  public SecurityEntry getPillViewEntry() {
    return this.getOpenPositionsEntry();
  }

  @Override
  public String getDaysToExpiration() {
    // Recomputed from the entry's security on each call.
    return SecurityFormatter.daysToExpiration(openPositionsEntry.getSecurity());
  }

  @Override
  public HasDescription getDescriptionSource() {
    return this.openPositionsEntry;
  }
}
