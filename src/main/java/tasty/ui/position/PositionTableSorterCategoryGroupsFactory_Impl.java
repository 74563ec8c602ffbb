/*
 * Implements the factory interface by forwarding each create call to
 * PositionTableSorterCategoryGroups_Factory, which adds the injected dependencies.
 */
package tasty.ui.position;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import java.util.function.Function;

import javax.inject.Provider;

import tasty.ui.position.model.BasePositionRowEntry;

@DaggerGenerated
public final class PositionTableSorterCategoryGroupsFactory_Impl implements PositionTableSorterCategoryGroupsFactory {
  private final PositionTableSorterCategoryGroups_Factory delegateFactory;

  /**
   * Package-private; instances are built through the static create method.
   */
  PositionTableSorterCategoryGroupsFactory_Impl(PositionTableSorterCategoryGroups_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public PositionTableSorterCategoryGroups create(PositionTableSortManager sortManager,
      PositionTableSorter parent, Function<BasePositionRowEntry, String> categoryGetter) {
    // Passes the three caller-supplied arguments through unchanged.
    return delegateFactory.get(sortManager, parent, categoryGetter);
  }

  /**
   * Wraps one new instance in an InstanceFactory, so every lookup through the returned provider
   * yields that same factory object.
   */
  public static Provider<PositionTableSorterCategoryGroupsFactory> create(
      PositionTableSorterCategoryGroups_Factory delegateFactory) {
    return InstanceFactory.create(new PositionTableSorterCategoryGroupsFactory_Impl(delegateFactory));
  }
}
