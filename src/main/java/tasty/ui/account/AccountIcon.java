/*
 * Wraps another FontIcon and pairs it with a BouleColor. Every FontIcon method is forwarded to the
 * wrapped icon, and the color is exposed separately through getColor. Equality and hash code
 * compare both icon and color, so the same glyph in two colors gives two unequal icons.
 */
package tasty.ui.account;

import java.util.Objects;

import jsinterop.annotations.JsProperty;

import tasty.icon.FontIcon;

public final class AccountIcon implements FontIcon {
    private final FontIcon icon;
    private final BouleColor color;

    public AccountIcon(FontIcon icon, BouleColor color) {
        this.icon = icon;
        this.color = color;
    }

    @JsProperty
    public BouleColor getColor() {
        return color;
    }

    /**
     * String, font name, CSS class and name all come from the wrapped icon; the color has no
     * effect on them.
     */
    @Override
    public String getString() {
        return icon.getString();
    }

    @Override
    public String getFontName() {
        return icon.getFontName();
    }

    @Override
    public String getCssClass() {
        return icon.getCssClass();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AccountIcon that = (AccountIcon) o;
        return Objects.equals(icon, that.icon) && Objects.equals(color, that.color);
    }

    @Override
    public int hashCode() {
        return Objects.hash(icon, color);
    }

    @Override
    public String name() {
        return icon.name();
    }
}
