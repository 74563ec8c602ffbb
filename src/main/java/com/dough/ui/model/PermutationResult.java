package com.dough.ui.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.util.NumericFindingMode;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The order entries made from positions by one permutation (rolls, closings), over the option chain they used. */
public class PermutationResult {
    private final OptionChain optionChain;
    private final List<OrderEntryResult> results;

    public PermutationResult(@NonNull OptionChain optionChain, @NonNull List<OrderEntryResult> results) {
        this.optionChain = optionChain;
        this.results = Collections.unmodifiableList(results);
    }

    @NonNull
    public List<OrderEntryResult> getResults() {
        return this.results;
    }

    /** The expiration of the entry's leg that expires last, or null when no leg expires. */
    @Nullable
    public OptionExpiration findFurthestExpiration(@NonNull OrderEntry orderEntry) {
        Date furthest = null;
        for (OrderEntryLeg leg : orderEntry.getLegs()) {
            final Date date = leg.getExpirationDate();
            if (null != date && (null == furthest || date.after(furthest))) {
                furthest = date;
            }
        }
        return null == furthest ? null : this.optionChain.findNearestExpiration(furthest, NumericFindingMode.FLOOR);
    }
}
