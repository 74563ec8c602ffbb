/*
 * Turns focus requests into OrderEntryFocusEvent notifications for the listeners of this eventer.
 * A request names either a bare price or a security entry. For an entry the manager works out the
 * target price: the strike for option-like entries and a stock price otherwise. For an option it
 * may first widen the option chain filter. requestInterestingSecurityEntryFocus picks a leg from
 * the current order through findInterestingOptionLeg and sends it down the same path.
 */
package tasty.ui.orderentry;

import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.common.util.ListUtil;
import tasty.ui.orderentry.util.StockLegHelper;

@Reusable
public class OrderEntryFocusManager extends BaseChangedEventer<OrderEntryFocusEvent> {
  private final StockLegHelper stockLegHelper;
  private final OrderEntryManager orderEntryManager;
  private final OrderEntryOptionChainState orderEntryOptionChainState;

  @Inject
  public OrderEntryFocusManager(
      final StockLegHelper stockLegHelper,
      final OrderEntryManager orderEntryManager,
      final OrderEntryOptionChainState orderEntryOptionChainState
  ) {
    this.stockLegHelper = stockLegHelper;
    this.orderEntryManager = orderEntryManager;
    this.orderEntryOptionChainState = orderEntryOptionChainState;
  }

  @Override
  protected OrderEntryFocusEvent createEvent() {
    // Not supported here: each event needs a type, an entry and a price, so the request methods
    // build every event and pass it straight to trigger.
    throw new UnsupportedOperationException();
  }

  public void requestPriceFocus(final double targetPrice) {
    trigger(new OrderEntryFocusEvent(this, OrderEntryFocusEvent.Type.price, null, targetPrice));
  }

  public void requestInterestingSecurityEntryFocus() {
    final OrderEntry orderEntry = orderEntryManager.getOrderEntry();
    if (OrderEntryUtil.isEmpty(orderEntry)) {
      return;
    }

    // If no leg is found and null comes back, requestSecurityEntryFocus ignores it and no event
    // fires.
    requestSecurityEntryFocus(findInterestingOptionLeg(orderEntry.getLegs()));
  }

  @JsMethod
  public void requestSecurityEntryFocus(final SecurityEntry securityEntry) {
    if (null == securityEntry) {
      return;
    }

    double targetPrice;

    if (securityEntry.isOptionLike()) {
      // If the option's expiration is not in the currently filtered chain, the filter is switched
      // to ALL before the event fires, so the focused strike's expiration is listed.
      if (null == orderEntryOptionChainState.findOptionExpirationBySecurity(securityEntry.getSecurity())) {
        orderEntryOptionChainState.setExpirationFilterType(OptionExpirationFilterType.ALL);
      }
      targetPrice = securityEntry.getStrikePrice();
    } else {
      targetPrice = determineTargetPriceOfStockEntry(securityEntry);
    }

    trigger(new OrderEntryFocusEvent(
        this,
        OrderEntryFocusEvent.Type.securityEntry,
        securityEntry,
        targetPrice
    ));
  }

  private double determineTargetPriceOfStockEntry(
      final SecurityEntry securityEntry
  ) {
    // An existing position focuses on its average price. Any other stock entry focuses on the
    // current stock price from stockLegHelper, which takes no argument and so does not depend on
    // this entry.
    if (securityEntry instanceof PositionEntry) {
      return ((PositionEntry) securityEntry).getAveragePrice();
    }

    return stockLegHelper.determineCurrentPriceOfStockLeg();
  }

  /**
   * Returns the first leg when all legs open or all legs close. For a mix it returns the first
   * opening leg, for example [closing A, opening B, opening C] gives B. The leg type is not
   * checked, so a stock leg can be returned.
   */
  public static OrderEntryLeg findInterestingOptionLeg(
      final List<OrderEntryLeg> legs
  ) {
    if (SecurityEntriesUtil.isOpeningOnly(legs) || SecurityEntriesUtil.isClosingOnly(legs)) {
      return ListUtil.getFirst(legs);
    }

    return ListUtil.getFirst(SecurityEntriesUtil.getOpeningEntries(legs));
  }
}
