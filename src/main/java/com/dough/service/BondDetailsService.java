/*
 * Returns a bond's details at once, as a wrapped success, when BondDetails.lookup already knows
 * the security, and otherwise hands back the fixed-income service's request for them.
 */
package com.dough.service;

import androidx.annotation.NonNull;

import com.dough.model.BondDetails;
import com.dough.trade.model.Security;
import com.dough.util.WrappedRequestState;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The details of bonds: those known already, else fetched. */
@Singleton
public class BondDetailsService {
    private final FixedIncomeInstrumentsService fixedIncomeInstrumentsService;

    @Inject
    public BondDetailsService(FixedIncomeInstrumentsService fixedIncomeInstrumentsService) {
        this.fixedIncomeInstrumentsService = fixedIncomeInstrumentsService;
    }

    @NonNull
    public WrappedRequestState<BondDetails> fetchBondDetails(@NonNull Security security) {
        final BondDetails known = BondDetails.lookup(security);
        // A bond that the lookup knows never reaches the server; for any other bond the result is
        // whatever request state the instrument fetch produces.
        return null != known ? WrappedRequestState.wrappedSuccess(known) : this.fixedIncomeInstrumentsService.getFixedIncomeDetails(security);
    }
}
