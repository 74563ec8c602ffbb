/*
 * Holds a table's sort state as two observable properties, the selected column and the sort
 * direction, which change together when a column header is chosen. onSelectedColumn cycles one
 * column through ascending, descending and then no sort, while choosing a different column
 * restarts at ascending. loadAndSaveToPreference first copies stored preferences into both
 * properties and then attaches listeners, so later changes are written back. It returns one handle
 * that removes both listeners.
 */
package tasty.ui.boule.table;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Bouleable;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.model.SortDirection;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class BouleTableSortState<T extends Bouleable> extends BouleObject {
	public enum Property implements Key {
		selectedColumn,
		sortDirection,
	}

	/**
	 * Each property is registered with this object under its Property key, which names it to the
	 * owning BouleObject.
	 */
	private final BouleProperty<BouleColumnType<T>> selectedColumn = new BouleProperty<>(this, Property.selectedColumn);
	private final BouleProperty<SortDirection> sortDirection = new BouleProperty<>(this, Property.sortDirection);

	@JsProperty
	@Nullable
	public BouleColumnType<T> getSelectedColumn() {
		return selectedColumn.get();
	}

	@JsMethod
	public BouleProperty<BouleColumnType<T>> selectedColumnProperty() {
		return selectedColumn;
	}

	@JsProperty
	public void setSelectedColumn(@Nullable BouleColumnType<T> selectedColumn) {
		this.selectedColumn.set(selectedColumn);
	}

	@JsProperty
	@Nullable
	public SortDirection getSortDirection() {
		return sortDirection.get();
	}

	@JsMethod
	public BouleProperty<SortDirection> sortDirectionProperty() {
		return sortDirection;
	}

	@JsProperty
	public void setSortDirection(@Nullable SortDirection sortDirection) {
		this.sortDirection.set(sortDirection);
	}

	@JsMethod
	public void onSelectedColumn(@NonNull BouleColumnMeta<T> columnMeta) {
		onSelectedColumn(columnMeta.getColumnType());
	}

	/**
	 * Trace with nothing selected: choosing column A sets ASC on A, choosing A again gives DESC,
	 * and a third time clears both back to null. Choosing column B at any step sets ASC on B. The
	 * match uses ==, so it needs the same column type instance as the selected one.
	 */
	public void onSelectedColumn(@NonNull BouleColumnType<T> columnType) {
		boolean isSelected = getSelectedColumn() == columnType;
		// A selected column with a null direction falls to the else branch and restarts at ASC.
		if (isSelected && getSortDirection() != null) {
			switch (getSortDirection()) {
				case ASC:
					setSortDirection(SortDirection.DESC);
					break;
				case DESC:
					setSortDirection(null);
					setSelectedColumn(null);
					break;
			}
		} else {
			setSortDirection(SortDirection.ASC);
			setSelectedColumn(columnType);
		}
	}

	/**
	 * Preferences are read before the listeners are attached, so loading them does not trigger a
	 * write back. Direction is stored there as an ascending flag and converted both ways by
	 * BouleTableUtil. Saving continues until the caller tears down the returned handle.
	 */
	public final TearDownable loadAndSaveToPreference(BouleTableSortBasePreferences<T> preferences) {
		setSelectedColumn(preferences.getSelectedColumn());
		setSortDirection(BouleTableUtil.toSortDirection(preferences.isSortAscending()));
		return BouleUtil.multiTearDown(
				selectedColumn.addSimpleListener(preferences::setSelectedColumn),
				sortDirection.addSimpleListener(direction -> preferences.setSortAscending(BouleTableUtil.toSortAscending(direction)))
		);
	}
}
