/*
 * Immutable named RGBA colour with a fixed palette of shared constants, each constant and getter
 * exposed to JavaScript through JsProperty. Equality and hashing use only the three channels and
 * alpha, so two colours with different names but the same values compare equal.
 */
package tasty.ui.account;

import java.util.Objects;

import jsinterop.annotations.JsProperty;

public class BouleColor {
  @JsProperty
  public static final BouleColor RED = new BouleColor("Red", 210, 46, 96, 1.0);
  @JsProperty
  public static final BouleColor PURPLE = new BouleColor("Purple", 129, 0, 119, 1.0);
  @JsProperty
  public static final BouleColor ORANGE = new BouleColor("Orange", 218, 108, 45, 1.0);
  @JsProperty
  public static final BouleColor BLUE = new BouleColor("Blue", 0, 98, 158, 1.0);
  @JsProperty
  public static final BouleColor YELLOW = new BouleColor("Yellow", 220, 216, 93, 1.0);
  @JsProperty
  public static final BouleColor BLACK = new BouleColor("Black", 0, 0, 0, 1.0);
  /**
   * TRANSPARENT has the same channels as BLACK, so equals tells them apart only through alpha, 0.0
   * against 1.0.
   */
  @JsProperty
  public static final BouleColor TRANSPARENT = new BouleColor("Transparent", 0, 0, 0, 0.0);

  private final String name;
  private final int red;
  private final int green;
  private final int blue;
  private final double alpha;


  /**
   * No range checks are made, so channel and alpha values are stored exactly as passed.
   */
  public BouleColor(String name, int red, int green, int blue, double alpha) {
    this.name = name;
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.alpha = alpha;
  }

  @JsProperty
  public String getName() {
    return name;
  }

  @JsProperty
  public int getRed() {
    return red;
  }

  @JsProperty
  public int getGreen() {
    return green;
  }

  @JsProperty
  public int getBlue() {
    return blue;
  }

  @JsProperty
  public double getAlpha() {
    return alpha;
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) return true;
    if(!(o instanceof BouleColor)) return false;
    BouleColor that = (BouleColor) o;
    // The name is left out, so a colour named Crimson built with 210, 46, 96, 1.0 equals RED;
    // alpha is compared with == on doubles.
    return getRed() == that.getRed() && getGreen() == that.getGreen() && getBlue() == that.getBlue() && getAlpha() == that.getAlpha();
  }

  @Override
  public int hashCode() {

    // Hashes the same four values that equals compares, so equal colours always produce equal
    // hashes.
    return Objects.hash(getRed(), getGreen(), getBlue(), getAlpha());
  }
}
