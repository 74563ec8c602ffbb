/*
 * Tests BouleProperty and its owner BouleObject: listeners hear only real changes, owner observers
 * are filtered by key, before-observers run ahead of the new value, listener handles tear down,
 * read-only views and bindings follow the source, validate rewrites or rejects a value, and the
 * owner triggers events and runs its tear-downs. The `name` property starts at "a", and each test
 * sees a fresh owner, property and `seen` list, since JUnit makes a new instance for each test
 * method.
 */
package com.dough.boule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BoulePropertyTest {
    /**
     * The keys under which properties fire on their owner, so `addObserver` can pick out one
     * property's events.
     */
    enum Property implements Key { name, count }

    private final BouleObject owner = new BouleObject();
    private final BouleProperty<String> name = new BouleProperty<>(owner, Property.name, "a");
    private final List<String> seen = new ArrayList<>();

    @Test
    void notifiesOnlyWhenTheValueChanges() {
        name.addListener((oldValue, newValue) -> seen.add(oldValue + ">" + newValue));
        name.set("a");
        // A separate String object equal to "a" still fires nothing, so a change is judged by
        // equals and not by identity.
        name.set(new String("a"));
        name.set("b");
        // Null counts as a value, so going from "b" to null is reported as "b>null".
        name.set(null);
        assertEquals(List.of("a>b", "b>null"), seen);
    }

    @Test
    void listenerIsNotCalledWhenRegistered() {
        name.addSimpleListener(seen::add);
        assertTrue(seen.isEmpty());
    }

    @Test
    void notifiesThroughTheOwnersObserversOfItsKey() {
        owner.addObserver(Property.name, (ChangeEvent event) -> seen.add(event.getKey() + "=" + event.getNewValue()));
        // This observer never fires, because only the `name` key changes in this test.
        owner.addObserver(Property.count, event -> seen.add("count"));
        name.set("b");
        assertEquals(List.of("name=b"), seen);
    }

    @Test
    void beforeObserversSeeTheOldValue() {
        // The before-observer reads the property during `set` and still sees "a"; the plain
        // observer then sees "b".
        name.addBeforeObserver(event -> seen.add("before:" + name.get()));
        name.addObserver(event -> seen.add("after:" + name.get()));
        name.set("b");
        assertEquals(List.of("before:a", "after:b"), seen);
    }

    @Test
    void tearDownStopsTheListener() {
        final TearDownable listener = name.addSimpleListener(seen::add);
        name.set("b");
        listener.tearDown();
        name.set("c");
        assertEquals(List.of("b"), seen);
    }

    @Test
    void readOnlyViewFollowsTheValue() {
        final ReadOnlyProperty<String> view = name.getReadOnlyProperty();
        view.addSimpleListener(seen::add);
        name.set("b");
        assertEquals("b", view.get());
        assertEquals(List.of("b"), seen);

        final BouleIntegerProperty count = new BouleIntegerProperty(owner, Property.count);
        final BouleIntegerReadOnlyProperty countView = count.getReadOnlyProperty();
        countView.addIntegerListener(value -> seen.add("count" + value));
        count.setValue(3);
        assertEquals(3, countView.getValue());
        // Index 1, because the string listener already put "b" at index 0.
        assertEquals("count3", seen.get(1));
    }

    @Test
    void validateRunsOnSet() {
        final BouleProperty<String> upper = new BouleProperty<>(owner, Property.name) {
            @Override
            protected String validate(String value) {
                // The value returned here is the one stored, so `set("x")` leaves "X".
                return value.toUpperCase();
            }
        };
        upper.set("x");
        assertEquals("X", upper.get());

        final BouleProperty<String> nonNull = new BouleNonNullProperty<>(owner, Property.name, "a");
        // Rejecting null throws and leaves the old value "a" in place.
        assertThrows(NullPointerException.class, () -> nonNull.set(null));
        assertEquals("a", nonNull.get());
    }

    @Test
    void bindFollowsTheSourceUntilUnbound() {
        // The copy has its own owner; `bind` takes the source's current value at once.
        final BouleProperty<String> copy = new BouleProperty<>(new BouleObject(), Property.name);
        copy.bind(name.getReadOnlyProperty());
        assertEquals("a", copy.get());
        name.set("b");
        assertEquals("b", copy.get());
        copy.unbind();
        name.set("c");
        assertEquals("b", copy.get());
    }

    @Test
    void setValueAlwaysNotifiesEvenWhenUnchanged() {
        final BouleIntegerProperty count = new BouleIntegerProperty(owner, Property.count, 2);
        count.addIntegerListener(value -> seen.add("count" + value));
        // `setValueAlways` notifies even though 2 equals the current value, while the
        // `setValue(2)` after it fires nothing, so one entry is recorded.
        count.setValueAlways(2);
        count.setValue(2);
        assertEquals(List.of("count2"), seen);
    }

    @Test
    void ownerWillTriggerAndTrigger() {
        owner.addObserver(Property.name, event -> seen.add("fired"));
        // Equal old and new values (1.5 and 1.5) give no event, and triggering null does nothing.
        assertNull(owner.willTrigger(Property.name, 1.5, 1.5));
        owner.trigger(null);
        assertTrue(seen.isEmpty());
        owner.trigger(owner.willTrigger(Property.name, 1, 2));
        owner.addObserverOnce(Property.name, event -> seen.add("once"));
        // The first trigger records "fired" then "once"; the second records only "fired", because
        // the once-observer is gone after one call.
        owner.trigger(Property.name, null, null);
        owner.trigger(Property.name, null, null);
        assertEquals(List.of("fired", "fired", "once", "fired"), seen);
    }

    @Test
    void tearDownRunsRegisteredTearDownsOnce() {
        owner.registerForTearDown(() -> seen.add("x"), () -> seen.add("y"));
        owner.tearDown();
        // The second tear-down runs none of the registered tear-downs again.
        owner.tearDown();
        assertEquals(List.of("x", "y"), seen);
    }
}
