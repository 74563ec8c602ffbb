/*
 * Pages through the user's recurring investments and saves them, converting between the app model
 * and the server data in both directions. Saving and dry runs send the same request and differ
 * only in its dry-run flag. A real save maps the answer into a new model object, while a dry run
 * fills an object handed back at once and marks it loaded or failed when the server answers.
 */
package com.dough.tw.service;

import androidx.annotation.NonNull;

import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.model.TwRecurringInvestment;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.net.TwPage;
import com.dough.tw.util.TwInstrumentUtil;
import com.dough.util.PaginatedResponse;
import com.dough.util.WrappedRequestState;

import java.time.ZoneOffset;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.RecurringInvestmentData;

/** The user's recurring investments: pages of them, adding, changing, and dry runs. */
@Singleton
public class TwRecurringInvestmentService {
    /**
     * The page size used when the parameters don't give one.
     */
    static final int PER_PAGE = 20;

    private final TwApiClient api;

    @Inject
    public TwRecurringInvestmentService(TwApiClient api) {
        this.api = api;
    }

    @NonNull
    public WrappedRequestState<PaginatedResponse<TwRecurringInvestment>> getRecurringInvestmentPage() {
        // With no parameters the page size falls back to PER_PAGE and the offset to TwPage's
        // default.
        return getRecurringInvestmentPage(new LinkedHashMap<>());
    }

    /** The page the parameters ask for (per-page, page-offset). */
    @NonNull
    public WrappedRequestState<PaginatedResponse<TwRecurringInvestment>> getRecurringInvestmentPage(@NonNull Map<String, String> params) {
        final int perPage = TwPage.perPage(params, PER_PAGE);
        final int pageOffset = TwPage.pageOffset(params);
        return this.api.request((server, token) -> server.recurringInvestments(token, perPage, pageOffset)).thenApply(answer -> {
            // The page keeps the query built from the same parameters, so it can be matched to the
            // request it came from.
            final TwPage<TwRecurringInvestment> page = new TwPage<>(TwPage.queryOf(params));
            // Every item of the answer is turned into a model through toInvestment, the same
            // mapping a save uses.
            page.setLoaded(answer, TwRecurringInvestmentService::toInvestment);
            return page;
        });
    }

    @NonNull
    public WrappedRequestState<TwRecurringInvestment> addRecurringInvestment(@NonNull TwRecurringInvestment investment) {
        // Adding and updating share save and send the same request; what differs is only the
        // investment's own fields, such as its id.
        return save(investment);
    }

    @NonNull
    public WrappedRequestState<TwRecurringInvestment> updateRecurringInvestment(@NonNull TwRecurringInvestment investment) {
        return save(investment);
    }

    /** What the server would make of the investment: loaded with its next trade date once the server answers, or failed. */
    @NonNull
    public TwRecurringInvestment submitDryRun(@NonNull TwRecurringInvestment investment) {
        // A fresh object is returned before the server answers; the caller watches its load state,
        // which apply sets to loaded or the error sets to failed.
        final TwRecurringInvestment result = new TwRecurringInvestment();
        final RecurringInvestmentData data = toData(investment);
        // The final true makes the request a dry run; save passes false.
        this.api.request((server, token) -> server.saveRecurringInvestment(token, data, true))
                .thenAccept(answer -> apply(result, answer)).onError(result::syncWithAnotherRequest);
        return result;
    }

    private WrappedRequestState<TwRecurringInvestment> save(TwRecurringInvestment investment) {
        final RecurringInvestmentData data = toData(investment);
        // The answer is mapped into a new object, so the investment passed in is left as it was.
        return this.api.request((server, token) -> server.saveRecurringInvestment(token, data, false))
                .thenApply(TwRecurringInvestmentService::toInvestment);
    }

    /**
     * Enums are sent by name and null fields stay null, so an investment with parts not yet chosen
     * can still be sent, e.g. for a dry run.
     */
    private static RecurringInvestmentData toData(TwRecurringInvestment investment) {
        final RecurringInvestmentData data = new RecurringInvestmentData();
        data.id = investment.getId();
        data.accountNumber = investment.getAccountNumber();
        data.symbol = null == investment.getSecurity() ? null : investment.getSecurity().getSymbol();
        data.amount = investment.getAmount();
        data.frequency = null == investment.getFrequency() ? null : investment.getFrequency().name();
        data.fundingMethod = null == investment.getFundingMethod() ? null : investment.getFundingMethod().name();
        data.status = null == investment.getStatus() ? null : investment.getStatus().name();
        // The start date is sent as its UTC calendar day, so a Date at local midnight in a zone
        // ahead of UTC becomes the previous day.
        data.startDate = null == investment.getStartDate() ? null
                : investment.getStartDate().toInstant().atZone(ZoneOffset.UTC).toLocalDate().toString();
        return data;
    }

    private static TwRecurringInvestment toInvestment(RecurringInvestmentData data) {
        final TwRecurringInvestment investment = new TwRecurringInvestment();
        apply(investment, data);
        return investment;
    }

    private static void apply(TwRecurringInvestment investment, RecurringInvestmentData data) {
        // Frequency and Status use Enum.valueOf, which throws on a name outside the enum or on
        // null, while the funding method goes through its own parse.
        investment.set(data.id, data.accountNumber, data.amount, TwRecurringInvestment.Frequency.valueOf(data.frequency),
                TwRecurringInvestment.FundingMethod.parse(data.fundingMethod), TwRecurringInvestment.Status.valueOf(data.status),
                TwInstrumentUtil.toDate(data.startDate), TwInstrumentUtil.toDate(data.nextTradeDate),
                TwSymbolUtil.INSTANCE.parse(data.symbol));
        // Marked loaded only after every field is set, so observers of the load state see complete
        // data.
        investment.setLoaded();
    }
}
