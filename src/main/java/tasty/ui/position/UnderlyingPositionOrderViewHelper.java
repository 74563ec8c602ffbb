/*
 * Keeps view state for one account and one underlying security: the matching stock position entry,
 * its quantity and rounded net delta as text, flags for having a position, a valid position or
 * working orders, and the security's unit description. Changing the account or the underlying
 * security rewires updaters wrapped in a Throttle on the run loop: before-observers detach them
 * from the old stock entries or working-order collection, and after-observers schedule a refresh
 * and attach them to the new ones. The position refresh sets positionEntry, whose observer points
 * the quantity and delta renderers at it, so the texts and flags follow. The updateLegAction
 * methods use the current entry to check or choose an order leg's action.
 */
package tasty.ui.position;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.text.SecurityFormatter;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntries;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.util.PositionOrderEntryLegActionUtil;
import com.dough.trade.util.PositionUtil;

import java.util.Objects;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;
import tasty.ui.boule.UiBouleRenderer;
import tasty.ui.boule.UiPositionEntry;
import tasty.ui.boule.UiPositionStatistics;
import tasty.ui.boule.UiViewAdapter;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;

/**
 * Helper for quickly just setting quantity for working and current position view
 *
 */
public class UnderlyingPositionOrderViewHelper extends BouleObject {

  private final UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager;
  /**
   * Schedules updatePositionEntry; it listens to the account's stock entries and to this object's
   * underlyingSecurity property, since the entry depends on both.
   */
  private final RunLoopUpdater posEntryUpdater;
  /**
   * Writes the entry's QUANTITY as text into quantityText, with "0" passed as the default string;
   * its callback also recomputes hasValidPosition.
   */
  private final UiBouleRenderer<UiViewAdapter, PositionEntry> quantityUpdater;
  private final UiBouleRenderer<UiViewAdapter, BouleablePositionStatistics> deltaNetUpdater;
  /**
   * Schedules updateWorking; it listens to the working-order collection of the current underlying
   * security.
   */
  private final RunLoopUpdater workingUpdater;
  private Account account;

  public enum Property implements Key {
    account,
    underlyingSecurity,
    positionEntry,
    deltaNetText,
    quantityText,
    unitDescription,
    hasPosition,
    hasWorking,
    hasValidPosition
  }

  @Inject
  public UnderlyingPositionOrderViewHelper(
      final RunLoop runLoop,
      final UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager) {
    this.underlyingWorkingOrderStatusesManager = underlyingWorkingOrderStatusesManager;

    this.posEntryUpdater = RunLoopUpdater.wrap(new Throttle(runLoop, 33, this::updatePositionEntry));
    this.workingUpdater = RunLoopUpdater.wrap(new Throttle(runLoop, 33, this::updateWorking));

    registerForTearDown(posEntryUpdater);

    // Runs while the field still holds the old account, so the listener is removed from the old
    // stock entries; the null check covers the first assignment.
    addBeforeObserver(
        Property.account,
        e -> {
          if (null == account) {
            return;
          }
          final PositionEntries stocks = account.getPosition().getStocks();
          posEntryUpdater.off(stocks);
        });

    addObserver(
        Property.account,
        e -> {
          // Scheduled before the null check so that clearing the account still runs
          // updatePositionEntry and sets positionEntry to null.
          posEntryUpdater.schedule();
          if (null == account) {
            return;
          }

          final PositionEntries stocks = account.getPosition().getStocks();
          posEntryUpdater.on(stocks);
        });

    posEntryUpdater.on(this, Property.underlyingSecurity);
    // getUnderlyingSecurity still returns the old security here, so the updater detaches from that
    // security's working-order collection.
    addBeforeObserver(
        Property.underlyingSecurity,
        e -> {
          if (null == getUnderlyingSecurity()) {
            return;
          }
          workingUpdater.off(
              underlyingWorkingOrderStatusesManager.get(getUnderlyingSecurity()));
        });
    addObserver(
        Property.underlyingSecurity,
        e -> {
          // Scheduled before the null check so a cleared security still resets hasWorking to
          // false.
          workingUpdater.schedule();
          if (null == getUnderlyingSecurity()) {
            setUnitDescription("");
            return;
          }

          setUnitDescription(SecurityFormatter.unitDescription(getUnderlyingSecurity()));
          workingUpdater.on(
              underlyingWorkingOrderStatusesManager.get(getUnderlyingSecurity()));
        });

    this.quantityUpdater =
        UiBouleRenderer.withStringSetter(runLoop, UiPositionEntry.QUANTITY,
                qtyText -> {
                  // The text is set before the validity check, so both come from the same render
                  // of the current entry.
                  setQuantityText(qtyText);
                  setHasValidPosition(PositionUtil.isValid(getPositionEntry()));
            }, "0");

    this.deltaNetUpdater =
        UiBouleRenderer.withStringSetter(runLoop, UiPositionStatistics.DELTA_NET_ROUNDED,
            this::setDeltaNetText, "0");

    // A new entry retargets both renderers; a null entry makes hasPosition false.
    addObserver(
        Property.positionEntry,
        e -> {
          this.quantityUpdater.setSource(getPositionEntry());
          this.deltaNetUpdater.setSource(getPositionEntry());
          setHasPosition(null != getPositionEntry());
          });
  }

  private void updateWorking() {
    final Security sec = getUnderlyingSecurity();
    if (null == sec) {
      setHasWorking(false);
    } else {
      // hasWorking is true only when the manager's collection for this security is not empty.
      setHasWorking(!underlyingWorkingOrderStatusesManager.get(sec).isEmpty());
    }
  }

