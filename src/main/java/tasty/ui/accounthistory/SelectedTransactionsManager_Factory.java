/*
 * Dagger Factory for SelectedTransactionsManager, which needs no dependencies. create always
 * returns the one factory held in InstanceHolder, which the JVM builds on first use, while get and
 * newInstance each construct a new manager.
 */
package tasty.ui.accounthistory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SelectedTransactionsManager_Factory implements Factory<SelectedTransactionsManager> {
  @Override
  public SelectedTransactionsManager get() {
    return newInstance();
  }

  public static SelectedTransactionsManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SelectedTransactionsManager newInstance() {
    return new SelectedTransactionsManager();
  }

  private static final class InstanceHolder {
    private static final SelectedTransactionsManager_Factory INSTANCE = new SelectedTransactionsManager_Factory();
  }
}
