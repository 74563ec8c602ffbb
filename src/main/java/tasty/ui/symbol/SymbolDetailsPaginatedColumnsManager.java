/*
 * Configures a paginated column manager for quote rows in a symbol-details table in which every
 * selectable column type is active. The constructor hands its collaborators to the superclass,
 * marks all ActiveSymbolDetailsColumnType values as user-selected, and caches a sorted list of the
 * same values. A JS property getter exposes that cached list to script.
 */
package tasty.ui.symbol;

import com.dough.trade.model.Quote;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.ActiveSymbolDetailsColumnType;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedActiveSymbolDetailsColumnType;

@Reusable
public class SymbolDetailsPaginatedColumnsManager extends BoulePaginatedColumnsManager<Quote, FixedActiveSymbolDetailsColumnType, ActiveSymbolDetailsColumnType> {
    /**
     * Computed once in the constructor and never reassigned, so the getter returns this same list
     * on every call.
     */
    private final List<BouleColumnType<Quote>> sortedSelectableColumns;

    @Inject
    public SymbolDetailsPaginatedColumnsManager(RunLoop runLoop, BouleColumnMetaFactory bouleColumnMetaFactory, BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
        super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);

        // All selectable columns are shown
        setUserSelectedColumnTypes(ActiveSymbolDetailsColumnType.values());
        // sortColumns receives the same set of values that was just passed to
        // setUserSelectedColumnTypes, so the cached list covers exactly the selected columns.
        sortedSelectableColumns = sortColumns(ActiveSymbolDetailsColumnType.values());
    }

    @JsProperty
    List<BouleColumnType<Quote>> getSortedSelectableColumns() {
        return sortedSelectableColumns;
    }
}