  /**
   * Looks up the stock entry keyed by the security; a missing account or security gives null, and
   * so may findByKey when no entry exists, which then clears hasPosition.
   */
  private void updatePositionEntry() {
    final Security security = getUnderlyingSecurity();
    if (null == security || null == account) {
      setPositionEntry(null);
    } else {
      final PositionEntry entry =
          account.getPosition().getStocks().findByKey(security);
      setPositionEntry(entry);
    }
  }

  @JsProperty
  public Account getAccount() {
    return account;
  }

  public void setAccount(Account account) {
    // Equal accounts fire no events, so the updater is not detached and reattached to the same
    // entries.
    if (Objects.equals(this.account, account)) {
      return;
    }
    // willTrigger runs before-observers while the old account is still stored; trigger runs
    // after-observers once the new one is set.
    final ChangeEvent e = willTrigger(Property.account, this.account, account);
    this.account = account;
    trigger(e);
  }

  private final BouleProperty<Security> underlyingSecurity =
      new BouleProperty<>(this, Property.underlyingSecurity);

  @JsProperty
  public Security getUnderlyingSecurity() {
    return this.underlyingSecurity.get();
  }

  @JsMethod
  public BouleProperty<Security> underlyingSecurityProperty() {
    return this.underlyingSecurity;
  }

  public void setUnderlyingSecurity(Security underlyingSecurity) {
    this.underlyingSecurity.set(underlyingSecurity);
  }

  private final BouleReadOnlyWrapperProperty<PositionEntry> positionEntry =
      new BouleReadOnlyWrapperProperty<>(this, Property.positionEntry);

  @JsProperty
  public PositionEntry getPositionEntry() {
    return this.positionEntry.get();
  }

  @JsMethod
  public ReadOnlyProperty<PositionEntry> positionEntryProperty() {
    return this.positionEntry.getReadOnlyProperty();
  }

  private void setPositionEntry(PositionEntry positionEntry) {
    this.positionEntry.set(positionEntry);
  }

  private final BouleProperty<String> quantityText = new BouleProperty<>(this, Property.quantityText);

  public String getQuantityText() {
    return this.quantityText.get();
  }

  @JsMethod
  public BouleProperty<String> quantityTextProperty() {
    return quantityText;
  }

  private void setQuantityText(String quantityText) {
    this.quantityText.set(quantityText);
  }

  private boolean hasPosition;

  @JsProperty(name = "hasPosition")
  public boolean hasPosition() {
    return hasPosition;
  }

  /**
   * Plain field with the same equality guard and two-step change event as setAccount.
   */
  private void setHasPosition(boolean hasPosition) {
    if (this.hasPosition == hasPosition) {
      return;
    }
    ChangeEvent e = willTrigger(Property.hasPosition, this.hasPosition, hasPosition);
    this.hasPosition = hasPosition;
    trigger(e);
  }

  private boolean hasWorking;

  public boolean hasWorking() {
    return hasWorking;
  }

  private void setHasWorking(boolean hasWorking) {
    if (this.hasWorking == hasWorking) {
      return;
    }
    ChangeEvent e = willTrigger(Property.hasWorking, this.hasWorking, hasWorking);
    this.hasWorking = hasWorking;
    trigger(e);
  }

  private final BouleBooleanProperty hasValidPosition =
      new BouleBooleanProperty(this, Property.hasValidPosition);

  @JsProperty(name = "hasValidPosition")
  public boolean hasValidPosition() {
    return hasValidPosition.getValue();
  }

  private void setHasValidPosition(boolean hasValidPosition) {
    this.hasValidPosition.setValue(hasValidPosition);
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty hasValidPositionProperty() {
    return hasValidPosition.getReadOnlyProperty();
  }

  private String unitDescription;

  public String getUnitDescription() {
    return this.unitDescription;
  }

  /**
   * Unlike the flag setters, this fires a change event on every call, even when the text is
   * unchanged.
   */
  private void setUnitDescription(String unitDescription) {
    final ChangeEvent e = willTrigger(Property.unitDescription, this.unitDescription, unitDescription);
    this.unitDescription = unitDescription;
    trigger(e);
  }

  private final BouleProperty<String> deltaNetText = new BouleProperty<>(this, Property.deltaNetText);

  public String getDeltaNetText() {
    return this.deltaNetText.get();
  }

  @JsMethod
  public ReadOnlyProperty<String> deltaNetTextProperty() {
    return this.deltaNetText;
  }

  private void setDeltaNetText(String deltaNetText) {
    this.deltaNetText.set(deltaNetText);
  }

  /**
   * Ignores null legs and legs for any other security, then lets the utility check the leg against
   * the current entry.
   */
  public void updateLegAction(OrderEntryLeg leg) {
    if (null == leg) {
      return;
    }
    if (!Objects.equals(leg.getSecurity(), getUnderlyingSecurity())) {
      return;
    }

    PositionOrderEntryLegActionUtil.checkLeg(leg, false, getPositionEntry());
  }

  /**
   * Picks the action from the entry and the preferred action. A closing action never sells more
   * than held outside futures: a leg of 150 against a position of 100 is set to 100 before the
   * action is applied.
   */
  public void updateLegAction(OrderEntryLeg leg, Action preferred) {
    if (null == leg) {
      return;
    }
    if (!Objects.equals(leg.getSecurity(), getUnderlyingSecurity())) {
      return;
    }
    final PositionEntry positionEntry = getPositionEntry();
    final Action action =
        PositionOrderEntryLegActionUtil.determineAction(positionEntry, preferred);
    if (action.isClose() &&
        leg.getQuantity().isGreaterThan(positionEntry.getQuantity()) &&
        !positionEntry.isFutures()) {
      leg.setQuantity(positionEntry.getQuantity());
    }
    leg.setAction(action);
  }
}
