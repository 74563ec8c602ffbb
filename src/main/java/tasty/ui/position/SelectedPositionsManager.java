/*
 * Tracks the position entries a user has selected in a position table. It keeps at most
 * CLOSE_COUNT_LIMIT entries, all from one account and one underlying. All changes go through
 * select, deselect, toggle and clear, which keep selectedPositions and positionMap in step. A list
 * observer recomputes two observable size flags. setAccount hooks the account's stock and option
 * arrays so that entries removed there also drop out of the selection, and getStrategyPlay passes
 * the current selection to the detection service.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.strategy.model.StrategyPlay;
import com.dough.strategy.service.detection.StrategyPlayDetectionService;
import com.dough.trade.model.Account;
import com.dough.trade.model.Position;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;

import dagger.Reusable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionTableGroupHeaderRowEntry;

@Reusable
public class SelectedPositionsManager extends BouleObject implements TearDownable {

  /**
   * The most entries select keeps. Group-header toggling and selectAllPositions also look at only
   * this many entries of a group.
   */
  public static final int CLOSE_COUNT_LIMIT = 4;
  /**
   * Only feeds the isSizeGreaterThanRollLimit flag; for example, three selected entries make it
   * true.
   */
  public static final int ROLL_COUNT_LIMIT = 2;

  /**
   * Ordered oldest first; select evicts index 0 when the list is full.
   */
  private final BouleArray<PositionEntry> selectedPositions = new ArrayProxy<>(CLOSE_COUNT_LIMIT);
  /**
   * Maps each selected entry's security to that entry, so select can replace an entry for the same
   * security; it must change together with selectedPositions.
   */
  private final Map<Security, PositionEntry> positionMap = new HashMap<>();
  private final StrategyPlayDetectionService strategyPlayDetectionService;
  /**
   * Null when the selection is empty. It is only changed through setAccount, which moves the array
   * observers.
   */
  private Account account;
  private Security underlyingSecurity;
  private boolean isSizeGreaterThanCloseLimit;
  private boolean isSizeGreaterThanRollLimit;
  @Nullable
  private PositionGroup selectedPositionGroup = null;


  /**
   * Runs before elements leave the account's stock or option arrays, so a position that disappears
   * there is deselected here.
   */
  private final Observer<ArrayEvent<PositionEntry>> arrayBeforeObserver = event -> {
    for (PositionEntry positionEntry : event.toRemovedIterable()) {
      deselect(positionEntry);
    }
  };

  /**
   * This one wrapper instance is both added and removed in setAccount, so the same object must be
   * used for both calls.
   */
  private final WeakObserver<ArrayEvent<PositionEntry>> weakArrayBeforeObserver = new WeakObserver<>(arrayBeforeObserver);

  @JsProperty
  public StrategyPlay getStrategyPlay() {
    // Recomputed on every read from the current selection.
    return strategyPlayDetectionService.detect(selectedPositions);
  }

  @Inject
  public SelectedPositionsManager(StrategyPlayDetectionService strategyPlayDetectionService) {
    this.strategyPlayDetectionService = strategyPlayDetectionService;
    // Recomputes both flags after every change to the list; the setters fire events only when a
    // value flips.
    this.selectedPositions.addArrayObserver(event -> {
      setSizeGreaterThanCloseLimit(this.selectedPositions.size() > CLOSE_COUNT_LIMIT);
      setSizeGreaterThanRollLimit(this.selectedPositions.size() > ROLL_COUNT_LIMIT);
    });
  }

  @JsMethod(name = "toggleRow")
  public void toggle(@NonNull BasePositionRowEntry positionRowEntry) {
    // Rows reporting isHeader handle the toggle themselves, and the selection is left untouched.
    if (positionRowEntry.isHeader()) {
      positionRowEntry.toggle();
    } else if (positionRowEntry instanceof PositionTableGroupHeaderRowEntry) {
      final PositionTableGroupHeaderRowEntry headerEntry = (PositionTableGroupHeaderRowEntry) positionRowEntry;
      // allMatch on an empty stream is true, so a group whose first four entries are all invalid,
      // zero-quantity or bonds clears the selection.
      final boolean isAllSelected = headerEntry.getPositionGroup()
          .getEntries()
          .stream()
          .limit(CLOSE_COUNT_LIMIT)
          .filter(entry -> entry.isValid()
              && !entry.getQuantity().isZero()
              && !entry.getSecurity().getAssetType().isBond())
          .allMatch(this::contains);

      if (isAllSelected) {
        clear();
      } else {
        selectAllPositions(headerEntry);
      }
    } else {
      final PositionEntry positionEntry = positionRowEntry.getPositionEntry();
      // Null or invalid entries on plain rows are ignored.
      if (null != positionEntry && positionEntry.isValid()) {
        toggle(positionEntry);
      }
    }
  }

  @JsMethod
  public void toggle(@Nullable PositionEntry positionEntry) {
    // contains also matches delegated entries against their sources, so this can deselect an entry
    // that only matched through that link.
    if (contains(positionEntry)) {
      deselect(positionEntry);
    } else {
      select(positionEntry);
    }
  }

  @JsMethod
  public void selectAllPositions(PositionTableGroupHeaderRowEntry headerEntry) {
    // The group replaces whatever was selected before.
    clear();

    final ArrayProxyMap<Security, PositionEntryDelegated> allEntries = headerEntry
        .getPositionGroup()
        .getEntries();

    // Only the first four entries are used; for example, six entries give indexes 0 to 3. Invalid
    // ones among them are skipped and are not backfilled from later entries.
    final List<PositionEntryDelegated> entries = allEntries.size() > CLOSE_COUNT_LIMIT ?
        allEntries.subList(0, CLOSE_COUNT_LIMIT) : allEntries;

    for (PositionEntryDelegated positionEntryDelegated : entries) {
      if (positionEntryDelegated.isValid()) {
        select(positionEntryDelegated);
      }
    }

  }

  public void select(@Nullable PositionEntry positionEntry) {
    // Null, zero-quantity and bond entries are silently ignored.
    if (null == positionEntry || positionEntry.getQuantity().isZero() || positionEntry.getSecurity().getAssetType().isBond()) {
      return;
    }

    // An entry from another account or underlying starts a fresh selection. This also happens on
    // the first select after clear, because account is then null.
    if (null == account
        || !account.equals(positionEntry.getAccount())
        || null == underlyingSecurity
        || !underlyingSecurity.equals(positionEntry.getUnderlyingSecurity())) {
      selectedPositions.clear();
      positionMap.clear();
      setAccount(positionEntry.getAccount());
      underlyingSecurity = positionEntry.getUnderlyingSecurity();
    }

    // An entry for an already selected security replaces the old one and moves to the end.
    if (positionMap.containsKey(positionEntry.getSecurity())) {
      selectedPositions.remove(
          positionMap.remove(
              positionEntry.getSecurity()));
    }

    // At the limit the oldest entry is evicted first. For example, with A, B, C and D selected,
    // selecting E leaves B, C, D, E.
    if (selectedPositions.size() == SelectedPositionsManager.CLOSE_COUNT_LIMIT) {
      final PositionEntry removedEntry = selectedPositions.remove(0);
      positionMap.remove(removedEntry.getSecurity());
    }

    selectedPositions.add(positionEntry);
    positionMap.put(positionEntry.getSecurity(), positionEntry);
  }

  @JsMethod
  public void deselect(@Nullable PositionEntry positionEntry) {
    selectedPositions.remove(positionEntry);
    positionMap.remove(positionEntry.getSecurity());
    // Removing the last entry detaches the observers. underlyingSecurity is kept but replaced on
    // the next select, since account is null.
    if (selectedPositions.isEmpty()) {
      setAccount(null);
    }
  }

  @JsMethod
  public void clear() {
    selectedPositions.clear();
    positionMap.clear();
    setAccount(null);
  }

  public boolean isUnderlyingLikeSelected() {
    // Returns false for an empty selection.
    for (PositionEntry positionEntry : selectedPositions) {
      if (positionEntry.isUnderlyingLike()) {
        return true;
      }
    }
    return false;
  }

  @JsProperty
  @NonNull
  public BouleArray<PositionEntry> getSelectedPositions() {
    return selectedPositions;
  }

  @JsMethod
  public boolean contains(@Nullable PositionEntry positionEntry) {
    if (null == positionEntry) {
      return false;
    }
    // An exact member matches first; after that, delegated entries and their sources are matched
    // against each other.
    if (selectedPositions.contains(positionEntry)) {
      return true;
    }
    // A delegated entry counts as selected when its non-delegated source is selected with an equal
    // quantity. For example, a source of 5 against a delegated quantity of 3 gives false.
    if (positionEntry instanceof PositionEntryDelegated) {
      final PositionEntryDelegated positionEntryDelegated = (PositionEntryDelegated) positionEntry;
      final Optional<Quantity> sourceSelectedQuantity = selectedPositions
          .stream()
          .filter(selectedEntry -> !(selectedEntry instanceof PositionEntryDelegated))
          .filter(positionEntryDelegated.getSource()::equals)
          .findFirst()
          .map(PositionEntry::getQuantity);

      return sourceSelectedQuantity.isPresent() && sourceSelectedQuantity.get().equals(positionEntryDelegated.getQuantity());
    }

    // A plain entry counts as selected when any selected delegated entry has it as its source.
    return selectedPositions
        .stream()
        .filter(entry -> entry instanceof PositionEntryDelegated)
        .map(entry -> (PositionEntryDelegated) entry)
        .map(PositionEntryDelegated::getSource)
        .filter(positionEntry::equals)
        .findFirst()
        .isPresent();
  }

  @JsMethod(name = "containsRow")
  public boolean contains(@Nullable BasePositionRowEntry positionRowEntry) {
    // Group headers are never reported as selected.
    if (null == positionRowEntry || positionRowEntry instanceof PositionTableGroupHeaderRowEntry) {
      return false;
    }

    return contains(positionRowEntry.getPositionEntry());
  }

  public boolean isSizeGreaterThanCloseLimit() {
    return isSizeGreaterThanCloseLimit;
  }

  private void setSizeGreaterThanCloseLimit(boolean isSizeGreaterThanCloseLimit) {
    if (this.isSizeGreaterThanCloseLimit == isSizeGreaterThanCloseLimit) {
      return;
    }
    // willTrigger takes the old and new values before the field changes; trigger dispatches after
    // the assignment.
    final ChangeEvent changeEvent = willTrigger(Property.isSizeGreaterThanCloseLimit, this.isSizeGreaterThanCloseLimit, isSizeGreaterThanCloseLimit);
    this.isSizeGreaterThanCloseLimit = isSizeGreaterThanCloseLimit;
    trigger(changeEvent);
  }

  public boolean isSizeGreaterThanRollLimit() {
    return isSizeGreaterThanRollLimit;
  }

  private void setSizeGreaterThanRollLimit(boolean isSizeGreaterThanRollLimit) {
    if (this.isSizeGreaterThanRollLimit == isSizeGreaterThanRollLimit) {
      return;
    }
    final ChangeEvent changeEvent = willTrigger(Property.isSizeGreaterThanRollLimit, this.isSizeGreaterThanRollLimit, isSizeGreaterThanRollLimit);
    this.isSizeGreaterThanRollLimit = isSizeGreaterThanRollLimit;
    trigger(changeEvent);
  }

  private void setAccount(Account account) {
    // Detaching from the previous account first stops its removals from deselecting entries here.
    if (null != this.account) {
      final Position position = this.account.getPosition();
      position.getStocks().removeArrayBeforeObserver(weakArrayBeforeObserver);
      position.getOptions().removeArrayBeforeObserver(weakArrayBeforeObserver);
    }
    this.account = account;
    if (null != this.account) {
      final Position position = this.account.getPosition();
      position.getStocks().addArrayBeforeObserver(weakArrayBeforeObserver);
      position.getOptions().addArrayBeforeObserver(weakArrayBeforeObserver);
    }
  }

  /**
   * Keys for the change events of the two size flags.
   */
  public enum Property implements Key {
    isSizeGreaterThanCloseLimit, isSizeGreaterThanRollLimit
  }


}
