/*
 * Callback that takes a column type and its width for the platform, and returns the width to use
 * instead.
 */
package tasty.ui.boule.table;

import jsinterop.annotations.JsFunction;

@FunctionalInterface
@JsFunction
public interface BouleColumnPlatformWidthAdjuster {
  double adjust(BouleColumnType<?> columnType, double platformWidth);
}
