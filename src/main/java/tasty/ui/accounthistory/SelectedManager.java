/*
 * Keeps a selection of items that can be read from JavaScript through a BouleArray built over an
 * ArrayList. Single selects set a range anchor. Later calls to selectRangeItem select every item
 * between that anchor and the given item, in the order of allItems. Before that, they remove the
 * span chosen by the previous range call. setAllItems supplies the ordered list that range
 * selection needs, and it also clears the selection and the anchor.
 */
package tasty.ui.accounthistory;

import com.dough.boule.BouleArray;
import com.dough.boule.Bouleable;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;

public class SelectedManager<T extends Bouleable> {

    protected final ArrayList<T> selectedBackingList = new ArrayList<>();
    /**
     * selectedItems is built over selectedBackingList, and clear() trims that list right after
     * clearing through selectedItems.
     */
    protected final BouleArray<T> selectedItems = new ArrayProxy<>(selectedBackingList);

    private List<T> allItems = Collections.emptyList();

    private T startItemRange;
    private T endItemRange;

    @JsMethod
    public boolean toggle(T item) {
        if (contains(item)) {
            deselect(item);
            return false;
        } else {
            select(item);
            return true;
        }
    }

    public void select(T item) {
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
        }
        // Each single select becomes the new range anchor and drops any earlier end, so the next
        // range selection starts a fresh span from this item.
        startItemRange = item;
        endItemRange = null;
    }

    /**
     * Deselecting keeps the range anchor unchanged.
     */
    public void deselect(T item) {
        selectedItems.remove(item);
    }

    /**
     * selectAll and deselectAll skip the range anchor entirely.
     */
    public void selectAll(List<T> items) {
        for (T item : items) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        }
    }

    public void deselectAll(List<T> items) {
        selectedItems.removeAll(items);
    }

    public void toggleAll(List<T> items) {
        if (!CollectionUtil.isPresent(items)) {
            return;
        }
        for (T item : items) {
            // Toggling goes through select, so after this loop the anchor is the last item that
            // was newly selected.
            toggle(item);
        }
    }

    @JsMethod
    public void selectRangeItem(T item) {
        if (null == item) {
            return;
        }
        // With no anchor yet, the first range pick acts as a plain select and becomes the anchor.
        if (null == startItemRange) {
            startItemRange = item;
            select(item);
        } else {
            updateEndItemRange(item);
        }
    }

    private void updateEndItemRange(T item) {
        // Removing the old span first lets the selection shrink when the end moves back toward the
        // anchor. Items in that span that were selected on their own are removed as well.
        if (endItemRange != null) {
            deselectRange();
        }
        endItemRange = item;
        selectRange();
    }

    private void selectRange() {
        int startItemIndex = allItems.indexOf(startItemRange);
        int endItemIndex = allItems.indexOf(endItemRange);

        int firstIndex;
        int lastIndex;

        // For example, an anchor at index 5 and an end at index 2 give firstIndex 2 and lastIndex
        // 5. subList(2, 6) then covers indexes 2 through 5 inclusive.
        if (startItemIndex < endItemIndex) {
            firstIndex = startItemIndex;
            lastIndex = endItemIndex;
        } else {
            lastIndex = startItemIndex;
            firstIndex = endItemIndex;
        }

        List<T> range = allItems.subList(firstIndex, lastIndex + 1);
        for (T item : range) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        }
    }

    private void deselectRange() {
        if (CollectionUtil.isEmpty(allItems)) {
            return;
        }
        int startItemIndex = allItems.indexOf(startItemRange);
        int endItemIndex = allItems.indexOf(endItemRange);

        int firstIndex;
        int lastIndex;

        if (startItemIndex < endItemIndex) {
            firstIndex = startItemIndex;
            lastIndex = endItemIndex;
        } else {
            lastIndex = startItemIndex;
            firstIndex = endItemIndex;
        }

        selectedItems.removeAll(allItems.subList(firstIndex, lastIndex + 1));
    }

    @JsMethod
    public void clear() {
        selectedItems.clear();
        selectedBackingList.trimToSize();
        startItemRange = null;
        endItemRange = null;
    }

    public boolean isEmpty() {
        return selectedItems.isEmpty();
    }

    @JsProperty
    public BouleArray<T> getSelectedItems() {
        return selectedItems;
    }

    public boolean contains(T item) {
        if (item == null) {
            return false;
        }
        return selectedItems.contains(item);
    }

    public List<T> getAllItems() {
        return allItems;
    }

    public void setAllItems(List<T> allItems) {
        // Replacing the list clears the selection and the anchor first.
        clear();
        this.allItems = allItems;
    }

    public T getStartItemRange() {
        return startItemRange;
    }

    public T getEndItemRange() {
        return endItemRange;
    }
}
