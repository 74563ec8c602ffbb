/*
 * Configures the paginated column manager for the position table. It pins the underlying quote
 * symbol as the fixed column and precomputes one ordered list of all PositionRowColumnType values
 * as the selectable columns.
 */
package tasty.ui.position;

import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedPositionColumnType;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.position.model.BasePositionRowEntry;

public class PositionPaginatedColumnsManager extends BoulePaginatedColumnsManager<BasePositionRowEntry, FixedPositionColumnType, PositionRowColumnType> {
    private final List<BouleColumnType<BasePositionRowEntry>> sortedSelectableColumns;

    @Inject
    public PositionPaginatedColumnsManager(RunLoop rl,
                                           BouleColumnMetaFactory columnMetaFactory,
                                           BouleColumnTextBundleFactory columnTextBundleFactory) {
        super(rl, columnMetaFactory, columnTextBundleFactory);
        // The fixed column comes from a separate enum, so it never appears among the
        // PositionRowColumnType values sorted on the next line.
        setFixedColumnTypes(FixedPositionColumnType.UNDERLYING_QUOTE_SYMBOL);
        sortedSelectableColumns = sortColumns(PositionRowColumnType.values());
    }

    /**
     * Exposed to JavaScript as a property through JsInterop. The list is built once in the
     * constructor, and the same reference is returned on every read.
     */
    @JsProperty
    public List<BouleColumnType<BasePositionRowEntry>> getSortedSelectableColumns() {
        return sortedSelectableColumns;
    }
}
