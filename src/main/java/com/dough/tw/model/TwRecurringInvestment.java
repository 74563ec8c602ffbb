package com.dough.tw.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Account;
import com.dough.trade.model.Security;
import com.dough.util.RequestState;

import java.util.Date;

/**
 * A recurring investment: an amount of a stock or coin bought at a frequency. As a request state it is loaded once
 * the server told it (one made to be sent, e.g. by {@link #createForOrder}, stays loading).
 */
public class TwRecurringInvestment extends RequestState {
    public enum Frequency { Daily, Weekly, Biweekly, Monthly }

    /** Where the money comes from: the account's buying power or a bank transfer. */
    public enum FundingMethod {
        BP, ACH;

        /** The method of its name; null for an unknown one. */
        @Nullable
        public static FundingMethod parse(@Nullable String value) {
            for (FundingMethod method : values()) {
                if (method.name().equalsIgnoreCase(value)) {
                    return method;
                }
            }
            return null;
        }
    }

    public enum Status { Active, Paused, Cancelled }

    private String id;
    private String accountNumber;
    private double amount;
    private Frequency frequency;
    private FundingMethod fundingMethod;
    private Status status;
    private Date startDate;
    private Date nextTradeDate;
    private Security security;

    /** A new investment to add. */
    @NonNull
    public static TwRecurringInvestment createForOrder(@Nullable Account account, double amount, @Nullable Frequency frequency,
                                                       @Nullable FundingMethod fundingMethod, @NonNull Status status,
                                                       @Nullable Date startDate, @Nullable Security security) {
        final TwRecurringInvestment investment = new TwRecurringInvestment();
        investment.set(null, null == account ? null : account.getAccountId(), amount, frequency, fundingMethod, status,
                startDate, null, security);
        return investment;
    }

    /** A change of an existing investment's amount, frequency or funding. */
    @NonNull
    public static TwRecurringInvestment createForEdit(@Nullable String id, double amount, @Nullable Frequency frequency,
                                                      @Nullable FundingMethod fundingMethod) {
        final TwRecurringInvestment investment = new TwRecurringInvestment();
        investment.set(id, null, amount, frequency, fundingMethod, null, null, null, null);
        return investment;
    }

    /** Sets every field (as the server tells them). */
    public void set(@Nullable String id, @Nullable String accountNumber, double amount, @Nullable Frequency frequency,
                    @Nullable FundingMethod fundingMethod, @Nullable Status status, @Nullable Date startDate,
                    @Nullable Date nextTradeDate, @Nullable Security security) {
        this.id = id;
        this.accountNumber = accountNumber;
        this.amount = amount;
        this.frequency = frequency;
        this.fundingMethod = fundingMethod;
        this.status = status;
        this.startDate = startDate;
        this.nextTradeDate = nextTradeDate;
        this.security = security;
    }

    @Nullable
    public String getId() {
        return this.id;
    }

    @Nullable
    public String getAccountNumber() {
        return this.accountNumber;
    }

    public double getAmount() {
        return this.amount;
    }

    @Nullable
    public Frequency getFrequency() {
        return this.frequency;
    }

    @Nullable
    public FundingMethod getFundingMethod() {
        return this.fundingMethod;
    }

    @Nullable
    public Status getStatus() {
        return this.status;
    }

    @Nullable
    public Date getStartDate() {
        return this.startDate;
    }

    /** When it buys next, as the server works it out. */
    @Nullable
    public Date getNextTradeDate() {
        return this.nextTradeDate;
    }

    @Nullable
    public Security getSecurity() {
        return this.security;
    }
}
