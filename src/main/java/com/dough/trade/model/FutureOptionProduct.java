package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The options on a futures product (e.g. those on "/ES"): when each kind of its expirations expires.
 * The products the session loaded are registered here and looked up by futures root.
 */
public class FutureOptionProduct {
    private static final Map<String, FutureOptionProduct> PRODUCTS = new HashMap<>();

    /** When an expiration of a kind expires: an offset into its day, in a time zone. */
    public static class ExpirationTime {
        /** The zones futures options expire in; UNKNOWN for another, shown by its raw name. */
        public enum Timezone {
            EASTERN("America/New_York", "ET"),
            CENTRAL("America/Chicago", "CT"),
            UNKNOWN(null, null),
            ;

            private final String id;
            private final String display;

            Timezone(String id, String display) {
                this.id = id;
                this.display = display;
            }

            @NonNull
            static Timezone fromId(@Nullable String id) {
                for (Timezone timezone : values()) {
                    if (null != timezone.id && timezone.id.equals(id)) {
                        return timezone;
                    }
                }
                return UNKNOWN;
            }

            public boolean isUnknown() {
                return this == UNKNOWN;
            }

            /** E.g. "CT"; null when unknown. */
            @Nullable
            public String getDisplay() {
                return this.display;
            }
        }

        private final OptionExpirationType expirationType;
        private final int offsetSeconds;
        private final String rawTimezone;

        /**
         * @param offsetSeconds seconds from the start of the expiration day
         * @param rawTimezone   the zone's id, e.g. "America/Chicago"
         */
        public ExpirationTime(@NonNull OptionExpirationType expirationType, int offsetSeconds,
                              @NonNull String rawTimezone) {
            this.expirationType = expirationType;
            this.offsetSeconds = offsetSeconds;
            this.rawTimezone = rawTimezone;
        }

        @NonNull
        public OptionExpirationType getExpirationType() {
            return this.expirationType;
        }

        public int getOffsetSeconds() {
            return this.offsetSeconds;
        }

        @NonNull
        public Timezone getTimezone() {
            return Timezone.fromId(this.rawTimezone);
        }

        @NonNull
        public String getRawTimezone() {
            return this.rawTimezone;
        }
    }

    private final String rootSymbol;
    private final List<ExpirationTime> expirationTimes;

    /**
     * @param rootSymbol the futures root the options are on, e.g. "/ES"
     */
    public FutureOptionProduct(@NonNull String rootSymbol, @NonNull List<ExpirationTime> expirationTimes) {
        this.rootSymbol = rootSymbol;
        this.expirationTimes = expirationTimes;
    }

    /** Makes the product found by lookups, replacing an earlier one of the same root. */
    public static void register(@NonNull FutureOptionProduct product) {
        PRODUCTS.put(product.rootSymbol, product);
    }

    /** The expiration times of the options on the future's product; null when none are loaded. */
    @Nullable
    public static Collection<ExpirationTime> lookupExpirationTimes(@Nullable FuturesSecurity security) {
        final FutureOptionProduct product = null == security ? null : PRODUCTS.get(security.getRootSymbol());
        return null == product ? null : product.expirationTimes;
    }
}
