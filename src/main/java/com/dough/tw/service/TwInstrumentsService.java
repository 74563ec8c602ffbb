/*
 * Lists tradable cryptocurrencies by asking the server for instruments of type "Cryptocurrency"
 * and wrapping each as a TwCryptoDetails.
 */
package com.dough.tw.service;

import androidx.annotation.NonNull;

import com.dough.tw.model.TwCryptoDetails;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.util.TwInstrumentUtil;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Fetches the instruments of a kind the server lists. */
@Singleton
public class TwInstrumentsService {
    private final TwApiClient api;

    @Inject
    public TwInstrumentsService(TwApiClient api) {
        this.api = api;
    }

    /** The cryptocurrencies that can be traded. */
    @NonNull
    public WrappedRequestState<List<TwCryptoDetails>> fetchCryptoDetails() {
        return this.api.request((server, token) -> server.instrumentsOfType("Cryptocurrency")).thenApply(list -> {
            final List<TwCryptoDetails> details = new ArrayList<>();
            // Each instrument becomes a Security through TwInstrumentUtil.toSecurity, keeping the
            // server's order; an empty answer gives an empty list.
            list.forEach(instrument -> details.add(new TwCryptoDetails(TwInstrumentUtil.toSecurity(instrument))));
            return details;
        });
    }
}
