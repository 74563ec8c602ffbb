/*
 * Tracks which securities the curve analysis includes, drawing from the current order entry's legs
 * and the account's valid position entries. Observers on those two sources wrap each item as a
 * selectable entry, pre-select it, and drop both wrapper and selection on removal. Run-loop
 * updaters derive the selected expiration dates, the selected entries still live at the evaluation
 * date, and whether every selection is underlying-like. The JS-facing methods and the bulk
 * select/unselect helpers all change only the selectedEntries array, and the derived state follows
 * from that array.
 */
package tasty.ui.orderentry.curve.analysis;

import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.computed.DerivedDelayedBooleanProperty;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.pricing.TheoPricingInput;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityComparators;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.ExpirationDateDetail;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.util.ArrayProxy;
import com.dough.util.UniqueArrayProxy;

import dagger.Reusable;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.LambdaUtil;
import tasty.common.util.NullSafeUtil;
import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;
import tasty.ui.account.UnifiedAccountsManager;

@Reusable
public class CurveAnalysisSecurityEntriesState extends BouleObject {

  enum Property implements Key {
    validSelectedEntries,
    selectedEntryTheoInputKeys,
    allSelected,
    selectedEntriesAllUnderlying,
    ;
  }

  /**
   * Orders non-position entries before position entries, and within each group uses
   * SecurityComparators.SECURITY_ENTRY; for example an order-leg entry against a position entry
   * yields -1, so the leg sorts first. Null arguments are rejected and identical references
   * compare equal before any type checks.
   */
  private static final Comparator<CurveAnalysisSecurityEntry> COMPARATOR = (left, right) -> {
    if (null == left || null == right) {
      throw new IllegalArgumentException();
    }
    if (left == right) {
      return 0;
    }
    if (left instanceof CurveAnalysisPositionEntry) {
      if (right instanceof CurveAnalysisPositionEntry) {
        return SecurityComparators.SECURITY_ENTRY.compare(left.getSecurityEntry(), right.getSecurityEntry());
      }
      return 1;
    }
    if (right instanceof CurveAnalysisPositionEntry) {
      return -1;
    }
    return SecurityComparators.SECURITY_ENTRY.compare(left.getSecurityEntry(), right.getSecurityEntry());
  };

  /**
   * Wrappers for every order leg and valid position, kept sorted by COMPARATOR through
   * sortSelectedEntriesUpdater rather than at each insertion.
   */
  private final BouleArray<CurveAnalysisSecurityEntry> selectableEntries = new ArrayProxy<>();
  private final ScheduleOnce sortSelectedEntriesUpdater;

  /**
   * The single source of selection state; the selected positions, expiration dates, valid entries,
   * all-underlying flag and allSelected are all derived from it.
   */
  private final BouleArray<SecurityEntry> selectedEntries = new UniqueArrayProxy<>();
  private final BouleReadOnlyWrapperProperty<List<SecurityEntry>> validSelectedEntries =
      new BouleReadOnlyWrapperProperty<>(this, Property.validSelectedEntries);
  private final BouleReadOnlyWrapperProperty<Set<Object>> selectedEntryTheoInputKeys =
      new BouleReadOnlyWrapperProperty<>(this, Property.selectedEntryTheoInputKeys);
  private final BouleArray<ExpirationDateDetail> selectedExpirationDates = new ArrayProxy<>();
  private final BouleArray<PositionEntry> selectedPositionEntries = new ArrayProxy<>();
  private final BouleBooleanReadOnlyProperty allSelected;

  private final RunLoopUpdater selectedDatesUpdater;
  private final RunLoopUpdater validSelectedEntriesUpdater;
  private final BouleArrayObserver<OrderEntryLeg> orderEntryLegsObserver;
  private final BouleArrayObserver<PositionEntry> validPositionEntriesObserver;
  private final BouleArrayObserver<SecurityEntry> selectedEntriesObserver;
  private final BouleBooleanProperty selectedEntriesAllUnderlying =
      new BouleBooleanProperty(this, Property.selectedEntriesAllUnderlying);

