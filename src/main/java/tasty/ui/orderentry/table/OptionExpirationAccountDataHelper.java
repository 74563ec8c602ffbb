/*
 * Carries per-expiration flags for an option expiration: whether it has a working leg, a position
 * entry or an order-entry leg. It holds a back-reference to the manager that created it. Each
 * setter records the old and new value with willTrigger before assigning and fires the event with
 * trigger after, so listeners see the completed change. Tearing down hands the helper back to its
 * manager before the base tear-down runs.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.OptionExpiration;

public class OptionExpirationAccountDataHelper extends BouleObject {
  public enum Property implements Key {
    optionExpiration, hasPositionEntry, hasWorkingLeg, hasOrderEntryLeg
  }

  private OptionSecuritiesAccountDataManager manager;
  private OptionExpiration optionExpiration;
  private boolean hasWorkingLeg, hasPositionEntry, hasOrderEntryLeg;

  public OptionExpirationAccountDataHelper(OptionSecuritiesAccountDataManager manager) {
    this.manager = manager;
  }

  /**
   * The manager is told first, while the reference is still set; it is then cleared so the helper
   * no longer points at its manager, and the base tear-down runs last.
   */
  @Override
  public void tearDown() {
    manager.teardownExpirationHelper(this);

    manager = null;
    super.tearDown();
  }

  public OptionExpiration getOptionExpiration() {
    return optionExpiration;
  }

  /**
   * willTrigger must see the old value, so it is called before the field is overwritten and
   * trigger after.
   */
  public void setOptionExpiration(OptionExpiration optionExpiration) {
    ChangeEvent ce = willTrigger(Property.optionExpiration, this.optionExpiration, optionExpiration);
    this.optionExpiration = optionExpiration;
    trigger(ce);
  }

  public boolean hasWorkingLeg() {
    return hasWorkingLeg;
  }

  public void setHasWorkingLeg(boolean hasWorkingLeg) {
    ChangeEvent ce = willTrigger(Property.hasWorkingLeg, this.hasWorkingLeg, hasWorkingLeg);
    this.hasWorkingLeg = hasWorkingLeg;
    trigger(ce);
  }

  public boolean hasPositionEntry() {
    return hasPositionEntry;
  }

  public void setHasPositionEntry(boolean hasPositionEntry) {
    ChangeEvent ce = willTrigger(Property.hasPositionEntry, this.hasPositionEntry, hasPositionEntry);
    this.hasPositionEntry = hasPositionEntry;
    trigger(ce);
  }

  public boolean hasOrderEntryLeg() {
    return hasOrderEntryLeg;
  }

  public void setHasOrderEntryLeg(boolean hasOrderEntryLeg) {
    ChangeEvent ce = willTrigger(Property.hasOrderEntryLeg, this.hasOrderEntryLeg, hasOrderEntryLeg);
    this.hasOrderEntryLeg = hasOrderEntryLeg;

    trigger(ce);
  }
}
