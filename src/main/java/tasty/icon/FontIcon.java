package tasty.icon;

import jsinterop.annotations.JsType;

/**
 * A glyph of an icon font: the host draws {@link #getString()} in {@link #getFontName()}, or styles by css class.
 */
@JsType
public interface FontIcon {
    String getString();

    String getFontName();

    String getCssClass();

    String name();
}
