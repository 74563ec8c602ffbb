package com.dough.permission;

import androidx.annotation.NonNull;

import com.dough.tw.net.TwApiClient;
import com.dough.util.RequestState;

import java.util.EnumMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The platform's restrictions of the user's trading (by region and account), loaded once signed in. */
@Singleton
public class PlatformConfigurationManager {
    /** How one kind of trading is restricted. */
    public static class TradePermission {
        static final TradePermission UNRESTRICTED = new TradePermission(false);

        private final boolean viewRegionRestricted;

        public TradePermission(boolean viewRegionRestricted) {
            this.viewRegionRestricted = viewRegionRestricted;
        }

        /** Not even shown in the user's region. */
        public boolean isViewRegionRestricted() {
            return this.viewRegionRestricted;
        }
    }

    private final TwApiClient api;
    private final Map<TradeFlag, TradePermission> permissions = new EnumMap<>(TradeFlag.class);
    private boolean initialized;

    @Inject
    public PlatformConfigurationManager(TwApiClient api) {
        this.api = api;
    }

    /** Loads the restrictions. */
    @NonNull
    public RequestState initialize() {
        return this.api.request((server, token) -> server.platformConfiguration(token)).thenAccept(configuration -> {
            this.permissions.clear();
            for (TradeFlag flag : TradeFlag.values()) {
                final Map<String, Boolean> restrictions = configuration.get(flag.getApiName());
                if (null != restrictions) {
                    this.permissions.put(flag, new TradePermission(Boolean.TRUE.equals(restrictions.get("view-region-restricted"))));
                }
            }
            this.initialized = true;
        });
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /** The restriction of the kind of trading; unrestricted when the platform names none. */
    @NonNull
    public TradePermission getTradePermission(@NonNull TradeFlag flag) {
        return this.permissions.getOrDefault(flag, TradePermission.UNRESTRICTED);
    }
}
