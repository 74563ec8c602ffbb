package com.dough.trade.model.option;

import androidx.annotation.Nullable;

import com.dough.boule.Key;

import tasty.common.Percent;

/** What an option's quote tells beyond its prices: odds and the parts of its price. */
public interface OptionStatistics {
    enum Property implements Key {
        probabilityOfInTheMoney, probabilityOfOutTheMoney, probabilityOfTouching, intrinsic, extrinsic, theoreticalPrice,
    }

    /** The chance to expire in the money, read from the delta. */
    @Nullable
    Percent getProbabilityOfInTheMoney();

    @Nullable
    Percent getProbabilityOfOutTheMoney();

    /** The chance to reach the strike before expiration: about twice the chance to expire beyond it. */
    @Nullable
    Percent getProbabilityOfTouching();

    /** What exercising now would be worth per share. */
    double getIntrinsic();

    /** The rest of the price: time value. */
    double getExtrinsic();

    /** The price of the pricing model. */
    double getTheoreticalPrice();
}
