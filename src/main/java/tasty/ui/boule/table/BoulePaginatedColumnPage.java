/*
 * Holds one page of a paginated table: a read-only view of its column metas, the width taken by
 * fixed columns, and the page's minimum and maximum widths. Spreading spare width across its
 * columns is handed to BouleTableUtil together with those stored widths.
 */
package tasty.ui.boule.table;

import androidx.annotation.NonNull;

import com.dough.boule.Bouleable;

import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsProperty;

public class BoulePaginatedColumnPage<T extends Bouleable> {
  private final List<BouleColumnMeta<T>> columns;
  private final double totalFixedColumnWidth;
  private final double minPageWidth;
  private final double maxPageWidth;

  public BoulePaginatedColumnPage(List<BouleColumnMeta<T>> columns, double totalFixedColumnWidth, double minPageWidth, double maxPageWidth) {
    // Wraps the caller's list as a read-only view; changes the caller later makes to that list
    // still show through.
    this.columns = Collections.unmodifiableList(columns);
    this.totalFixedColumnWidth = totalFixedColumnWidth;
    this.minPageWidth = minPageWidth;
    this.maxPageWidth = maxPageWidth;
  }

  public void distributeLeftOverWidth(double totalWidth) {
    // The maximum page width is not passed on; only the columns, the fixed width, the given total
    // and the minimum page width reach the utility.
    BouleTableUtil.distributeLeftOverWidth(
        columns,
        totalFixedColumnWidth,
        totalWidth,
        minPageWidth
    );
  }

  @JsProperty
  @NonNull
  public List<BouleColumnMeta<T>> getColumns() {
    return columns;
  }

  @JsProperty
  public int getSize() {
    return getColumns().size();
  }

  @JsProperty
  public boolean isEmpty() {
    return getColumns().isEmpty();
  }

  @JsProperty
  public double getMinPageWidth() {
    return minPageWidth;
  }

  @JsProperty
  public double getMaxPageWidth() {
    return maxPageWidth;
  }
}
