/*
 * Turns server instrument data into SymbolSearchResults, both for free-text search and for looking
 * up known securities. Each public method builds an empty results object, starts the request, and
 * hands both to complete. complete fills the results when the answer arrives, or records the error
 * message if the request fails. The results object is returned at once, before it is filled.
 */
package com.dough.service;

import androidx.annotation.NonNull;

import com.dough.model.SymbolSearchResult;
import com.dough.model.SymbolSearchResults;
import com.dough.trade.model.Security;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.util.TwInstrumentUtil;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.InstrumentData;

/** Searches the instruments by symbol or name, and looks up given securities' details. */
@Singleton
public class SymbolSearchService {
    private final TwApiClient api;

    @Inject
    public SymbolSearchService(TwApiClient api) {
        this.api = api;
    }

    /** The instruments matching the text among those of the filter: exact symbols first, then symbol prefixes, then names. */
    @NonNull
    public SymbolSearchResults search(@NonNull String text, @NonNull SymbolSearchFilter filter) {
        // Read before the lambda so that the request captures only the kind. A null kind, from ALL
        // or LIQUIDITY, goes to the server unchanged.
        final String kind = filter.getKind();
        return complete(new SymbolSearchResults(text), this.api.request((server, token) -> server.search(text, kind)));
    }

    /** The details of the securities the server knows, in their order. */
    @NonNull
    public SymbolSearchResults lookup(@NonNull Collection<? extends Security> securities) {
        final List<String> symbols = new ArrayList<>();
        securities.forEach(security -> symbols.add(security.getSymbol()));
        // A lookup has no query text, so the results are built with null where search passes its
        // text.
        return complete(new SymbolSearchResults(null), this.api.request((server, token) -> server.instruments(symbols)));
    }

    private static SymbolSearchResults complete(SymbolSearchResults results, WrappedRequestState<List<InstrumentData>> answer) {
        answer.thenAccept(instruments -> {
            final List<SymbolSearchResult> found = new ArrayList<>();
            instruments.forEach(instrument -> found.add(toResult(instrument)));
            results.setLoaded(found);
        }).onError(error -> results.setErrorMessage(error.getErrorMessage()));
        return results;
    }

    @NonNull
    static SymbolSearchResult toResult(@NonNull InstrumentData instrument) {
        // The asset type comes from the Security built from the instrument rather than from the
        // instrument itself. The tick size is kept as text through String.valueOf.
        final Security security = TwInstrumentUtil.toSecurity(instrument);
        return new SymbolSearchResult(instrument.symbol, instrument.description, instrument.exchange,
                String.valueOf(instrument.tickSize), null, security.getAssetType(), security, instrument.optionsAvailable,
                instrument.isEtf);
    }
}
