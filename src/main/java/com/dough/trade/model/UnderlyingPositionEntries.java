package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.position.MutableBouleablePositionStatistics;
import com.dough.trade.position.SimplePositionStatisticsAcc;

import java.util.Collection;

/**
 * The positions of an account on one underlying, with their statistics. The realized gain, commissions and fees of
 * the year and the margin requirement are the server's (set them); the rest is summed from the positions.
 */
public class UnderlyingPositionEntries extends MutableBouleablePositionStatistics {
    private final Security underlyingSecurity;
    private final PositionEntries entries = new PositionEntries();

    public UnderlyingPositionEntries(@NonNull Security underlyingSecurity) {
        this.underlyingSecurity = underlyingSecurity;
        setSecurity(underlyingSecurity);
    }

    @NonNull
    @Override
    public Security getUnderlyingSecurity() {
        return this.underlyingSecurity;
    }

    /** The positions in the underlying and its options, by security. */
    @NonNull
    public PositionEntries getFlattenedEntries() {
        return this.entries;
    }

    /** The position in the underlying itself, if any. */
    @Nullable
    public PositionEntry getStock() {
        for (PositionEntry entry : this.entries) {
            if (entry.isUnderlyingLike()) {
                return entry;
            }
        }
        return null;
    }

    public void setEntries(@NonNull Collection<PositionEntry> entries) {
        this.entries.setAll(entries);
    }

    /** True while it holds nothing worth showing: no positions and no gains or costs of the year. */
    public boolean isEmpty() {
        return this.entries.isEmpty() && getRealizedGain().isZero() && getCommissions().isZero() && getFees().isZero();
    }

    /** Sums the statistics of the positions (updated before), keeping the server's year values. */
    public void updateStatistics() {
        final SimplePositionStatisticsAcc acc = SimplePositionStatisticsAcc.singleUnderlying(this.underlyingSecurity);
        for (PositionEntry entry : this.entries) {
            acc.adjust(entry, entry.getBeta());
        }
        final Cost realizedGain = getRealizedGain();
        final Cost commissions = getCommissions();
        final Cost fees = getFees();
        final Cost marginRequirement = getMarginRequirement();
        acc.apply(this);
        setBeta(acc.getBeta());
        setRealizedGain(realizedGain);
        setCommissions(commissions);
        setFees(fees);
        setMarginRequirement(marginRequirement);
        setYearGain(getUnrealizedYearGain().adjust(realizedGain));
        setYearGainWithFees(getYearGain().adjust(commissions).adjust(fees));
    }
}
