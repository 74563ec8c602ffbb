/*
 * Holds a flat set of observable statistics: win and closed counts, realized and total gains,
 * fees, commissions, cost and current value with per-unit variants, and a description. Each
 * property lives in a private field with a getter and a setter. Every setter builds a change event
 * from the old and new value through willTrigger, writes the field, then hands the event to
 * trigger. The count setters do nothing when the value is unchanged, while the Cost and
 * description setters build and trigger an event on every call. clear() drives all of those
 * setters back to zero or null, and getUnderlyingSecurity always returns null.
 */
package tasty.ui.orderchains;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.Security;
import com.dough.tw.orderchain.HasDescription;
import com.dough.tw.orderchain.OrderChainStatistics;

public class OrderChainsSummaryStatistics extends BouleObject implements OrderChainStatistics, HasDescription {

  /**
   * Keys for the two count properties declared here; as the setters show, the Cost keys come from
   * OrderChainStatistics.Property and the description key from HasDescription.Property.
   */
  public enum Property implements Key {
    closedCount, winnerCount
  }

  /**
   * Resets every property through its setter rather than by assigning fields, so each reset goes
   * through the same willTrigger and trigger path as any other change. The counts build an event
   * only when they were nonzero. Each Cost setter and setDescription builds one on every clear,
   * even on a fresh object where, for example, realizedGain goes from Cost.ZERO to Cost.ZERO.
   */
  public void clear() {
    setWinnerCount(0);
    setClosedCount(0);

    setRealizedGain(Cost.ZERO);
    setRealizedGainWithFees(Cost.ZERO);
    setTotalFees(Cost.ZERO);
    setTotalCommissions(Cost.ZERO);

    setTotalCost(Cost.ZERO);
    setTotalCostPerUnit(Cost.ZERO);
    // The description resets to null, not an empty string, matching its initial field value.
    setDescription(null);

    setCurrentValue(Cost.ZERO);
    setCurrentValuePerUnit(Cost.ZERO);
    setTotalGain(Cost.ZERO);
    setTotalGainPerUnit(Cost.ZERO);
  }

  /**
   * Always null, so code that reads the security from this object must handle a null result.
   */
  @Override
  public Security getUnderlyingSecurity() {
    return null;
  }

  //====================================================================================================================

