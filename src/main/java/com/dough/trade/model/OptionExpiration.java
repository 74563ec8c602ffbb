package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.util.NumericFindingMode;

import java.util.Comparator;
import java.util.Date;
import java.util.function.ToDoubleFunction;

/** One expiration date of an option chain, with its strikes. */
public class OptionExpiration {
    public static final Comparator<OptionExpiration> BY_DATE = Comparator.comparing(OptionExpiration::getDate);
    /** The number to find strikes by, with {@link NumericFindingMode}. */
    public static final ToDoubleFunction<OptionStrike> STRIKE_FINDER = OptionStrike::getStrikePrice;

    private final OptionChain optionChain;
    private final Date date;
    private final OptionExpirationType expirationType;
    private final Security underlyingSecurity;
    private final OptionStrikes strikes = new OptionStrikes();
    private boolean amSettled;
    private boolean activeMonthContract;

    /**
     * @param underlyingSecurity what the options deliver: the chain's underlying, or for futures options the
     *                           contract month of this expiration
     */
    public OptionExpiration(@NonNull OptionChain optionChain, @NonNull Date date,
                            @Nullable OptionExpirationType expirationType, @NonNull Security underlyingSecurity) {
        this.optionChain = optionChain;
        this.date = date;
        this.expirationType = expirationType;
        this.underlyingSecurity = underlyingSecurity;
    }

    @NonNull
    public OptionChain getOptionChain() {
        return this.optionChain;
    }

    @NonNull
    public Date getDate() {
        return this.date;
    }

    @Nullable
    public OptionExpirationType getExpirationType() {
        return this.expirationType;
    }

    @NonNull
    public Security getUnderlyingSecurity() {
        return this.underlyingSecurity;
    }

    /** By ascending strike price. */
    @NonNull
    public OptionStrikes getStrikes() {
        return this.strikes;
    }

    /** The strike nearest the price (the lower one on a tie), null without strikes. */
    @Nullable
    public OptionStrike strikeClosestTo(double price) {
        return NumericFindingMode.CLOSEST.findObject(this.strikes, price, STRIKE_FINDER);
    }

    public boolean isAmSettled() {
        return this.amSettled;
    }

    public void setAmSettled(boolean amSettled) {
        this.amSettled = amSettled;
    }

    /** For futures options: the underlying contract is the product's active month. */
    public boolean isActiveMonthContract() {
        return this.activeMonthContract;
    }
}
