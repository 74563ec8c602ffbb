package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.computed.DerivedProperty;

import tasty.common.Quantity;

/** A leg of an order being built: an action on a quantity of a security. */
public class OrderEntryLeg extends ActionSecurityEntry {
    public enum Property implements Key {
        action,
        quantity,
        security,
        positionType
    }

    /**
     * A new leg is BUY_TO_OPEN with quantity ONE and no security.
     */
    private final BouleProperty<Action> action = new BouleProperty<>(this, Property.action, Action.BUY_TO_OPEN);
    private final BouleProperty<Quantity> quantity = new BouleProperty<>(this, Property.quantity, Quantity.ONE);
    private final BouleProperty<Security> security = new BouleProperty<>(this, Property.security);
    /**
     * Recomputed whenever the action changes. A null action gives UNKNOWN rather than null.
     */
    private final ReadOnlyProperty<PositionType> positionType = DerivedProperty.derived(this, Property.positionType,
            null, (Action value) -> null == value ? PositionType.UNKNOWN : value.getPositionType(), this.action);
    @Nullable
    private OrderEntry orderEntry;

    public OrderEntryLeg() {
    }

    public OrderEntryLeg(@Nullable Security security) {
        setSecurity(security);
    }

    // region action
    @Nullable
    @Override
    public Action getAction() {
        return this.action.get();
    }

    public void setAction(@Nullable Action action) {
        this.action.set(action);
    }

    @NonNull
    public BouleProperty<Action> actionProperty() {
        return this.action;
    }

    @Override
    public PositionType getPositionType() {
        return this.positionType.get();
    }

    /** LONG for a buying action, SHORT for a selling one; follows the action. */
    @NonNull
    public ReadOnlyProperty<PositionType> positionTypeProperty() {
        return this.positionType;
    }
    // endregion

    // region quantity
    @Override
    public Quantity getQuantity() {
        return this.quantity.get();
    }

    public void setQuantity(@Nullable Quantity quantity) {
        this.quantity.set(quantity);
    }

    @NonNull
    public BouleProperty<Quantity> quantityProperty() {
        return this.quantity;
    }
    // endregion

    // region security
    @Override
    public Security getSecurity() {
        return this.security.get();
    }

    public void setSecurity(@Nullable Security security) {
        this.security.set(security);
    }

    @NonNull
    public BouleProperty<Security> securityProperty() {
        return this.security;
    }
    // endregion

    /** The order entry whose legs hold or last held this leg; null before it is in one. */
    @Nullable
    public OrderEntry getOrderEntry() {
        return this.orderEntry;
    }

    /**
     * Package-private: only the legs array of OrderEntry sets it, and removal does not clear it.
     */
    void setOrderEntry(@Nullable OrderEntry orderEntry) {
        this.orderEntry = orderEntry;
    }
}
