/*
 * Supplies PositionTableSorterCustomPositionGroups instances for injection. get asks the stored
 * provider for a CustomPositionGroupManager on each call and builds a new sorter with it. create
 * wraps a provider in a factory, and newInstance builds a sorter directly from a manager.
 */
package tasty.ui.position;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PositionTableSorterCustomPositionGroups_Factory
    implements Factory<PositionTableSorterCustomPositionGroups> {
  /**
   * Held rather than resolved once, so each get call fetches the manager from the provider again.
   */
  private final Provider<CustomPositionGroupManager> customPositionGroupManagerProvider;

  public PositionTableSorterCustomPositionGroups_Factory(
      Provider<CustomPositionGroupManager> customPositionGroupManagerProvider) {
    this.customPositionGroupManagerProvider = customPositionGroupManagerProvider;
  }

  @Override
  public PositionTableSorterCustomPositionGroups get() {
    return newInstance(customPositionGroupManagerProvider.get());
  }

  public static PositionTableSorterCustomPositionGroups_Factory create(
      Provider<CustomPositionGroupManager> customPositionGroupManagerProvider) {
    return new PositionTableSorterCustomPositionGroups_Factory(customPositionGroupManagerProvider);
  }

  public static PositionTableSorterCustomPositionGroups newInstance(
      CustomPositionGroupManager customPositionGroupManager) {
    return new PositionTableSorterCustomPositionGroups(customPositionGroupManager);
  }
}
