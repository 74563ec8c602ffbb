/*
 * Keeps the column and row counts of a chart grid as observable properties, each paired with a
 * maximum. The step methods move a count by one within its bounds, while the plain setters store
 * any value unchecked.
 */
package tasty.ui.orderentry;

import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

@Reusable
public class GridChartState extends BouleObject {
    @Inject
    public GridChartState() {
    }

    enum Property implements Key {
        columnCount,
        maxColumnCount,
        rowCount,
        maxRowCount
    }

    /**
     * Starts at 2 columns with a maximum of 2, so incrementColumnCount does nothing until the
     * maximum is raised.
     */
    private final BouleIntegerProperty columnCount = new BouleIntegerProperty(this, Property.columnCount, 2);
    private final BouleIntegerProperty maxColumnCount = new BouleIntegerProperty(this, Property.maxColumnCount, 2);
    /**
     * Created without an explicit initial value, unlike the column properties.
     */
    private final BouleIntegerProperty rowCount = new BouleIntegerProperty(this, Property.rowCount);
    private final BouleIntegerProperty maxRowCount = new BouleIntegerProperty(this, Property.maxRowCount);

    public int getColumnCount() {
        return columnCount.getValue();
    }

    @JsMethod
    public BouleIntegerProperty columnCountProperty() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount.setValue(columnCount);
    }

    public int getRowCount() {
        return rowCount.getValue();
    }

    @JsMethod
    public BouleIntegerProperty rowCountProperty() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount.setValue(rowCount);
    }

    public int getMaxColumnCount() {
        return maxColumnCount.getValue();
    }

    @JsMethod
    public BouleIntegerProperty maxColumnCountProperty() {
        return maxColumnCount;
    }

    public void setMaxColumnCount(int maxColumnCount) {
        this.maxColumnCount.setValue(maxColumnCount);
    }

    public int getMaxRowCount() {
        return maxRowCount.getValue();
    }

    @JsMethod
    public BouleIntegerProperty maxRowCountProperty() {
        return maxRowCount;
    }

    public void setMaxRowCount(int maxRowCount) {
        this.maxRowCount.setValue(maxRowCount);
    }

    @JsMethod
    public void incrementColumnCount() {
        if (getColumnCount() < getMaxColumnCount()) {
            setColumnCount(getColumnCount() + 1);
        }
    }

    @JsMethod
    public void decrementColumnCount() {
        if (getColumnCount() > 1) {
            setColumnCount(getColumnCount() - 1);
        }
    }

    @JsMethod
    public void incrementRowCount() {
        if (getRowCount() < getMaxRowCount()) {
            setRowCount(getRowCount() + 1);
        }
    }

    @JsMethod
    public void decrementRowCount() {
        if (getRowCount() > 1) {
            setRowCount(getRowCount() - 1);
        }
    }
}
