/*
 * Holds the outcome of an order preflight as observable properties on a request state. Setting the
 * opening fees also recomputes the combined total from the opening and closing fee calculations.
 * Buying power, warnings and errors are stored as given, and both message lists start out empty.
 * simpleError builds a result that carries only an error message. The legs' quotes live in a
 * separate wrapped request state, which is returned as is.
 */
package com.dough.orderEntry.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.Quote;
import com.dough.util.RequestState;
import com.dough.util.WrappedRequestState;

import java.util.Collections;
import java.util.List;

/**
 * The answer to a dry run of an order: fees, buying power effect, warnings and errors. It completes (as a request
 * state) once the answer is in; local validation errors complete it as an error at once.
 */
public class PreflightResult extends RequestState {
    /**
     * Each constant names one of the properties below, and each BouleProperty is created with this
     * result and its key.
     */
    public enum Property implements Key {
        feeCalculation, closingFeeCalculation, totalFeeCalculation, buyingPowerResult, warningDetailMessages,
        errorContainer
    }

    /** A warning or error of the preflight, e.g. code {@code "margin_check_failed"}. */
    public static class Message {
        /**
         * The code may be null, but the message is required, as the constructor's annotations
         * state.
         */
        private final String code;
        private final String message;

        public Message(@Nullable String code, @NonNull String message) {
            this.code = code;
            this.message = message;
        }

        @Nullable
        public String getCode() {
            return this.code;
        }

        @NonNull
        public String getMessage() {
            return this.message;
        }
    }

    private final BouleProperty<FeeCalculation> feeCalculation = new BouleProperty<>(this, Property.feeCalculation);
    private final BouleProperty<FeeCalculation> closingFeeCalculation = new BouleProperty<>(this, Property.closingFeeCalculation);
    private final BouleProperty<Cost> totalFeeCalculation = new BouleProperty<>(this, Property.totalFeeCalculation);
    private final BouleProperty<BuyingPowerResult> buyingPowerResult = new BouleProperty<>(this, Property.buyingPowerResult);
    /**
     * The third argument supplies an empty immutable list as the starting value, matching the
     * non-null getter.
     */
    private final BouleProperty<List<Message>> warningDetailMessages =
            new BouleProperty<>(this, Property.warningDetailMessages, Collections.emptyList());
    private final BouleProperty<List<Message>> errorContainer =
            new BouleProperty<>(this, Property.errorContainer, Collections.emptyList());
    /**
     * This is a separate request state from the result's own, kept for the whole lifetime of the
     * result.
     */
    private final WrappedRequestState<List<Quote>> nbboQuotesRs = new WrappedRequestState<>();

    /**
     * Sets only the error message on a fresh result. Fees, buying power, messages and quotes stay
     * at their starting values.
     */
    @NonNull
    public static PreflightResult simpleError(@Nullable String errorMessage) {
        final PreflightResult result = new PreflightResult();
        result.setErrorMessage(errorMessage);
        return result;
    }

    // region fees
    @Nullable
    public FeeCalculation getFeeCalculation() {
        return this.feeCalculation.get();
    }

    /**
     * Every set also recomputes totalFeeCalculation from the new opening fees and whatever closing
     * fees are stored at that moment.
     */
    public void setFeeCalculation(@Nullable FeeCalculation feeCalculation) {
        this.feeCalculation.set(feeCalculation);
        updateTotalFees();
    }

    @Nullable
    public FeeCalculation getClosingFeeCalculation() {
        return this.closingFeeCalculation.get();
    }

    /** The fees to open and to close again. */
    @Nullable
    public Cost getTotalFeeCalculation() {
        return this.totalFeeCalculation.get();
    }

    /**
     * Combines the two totals. With both present, the opening total is adjusted by the closing
     * one. With only one present, that one's total fees are taken alone, e.g. a closing
     * calculation with no opening one. With neither, the total is cleared to null.
     */
    private void updateTotalFees() {
        final FeeCalculation opening = getFeeCalculation();
        final FeeCalculation closing = getClosingFeeCalculation();
        if (null == opening) {
            this.totalFeeCalculation.set(null == closing ? null : closing.getTotalFees());
        } else {
            this.totalFeeCalculation.set(null == closing ? opening.getTotalFees() : opening.getTotalFees().adjust(closing.getTotalFees()));
        }
    }
    // endregion

    @Nullable
    public BuyingPowerResult getBuyingPowerResult() {
        return this.buyingPowerResult.get();
    }

    public void setBuyingPowerResult(@Nullable BuyingPowerResult buyingPowerResult) {
        this.buyingPowerResult.set(buyingPowerResult);
    }

    // region messages
    @NonNull
    public List<Message> getWarningDetailMessages() {
        return this.warningDetailMessages.get();
    }

    public void setWarningDetailMessages(@NonNull List<Message> warningDetailMessages) {
        this.warningDetailMessages.set(warningDetailMessages);
    }

    /**
     * An empty list is the starting value, so callers can test isEmpty without checking for null.
     */
    @NonNull
    public List<Message> getErrorContainer() {
        return this.errorContainer.get();
    }

    public void setErrorContainer(@NonNull List<Message> errorContainer) {
        this.errorContainer.set(errorContainer);
    }
    // endregion

    /** The best bid and offer of each leg at the time of the preflight, once the service has them. */
    @NonNull
    public WrappedRequestState<List<Quote>> getNbboQuotesRs() {
        return this.nbboQuotesRs;
    }
}
