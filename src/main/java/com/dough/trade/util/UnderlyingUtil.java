/*
 * Static helpers that map a security through getUnderlyingSecurity() and test whether two
 * securities, or an entry's security and a security, share the result; a null input never matches.
 */
package com.dough.trade.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;

import java.util.Objects;

/** The underlying a security is grouped under: an option's underlying, else the security itself. */
public final class UnderlyingUtil {
    private UnderlyingUtil() {
    }

    @Nullable
    public static Security translateToUnderlying(@Nullable Security security) {
        return null == security ? null : security.getUnderlyingSecurity();
    }

    /**
     * Two nulls give false, not true, because both null checks run before anything is compared.
     */
    public static boolean isSameUnderlying(@Nullable Security security, @Nullable Security other) {
        return null != security && null != other
                && Objects.equals(translateToUnderlying(security), translateToUnderlying(other));
    }

    public static boolean isSameUnderlying(@Nullable SecurityEntry entry, @Nullable Security underlying) {
        // The second argument is translated as well, so any security may be passed here, not only
        // an underlying.
        return null != entry && isSameUnderlying(entry.getSecurity(), underlying);
    }
}
