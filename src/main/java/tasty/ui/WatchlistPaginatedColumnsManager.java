/*
 * Sets up the paginated watchlist column manager with the symbol column fixed in place, and sorts
 * the selectable watchlist columns once, exposing that list to JavaScript.
 */
package tasty.ui;

import com.dough.trade.model.Quote;

import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedWatchlistColumnType;
import tasty.ui.boule.table.WatchlistColumnType;

public class WatchlistPaginatedColumnsManager
  extends BoulePaginatedColumnsManager<
    Quote,
    FixedWatchlistColumnType,
    WatchlistColumnType
  > {

  private final List<BouleColumnType<Quote>> sortedSelectableColumns;

  @Inject
  public WatchlistPaginatedColumnsManager(
    RunLoop runLoop,
    BouleColumnMetaFactory bouleColumnMetaFactory,
    BouleColumnTextBundleFactory bouleColumnTextBundleFactory
  ) {
    super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);

    setFixedColumnTypes(FixedWatchlistColumnType.SYMBOL);
    // Sorted once at construction and returned as is afterwards, so later changes to the allowed
    // columns are not reflected.
    sortedSelectableColumns = sortColumns(WatchlistColumnType.ALLOWED_COLUMNS);
  }

  @JsProperty
  public List<BouleColumnType<Quote>> getSortedSelectableColumns() {
    return sortedSelectableColumns;
  }
}
