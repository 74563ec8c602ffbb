/*
 * Dagger-generated factory that builds a TopNewsManager from a RunLoop provider and a top-news
 * service provider. get draws one value from each provider and hands them to newInstance, which
 * calls the constructor. create only wraps the providers, and the reusable scope appears here only
 * as annotation metadata.
 */
package tasty.ui.news;

import com.dough.tw.refinitiv.RefinitivNewsService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TopNewsManager_Factory implements Factory<TopNewsManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<RefinitivNewsService> refinitivNewsServiceProvider;

  public TopNewsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<RefinitivNewsService> refinitivNewsServiceProvider) {
    this.runLoopProvider = runLoopProvider;
    this.refinitivNewsServiceProvider = refinitivNewsServiceProvider;
  }

  @Override
  public TopNewsManager get() {
    // Both providers are queried again on every call, and a new TopNewsManager is constructed each
    // time; any caching of instances happens outside this factory.
    return newInstance(runLoopProvider.get(), refinitivNewsServiceProvider.get());
  }

  public static TopNewsManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<RefinitivNewsService> refinitivNewsServiceProvider) {
    return new TopNewsManager_Factory(runLoopProvider, refinitivNewsServiceProvider);
  }

  public static TopNewsManager newInstance(RunLoop runLoop,
      RefinitivNewsService refinitivNewsService) {
    return new TopNewsManager(runLoop, refinitivNewsService);
  }
}