  @Inject
  public CurveAnalysisSecurityEntriesState(
      RunLoop runLoop,
      CurveAnalysisState analysisState,
      UnifiedAccountsManager unifiedAccountsManager,
      OrderEntryManager orderEntryManager,
      StructureChangedTracker structureChangedTracker,
      CurveAnalysisOrderLegEntryFactory orderLegEntryFactory) {
    // Recomputes selectedExpirationDates through the run loop when the selection or the order
    // structure changes.
    selectedDatesUpdater = RunLoopUpdater.wrap(
        runLoop.scheduleOnce(this::updateSelectedDates))
        .on(selectedEntries)
        .on((BaseChangedEventer) structureChangedTracker);
    // Recomputes the valid subset and the all-underlying flag through the run loop when the
    // selection or the evaluation date changes.
    validSelectedEntriesUpdater = RunLoopUpdater.wrap(
        runLoop.scheduleOnce(() -> {
          Date evalAt = analysisState.getEvaluateAtDate();
          // Non-option entries always pass; option-like entries pass only if they expire strictly
          // after evalAt, so one expiring at exactly the evaluation instant is left out.
          List<SecurityEntry> validEntries = selectedEntries.stream()
              .filter(entry -> !entry.isOptionLike() || evalAt.before(entry.getExpirationDate()))
              .collect(LambdaUtil.toArrayList(selectedEntries));
          // allMatch on an empty stream is true, so an empty selection reports all-underlying.
          setSelectedEntriesAllUnderlying(selectedEntries.stream()
              .allMatch(SecurityEntry::isUnderlyingLike));
          setValidSelectedEntries(validEntries);
        }))
            .on(selectedEntries)
            .on(analysisState.evaluateAtDateProperty());

    // Sorting is deferred so a burst of adds and removes in one pass leads to one sort.
    sortSelectedEntriesUpdater = runLoop.scheduleOnce(() -> selectableEntries.sort(COMPARATOR));

    orderEntryLegsObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<OrderEntryLeg>() {
      @Override
      public void removedItems(List<OrderEntryLeg> items, int startIndex, int endIndex) {
        removeSelectableEntries(items);
      }

      @Override
      public void addedItems(List<OrderEntryLeg> items, int startIndex, int endIndex) {
        addSelectableEntries(items, orderLegEntryFactory::create);
        // Pre-select new order legs:
        selectedEntries.addAll(items);
      }
    });
    // Mirrors the PositionEntry members of selectedEntries into selectedPositionEntries, so that
    // array never needs to be set directly.
    selectedEntriesObserver = BouleArrayObserver.from(selectedEntries,
        // removed
        removed -> {
          removed.stream()
              .filter(entry -> entry instanceof PositionEntry)
              .forEach(selectedPositionEntries::remove);
        },
        // added
        added -> {
          added.stream()
              .filter(entry -> entry instanceof PositionEntry)
              .map(entry -> (PositionEntry) entry)
              .forEach(selectedPositionEntries::add);
        });
    // Rebinds the leg observer whenever the order entry changes; a null order entry unbinds it,
    // and the removed-items callback drops the old legs' wrappers and selections.
    registerForTearDown(orderEntryManager.orderEntryProperty().addSimpleListener(orderEntryValue -> {
      OrderEntry newOrderEntry = (OrderEntry) orderEntryValue;
      // A new order entry starts with all of its legs selected.
      orderEntryLegsObserver.setSource((null == newOrderEntry)
          ? null
          : newOrderEntry.getLegs(), true);
    }));
    // Binds to the order entry present at construction; the listener above only covers later
    // changes.
    orderEntryLegsObserver.setSource(NullSafeUtil.apply(orderEntryManager.getOrderEntry(),
        OrderEntry::getLegs), true);

