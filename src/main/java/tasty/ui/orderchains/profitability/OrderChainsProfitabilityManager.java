/*
 * Picks which profitability state the order-chains UI reads from: the order-chain state when it
 * has data and the user prefers it, otherwise the order-entry statistics state. A refresher runs
 * refresh through a Throttle on the run loop whenever the data flag or the preference changes, and
 * is also scheduled once at construction. A listener on the same data flag keeps clickable equal
 * to that flag and turns the preference back on each time data arrives. profitabilityResult is
 * layered over source, so readers follow whichever state is current without resubscribing.
 */
package tasty.ui.orderchains.profitability;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.util.BouleUtil;
import com.dough.profitability.ProfitabilityResult;
import com.dough.runloop.RunLoopUpdater;
import com.dough.ui.orderEntry.manager.OrderEntryProfitabilityState;
import com.dough.ui.orderEntry.manager.OrderEntryStatisticsState;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

@Reusable
public class OrderChainsProfitabilityManager extends BouleObject
{
  /**
   * Fallback source, used when order-chain data is missing or not preferred.
   */
  private final OrderEntryStatisticsState statisticsState;
  private final OrderChainsProfitabilityState profitabilityState;
  /**
   * Owned by this object through registerForTearDown, so its subscriptions end at teardown.
   */
  private final RunLoopUpdater refresher;

  public enum Property implements Key
  {
    source,
    clickable,
    preferOrderChainsProfitability
  }

  /**
   * Holds one of the two injected states once refresh has run; exposed only read-only.
   */
  private final BouleReadOnlyWrapperProperty<OrderEntryProfitabilityState> source = new BouleReadOnlyWrapperProperty<>(this, Property.source);
  /**
   * Starts false and is afterwards driven only by the data-flag listener in the constructor.
   */
  private final BouleBooleanProperty clickable = new BouleBooleanProperty(this, Property.clickable, false);
  private final ReadOnlyProperty<ProfitabilityResult> profitabilityResult;
  /**
   * Starts true, so the order-chain state is chosen as soon as it has data.
   */
  private final BouleBooleanProperty preferOrderChainsProfitability = new BouleBooleanProperty(this, Property.preferOrderChainsProfitability, true);

  @Inject
  public OrderChainsProfitabilityManager(
      final OrderEntryStatisticsState statisticsState,
      final OrderChainsProfitabilityState profitabilityState,
      final RunLoop runLoop)
  {
    this.statisticsState = statisticsState;
    this.profitabilityState = profitabilityState;

    // The updater re-runs refresh when either registered property changes; the preference property
    // is listened to so that togglePreferredContext takes effect without another trigger.
    refresher = RunLoopUpdater.wrap(new Throttle(runLoop, 33, this::refresh))
        .on(profitabilityState.hasProfitabilityDataProperty())
        .on(preferOrderChainsProfitability);
    registerForTearDown(refresher);

    // Forces a first refresh so source is set even if neither watched property ever changes.
    refresher.schedule();

    profitabilityState.hasProfitabilityDataProperty().addBooleanListener(flag ->
    {
      // Each false-to-true change of the data flag resets the preference. For example, with
      // preference false and data arriving, the preference becomes true and the next refresh
      // selects the order-chain state.
      if ( flag )
        setPreferOrderChainsProfitability(true);
      setClickable(flag);
    });

    // Tracks the profitabilityResultProperty of whatever state source holds and switches along
    // with it when source changes.
    this.profitabilityResult = BouleUtil.nestedProperty(source, OrderEntryProfitabilityState::profitabilityResultProperty);
  }


  @JsMethod
  public void togglePreferredContext()
  {
    // Flipping the preference triggers the refresher, so the source switches on the next throttled
    // run.
    setPreferOrderChainsProfitability(!isPreferOrderChainsProfitability());
  }


  private void refresh()
  {
    // Both conditions are needed: with data present and preference true the order-chain state is
    // used; with preference false, or no data, statisticsState is used.
    setSource(isPreferOrderChainsProfitability() && profitabilityState.hasProfitabilityData() ? profitabilityState : statisticsState);
  }

  private void setSource(OrderEntryProfitabilityState source)
  {
    this.source.set(source);
  }

  public OrderEntryProfitabilityState getSource()
  {
    return source.get();
  }

  @JsMethod
  public ReadOnlyProperty<OrderEntryProfitabilityState> sourceProperty()
  {
    return source.getReadOnlyProperty();
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty isClickableProperty()
  {
    return clickable;
  }

  private void setClickable(boolean clickable)
  {
    this.clickable.setValue(clickable);
  }

  public boolean isClickable()
  {
    return clickable.getValue();
  }


  public BouleBooleanReadOnlyProperty preferOrderChainsProfitabilityProperty()
  {
    return preferOrderChainsProfitability.getReadOnlyProperty();
  }

  public boolean isPreferOrderChainsProfitability()
  {
    return preferOrderChainsProfitability.getValue();
  }

  /**
   * Package-private: outside this package the preference changes only through
   * togglePreferredContext or the data listener.
   */
  void setPreferOrderChainsProfitability(final boolean preferOrderChainsProfitability)
  {
    this.preferOrderChainsProfitability.setValue(preferOrderChainsProfitability);
  }


  public ProfitabilityResult getProfitabilityResult()
  {
    return profitabilityResult.get();
  }

  public ReadOnlyProperty<ProfitabilityResult> profitabilityResultProperty()
  {
    return profitabilityResult;
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty profitabilityDataProperty()
  {
    // Passes the order-chain state's own flag through, not a copy held here.
    return profitabilityState.hasProfitabilityDataProperty();
  }

}
