/*
 * Builds ActiveTraderState instances: get and newInstance both call the constructor with the given
 * manager, so each call yields a new state, and create returns a new factory.
 */
package tasty.ui.activetrader;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ActiveTraderState_Factory {
  public ActiveTraderState get(ActiveTraderManager manager) {
    return newInstance(manager);
  }

  public static ActiveTraderState_Factory create() {
    return new ActiveTraderState_Factory();
  }

  public static ActiveTraderState newInstance(ActiveTraderManager manager) {
    return new ActiveTraderState(manager);
  }
}
