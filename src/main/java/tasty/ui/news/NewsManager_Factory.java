/*
 * Dagger-generated factory that builds a NewsManager from a RunLoop provider and a NewsService
 * provider. get draws one value from each provider and passes them to newInstance, which calls the
 * constructor directly. create only wraps the two providers, and the reusable scope is recorded as
 * annotation metadata.
 */
package tasty.ui.news;

import com.dough.news.NewsService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class NewsManager_Factory implements Factory<NewsManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<NewsService> newsServiceProvider;

  public NewsManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<NewsService> newsServiceProvider) {
    this.runLoopProvider = runLoopProvider;
    this.newsServiceProvider = newsServiceProvider;
  }

  @Override
  public NewsManager get() {
    // Each call asks both providers again and constructs a new NewsManager, so any reuse of
    // instances is left to the component that holds this factory.
    return newInstance(runLoopProvider.get(), newsServiceProvider.get());
  }

  public static NewsManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<NewsService> newsServiceProvider) {
    return new NewsManager_Factory(runLoopProvider, newsServiceProvider);
  }

  public static NewsManager newInstance(RunLoop runLoop, NewsService newsService) {
    return new NewsManager(runLoop, newsService);
  }
}
