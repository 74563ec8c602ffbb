/*
 * Tests the BouleUtil helpers: binding and listening through an owner key and getter, a nested
 * property that follows whichever inner object the outer property holds, a value calculated from
 * sources, and a helper that tells whether every item in a set is present in a container array.
 */
package com.dough.boule.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BouleUtilTest {
    enum Property implements Key { value, inner, text }

    /**
     * An owner whose `inner` property holds another Holder, so nested properties can be traced.
     */
    static class Holder extends BouleObject {
        final BouleProperty<String> value = new BouleProperty<>(this, Property.value);
        final BouleProperty<Holder> inner = new BouleProperty<>(this, Property.inner);
    }

    private final Holder holder = new Holder();

    @Test
    void bindGivesTheValueNowAndOnEachChangeListenerOnlyOnChanges() {
        List<String> bound = new ArrayList<>();
        List<String> listened = new ArrayList<>();
        this.holder.value.set("a");
        // `bind` hands over the current "a" at once and "b" on the change, while `addListener`
        // reports only the change, as "a>b".
        BouleUtil.bind(this.holder, Property.value, h -> h.value.get(), bound::add);
        BouleUtil.addListener(this.holder, Property.value, h -> h.value.get(),
                (String old, String now) -> listened.add(old + ">" + now));
        this.holder.value.set("b");
        assertEquals(List.of("a", "b"), bound);
        assertEquals(List.of("a>b"), listened);
    }

    @Test
    void nestedPropertyFollowsTheOuterAndTheCurrentInnerProperty() {
        Holder first = new Holder();
        Holder second = new Holder();
        first.value.set("1");
        second.value.set("2");
        ReadOnlyProperty<String> nested = BouleUtil.nestedProperty(this.holder.inner, h -> h.value);
        // With no inner Holder set, the nested value is null.
        assertNull(nested.get());

        this.holder.inner.set(first);
        first.value.set("1b");
        assertEquals("1b", nested.get());

        this.holder.inner.set(second);
        // After switching to `second`, changes to `first` no longer reach the nested property,
        // which now reads "2".
        first.value.set("ignored");
        assertEquals("2", nested.get());
    }

    @Test
    void calculatedFollowsItsSources() {
        ReadOnlyProperty<String> text = BouleUtil.calculated(new BouleObject(), Property.text,
                () -> "<" + this.holder.value.get() + ">", this.holder.value);
        this.holder.value.set("x");
        assertEquals("<x>", text.get());
    }

    @Test
    void containsItemsTellsWhetherAllItemsAreInTheContainer() {
        ArrayProxy<String> container = new ArrayProxy<>(List.of("a"));
        ContainsItemsHelper<String> helper = BouleUtil.createContainsItems(container);
        // With no items set the answer is false, so an empty item set does not count as present.
        assertFalse(helper.areItemsPresent(), "no items");
        helper.setItems(List.of("a", "b"));
        assertFalse(helper.areItemsPresent());
        container.add("b");
        // Once "b" is added, both "a" and "b" are in the container; clearing the items makes the
        // answer false again.
        assertTrue(helper.areItemsPresent());
        helper.clearItems();
        assertFalse(helper.areItemsPresent());
    }
}
