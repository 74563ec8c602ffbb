/*
 * Sets up the position detail table's columns: three fixed columns, with every
 * PositionRowColumnType value offered as selectable, ordered once by the base class's sortColumns.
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

public class PositionDetailPaginatedColumnsManager extends BoulePaginatedColumnsManager<BasePositionRowEntry, FixedPositionColumnType, PositionRowColumnType> {
    /**
     * Computed once in the constructor and never updated, so it reflects the column types present
     * at construction.
     */
    private final List<BouleColumnType<BasePositionRowEntry>> sortedSelectableColumns;

    @Inject
    public PositionDetailPaginatedColumnsManager(
            RunLoop runLoop,
            BouleColumnMetaFactory bouleColumnMetaFactory,
            BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
        super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);

        this.setFixedColumnTypes(
                FixedPositionColumnType.ACCOUNT_SHAPE_ICON,
                FixedPositionColumnType.QUANTITY,
                FixedPositionColumnType.SECURITY_DESCRIPTION_ONLY
        );

        this.sortedSelectableColumns = this.sortColumns(PositionRowColumnType.values());
    }

    @JsProperty
    List<BouleColumnType<BasePositionRowEntry>> getSortedSelectableColumns() {
        return sortedSelectableColumns;
    }
}
