package com.dough.tw.orderchain;

import com.dough.boule.Bouleable;
import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.Security;

/** The money figures of one order chain or of a sum of them (gains signed: credit is a gain). */
public interface OrderChainStatistics extends Bouleable {
    enum Property implements Key {
        realizedGain,
        realizedGainWithFees,
        totalFees,
        totalCommissions,
        totalCost,
        totalCostPerUnit,
        currentValue,
        currentValuePerUnit,
        totalGain,
        totalGainPerUnit,
    }

    Security getUnderlyingSecurity();

    Cost getRealizedGain();

    Cost getRealizedGainWithFees();

    Cost getTotalFees();

    Cost getTotalCommissions();

    Cost getTotalCost();

    Cost getTotalCostPerUnit();

    Cost getCurrentValue();

    Cost getCurrentValuePerUnit();

    Cost getTotalGain();
}
