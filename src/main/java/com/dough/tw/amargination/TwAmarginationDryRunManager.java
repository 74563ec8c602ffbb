package com.dough.tw.amargination;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.trade.model.Cost;

/** The buying power effect of an order as the server's margin dry run reports it. */
public class TwAmarginationDryRunManager extends BouleObject {
    public enum Property implements Key {
        buyingPowerEffect
    }

    private final BouleProperty<Cost> buyingPowerEffect = new BouleProperty<>(this, Property.buyingPowerEffect);

    public Cost getBuyingPowerEffect() {
        return this.buyingPowerEffect.get();
    }
}
