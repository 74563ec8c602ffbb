/*
 * A Dagger Factory that builds a CapitalRequirementsManager from four providers, with each call to
 * get creating a new manager. The columns manager dependency is not fetched eagerly. It is wrapped
 * with DoubleCheck.lazy, so its provider is only consulted when the manager first asks for its
 * columns manager, and the result is then kept by that Lazy.
 */
package tasty.ui.position;

import com.dough.tw.amargination.TwAmarginationService;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * The scope metadata records the Reusable annotation of the manager class; get itself does no
 * caching.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class CapitalRequirementsManager_Factory implements Factory<CapitalRequirementsManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<TwAmarginationService> twAmarginationServiceProvider;

  private final Provider<CapitalRequirementsPaginatedColumnsManager> capitalRequirementsPaginatedColumnsManagerProvider;

  private final Provider<SpanScenariosManager> spanScenariosManagerProvider;

  public CapitalRequirementsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<TwAmarginationService> twAmarginationServiceProvider,
      Provider<CapitalRequirementsPaginatedColumnsManager> capitalRequirementsPaginatedColumnsManagerProvider,
      Provider<SpanScenariosManager> spanScenariosManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.twAmarginationServiceProvider = twAmarginationServiceProvider;
    this.capitalRequirementsPaginatedColumnsManagerProvider = capitalRequirementsPaginatedColumnsManagerProvider;
    this.spanScenariosManagerProvider = spanScenariosManagerProvider;
  }

  @Override
  public CapitalRequirementsManager get() {
    // The run loop, margination service and span scenarios manager are taken from their providers
    // on every call, and each new manager gets its own Lazy around the columns manager provider.
    return newInstance(runLoopProvider.get(), twAmarginationServiceProvider.get(), DoubleCheck.lazy(capitalRequirementsPaginatedColumnsManagerProvider), spanScenariosManagerProvider.get());
  }

  public static CapitalRequirementsManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<TwAmarginationService> twAmarginationServiceProvider,
      Provider<CapitalRequirementsPaginatedColumnsManager> capitalRequirementsPaginatedColumnsManagerProvider,
      Provider<SpanScenariosManager> spanScenariosManagerProvider) {
    return new CapitalRequirementsManager_Factory(runLoopProvider, twAmarginationServiceProvider, capitalRequirementsPaginatedColumnsManagerProvider, spanScenariosManagerProvider);
  }

  // A static entry point that builds a manager directly from ready dependencies, without going
  // through the providers.
  public static CapitalRequirementsManager newInstance(RunLoop runLoop,
      TwAmarginationService twAmarginationService,
      Lazy<CapitalRequirementsPaginatedColumnsManager> capitalRequirementsPaginatedColumnsManager,
      SpanScenariosManager spanScenariosManager) {
    return new CapitalRequirementsManager(runLoop, twAmarginationService, capitalRequirementsPaginatedColumnsManager, spanScenariosManager);
  }
}
