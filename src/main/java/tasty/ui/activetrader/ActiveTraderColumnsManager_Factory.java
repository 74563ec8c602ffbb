/*
 * Dagger factory that builds ActiveTraderColumnsManager from seven providers, marked reusable.
 * get() resolves six dependencies to instances but passes the JSON response converter on as its
 * provider, matching the constructor's parameter type. create() wires the providers in, while
 * newInstance() builds the manager directly from dependencies a caller already holds.
 */
package tasty.ui.activetrader;

import com.dough.json.JsonBuilderFactory;
import com.dough.net.AppSession;
import com.dough.net.JsonResponseConverter;
import com.dough.ui.manager.SelectedSecurityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;

/**
 * Records the Reusable scope declared on ActiveTraderColumnsManager.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActiveTraderColumnsManager_Factory implements Factory<ActiveTraderColumnsManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider;

  private final Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  // Kept as a provider and forwarded unresolved, so the manager obtains a converter only when
  // restoreWeights calls get().
  private final Provider<JsonResponseConverter> jsonResponseConverterProvider;

  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;

  public ActiveTraderColumnsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider,
      Provider<AppSession> appSessionProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.bouleColumnMetaFactoryProvider = bouleColumnMetaFactoryProvider;
    this.bouleColumnTextBundleFactoryProvider = bouleColumnTextBundleFactoryProvider;
    this.appSessionProvider = appSessionProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
    this.jsonResponseConverterProvider = jsonResponseConverterProvider;
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
  }

  @Override
  public ActiveTraderColumnsManager get() {
    // Run loop, factories, session, JSON builder factory and security manager are fetched from
    // their providers on each call; the converter provider goes through as is.
    return newInstance(runLoopProvider.get(), bouleColumnMetaFactoryProvider.get(), bouleColumnTextBundleFactoryProvider.get(), appSessionProvider.get(), jsonBuilderFactoryProvider.get(), jsonResponseConverterProvider, selectedSecurityManagerProvider.get());
  }

  public static ActiveTraderColumnsManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
      Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider,
      Provider<AppSession> appSessionProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider) {
    return new ActiveTraderColumnsManager_Factory(runLoopProvider, bouleColumnMetaFactoryProvider, bouleColumnTextBundleFactoryProvider, appSessionProvider, jsonBuilderFactoryProvider, jsonResponseConverterProvider, selectedSecurityManagerProvider);
  }

  public static ActiveTraderColumnsManager newInstance(RunLoop runLoop,
      BouleColumnMetaFactory columnMetaFactory,
      BouleColumnTextBundleFactory columnTextBundleFactory, AppSession appSession,
      JsonBuilderFactory jsonBuilderFactory,
      Provider<JsonResponseConverter> jsonResponseConverter,
      SelectedSecurityManager selectedSecurityManager) {
    // Argument order matches the constructor: run loop, meta factory, text bundle factory,
    // session, builder factory, converter provider, security manager.
    return new ActiveTraderColumnsManager(runLoop, columnMetaFactory, columnTextBundleFactory, appSession, jsonBuilderFactory, jsonResponseConverter, selectedSecurityManager);
  }
}
