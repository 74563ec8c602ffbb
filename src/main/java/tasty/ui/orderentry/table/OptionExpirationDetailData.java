/*
 * Holds the per-expiration data an order-entry table row shows for one option expiration: that
 * expiration's option legs, the position entries and working order legs filtered down to it, and
 * an expected move range. The constructor wires everything up in one pass and registers each owned
 * resource, observer and timer for teardown. The expected move is recomputed on a run-loop
 * interval and published through a read-only observable property.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.util.FilteringBouleArrayAdapter;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.QuotePriceRange;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import javax.inject.Provider;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.Interval;
import tasty.runloop.RunLoop;
import tasty.ui.account.UnifiedAccountsManager;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;

public class OptionExpirationDetailData extends BouleObject {
  public enum Property implements Key
  {
    /**
     * Key under which the expected move range property is published to observers.
     */
    expectedMoveRange
  }

  private final OptionExpiration optionExpiration;
  private final OptionLegsForExpiration optionLegsForExpiration;
  /**
   * Source array is swapped by the valid-entries observer; the filter to this expiration stays
   * fixed.
   */
  private final FilteringBouleArrayAdapter<PositionEntry> optionPositionEntries;
  private final FilteringBouleArrayAdapter<OrderStatusLeg> optionWorkingLegs;

  private final Interval expectedMoveUpdater;
  private final BouleReadOnlyWrapperProperty<QuotePriceRange> expectedMoveRange = new BouleReadOnlyWrapperProperty<>(this, Property.expectedMoveRange);

  @AssistedInject
  public OptionExpirationDetailData(@Assisted OptionExpiration optionExpiration, @Assisted UnderlyingQuote underlyingQuote, QuotePriceRangeState quotePriceRangeState, RunLoop runLoop, UnifiedAccountsManager unifiedAccountsManager, UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager, Provider<OptionLegsForExpiration> optionLegsForExpirationProvider) {
    this.optionExpiration = optionExpiration;
    // The provider supplies the instance, this object sets its expiration and tears it down.
    optionLegsForExpiration = optionLegsForExpirationProvider.get();
    optionLegsForExpiration.setOptionExpiration(optionExpiration);
    registerForTearDown(optionLegsForExpiration::tearDown);

    Security underlyingSecurity = optionExpiration.getUnderlyingSecurity();
    optionPositionEntries = SecurityEntriesForExpirationUtil.createOptionsFilteredList(underlyingPositionEntriesMapManager.getValidEntries(underlyingSecurity), optionExpiration);
    // The supplier captures the local underlying security, so the observer always targets the same
    // underlying and pushes each new valid-entries array into the filter.
    registerForTearDown(underlyingPositionEntriesMapManager.addNewValidEntriesObserver(() -> underlyingSecurity, optionPositionEntries::setSourceArray));

    // Working legs come from all unified accounts; unlike positions, no observer re-sets this
    // source here.
    optionWorkingLegs = SecurityEntriesForExpirationUtil.createOptionsFilteredList(unifiedAccountsManager.getWorkingOrderStatusLegs(), optionExpiration);

    // Each tick starts an asynchronous calculation, and the property updates only when the future
    // completes, so it stays null until the first result arrives.
    expectedMoveUpdater = runLoop.interval(1000, () -> quotePriceRangeState.getExpectedMoveRangeCalculator().calculateRange(underlyingQuote, optionExpiration).thenAccept(this::setExpectedMoveRange));
    // The interval does nothing until scheduled.
    expectedMoveUpdater.schedule();
    registerForTearDown(expectedMoveUpdater::tearDown);
  }

  @JsProperty
  public OptionLegsForExpiration getOptionLegsForExpiration() {
    return optionLegsForExpiration;
  }

  @JsProperty
  public FilteringBouleArrayAdapter<PositionEntry> getOptionPositionEntriesAdapter() {
    return optionPositionEntries;
  }

  @JsProperty
  public FilteringBouleArrayAdapter<OrderStatusLeg> getOptionWorkingLegsAdapter() {
    return optionWorkingLegs;
  }

  /**
   * Private, so only the interval callback writes the range.
   */
  private void setExpectedMoveRange(QuotePriceRange range) {
    expectedMoveRange.set(range);
  }

  public QuotePriceRange getExpectedMoveRange() {
    return expectedMoveRange.get();
  }

  @JsMethod
  public ReadOnlyProperty<QuotePriceRange> expectedMoveRangeProperty() {
    // Exposes a read-only view, so callers can observe the range but cannot set it.
    return expectedMoveRange.getReadOnlyProperty();
  }
}
