package com.dough.tw.model;

import androidx.annotation.NonNull;

import com.dough.trade.model.PairsEquation;

import java.util.List;

/** A named list of pairs (two securities traded against each other), published by tastytrade. */
public class TwPairsWatchlist {
    private final String name;
    private final List<PairsEquation> equations;

    public TwPairsWatchlist(@NonNull String name, @NonNull List<PairsEquation> equations) {
        this.name = name;
        this.equations = equations;
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    @NonNull
    public List<PairsEquation> getEquations() {
        return this.equations;
    }
}
