/*
 * Chart variant of the grid trading manager that recomputes time-in-force choices itself. Its
 * constructor turns off the inherited `rememberTif` flag and detaches the inherited order-types
 * updater from `timeInForce` changes. It then schedules `updateTimeInForceOptions` on the run loop
 * whenever the structure, the order type or the list of order types changes. A change of security
 * clears the entry. After a successful placement it can reload the placed order as a duplicate,
 * depending on a view preference.
 */
package tasty.ui.orderentry;

import com.dough.net.AppSession;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.permission.OvernightTradingPermissionsManager;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.strategy.service.detection.StrategyPlayDetectionService;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.trade.service.PositionClosingService;
import com.dough.trade.util.TimeInForceUtil;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;

import java.util.List;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.position.UnderlyingPositionOrderViewHelper;

public class ChartTradingManager
    extends GridTradingManager
{
  private final RunLoopUpdater scheduler;

  @Inject
  public ChartTradingManager(
      RunLoop runLoop,
      AppSession appSession,
      TradeSession tradeSession,
      QuoteService quoteService,
      UnderlyingPositionOrderViewHelper positionOrderHelper,
      OrderEntryService orderEntryService,
      OrderTypesCalculator orderTypesCalculator,
      OrderEntryPreferenceHelper orderEntryPreferenceHelper,
      StructureChangedTracker structureChangedTracker,
      PositionClosingService positionClosingService,
      OrderEntryLegHelper orderEntryLegHelper,
      StrategyPlayDetectionService strategyPlayDetectionService,
      OvernightTradingPermissionsManager permissionsManager)
  {
    super(
        runLoop,
        appSession,
        tradeSession,
        quoteService,
        positionOrderHelper,
        orderEntryLegHelper,
        orderEntryService,
        orderTypesCalculator,
        orderEntryPreferenceHelper,
        positionClosingService,
        strategyPlayDetectionService,
        permissionsManager);

    // Inherited flag, switched off for this manager.
    rememberTif = false;
    // From here on, the inherited updater no longer reacts when this entry's time in force
    // changes.
    orderTypesUpdater.off(entryState.orderEntry, OrderEntry.Property.timeInForce);

    // The update is handed to `runLoop.scheduleOnce` rather than called directly. Structure
    // changes, order-type changes and changes to the order-types list all trigger it.
    scheduler = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::updateTimeInForceOptions))
        .on((BaseChangedEventer) structureChangedTracker)
        .on(entryState.getOrderEntry(), OrderEntry.Property.orderType)
        .on(entryState.orderTypesProperty());

    // The new security value is ignored; any change resets the entry through `clear`, which also
    // leaves confirmation and unlocks the price.
    entryState.securityProperty().<Security> addSimpleListener(unusedSecurity -> clear());
  }

  /**
   * The entry's time in force is adjusted to fit the new options before the options are published
   * to the state.
   */
  private void updateTimeInForceOptions()
  {
    OrderEntry orderEntry = entryState.getOrderEntry();
    List<TimeInForce> tifOptions = TimeInForceUtil.determineTimeInForceOptions(orderEntry);
    TimeInForceUtil.updateTimeInForceBasedOnOptions(orderEntry, tifOptions);
    entryState.setTimeInForceOptions(tifOptions);
  }

  @Override
  public void startClosing(PositionEntry positionEntry)
  {
    // Clearing first drops any open confirmation or edit before the closing order is set up.
    clear();
    super.startClosing(positionEntry);
  }

  @Override
  protected void handleOrderComplete()
  {
    // Runs after `placeOrder` has cleared the state. When the preference is on, it clones the
    // current order entry and passes the clone to `duplicate`, which validates it, clears again,
    // reloads the state from it and locks the price.
    boolean shouldDuplicate = getOrderEntryViewPreferences().getDuplicateTradeAfterSuccessfulPlacement();
    if(shouldDuplicate) {
      OrderEntry clone = OrderEntryUtil.clone(entryState.getOrderEntry());
      duplicate(clone);
    }
  }
}
