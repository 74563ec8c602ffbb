/*
 * Fetches bonds from the server, either as pages of a filtered listing or as one instrument, and
 * maps every answer through toBondDetails. The first-page method writes its filters into a string
 * map and passes it to the map-based method, which parses the same keys back into typed arguments.
 * That method then builds the page from the query the map forms, so a later page is asked for by
 * calling it again with a parameter map. Dates become calendar days at UTC in both directions.
 */
package com.dough.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.model.BondDetails;
import com.dough.trade.model.Security;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.net.TwPage;
import com.dough.tw.util.TwInstrumentUtil;
import com.dough.util.PaginatedResponse;
import com.dough.util.WrappedRequestState;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.InstrumentData;

/** Pages through the bonds the server lists, and fetches one bond's details. */
@Singleton
public class FixedIncomeInstrumentsService {
    private final TwApiClient api;

    @Inject
    public FixedIncomeInstrumentsService(TwApiClient api) {
        this.api = api;
    }

    /**
     * The first page of the bonds whose symbol, issuer or name holds the text, maturing between the dates (either may
     * be null); tradable only leaves out those that matured.
     */
    @NonNull
    public WrappedRequestState<PaginatedResponse<BondDetails>> getFixedIncomePage(boolean tradableOnly, @Nullable String text,
                                                                                 @Nullable Date maturityAfter,
                                                                                 @Nullable Date maturityBefore, int perPage) {
        final Map<String, String> params = new LinkedHashMap<>();
        // A null search text is stored as an empty string, so the map always holds the key and the
        // request gets "" rather than null.
        params.put("symbol", null == text ? "" : text);
        final LocalDate today = LocalDate.now(ZoneOffset.UTC);
        final LocalDate after = toLocalDate(maturityAfter);
        // With tradableOnly, a lower bound that is missing or earlier than today (UTC) is raised
        // to today; for example an after date of last month becomes today, while a date next year
        // stays. Without tradableOnly the given date passes through, and String.valueOf writes a
        // null one as "null".
        params.put("maturity-date-after", String.valueOf(tradableOnly && (null == after || after.isBefore(today)) ? today : after));
        // A null before date is written as the text "null", which the string toLocalDate reads
        // back as no date.
        params.put("maturity-date-before", String.valueOf(toLocalDate(maturityBefore)));
        params.put("per-page", String.valueOf(perPage));
        // This method always asks for the first page, at offset zero.
        params.put("page-offset", "0");
        return getFixedIncomePage(params);
    }

    /** The page the parameters (those of a page's next page) ask for; null for no parameters (no next page). */
    @Nullable
    public WrappedRequestState<PaginatedResponse<BondDetails>> getFixedIncomePage(@Nullable Map<String, String> params) {
        if (null == params) {
            return null;
        }
        final String text = params.get("symbol");
        // These keys must match the ones written above; a missing key gives null from the map and
        // so no bound.
        final LocalDate after = toLocalDate(params.get("maturity-date-after"));
        final LocalDate before = toLocalDate(params.get("maturity-date-before"));
        // Page size and offset are read from the same map through TwPage, with 50 passed as the
        // page size when none is set.
        final int perPage = TwPage.perPage(params, 50);
        final int pageOffset = TwPage.pageOffset(params);
        return this.api.request((server, token) -> server.bonds(text, after, before, perPage, pageOffset)).thenApply(answer -> {
            // The page is built from the query that these same parameters form, and each item of
            // the answer is mapped by toBondDetails.
            final TwPage<BondDetails> page = new TwPage<>(TwPage.queryOf(params));
            page.setLoaded(answer, FixedIncomeInstrumentsService::toBondDetails);
            return page;
        });
    }

    /** The details of the bond. */
    @NonNull
    public WrappedRequestState<BondDetails> getFixedIncomeDetails(@NonNull Security security) {
        final String symbol = security.getSymbol();
        return this.api.request((server, token) -> server.instrument(symbol)).thenApply(FixedIncomeInstrumentsService::toBondDetails);
    }

    @NonNull
    static BondDetails toBondDetails(@NonNull InstrumentData bond) {
        // The last argument is one hundred times the instrument's multiplier; the security itself
        // comes from TwInstrumentUtil.
        return new BondDetails(TwInstrumentUtil.toSecurity(bond), bond.symbol, bond.description, bond.issuer, bond.assetSubtype,
                TwInstrumentUtil.toDate(bond.maturityDate), 100 * bond.multiplier);
    }

    @Nullable
    private static LocalDate toLocalDate(@Nullable Date date) {
        // The day is taken at UTC, not the device zone, which matches the UTC today the tradable
        // bound is compared with.
        return null == date ? null : date.toInstant().atZone(ZoneOffset.UTC).toLocalDate();
    }

    @Nullable
    private static LocalDate toLocalDate(@Nullable String date) {
        // Reads the literal "null" that String.valueOf writes as no date; any other text that is
        // not an ISO-8601 date makes LocalDate.parse throw.
        return null == date || "null".equals(date) ? null : LocalDate.parse(date);
    }
}
