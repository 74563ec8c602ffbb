package com.dough.util;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.function.ToDoubleFunction;

/**
 * How to find the item for a target number in a list sorted by that number: CLOSEST and FLOOR need the
 * list ascending, CLOSEST_DESC descending. Searches are binary; -1 / null when nothing fits.
 */
public enum NumericFindingMode {
    /** The item nearest the target; on a tie, the lower one. */
    CLOSEST,
    /** The item nearest the target in a descending list; on a tie, the lower one. */
    CLOSEST_DESC,
    /** The item with the greatest value not above the target. */
    FLOOR,
    ;

    public <T> int findIndex(List<? extends T> items, double target, ToDoubleFunction<? super T> finder) {
        if (null == items || items.isEmpty() || Double.isNaN(target)) {
            return -1;
        }
        boolean descending = this == CLOSEST_DESC;
        // first index whose value is at or past the target in list order
        int low = 0;
        int high = items.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            double value = finder.applyAsDouble(items.get(mid));
            if (descending ? value > target : value < target) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        if (this == FLOOR) {
            if (low < items.size() && finder.applyAsDouble(items.get(low)) == target) {
                return low;
            }
            return low - 1;
        }
        if (low == 0) {
            return 0;
        }
        if (low == items.size()) {
            return low - 1;
        }
        double before = Math.abs(finder.applyAsDouble(items.get(low - 1)) - target);
        double after = Math.abs(finder.applyAsDouble(items.get(low)) - target);
        if (before == after) {
            return descending ? low : low - 1;
        }
        return before < after ? low - 1 : low;
    }

    @Nullable
    public <T> T findObject(List<? extends T> items, double target, ToDoubleFunction<? super T> finder) {
        int index = findIndex(items, target, finder);
        return index < 0 ? null : items.get(index);
    }
}
