package com.dough.model;

import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;

import java.util.Date;

/** An alert on a quote, active until the server tells when it triggered. */
public class QuoteAlert extends BouleObject {
    public enum Property implements Key {
        triggeredAt
    }

    private final BouleProperty<Date> triggeredAt = new BouleProperty<>(this, Property.triggeredAt);

    @Nullable
    public Date getTriggeredAt() {
        return this.triggeredAt.get();
    }

    public boolean isTriggered() {
        return null != getTriggeredAt();
    }
}
