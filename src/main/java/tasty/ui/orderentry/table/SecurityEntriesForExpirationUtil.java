/*
 * Narrows security entries to those sharing a given option expiration, either one entry at a time
 * through accept or as a live filtered view over a BouleArray.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleArray;
import com.dough.boule.util.FilteringBouleArrayAdapter;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.OptionUtil;

public final class SecurityEntriesForExpirationUtil {
    private SecurityEntriesForExpirationUtil() {}

    public static <T extends SecurityEntry> boolean accept(T securityEntry, OptionExpiration expiration) {
       return OptionUtil.sameExpiration(securityEntry, expiration);
    }

    /**
     * The adapter receives its predicate first and its source array second. The expiration is
     * captured inside the predicate, so filtering by a different expiration needs a new adapter.
     */
    public static <T extends SecurityEntry> FilteringBouleArrayAdapter<T> createOptionsFilteredList(BouleArray<T> source, OptionExpiration expiration) {
        FilteringBouleArrayAdapter<T> filtering = new FilteringBouleArrayAdapter<>(optionEntry -> accept(optionEntry, expiration));
        filtering.setSourceArray(source);
        return filtering;
    }
}
