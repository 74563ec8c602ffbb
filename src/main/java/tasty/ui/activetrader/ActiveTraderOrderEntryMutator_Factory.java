/*
 * Creates ActiveTraderOrderEntryMutator objects and holds no state, because the mutator's only
 * dependency is the manager supplied on each call. get simply forwards to newInstance, which calls
 * the constructor.
 */
package tasty.ui.activetrader;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ActiveTraderOrderEntryMutator_Factory {
  public ActiveTraderOrderEntryMutator get(ActiveTraderManager manager) {
    return newInstance(manager);
  }

  public static ActiveTraderOrderEntryMutator_Factory create() {
    return new ActiveTraderOrderEntryMutator_Factory();
  }

  public static ActiveTraderOrderEntryMutator newInstance(ActiveTraderManager manager) {
    return new ActiveTraderOrderEntryMutator(manager);
  }
}
