/*
 * Holds the state of one table column: its fixed type, its title lookup and starting width, and
 * observable properties for displayed width, horizontal position, minimum width and whether the
 * user set the width. Field, comparator and alignment are read from the column type on each call
 * rather than copied. Setters write through the Boule properties, so anything bound to those
 * properties sees the change. Equality and hashing depend only on the column type, so two metas of
 * the same type compare equal whatever their widths.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Bouleable;
import com.dough.boule.Key;

import java.util.Comparator;
import java.util.Objects;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.TitleLookup;

public class BouleColumnMeta<T extends Bouleable> extends BouleObject {
  /**
   * Default floor for minWidth; setViewWidth never stores less than the current minimum.
   */
  public static final double MIN_COLUMN_WIDTH = 16;

  public enum Property implements Key {
    customWidth,
    viewWidth,
    viewLayoutX,
    minWidth;
  }

  private final TitleLookup titleLookup;
  /**
   * Width given at construction, either from the width-size function or from an adjuster; it does
   * not follow later viewWidth changes.
   */
  private final double platformWidth;
  private final BouleColumnType<T> columnType;
  private final BouleDoubleProperty viewWidth = new BouleDoubleProperty(this, Property.viewWidth);
  private final BouleDoubleProperty viewLayoutX = new BouleDoubleProperty(this, Property.viewLayoutX);
  /**
   * Starts false and changes only through setCustomWidth or the exposed property.
   */
  private final BouleBooleanProperty customWidth = new BouleBooleanProperty(this, Property.customWidth, false);
  private final BouleDoubleProperty minWidth = new BouleDoubleProperty(this, Property.minWidth, MIN_COLUMN_WIDTH);

  public BouleColumnMeta(TitleLookup titleLookup, double platformWidth, BouleColumnType<T> columnType) {
    this.titleLookup = titleLookup;
    this.platformWidth = platformWidth;
    this.columnType = columnType;
  }

  @JsProperty
  public TitleLookup getTitleLookup() {
    return titleLookup;
  }

  @JsProperty
  public double getPlatformWidth() {
    return platformWidth;
  }

  @JsMethod
  public BouleBooleanProperty customWidthProperty() {
    return customWidth;
  }

  @JsProperty
  public boolean isCustomWidth() {
    return customWidth.getValue();
  }

  @JsProperty
  public void setCustomWidth(boolean custom) {
    this.customWidth.setValue(custom);
  }

  @JsProperty
  public UiBouleBaseField<?, T> getBouleField() {
    return columnType.getBouleField();
  }

  @JsProperty
  @Nullable
  public Comparator<? super T> getComparator() {
    return columnType.getComparator();
  }

  @JsProperty
  public boolean isSortable() {
    // A column is sortable exactly when its type supplies a comparator.
    return null != getComparator();
  }

  @JsProperty
  public TextAlignment getTextAlignment() {
    return columnType.getTextAlignment();
  }

  @JsProperty
  public BouleColumnType<T> getColumnType() {
    return columnType;
  }

  @JsProperty
  public double getViewWidth() {
    return viewWidth.getValue();
  }

  @JsMethod
  public BouleDoubleProperty viewWidthProperty() {
    return viewWidth;
  }

  @JsProperty
  public void setViewWidth(double viewWidth) {
    // Clamps to the current minimum: with the default of 16, a request of 10 stores 16 and a
    // request of 40 stores 40.
    this.viewWidth.setValue(Math.max(viewWidth, getMinWidth()));
  }

  @JsProperty
  public double getViewLayoutX() {
    return viewLayoutX.getValue();
  }

  @JsMethod
  public BouleDoubleProperty viewLayoutXProperty() {
    return viewLayoutX;
  }

  @JsProperty
  public void setViewLayoutX(double viewLayoutX) {
    this.viewLayoutX.setValue(viewLayoutX);
  }

  public double getMinWidth() {
    return minWidth.getValue();
  }

  /**
   * Does not re-clamp the stored viewWidth, so a width set before a larger minimum keeps its old
   * value until setViewWidth runs again.
   */
  public void setMinWidth(double newMinWidth) {
    this.minWidth.setValue(newMinWidth);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof BouleColumnMeta)) {
      return false;
    }
    BouleColumnMeta<?> column = (BouleColumnMeta<?>) o;
    // Only the column type is compared, matching hashCode, so lists and sets treat metas of the
    // same type as duplicates.
    return Objects.equals(column.getColumnType(), columnType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(columnType);
  }
}
