package com.dough.trade.model;

/** Which way money moves: a debit is paid, a credit received. A gain is money received, so it is a credit. */
public enum CostEffect {
    DEBIT,
    CREDIT,
    NO_COST;

    public static final CostEffect GAIN = CREDIT;

    public CostEffect getOpposite() {
        switch (this) {
            case DEBIT:
                return CREDIT;
            case CREDIT:
                return DEBIT;
            default:
                return NO_COST;
        }
    }

    public boolean isDebit() {
        return DEBIT == this;
    }

    public boolean isCredit() {
        return CREDIT == this;
    }

    public boolean isGain() {
        return isCredit();
    }

    public boolean isLoss() {
        return isDebit();
    }

    /** "db", "cr", or empty for no cost. */
    public String getShortCode() {
        return isDebit() ? "db" : isCredit() ? "cr" : "";
    }

    /** +1 for a credit, -1 for a debit, 0 for no cost. */
    public int getSign() {
        return isCredit() ? 1 : isDebit() ? -1 : 0;
    }

    /** The effect of a signed amount: credit when positive, debit when negative. */
    public static CostEffect ofSigned(double signedValue) {
        return signedValue > 0 ? CREDIT : signedValue < 0 ? DEBIT : NO_COST;
    }
}
