/*
 * Models one account transaction. The fields a list shows (time, action, description, value,
 * commission, fees) sit in Boule properties that views can observe. The server's raw fields (type
 * names, security, quantity, multiplier, price, order number) are plain fields whose setters only
 * store. The id and account are fixed at construction. Values and fees default to Cost.ZERO,
 * quantity to Quantity.ZERO and the multiplier to 1, so a transaction with only some fields set
 * still has values to read.
 */
package com.dough.trade.model;

import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;

import java.util.Date;

import tasty.common.Quantity;

/** One entry of an account's history (a fill, a fee, a deposit...), as the server tells it. */
public class Transaction extends BouleObject {
    public enum Property implements Key {
        executedAt,
        action,
        description,
        value,
        commission,
        transactionFees
    }

    private final String id;
    private final Account account;
    private final BouleProperty<Date> executedAt = new BouleProperty<>(this, Property.executedAt);
    private final BouleProperty<Action> action = new BouleProperty<>(this, Property.action);
    private final BouleProperty<String> description = new BouleProperty<>(this, Property.description);
    /**
     * Stored under Property.value, so observers listen on that key, though the accessors are named
     * ValueWithoutFees.
     */
    private final BouleProperty<Cost> valueWithoutFees = new BouleProperty<>(this, Property.value, Cost.ZERO);
    private final BouleProperty<Cost> commission = new BouleProperty<>(this, Property.commission, Cost.ZERO);
    private final BouleProperty<Cost> transactionFees = new BouleProperty<>(this, Property.transactionFees, Cost.ZERO);
    private String transactionTypeRaw;
    private String transactionSubTypeRaw;
    private Security security;
    private Quantity quantity = Quantity.ZERO;
    /**
     * Starts at 1 and is a field of its own, not read from the security's multiplier.
     */
    private int multiplier = 1;
    private double price;
    private String orderNumber;
    /**
     * Defaults to USD and has no setter, so every transaction reports USD.
     */
    private String currency = "USD";

    /** A transaction of the server (both null for a row of totals). */
    public Transaction(@Nullable String id, @Nullable Account account) {
        this.id = id;
        this.account = account;
    }

    @Nullable
    public String getId() {
        return this.id;
    }

    @Nullable
    public Account getAccount() {
        return this.account;
    }

    // region observed
    public Date getExecutedAt() { return this.executedAt.get(); }
    /**
     * Setters in this region go through the properties and notify observers of their key; those in
     * the next region only store.
     */
    public void setExecutedAt(Date executedAt) { this.executedAt.set(executedAt); }
    @Nullable public Action getAction() { return this.action.get(); }
    public void setAction(@Nullable Action action) { this.action.set(action); }
    public String getDescription() { return this.description.get(); }
    public void setDescription(String description) { this.description.set(description); }
    /** The amount, without commission and fees: a credit when money came in. */
    public Cost getValueWithoutFees() { return this.valueWithoutFees.get(); }
    public void setValueWithoutFees(Cost value) { this.valueWithoutFees.set(value); }
    public Cost getCommission() { return this.commission.get(); }
    public void setCommission(Cost commission) { this.commission.set(commission); }
    /** The regulatory and clearing fees. */
    public Cost getTransactionFees() { return this.transactionFees.get(); }
    public void setTransactionFees(Cost transactionFees) { this.transactionFees.set(transactionFees); }
    // endregion

    // region as told
    /** The server's type name ("Trade", "Money Movement"...). */
    public String getTransactionTypeRaw() { return this.transactionTypeRaw; }
    /**
     * These setters store without any notification, so views showing these values are not told of
     * the change.
     */
    public void setTransactionTypeRaw(String transactionTypeRaw) { this.transactionTypeRaw = transactionTypeRaw; }
    public String getTransactionSubTypeRaw() { return this.transactionSubTypeRaw; }
    public void setTransactionSubTypeRaw(String transactionSubTypeRaw) { this.transactionSubTypeRaw = transactionSubTypeRaw; }
    @Nullable public Security getSecurity() { return this.security; }
    public void setSecurity(@Nullable Security security) { this.security = security; }
    public Quantity getQuantity() { return this.quantity; }
    public void setQuantity(Quantity quantity) { this.quantity = quantity; }
    public int getMultiplier() { return this.multiplier; }
    /**
     * Independent of the security's own multiplier; setting one does not change the other.
     */
    public void setMultiplier(int multiplier) { this.multiplier = multiplier; }
    /** The price per unit a trade was made at; 0 for other transactions. */
    public double getPrice() { return this.price; }
    public void setPrice(double price) { this.price = price; }
    @Nullable public String getOrderNumber() { return this.orderNumber; }
    public void setOrderNumber(@Nullable String orderNumber) { this.orderNumber = orderNumber; }
    public String getCurrency() { return this.currency; }
    // endregion
}
