/*
 * Builds LiquidityTradingState instances for injection: get() pulls a SelectedSecurityManager from
 * the stored provider and passes it to newInstance, which calls the constructor, while create
 * wraps a provider in a new factory.
 */
package tasty.ui.liquidity;

import com.dough.ui.manager.SelectedSecurityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LiquidityTradingState_Factory implements Factory<LiquidityTradingState> {
  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;

  public LiquidityTradingState_Factory(
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider) {
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
  }

  @Override
  public LiquidityTradingState get() {
    // Each call builds a fresh state object; the factory keeps no instance of its own.
    return newInstance(selectedSecurityManagerProvider.get());
  }

  public static LiquidityTradingState_Factory create(
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider) {
    return new LiquidityTradingState_Factory(selectedSecurityManagerProvider);
  }

  public static LiquidityTradingState newInstance(SelectedSecurityManager selectedSecurityManager) {
    return new LiquidityTradingState(selectedSecurityManager);
  }
}
