/*
 * Models a menu node that holds an ordered list of child items and can be iterated. Factories take
 * the children as varargs and copy them into a mutable list. After that, add and both addAll
 * overloads append more entries in order. Every append goes through add, which skips only the
 * group itself. getItems and iterator expose the live list, so callers can also change the
 * children there.
 */
package tasty.ui.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.icon.FontIcon;

/**
 * Group item allowing children menu items
 */
public class BouleMenuGroup extends BouleMenuItem implements Iterable<BouleMenuItem> {

    @NonNull
    private final List<BouleMenuItem> items;

    @NonNull
    public static BouleMenuGroup create(
            @NonNull String text, @NonNull BouleMenuItem... items
    ) {
        return new BouleMenuGroup(text, null, null, items);
    }

    @NonNull
    public static BouleMenuGroup create(
            @NonNull String text, @NonNull FontIcon icon, @NonNull BouleMenuItem... items
    ) {
        return new BouleMenuGroup(text, icon, null, items);
    }

    @NonNull
    public static BouleMenuGroup create(
            @NonNull String text, @NonNull Object context, @NonNull BouleMenuItem... items
    ) {
        return new BouleMenuGroup(text, null, context, items);
    }

    @JsMethod
    @NonNull
    public static BouleMenuGroup create(
            @NonNull String text, @Nullable FontIcon icon, @NonNull Object context, @NonNull BouleMenuItem... items
    ) {
        return new BouleMenuGroup(text, icon, context, items);
    }

    protected BouleMenuGroup(
            @NonNull String text, @Nullable FontIcon icon, @Nullable Object context, @NonNull BouleMenuItem... items
    ) {
        super(text, icon, context);

        // Arrays.asList gives a fixed-size view over the varargs array, and copying it into an
        // ArrayList lets add append later. An empty varargs call yields an empty group.
        this.items = new ArrayList<>(Arrays.asList(items));
    }

    @JsProperty
    @NonNull
    public List<BouleMenuItem> getItems() {
        return items;
    }

    @JsProperty
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Add an item to this menu
     *
     * @param item menu item
     * @return this menu group (for chaining)
     */
    public BouleMenuGroup add(BouleMenuItem item) {
        // Only the direct self-reference is skipped; duplicates and null items are appended as
        // given.
        if (item == this) {
            return this;
        }

        items.add(item);
        return this;
    }

    public BouleMenuGroup addAll(BouleMenuItem... items) {
        for (BouleMenuItem item : items) {
            // Each element goes through add, so the self-reference check applies per item.
            add(item);
        }

        return this;
    }

    public BouleMenuGroup addAll(List<BouleMenuItem> items) {
        // Also routes through add, so this overload keeps the same self-reference rule as the
        // varargs one.
        items.forEach(this::add);
        return this;
    }

    @Override
    @NonNull
    public Iterator<BouleMenuItem> iterator() {
        return items.iterator();
    }
}
