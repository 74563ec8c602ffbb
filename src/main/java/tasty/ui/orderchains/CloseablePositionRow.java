/*
 * Mix-in for rows whose positions can be closed. From an account it builds a position group keyed
 * by the chain's id and underlying. It then maps either the node's entries or the single row entry
 * onto the account's matching positions. Each match is wrapped in a delegate tied to that group,
 * with its quantity set to the row's quantity instead of the account's.
 */
package tasty.ui.orderchains;

import com.dough.trade.model.Account;
import com.dough.trade.model.Position;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.tw.orderchain.OpenPositionsEntry;
import com.dough.tw.orderchain.OpenPositionsNode;
import com.dough.tw.orderchain.OrderChain;

import java.util.Collection;
import java.util.stream.Stream;

import tasty.common.util.LambdaUtil;

public interface CloseablePositionRow {
  OpenPositionsNode getNode();

  OpenPositionsEntry getOpenPositionsEntry();

  OrderChain getOrderChain();

  default PositionGroup createPositionGroup(Account account) {
    final OrderChain orderChain = getOrderChain();
    // Built fresh on each call; callers pass the result into the two methods below to tie the
    // delegates to it.
    return new PositionGroup(orderChain.getId(), account, orderChain.getUnderlyingSecurity());
  }

  default Collection<PositionEntry> getClosablePositions(Account account, PositionGroup positionGroup) {
    final OpenPositionsNode node = getNode();
    final Position position = account.getPosition();
    // Example: node entries A with quantity 2 and B with quantity 1, account holding only A, give
    // a list of one delegate for A with quantity 2, and B is skipped.
    return node.getPositionsNodeEntries().stream()
        .flatMap(nodeEntry -> {
          final PositionEntry positionEntry = position.findPositionEntry(nodeEntry.getSecurity());
          if (null == positionEntry)
            return Stream.empty();
          final PositionEntryDelegated delegated = new PositionEntryDelegated(positionEntry, positionGroup);
          delegated.setQuantity(nodeEntry.getQuantity());
          return Stream.of(delegated);
        })
        .collect(LambdaUtil.toArrayList(node.getPositionsNodeEntries()));
  }

  default PositionEntry getPositionEntry(Account account, PositionGroup positionGroup) {
    final OpenPositionsEntry openPositionsEntry = getOpenPositionsEntry();
    final Position position = account.getPosition();
    // Returns null when the account holds no position in this entry's security; otherwise a
    // delegate with the entry's quantity.
    final PositionEntry positionEntry = position.findPositionEntry(openPositionsEntry.getSecurity());
    if (null == positionEntry)
      return null;
    final PositionEntryDelegated delegated = new PositionEntryDelegated(positionEntry, positionGroup);
    delegated.setQuantity(openPositionsEntry.getQuantity());
    return delegated;
  }
}