    validPositionEntriesObserver = BouleArrayObserver.from(unifiedAccountsManager.getValidPositionEntries(),
        removed -> {
          removeSelectableEntries(removed);
          // Repeats the deselection already done inside removeSelectableEntries, so removed
          // positions are deselected either way.
          selectedEntries.removeAll(removed);
        },
        added -> {
          addSelectableEntries(added, CurveAnalysisPositionEntry::new);
          // Pre-select new position legs:
          selectedEntries.addAll(added);
        });

    // Rebinds the position observer when the manager swaps in a new valid-positions array.
    unifiedAccountsManager.validPositionEntriesProperty()
        .addSimpleListener(validEntriesValue -> validPositionEntriesObserver.setSource(
            (BouleArray<PositionEntry>) validEntriesValue, true));

    // Starts false and is recomputed with a delay from the two array sizes, so it reports "all"
    // whenever the counts match.
    allSelected = new DerivedDelayedBooleanProperty(runLoop, this, Property.allSelected, false,
        (observable) -> selectedEntries.size() == selectableEntries.size(),
        selectedEntries.sizeProperty(), selectableEntries.sizeProperty());
  }

  /**
   * Collects the expiration detail of each option-like selected entry, skipping underlyings, and
   * replaces selectedExpirationDates wholesale.
   */
  private void updateSelectedDates() {
    final List<ExpirationDateDetail> expirationDates = selectedEntries.stream()
        .filter(SecurityEntry::isOptionLike)
        .map(SecurityEntry::getSecurity)
        .map(Security::getExpirationDateDetail)
        .collect(LambdaUtil.toArrayList(selectableEntries));
    selectedExpirationDates.setAll(expirationDates);
  }

  /**
   * Wraps each new item with the given factory (an order-leg factory or the position-entry
   * constructor) and schedules a re-sort.
   */
  private <T extends SecurityEntry> void addSelectableEntries(List<T> added,
      Function<T, ? extends CurveAnalysisSecurityEntry> factory) {
    added.stream().map(factory).forEach(selectableEntries::add);
    sortSelectedEntriesUpdater.schedule();
  }

  /**
   * Each matched wrapper is torn down before leaving selectableEntries; items with no wrapper are
   * skipped via the empty Optional.
   */
  private void removeSelectableEntries(List<? extends SecurityEntry> removed) {
    removed.stream()
        .flatMap(LambdaUtil.optional(this::findEntry))
        .forEach((leg) -> {
          leg.tearDown();
          selectableEntries.remove(leg);
        });
    // These will remove regardless of entry type:
    selectedEntries.removeAll(removed);
    sortSelectedEntriesUpdater.schedule();
  }

  /**
   * Matches by reference identity on the wrapped SecurityEntry, not by equals, and returns the
   * first match.
   */
  private Optional<CurveAnalysisSecurityEntry> findEntry(SecurityEntry securityEntry) {
    return selectableEntries.stream()
        .filter(entry -> entry.getSecurityEntry() == securityEntry)
        .findFirst();
  }

  public void clearSelection() {
    selectedEntries.clear();
  }

  @JsMethod
  public void select(CurveAnalysisSecurityEntry entry) {
    selectedEntries.add(entry.getSecurityEntry());
  }

  /**
   * Unwraps each entry to its SecurityEntry and adds them in one addAll call.
   */
  public void selectAll(Collection<CurveAnalysisSecurityEntry> entries) {
    List<SecurityEntry> secEntries = entries.stream().map(CurveAnalysisSecurityEntry::getSecurityEntry)
        .collect(LambdaUtil.toArrayList(entries));
    selectedEntries.addAll(secEntries);
  }

  @JsMethod
  public void unselect(CurveAnalysisSecurityEntry entry) {
    selectedEntries.remove(entry.getSecurityEntry());
  }

  /**
   * Unwraps each entry to its SecurityEntry and removes them in one removeAll call.
   */
  public void unselectAll(Collection<CurveAnalysisSecurityEntry> entries) {
    List<SecurityEntry> secEntries = entries.stream().map(CurveAnalysisSecurityEntry::getSecurityEntry)
        .collect(LambdaUtil.toArrayList(entries));
    selectedEntries.removeAll(secEntries);
  }

  @JsProperty
  public BouleArray<CurveAnalysisSecurityEntry> getSelectableEntries() {
    return selectableEntries;
  }

  /** Alias of {@link #getSelectableEntries}. Position entries are sorted after the other entries. */
  public BouleArray<CurveAnalysisSecurityEntry> getSortedSelectableEntries() {
    return selectableEntries;
  }

  @JsProperty
  public BouleArray<SecurityEntry> getSelectedEntries() {
    return selectedEntries;
  }

  public BouleArray<PositionEntry> getSelectedPositionEntries() {
    return selectedPositionEntries;
  }

  public BouleArray<ExpirationDateDetail> getSelectedExpirationDates() {
    return selectedExpirationDates;
  }

  /**
   * Holds only entries that passed the evaluation-date filter in validSelectedEntriesUpdater; it
   * updates in a later run-loop pass, not on each selection change.
   */
  public List<SecurityEntry> getValidSelectedEntries() {
    return validSelectedEntries.get();
  }

  public ReadOnlyProperty<List<SecurityEntry>> validSelectedEntriesProperty() {
    return validSelectedEntries.getReadOnlyProperty();
  }

  private void setValidSelectedEntries(List<SecurityEntry> validSelectedEntries) {
    this.validSelectedEntries.set(validSelectedEntries);
  }

  public Set<Object> getSelectedEntryTheoInputKeys() {
    return selectedEntryTheoInputKeys.get();
  }

  @JsMethod
  public ReadOnlyProperty<Set<Object>> selectedEntryTheoInputKeysProperty() {
    return selectedEntryTheoInputKeys.getReadOnlyProperty();
  }

  /**
   * Package-private; the keys here are what isSelectedTheoPricingInput checks against.
   */
  void setSelectedEntryTheoInputKeys(Set<Object> selectedEntryTheoInputKeys) {
    this.selectedEntryTheoInputKeys.set(selectedEntryTheoInputKeys);
  }

  /**
   * Returns false for null input, otherwise tests the input's lookup key against the stored key
   * set.
   */
  public boolean isSelectedTheoPricingInput(@Nullable TheoPricingInput theoPricingInput) {
    if (null == theoPricingInput) {
      return false;
    }
    return getSelectedEntryTheoInputKeys().contains(theoPricingInput.getLookupKey());
  }

  /**
   * Replaces the whole selection; a delegated position adds its source entry instead of the
   * wrapper.
   */
  public void selectPositionsOnly(BouleArray<PositionEntry> positions) {
    clearSelection();
    for (PositionEntry entry : positions) {
      if (entry instanceof PositionEntryDelegated) {
        selectedEntries.add(((PositionEntryDelegated) entry).getSource());
      } else {
        selectedEntries.add(entry);
      }
    }
  }

  public boolean isAllSelected() {
    return allSelected.getValue();
  }

  public BouleBooleanReadOnlyProperty allSelectedProperty() {
    return allSelected;
  }

  /**
   * When the counts match the selection is cleared, otherwise every selectable entry is added to
   * it.
   */
  @JsMethod
  public void toggleAllSelection() {
    if (selectedEntries.size() == selectableEntries.size()) {
      clearSelection();
    } else {
      selectAll(selectableEntries);
    }
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty selectedEntriesAllUnderlyingProperty() {
    return selectedEntriesAllUnderlying.getReadOnlyProperty();
  }

  public boolean isSelectedEntriesAllUnderlying() {
    return selectedEntriesAllUnderlying.getValue();
  }

  private void setSelectedEntriesAllUnderlying(boolean value) {
    selectedEntriesAllUnderlying.setValue(value);
  }
}
