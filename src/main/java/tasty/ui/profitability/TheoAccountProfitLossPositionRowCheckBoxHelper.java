/*
 * Tracks which selectable position rows one table row stands for and whether its checkbox should
 * show. Setting the row recomputes the contained items according to the row's type, against a
 * helper built over the manager's selected entries. Visibility follows whether that item list is
 * present. For a unique row it also watches the row manager's visible entries through a weak
 * observer and keeps a teardown for that subscription, which runs when the row changes and when
 * the helper is torn down.
 */
package tasty.ui.profitability;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleUtil;
import com.dough.boule.util.ContainsItemsHelper;
import com.dough.pop.PopUtil;

import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.common.util.LambdaUtil;
import tasty.ui.position.PositionTableRowManager;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionTableGroupHeaderRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;

public class TheoAccountProfitLossPositionRowCheckBoxHelper extends BouleObject {

  private final ContainsItemsHelper<PositionTablePositionRowEntry> containsItems;
  private final BouleProperty<BasePositionRowEntry> row;
  private final BouleBooleanProperty visible;
  private TearDownable tearDownListener;
  /**
   * Held in a field next to its weak wrapper so the lambda stays reachable while this helper is.
   */
  private final Observer<ArrayEvent<PositionTableRowEntry>> visibleRowEntriesObserver = event -> setItems(event.getSource());
  private final WeakObserver<ArrayEvent<PositionTableRowEntry>> weakVisibleRowEntriesObserver = new WeakObserver<>(visibleRowEntriesObserver);

  TheoAccountProfitLossPositionRowCheckBoxHelper(final TheoAccountProfitLossManager manager) {
    this.row = new BouleProperty<>(this, Property.row);
    this.visible = new BouleBooleanProperty(this, Property.visible);
    this.containsItems = BouleUtil.createContainsItems(manager.getSelectedEntries());
    // Any change to the items recomputes visibility, so an empty or absent list hides the
    // checkbox.
    containsItems.itemsProperty().addSimpleListener(items -> setVisible(CollectionUtil.isPresent(items)));

    row.addSimpleListener(given -> {
      BasePositionRowEntry rowEntry = (BasePositionRowEntry) given;
      // The previous subscription is removed before the new row is handled, so a row that was
      // unique stops driving updates once it is replaced.
      if (null != tearDownListener) {
        tearDownListener.tearDown();
        tearDownListener = null;
      }
      if (rowEntry instanceof PositionTablePositionRowEntry) {
        PositionTablePositionRowEntry positionEntry = (PositionTablePositionRowEntry) rowEntry;
        // Positions that PopUtil does not support contribute no items, which hides the checkbox
        // for that row.
        if (PopUtil.isSupported(positionEntry.getPositionEntry())) {
          containsItems.setItem(positionEntry);
        } else {
          containsItems.clearItems();
        }
      } else if (rowEntry instanceof PositionTableGroupHeaderRowEntry) {
        PositionTableGroupHeaderRowEntry headerRow = (PositionTableGroupHeaderRowEntry) rowEntry;
        // A group header stands for its child rows, filtered by setItems.
        setItems(headerRow.getChildEntries());
      } else if (rowEntry instanceof PositionTableUniqueRowEntry) {
        PositionTableUniqueRowEntry uniqueRowEntry = (PositionTableUniqueRowEntry) rowEntry;
        final PositionTableRowManager rowManager = uniqueRowEntry.getRowManager();
        // The current entries are loaded first, then the observer keeps them in sync; the stored
        // teardown removes that same observer from the same list.
        setItems(rowManager.getVisibleRowEntries());
        rowManager.getVisibleRowEntries().addArrayObserver(weakVisibleRowEntriesObserver);
        tearDownListener = () -> rowManager.getVisibleRowEntries().removeArrayObserver(weakVisibleRowEntriesObserver);
      } else {
        // Any other row type, including a null row, clears the items.
        containsItems.clearItems();
      }
    });

    // On helper teardown the active subscription, if any, is removed from the row manager's list.
    registerForTearDown(() -> {
      if (null != tearDownListener) {
        tearDownListener.tearDown();
      }
    });
  }

  /**
   * Only rows accepted by the manager's toValidRows filter become items.
   */
  private void setItems(List<? extends PositionTableRowEntry> rows) {
    containsItems.setItems(TheoAccountProfitLossManager.toValidRows(rows)
        .collect(LambdaUtil.toArrayList(rows)));
  }

  // Boule getter
  public ContainsItemsHelper<PositionTablePositionRowEntry> getContainsItems() {
    return containsItems;
  }

  /**
   * This is an alias to make it easy to retrieve the variable in JsInteropse
   */
  public boolean areItemsPresent() {
    return containsItems.areItemsPresent();
  }

  /**
   * This is an alias to make it easy to retrieve the variable in JsInteropse
   */
  @JsMethod
  public BouleBooleanReadOnlyProperty itemsPresentProperty() {
    return containsItems.itemsPresentProperty();
  }

  // Boule getters
  public BasePositionRowEntry getRow() {
    return row.get();
  }

  public BouleProperty<BasePositionRowEntry> rowProperty() {
    return row;
  }

  @JsProperty
  public void setRow(BasePositionRowEntry row) {
    this.row.set(row);
  }

  @JsProperty
  public boolean isVisible() {
    return visible.getValue();
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty visibleProperty() {
    // Only a read-only view is exposed, so visibility changes only through the items listener.
    return visible.getReadOnlyProperty();
  }

  private void setVisible(boolean visible) {
    this.visible.setValue(visible);
  }

  /**
   * Keys identifying this object's observable properties.
   */
  enum Property implements Key {
    row,
    visible
  }
}
