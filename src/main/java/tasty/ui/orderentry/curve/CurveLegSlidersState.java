/*
 * Keeps a list of full option sliders, a list of mini option sliders and a stock slider in step
 * with the legs of the order entry that the structure tracker holds. When the tracker moves to a
 * different order entry, the old option sliders are torn down, rebuilt from the new legs, and the
 * array observer is pointed at those legs. Legs added or removed later arrive through the
 * observer, which adds or tears down the matching sliders and refreshes the stock slider's leg.
 * Getters expose the sliders as JS properties.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.ui.orderEntry.StructureChangedEvent;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import java.util.List;
import java.util.function.Function;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.common.util.LambdaUtil;

@Reusable
public class CurveLegSlidersState {

  /**
   * Receives leg additions and removals from the current entry's legs array. The legs array is set
   * as its source in handleStructureChanged.
   */
  private final BouleArrayObserver<OrderEntryLeg> arrayObserver = new BouleArrayObserver<>(
    new BouleArrayObserver.Callback<OrderEntryLeg>() {

      @Override
      public void removedItems(List<OrderEntryLeg> items, int startIndex, int endIndex) {
        // A slider is dropped when its option leg is among the removed items, and toRemove tears
        // it down before it leaves the list.
        optionSliders.removeAll(toRemove(optionSliders, items));
        miniOptionSliders.removeAll(toRemove(miniOptionSliders, items));

        // The stock slider is cleared only if no stock leg remains, so removing option legs leaves
        // it untouched.
        if (null == getStockLeg()) {
          stockSlider.setStockLeg(null);
        }
      }

      @Override
      public void addedItems(List<OrderEntryLeg> items, int startIndex, int endIndex) {
        // Only option legs among the added items become sliders. They are appended at the end
        // whatever startIndex says.
        optionSliders.addAll(toSliders(items));
        miniOptionSliders.addAll(toMiniSliders(items));

        // Resolved again because one of the added items may be the stock leg.
        stockSlider.setStockLeg(getStockLeg());
      }
    });

  private final BouleArray<CurveOptionSlider> optionSliders = new ArrayProxy<>(4);
  private final BouleArray<MiniCurveOptionSlider> miniOptionSliders = new ArrayProxy<>(4);
  private final StructureChangedTracker structureChangedTracker;
  private final CurveOptionSliderFactory optionSliderFactory;
  private final MiniCurveOptionSliderFactory miniOptionSliderFactory;
  private final CurveStockSlider stockSlider;
  private final MiniCurveStockSlider miniStockSlider;

  private OrderEntry orderEntry;

  @Inject
  public CurveLegSlidersState(
      StructureChangedTracker structureChangedTracker,
      CurveOptionSliderFactory optionSliderFactory,
      MiniCurveOptionSliderFactory miniOptionSliderFactory,
      CurveStockSlider stockSlider,
      MiniCurveStockSlider miniStockSlider) {

    this.structureChangedTracker = structureChangedTracker;
    this.optionSliderFactory = optionSliderFactory;
    this.miniOptionSliderFactory = miniOptionSliderFactory;
    this.stockSlider = stockSlider;
    this.miniStockSlider = miniStockSlider;

    structureChangedTracker.addObserver(this::handleStructureChanged);
    // Syncs with the tracker's current entry at construction. If that entry is null, the identity
    // check returns early, since orderEntry also starts null.
    handleStructureChanged(null);
  }

  private OrderEntryLeg getStockLeg() {
    if (null == orderEntry) {
      return null;
    }
    return SecurityEntriesUtil.getStockEntry(orderEntry.getLegs());
  }

  private void handleStructureChanged(StructureChangedEvent structureChangedEvent) {
    OrderEntry current = structureChangedTracker.getOrderEntry();
    // Identity comparison: the same entry object causes no rebuild, and leg changes within it come
    // through the observer instead.
    if (current == orderEntry) {
      return;
    }

    orderEntry = current;

    // Existing sliders are torn down before the lists are cleared or replaced below.
    optionSliders.forEach(TearDownable::tearDown);
    miniOptionSliders.forEach(TearDownable::tearDown);
    if (null == orderEntry) {
      optionSliders.clear();
      miniOptionSliders.clear();
      // Detaches the observer from the previous entry's legs.
      arrayObserver.setSource(null, true);
      stockSlider.setStockLeg(null);
    } else {
      BouleArray<OrderEntryLeg> legs = orderEntry.getLegs();
      arrayObserver.setSource(legs);
      optionSliders.setAll(toSliders(legs));
      miniOptionSliders.setAll(toMiniSliders(legs));
      stockSlider.setStockLeg(getStockLeg());
    }
  }

  /**
   * Picks the sliders whose option leg is in items, tears each one down, and returns them so the
   * caller can remove them.
   */
  private <T extends BaseCurveOptionSlider> List<T> toRemove(List<T> sliders, List<OrderEntryLeg> items) {
    List<T> slidersToRemove = sliders.stream()
        .filter(slider -> items.contains(slider.getOptionLeg()))
        .collect(LambdaUtil.toArrayList(items));
    slidersToRemove.forEach(TearDownable::tearDown);
    return slidersToRemove;
  }

  /**
   * Filters source down to option entries and builds one slider per option leg with creator.
   */
  private <T extends BaseCurveOptionSlider> List<T> createSliders(List<OrderEntryLeg> source, Function<OrderEntryLeg, T> creator) {
    return SecurityEntriesUtil.getOptionEntries(source)
        .stream()
        .map(creator)
        .collect(LambdaUtil.toArrayList(source));
  }

  private List<CurveOptionSlider> toSliders(List<OrderEntryLeg> source) {
    // The full slider factory also receives this state object, while the mini factory gets only
    // the leg.
    return createSliders(source, leg -> optionSliderFactory.create(leg, this));
  }

  private List<MiniCurveOptionSlider> toMiniSliders(List<OrderEntryLeg> source) {
    return createSliders(source, miniOptionSliderFactory::create);
  }

  @JsProperty
  public CurveStockSlider getStockSlider() {
    return stockSlider;
  }

  @JsProperty
  public BouleArray<CurveOptionSlider> getOptionSliders() {
    return optionSliders;
  }

  @JsProperty
  public BouleArray<MiniCurveOptionSlider> getMiniOptionSliders() {
    return miniOptionSliders;
  }

  @JsProperty
  public MiniCurveStockSlider getMiniStockSlider() {
    return miniStockSlider;
  }
}
