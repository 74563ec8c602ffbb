/*
 * Maps the limit-price lock state to a label and icon. Each label names the action that flips the
 * state, so the LOCKED constant reads "Unlock Price" and UNLOCKED reads "Lock Price". There are
 * two lookups: one reads a boolean property and the other reads the pricing state.
 */
package tasty.ui.orderentry;

import androidx.annotation.NonNull;

import com.dough.boule.ReadOnlyProperty;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import java.util.Objects;

import tasty.icon.FontIcon;
import tasty.icon.TastyworksIcon;

public enum LimitPriceLockText {
    LOCKED("Unlock Price", TastyworksIcon.LOCK),
    UNLOCKED("Lock Price", TastyworksIcon.UNLOCK);

    private final String title;
    private final FontIcon icon;

    LimitPriceLockText(String title, FontIcon iconUnicode) {
        this.title = title;
        icon = iconUnicode;
    }

    public String getTitle() {
        return title;
    }

    public FontIcon getIcon() {
        return icon;
    }

    @NonNull
    public static LimitPriceLockText getLimitPriceLockText(ReadOnlyProperty<Boolean> isPriceLockedProperty) {
        // Comparing against Boolean.TRUE makes a null property value count as unlocked. The
        // property object itself must not be null.
        if (Objects.equals(Boolean.TRUE, isPriceLockedProperty.get())) {
            return LOCKED;
        }

        return UNLOCKED;
    }

    @NonNull
    public static LimitPriceLockText getLimitPriceLockText(OrderEntryPricingState orderEntryPricingState) {
        return orderEntryPricingState.isLimitPriceLocked() ? LOCKED : UNLOCKED;
    }
}
