/*
 * One column of the curve grid, tied to a ruler tick and a column index. It fetches the column's
 * cells from the trading manager and publishes them cut to the visible expiration row count. A
 * change of visible expirations fetches the cells again and then cuts them. A change of row count
 * only cuts the cached list again.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class CurveColumn extends BouleObject {
  public enum Property implements Key {
    cells
  }

  private final CurveTradingManager curveTradingManager;

  private final CurveTick rulerTick;
  private final int columnIndex;

  /**
   * Cells from the last lookup before the cut; cells holds the published list, which may be
   * shorter.
   */
  private List<CurveCell> rawCells = Collections.emptyList();
  private final BouleReadOnlyWrapperProperty<List<CurveCell>> cells = new BouleReadOnlyWrapperProperty<>(this, Property.cells, Collections.emptyList());

  @AssistedInject
  public CurveColumn(CurveVisibleState visibleState, CurveTradingManager curveTradingManager,
                     @Assisted CurveTick rulerTick, @Assisted int columnIndex) {
    this.curveTradingManager = curveTradingManager;

    this.rulerTick = rulerTick;
    this.columnIndex = columnIndex;

    registerForTearDown(visibleState.visibleExpirationsProperty().addSimpleListener(value -> updateAllTicks()));
    // A row-count change needs no new lookup, so it goes straight to the cut step with the new
    // count.
    registerForTearDown(visibleState.visibleExpirationRowCountProperty().addIntegerListener(this::updateExpirationTicks));

    updateAllTicks();
  }

  private void updateAllTicks() {
    updateRawTicks(curveTradingManager);
    // The lookup runs first so that the cut uses the freshly fetched cells and not the previous
    // list.
    updateExpirationTicks(curveTradingManager.getVisibleState().getVisibleExpirationRowCount());
  }

  private void updateRawTicks(CurveTradingManager curveTradingManager) {
    rawCells = curveTradingManager.lookupCellsForColumnIndex(columnIndex);
  }

  private void updateExpirationTicks(int rowCount) {
    // Example: with 5 raw cells and a row count of 3, the first 3 are published; with a row count
    // of 8, all 5 are kept as they are. subList returns a view backed by rawCells.
    setCells(rawCells.size() <= rowCount ? rawCells : rawCells.subList(0, rowCount));
  }

  public double getRulerPrice() {
    return rulerTick.getActualPrice();
  }

  public CurveTick getRulerTick() {
    return rulerTick;
  }

  @JsProperty
  public String getStrikeRulerLabel() {
    return rulerTick.getLabel();
  }

  @JsProperty
  public int getColumnIndex() {
    return columnIndex;
  }

  @JsProperty
  public List<CurveCell> getCells() {
    return cells.get();
  }

  @JsMethod
  public ReadOnlyProperty<List<CurveCell>> cellsProperty() {
    return cells.getReadOnlyProperty();
  }

  private void setCells(List<CurveCell> cells) {
    this.cells.set(cells);
  }
}
