/*
 * Filters option expirations: ALL accepts every expiration, while REGULAR accepts only those whose
 * expiration type is REGULAR.
 */
package com.dough.orderEntry.model;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirationType;

/** Which option expirations order entry offers. */
public enum OptionExpirationFilterType {
    ALL,
    REGULAR;

    /**
     * ALL returns true at once, so the expiration's type is read only under REGULAR.
     */
    public boolean accepts(OptionExpiration expiration) {
        return this == ALL || expiration.getExpirationType() == OptionExpirationType.REGULAR;
    }
}
