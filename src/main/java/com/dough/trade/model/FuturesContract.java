package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tasty.common.Quantity;

/**
 * The details of one futures contract month. The contracts the session loaded are registered here and
 * looked up by security.
 */
public class FuturesContract {
    private static final Map<String, FuturesContract> CONTRACTS = new HashMap<>();

    /** An ETF that moves like the contract. */
    public static class EtfEquivalent {
        private final Security security;

        public EtfEquivalent(@NonNull Security security) {
            this.security = security;
        }

        @NonNull
        public Security getSecurity() {
            return this.security;
        }
    }

    private final FuturesSecurity security;
    private final Quantity notionalMultiplier;
    private final BigDecimal tickSize;
    private final double displayFactor;
    @Nullable
    private Date firstNoticeDate;
    @Nullable
    private Date lastTradeDate;
    private boolean activeMonth;
    private boolean backMonthFirstCalendarSymbol;
    private boolean cmeEventContract;
    private List<FuturesSecurity> rollTargets = Collections.emptyList();
    @Nullable
    private EtfEquivalent etfEquivalent;

    /**
     * @param notionalMultiplier the value of one point of price, per contract
     * @param displayFactor      what prices are multiplied by to be shown (e.g. 0.01 for cents)
     */
    public FuturesContract(@NonNull FuturesSecurity security, @NonNull Quantity notionalMultiplier,
                           @NonNull BigDecimal tickSize, double displayFactor) {
        this.security = security;
        this.notionalMultiplier = notionalMultiplier;
        this.tickSize = tickSize;
        this.displayFactor = displayFactor;
    }

    // region registry
    /** Makes the contract found by lookups, replacing an earlier one of the same symbol. */
    public static void register(@NonNull FuturesContract contract) {
        CONTRACTS.put(contract.getSecurity().getSymbol(), contract);
    }

    /** The contract of a futures security, or of the future a futures option is on; null if not loaded. */
    @Nullable
    public static FuturesContract lookupContract(@Nullable Security security) {
        if (null == security || !security.getAssetType().isUnderlyingFutures()) {
            return null;
        }
        return CONTRACTS.get(security.getUnderlyingSecurity().getSymbol());
    }

    /** The active contract month of the security's product (its root). */
    @Nullable
    public static FuturesContract lookupActiveContract(@NonNull FuturesSecurity security) {
        final String rootSymbol = security.getRootSymbol();
        for (FuturesContract contract : CONTRACTS.values()) {
            if (contract.activeMonth && rootSymbol.equals(contract.getSecurity().getRootSymbol())) {
                return contract;
            }
        }
        return null;
    }

    /** The notional multiplier of the security's contract, one when it is no future or not loaded. */
    @NonNull
    public static Quantity lookupNotionalMultiplier(@Nullable Security security) {
        return nullSafeGetNotionalMultiplier(lookupContract(security));
    }

    /** That of the first entry (the entries of one trade share an underlying), one without entries. */
    @NonNull
    public static Quantity lookupNotionalMultiplier(@NonNull List<? extends SecurityEntry> entries) {
        return entries.isEmpty() ? Quantity.ONE : lookupNotionalMultiplier(entries.get(0).getSecurity());
    }

    @NonNull
    public static Quantity nullSafeGetNotionalMultiplier(@Nullable FuturesContract contract) {
        return null == contract ? Quantity.ONE : contract.getNotionalMultiplier();
    }

    /** A CME event contract (a yes/no contract on a price), or an option on one. */
    public static boolean isCmeEventContract(@Nullable Security security) {
        final FuturesContract contract = lookupContract(security);
        return null != contract && contract.cmeEventContract;
    }
    // endregion

    @NonNull
    public FuturesSecurity getSecurity() {
        return this.security;
    }

    @NonNull
    public Quantity getNotionalMultiplier() {
        return this.notionalMultiplier;
    }

    @NonNull
    public BigDecimal getTickSizeDecimal() {
        return this.tickSize;
    }

    public double getDisplayFactor() {
        return this.displayFactor;
    }

    @Nullable
    public Date getFirstNoticeDate() {
        return this.firstNoticeDate;
    }

    @Nullable
    public Date getLastTradeDate() {
        return this.lastTradeDate;
    }

    public void setDates(@Nullable Date firstNoticeDate, @Nullable Date lastTradeDate) {
        this.firstNoticeDate = firstNoticeDate;
        this.lastTradeDate = lastTradeDate;
    }

    public void setActiveMonth(boolean activeMonth) {
        this.activeMonth = activeMonth;
    }

    public void setCmeEventContract(boolean cmeEventContract) {
        this.cmeEventContract = cmeEventContract;
    }

    /** In the streamer's symbol of a calendar spread on this contract, the back month comes first. */
    public boolean isBackMonthFirstCalendarSymbol() {
        return this.backMonthFirstCalendarSymbol;
    }

    /** The contracts a position in this one rolls to, nearest first. */
    @NonNull
    public List<FuturesSecurity> getRollTargets() {
        return this.rollTargets;
    }

    public void setRollTargets(@NonNull List<FuturesSecurity> rollTargets) {
        this.rollTargets = rollTargets;
    }

    @Nullable
    public EtfEquivalent getEtfEquivalent() {
        return this.etfEquivalent;
    }
}
