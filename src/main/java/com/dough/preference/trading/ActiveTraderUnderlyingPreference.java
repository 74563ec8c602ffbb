/*
 * Child preference for one underlying. It keeps the order quantity as text and converts it to and
 * from Quantity on each access.
 */
package com.dough.preference.trading;

import androidx.annotation.NonNull;

import com.dough.boule.Key;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.NestedField;
import com.dough.preference.model.StringField;

import tasty.common.Quantity;

/** The active trader's settings for one underlying: the order quantity last used. */
public class ActiveTraderUnderlyingPreference extends BaseNestedPreference {
    enum Property implements Key { quantity }

    /**
     * Stored as text, with "1" as the default.
     */
    private final StringField quantity = new StringField(this, Property.quantity, "1");

    /**
     * Package-private, so outside this package these children come only from
     * ActiveTraderPreferences.getUnderlyingPreference.
     */
    ActiveTraderUnderlyingPreference(@NonNull NestedField parent, @NonNull String underlyingSymbol) {
        super(parent, underlyingSymbol);
    }

    @NonNull
    public Quantity getQuantity() {
        // Text that Quantity.from rejects with NumberFormatException falls back to Quantity.ONE
        // instead of failing.
        try {
            return Quantity.from(this.quantity.getValue());
        } catch (NumberFormatException e) {
            return Quantity.ONE;
        }
    }

    public void setQuantity(@NonNull Quantity quantity) {
        // Saved as toHumanString text, the same form that getQuantity parses back.
        this.quantity.setValue(quantity.toHumanString());
    }
}
