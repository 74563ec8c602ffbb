package tasty.ui.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jsinterop.annotations.JsProperty;

import tasty.icon.FontIcon;

/**
 * A menu item is a text label, optionally with an image and some context
 *
 * This is the base class for all menu items. Items can be sub-classed to
 * create more behaviors, like groups of menu items.
 *
 * The context identifies which item in the menu was actually chosen.
 */
public class BouleMenuItem {

    @NonNull
    private final String text;

    @Nullable
    private final FontIcon icon;

    @Nullable
    private final Object context;

    protected BouleMenuItem(@NonNull String text, @Nullable FontIcon icon, @Nullable Object context) {
        this.text = text;
        this.icon = icon;
        this.context = context;
    }

    @JsProperty
    @NonNull
    public String getText() {
        return text;
    }

    @JsProperty
    @Nullable
    public FontIcon getIcon() {
        return icon;
    }

    @JsProperty
    @Nullable
    public final <T> T getContext() {
        return (T)context;
    }
}
