/*
 * Holds the top news list for one fixed topic, plus an observable loading flag. refresh schedules
 * a fetch through a run-loop throttle of 1000. Each fetch sets loading, clears the list, asks the
 * injected service, fills the list on success and resets loading on success or failure. Single
 * stories are requested on demand through fetchNewsStory, which leaves both the list and the flag
 * alone. The throttle is torn down with this object.
 */
package tasty.ui.news;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.tw.refinitiv.RefinitivNewsService;
import com.dough.tw.refinitiv.RefinitivNewsStory;
import com.dough.tw.refinitiv.RefinitivTopNewsItem;
import com.dough.tw.refinitiv.RefinitivTopNewsTopic;
import com.dough.util.ArrayProxy;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

@Reusable
public class TopNewsManager extends BouleObject {
  /**
   * Every fetch uses this topic, and no method changes it.
   */
  private static final RefinitivTopNewsTopic TOPIC = RefinitivTopNewsTopic.UsCompanies;

  private final RefinitivNewsService refinitivNewsService;
  private final Throttle newsItemThrottle;

  public enum Property implements Key {
    loading,
  }

  public static final int DEFAULT_NUM_ITEMS = 10;

  private final BouleBooleanProperty loading = new BouleBooleanProperty(this, NewsManager.Property.loading);

  private final ArrayProxy<RefinitivTopNewsItem> newsItems = new ArrayProxy<>(DEFAULT_NUM_ITEMS);

  @Inject
  public TopNewsManager(RunLoop runLoop, RefinitivNewsService refinitivNewsService) {
    this.refinitivNewsService = refinitivNewsService;
    // The constructor does not call fetchNewsItems itself; fetches here come from the throttle,
    // which only refresh schedules.
    this.newsItemThrottle = runLoop.throttle(1000, this::fetchNewsItems);

    registerForTearDown(newsItemThrottle::tearDown);
  }

  private void fetchNewsItems() {
    setLoading(true);
    // Cleared before the request so the old list is not shown while loading is true; on failure it
    // stays empty.
    newsItems.clear();
    refinitivNewsService.fetchTopNews(TOPIC)
        .thenAccept(items -> {
          newsItems.setAll(items);
          setLoading(false);
        })
        .onError(ignored -> setLoading(false));
  }

  /**
   * Returns the service's request state unchanged, so callers follow the story's progress on that
   * object.
   */
  @JsMethod
  public WrappedRequestState<RefinitivNewsStory> fetchNewsStory(RefinitivTopNewsItem refinitivTopNewsItem) {
    return refinitivNewsService.fetchNewsStory(refinitivTopNewsItem);
  }

  @JsMethod
  public void refresh() {
    newsItemThrottle.schedule();
  }

  public boolean isLoading() {
    return loading.getValue();
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty loadingProperty() {
    return loading.getReadOnlyProperty();
  }

  private void setLoading(boolean loading) {
    this.loading.setValue(loading);
  }

  /**
   * Exported to JavaScript; each call returns the same list instance, which fetches update in
   * place.
   */
  @JsProperty
  public BouleArray<RefinitivTopNewsItem> getNewsItems() {
    return newsItems;
  }
}
