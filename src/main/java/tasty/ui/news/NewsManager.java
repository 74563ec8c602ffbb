/*
 * Keeps the news items for one selected security, plus a loading flag that other code can observe.
 * Setting the security cancels any pending throttled fetch and fetches at once, while refreshNews
 * schedules a fetch through a run-loop throttle of 1000. Each fetch sets loading, clears the list,
 * asks the news service, then fills the list on success and resets loading on success or failure.
 * The throttle is torn down together with this object.
 */
package tasty.ui.news;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.news.NewsItem;
import com.dough.news.NewsService;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

@Reusable
public class NewsManager extends BouleObject {
  /**
   * Initial capacity of the news item list, not a cap on how many items a fetch may store.
   */
  public static final int DEFAULT_NUM_ITEMS = 10;

  private final NewsService newsService;
  private final Throttle newsItemThrottle;

  private final BouleProperty<Security> selectedSecurity = new BouleProperty<>(this, Property.selectedSecurity);
  private final BouleBooleanProperty loading = new BouleBooleanProperty(this, Property.loading);

  private final ArrayProxy<NewsItem> newsItems = new ArrayProxy<>(DEFAULT_NUM_ITEMS);

  @Inject
  public NewsManager(RunLoop runLoop, NewsService newsService) {
    this.newsService = newsService;
    // Only refreshNews schedules this throttle, so a burst of refresh requests is coalesced by the
    // throttle instead of each starting its own request.
    this.newsItemThrottle = runLoop.throttle(1000, this::fetchNewsItems);

    // Cancelling first drops a refresh scheduled for the previous security, so it cannot fire a
    // second fetch after the immediate one below.
    selectedSecurity.addSimpleListener(security -> {
      newsItemThrottle.cancel();
      fetchNewsItems();
    });

    registerForTearDown(newsItemThrottle::tearDown);
  }

  public enum Property implements Key {
    selectedSecurity,
    loading,
  }

  private void fetchNewsItems() {
    setLoading(true);
    // Cleared before the request so items of the earlier security are not shown while the new ones
    // load.
    newsItems.clear();
    final Security security = getSelectedSecurity();
    // No request is made for an unknown asset type: the list stays empty and loading returns to
    // false. The selected security is dereferenced here, so it must be non-null whenever a fetch
    // runs.
    if (security.getAssetType() == AssetType.UNKNOWN) {
      setLoading(false);
      return;
    }
    // On failure the list stays empty from the clear above, and only the loading flag is reset.
    newsService.fetchNews(security)
        .thenAccept(items -> {
          newsItems.setAll(items);
          setLoading(false);
        })
        .onError(ignored -> setLoading(false));
  }

  public void refreshNews() {
    newsItemThrottle.schedule();
  }

  public boolean isLoading() {
    return loading.getValue();
  }

  public BouleBooleanReadOnlyProperty loadingProperty() {
    return loading.getReadOnlyProperty();
  }

  private void setLoading(boolean loading) {
    this.loading.setValue(loading);
  }

  public Security getSelectedSecurity() {
    return selectedSecurity.get();
  }

  public void setSelectedSecurity(Security selectedSecurity) {
    this.selectedSecurity.set(selectedSecurity);
  }

  public BouleProperty<Security> selectedSecurityProperty() {
    return selectedSecurity;
  }

  /**
   * Exported to JavaScript as a property; each call returns the same list instance, which fetches
   * update in place.
   */
  @JsProperty
  public BouleArray<NewsItem> getNewsItems() {
    return newsItems;
  }
}
