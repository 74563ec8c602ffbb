/*
 * Implements the category row manager factory by handing the caller's sort manager to the delegate
 * factory, which supplies the run loop itself.
 */
package tasty.ui.position;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class PositionTableCategoryRowManagerFactory_Impl implements PositionTableCategoryRowManagerFactory {
  private final PositionTableCategoryRowManager_Factory delegateFactory;

  PositionTableCategoryRowManagerFactory_Impl(PositionTableCategoryRowManager_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public PositionTableCategoryRowManager create(PositionTableSortManager sortManager) {
    // Each call returns a new manager.
    return delegateFactory.get(sortManager);
  }

  public static Provider<PositionTableCategoryRowManagerFactory> create(
      PositionTableCategoryRowManager_Factory delegateFactory) {
    // Wraps a single instance in a provider, so every get on it returns this same factory.
    return InstanceFactory.create(new PositionTableCategoryRowManagerFactory_Impl(delegateFactory));
  }
}