  private long                          winnerCount        = 0;
  public long getWinnerCount() {
    return winnerCount;
  }
  /**
   * The inequality check makes repeated writes of the same count silent: setting 3 when the count
   * is already 3 builds no event and calls no trigger.
   */
  public void setWinnerCount(long newWinnerCount) {
    if (winnerCount != newWinnerCount) {
      ChangeEvent<Long> event = willTrigger(OrderChainsSummaryStatistics.Property.winnerCount,
                                            winnerCount,
                                            newWinnerCount);
      // The event is built before this assignment so it can still read the old count; assigning
      // first would pass the new value as both old and new.
      winnerCount = newWinnerCount;
      trigger(event);
    }
  }
  private long                          closedCount        = 0;
  public long getClosedCount() {
    return closedCount;
  }
  public void setClosedCount(long newClosedCount) {
    if (closedCount != newClosedCount) {
      ChangeEvent<Long> event = willTrigger(OrderChainsSummaryStatistics.Property.closedCount,
                                            closedCount,
                                            newClosedCount);
      closedCount = newClosedCount;
      trigger(event);
    }
  }
  private Cost                          realizedGain       = Cost.ZERO;
  @Override
  public Cost getRealizedGain() {
    return realizedGain;
  }
  /**
   * Unlike the count setters, this does not compare old and new, so calling it with an unchanged
   * Cost still builds an event and calls trigger; the same holds for every Cost setter below and
   * for setDescription.
   */
  public void setRealizedGain(Cost newRealizedGain) {
    ChangeEvent<Cost> event = willTrigger(OrderChainStatistics.Property.realizedGain,
                                          realizedGain,
                                          newRealizedGain);
    realizedGain = newRealizedGain;
    trigger(event);
  }
  private Cost                          realizedGainWithFees
                                                     = Cost.ZERO;
  @Override
  public Cost getRealizedGainWithFees() {
    return realizedGainWithFees;
  }
  public void setRealizedGainWithFees(Cost newRealizedGainWithFees) {
    ChangeEvent<Cost> event = willTrigger(OrderChainStatistics.Property.realizedGainWithFees,
                                          realizedGainWithFees,
                                          newRealizedGainWithFees);
    realizedGainWithFees = newRealizedGainWithFees;
    trigger(event);
  }
  private Cost                          totalFees          = Cost.ZERO;
  @Override
  public Cost getTotalFees() {
    return totalFees;
  }
  public void setTotalFees(Cost newTotalFees) {
    ChangeEvent<Cost> event = willTrigger(OrderChainStatistics.Property.totalFees,
                                          totalFees,
                                          newTotalFees);
    totalFees = newTotalFees;
    trigger(event);
  }
  private Cost                          totalCommissions   = Cost.ZERO;
  @Override
  public Cost getTotalCommissions() {
    return totalCommissions;
  }
  public void setTotalCommissions(Cost newTotalCommissions) {
    ChangeEvent<Cost> event = willTrigger(OrderChainStatistics.Property.totalCommissions,
                                          totalCommissions,
                                          newTotalCommissions);
    totalCommissions = newTotalCommissions;
    trigger(event);
  }
  private Cost                          totalCost          = Cost.ZERO;
  @Override
  public Cost getTotalCost() {
    return totalCost;
  }
  public void setTotalCost(Cost newTotalCost) {
    ChangeEvent<Cost> event = willTrigger(OrderChainStatistics.Property.totalCost,
                                          totalCost,
                                          newTotalCost);
    totalCost = newTotalCost;
    trigger(event);
  }
  private Cost                          totalCostPerUnit   = Cost.ZERO;
  @Override
  public Cost getTotalCostPerUnit() {
    return totalCostPerUnit;
  }
  public void setTotalCostPerUnit(Cost newTotalCostPerUnit) {
    ChangeEvent<Cost> event = willTrigger(OrderChainStatistics.Property.totalCostPerUnit,
                                          totalCostPerUnit,
                                          newTotalCostPerUnit);
    totalCostPerUnit = newTotalCostPerUnit;
    trigger(event);
  }
  /**
   * Starts as null, while every Cost field starts at Cost.ZERO.
   */
  private String                        description;
  @Override
  public String getDescription() {
    return description;
  }
  public void setDescription(String newDescription) {
    ChangeEvent<String> event = willTrigger(HasDescription.Property.description,
                                            description,
                                            newDescription);
    description = newDescription;
    trigger(event);
  }
  private Cost                          currentValue       = Cost.ZERO;
  @Override
  public Cost getCurrentValue() {
    return currentValue;
  }
  public void setCurrentValue(Cost newCurrentValue) {
    ChangeEvent<Cost> event = willTrigger(OrderChainStatistics.Property.currentValue,
                                          currentValue,
                                          newCurrentValue);
    currentValue = newCurrentValue;
    trigger(event);
  }
  private Cost                          currentValuePerUnit
                                                     = Cost.ZERO;
  @Override
  public Cost getCurrentValuePerUnit() {
    return currentValuePerUnit;
  }
  public void setCurrentValuePerUnit(Cost newCurrentValuePerUnit) {
    ChangeEvent<Cost> event = willTrigger(OrderChainStatistics.Property.currentValuePerUnit,
                                          currentValuePerUnit,
                                          newCurrentValuePerUnit);
    currentValuePerUnit = newCurrentValuePerUnit;
    trigger(event);
  }
  private Cost                          totalGain          = Cost.ZERO;
  @Override
  public Cost getTotalGain() {
    return totalGain;
  }
  public void setTotalGain(Cost newTotalGain) {
    ChangeEvent<Cost> event = willTrigger(OrderChainStatistics.Property.totalGain,
                                          totalGain,
                                          newTotalGain);
    totalGain = newTotalGain;
    trigger(event);
  }
  private Cost                          totalGainPerUnit   = Cost.ZERO;
  public Cost getTotalGainPerUnit() {
    return totalGainPerUnit;
  }
  /**
   * Follows the same build, assign, trigger order as the other setters, keyed by
   * OrderChainStatistics.Property.totalGainPerUnit.
   */
  public void setTotalGainPerUnit(Cost newTotalGainPerUnit) {
    ChangeEvent<Cost> event = willTrigger(OrderChainStatistics.Property.totalGainPerUnit,
                                          totalGainPerUnit,
                                          newTotalGainPerUnit);
    totalGainPerUnit = newTotalGainPerUnit;
    trigger(event);
  }
}
