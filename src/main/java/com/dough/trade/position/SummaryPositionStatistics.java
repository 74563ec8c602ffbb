package com.dough.trade.position;

import androidx.annotation.Nullable;

import com.dough.trade.model.Security;

/** Statistics summed over several positions (of one underlying, or a totals row over all). */
public class SummaryPositionStatistics extends MutableBouleablePositionStatistics {
    private final Security underlyingSecurity;

    public SummaryPositionStatistics(@Nullable Security underlyingSecurity) {
        this(underlyingSecurity, false);
    }

    public SummaryPositionStatistics(@Nullable Security underlyingSecurity, boolean totals) {
        this.underlyingSecurity = underlyingSecurity;
        setTotals(totals);
    }

    /** The underlying given at creation, else the one of the security shown. */
    @Nullable
    @Override
    public Security getUnderlyingSecurity() {
        return null != this.underlyingSecurity ? this.underlyingSecurity : super.getUnderlyingSecurity();
    }
}
