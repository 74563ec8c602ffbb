/*
 * Dagger factory for RecentSymbolsManager. create stores a SelectedSecurityManager provider. get
 * takes one value from it and hands it to newInstance, which runs the constructor, so each get
 * builds a new manager that binds itself to that selection source. The Reusable scope metadata
 * allows Dagger to share a built instance.
 */
package tasty.ui;

import com.dough.ui.manager.SelectedSecurityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RecentSymbolsManager_Factory implements Factory<RecentSymbolsManager> {
  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;

  public RecentSymbolsManager_Factory(
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider) {
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
  }

  @Override
  public RecentSymbolsManager get() {
    return newInstance(selectedSecurityManagerProvider.get());
  }

  public static RecentSymbolsManager_Factory create(
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider) {
    return new RecentSymbolsManager_Factory(selectedSecurityManagerProvider);
  }

  // Builds without a provider when the caller already holds the SelectedSecurityManager.
  public static RecentSymbolsManager newInstance(SelectedSecurityManager selectedSecurityManager) {
    return new RecentSymbolsManager(selectedSecurityManager);
  }
}
