package com.dough.ui.orderEntry.manager;

import com.dough.boule.Bouleable;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.profitability.ProfitabilityResult;

import tasty.common.Percent;

/** The profitability of the order being built: its result at expiration and its probabilities of profit. */
public interface OrderEntryProfitabilityState extends Bouleable {
    enum Property implements Key {
        profitabilityResult, pop, pop15, pop30, pop45, pop60
    }

    ProfitabilityResult getProfitabilityResult();

    ReadOnlyProperty<ProfitabilityResult> profitabilityResultProperty();

    /** At the legs' expiration. */
    Percent getPop();

    /** In 15 days; the others likewise. */
    Percent getPop15();

    Percent getPop30();

    Percent getPop45();

    Percent getPop60();
}
