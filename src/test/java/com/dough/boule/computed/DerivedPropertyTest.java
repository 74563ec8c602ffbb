/*
 * Tests DerivedProperty, which recomputes a value from source properties or from owner keys and
 * notifies only when the result changes, and DerivedDelayedBooleanProperty, which recomputes on a
 * later turn of a RunLoop. Prices and quantities are plain BouleProperty sources on a shared
 * owner, starting at 0 and 2.
 */
package com.dough.boule.computed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

class DerivedPropertyTest {
    enum Property implements Key { price, quantity, positive, total, allSelected }

    private final BouleObject owner = new BouleObject();
    private final BouleProperty<Integer> price = new BouleProperty<>(this.owner, Property.price, 0);
    private final BouleProperty<Integer> quantity = new BouleProperty<>(this.owner, Property.quantity, 2);

    @Test
    void followsItsSourceAndNotifiesOnlyWhenTheValueChanges() {
        DerivedProperty<Boolean, BouleObject> positive =
                DerivedProperty.derived(this.owner, Property.positive, null, (Integer p) -> p > 0, this.price);
        List<Boolean> seen = new ArrayList<>();
        positive.addSimpleListener(seen::add);
        assertEquals(false, positive.get(), "computed at once");

        this.price.set(5);
        this.price.set(7);
        this.price.set(-1);
        // Prices 5 and 7 both give true, so only one true is heard; -1 then gives false.
        assertEquals(List.of(true, false), seen);
        assertEquals(false, positive.get());
    }

    @Test
    void recomputesFromTwoSourcesAndFromTheOwnersKeys() {
        DerivedProperty<Integer, BouleObject> total = DerivedProperty.derived(this.owner, Property.total, 0,
                (Integer p, Integer q) -> p * q, this.price, this.quantity);
        this.price.set(3);
        assertEquals(6, total.get());
        this.quantity.set(4);
        assertEquals(12, total.get());

        DerivedProperty<Integer, BouleObject> sum = new DerivedProperty<>(this.owner, Property.total, 0,
                o -> this.price.get() + this.quantity.get(), Property.price, Property.quantity);
        assertEquals(7, sum.get());
        this.quantity.set(1);
        assertEquals(4, sum.get());
    }

    @Test
    void delayedBooleanIsComputedOnALaterTurnOfTheRunLoop() throws InterruptedException {
        RunLoop runLoop = new RunLoop();
        ArrayProxy<String> selected = new ArrayProxy<>();
        ArrayProxy<String> selectable = new ArrayProxy<>(List.of("a"));
        DerivedDelayedBooleanProperty allSelected = runLoop.call(() -> new DerivedDelayedBooleanProperty(runLoop,
                this.owner, Property.allSelected, true, o -> selected.size() == selectable.size(),
                selected.sizeProperty(), selectable.sizeProperty()));
        runLoop.awaitSettled();
        // With nothing selected and one item selectable, 0 == 1 fails, so the value is false.
        assertFalse(allSelected.getValue(), "computed once at start");

        boolean sameTurn = runLoop.call(() -> {
            selected.add("a");
            // Read in the same turn as the add, the value is not yet recomputed and stays false;
            // after the loop settles, 1 == 1 gives true.
            return allSelected.getValue();
        });
        assertFalse(sameTurn);
        runLoop.awaitSettled();
        assertTrue(allSelected.getValue());
    }
}
