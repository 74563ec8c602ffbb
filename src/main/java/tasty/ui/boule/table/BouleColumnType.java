/*
 * Contract for a table column kind: its name, the field whose value it shows, an optional
 * comparator, a width size and a text alignment.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.boule.Bouleable;

import java.util.Comparator;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

public interface BouleColumnType<T extends Bouleable> {
  @JsMethod
  String name();

  @JsProperty
  UiBouleBaseField<?, T> getBouleField();

  /**
   * Null means the column cannot be sorted; BouleColumnMeta.isSortable tests exactly this.
   */
  @JsProperty
  @Nullable
  Comparator<? super T> getComparator();

  @JsProperty
  WidthSize getWidthSize();

  @JsProperty
  TextAlignment getTextAlignment();
}
