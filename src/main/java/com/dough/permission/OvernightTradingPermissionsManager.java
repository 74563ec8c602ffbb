package com.dough.permission;

import androidx.annotation.Nullable;

import com.dough.trade.model.Security;
import com.dough.tw.net.TwApiClient;
import com.dough.util.WrappedRequestState;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Whether the user may trade a security in the overnight session; asked once per security, then kept. */
@Singleton
public class OvernightTradingPermissionsManager {
    private final TwApiClient api;
    private final Map<String, WrappedRequestState<Boolean>> permissions = new HashMap<>();

    @Inject
    public OvernightTradingPermissionsManager(TwApiClient api) {
        this.api = api;
    }

    /** Fetches (once) whether the security trades overnight for the user; null for no security. */
    @Nullable
    public WrappedRequestState<Boolean> fetchPermission(@Nullable Security security) {
        if (null == security) {
            return null;
        }
        final String symbol = security.getSymbol();
        return this.permissions.computeIfAbsent(symbol,
                s -> this.api.request((server, token) -> server.isOvernightTradingPermitted(token, s)));
    }
}
