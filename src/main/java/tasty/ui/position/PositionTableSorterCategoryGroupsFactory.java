/*
 * Factory that creates a category-groups sorter from a sort manager, a parent sorter and a
 * category-key function, with the remaining dependencies supplied by injection.
 */
package tasty.ui.position;

import dagger.assisted.AssistedFactory;

import java.util.function.Function;

import tasty.ui.position.model.BasePositionRowEntry;

@AssistedFactory
public interface PositionTableSorterCategoryGroupsFactory {
	PositionTableSorterCategoryGroups create(PositionTableSortManager sortManager,
					PositionTableSorter parent,
					Function<BasePositionRowEntry, String> categoryGetter);
}
