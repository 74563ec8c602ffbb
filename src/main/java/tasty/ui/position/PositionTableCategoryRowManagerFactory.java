package tasty.ui.position;

import dagger.assisted.AssistedFactory;

/** constructs a row manager for a category of rows */
@AssistedFactory
public interface PositionTableCategoryRowManagerFactory {
    public PositionTableCategoryRowManager create(final PositionTableSortManager sortManager);
}
