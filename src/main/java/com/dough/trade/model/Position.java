package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The positions of an account, loaded from the server: underlying-like ones (stocks, futures, crypto), option-like
 * ones and fixed income ones; their loading state is this request state's.
 */
public class Position extends RequestState {
    private final Account account;
    private final PositionEntries stocks = new PositionEntries();
    private final PositionEntries options = new PositionEntries();
    private final PositionEntries bonds = new PositionEntries();

    public Position(@NonNull Account account) {
        this.account = account;
    }

    @NonNull
    public Account getAccount() {
        return this.account;
    }

    @NonNull
    public PositionEntries getStocks() {
        return this.stocks;
    }

    @NonNull
    public PositionEntries getOptions() {
        return this.options;
    }

    @NonNull
    public PositionEntries getBonds() {
        return this.bonds;
    }

    @Nullable
    public PositionEntry findPositionEntry(@Nullable Security security) {
        if (null == security) {
            return null;
        }
        final PositionEntry stock = this.stocks.findByKey(security);
        if (null != stock) {
            return stock;
        }
        final PositionEntry option = this.options.findByKey(security);
        return null != option ? option : this.bonds.findByKey(security);
    }

    /**
     * Replaces the positions (keep the entries of unchanged securities to keep their observers), sorts them by
     * kind and regroups the account's positions by underlying. Marks the positions loaded.
     */
    public void setEntries(@NonNull Collection<PositionEntry> entries) {
        final List<PositionEntry> stocks = new ArrayList<>();
        final List<PositionEntry> options = new ArrayList<>();
        final List<PositionEntry> bonds = new ArrayList<>();
        for (PositionEntry entry : entries) {
            final AssetType assetType = entry.getAssetType();
            if (assetType.isFixedIncomeLike()) {
                bonds.add(entry);
            } else if (assetType.isOptionLike()) {
                options.add(entry);
            } else {
                stocks.add(entry);
            }
        }
        this.stocks.setAll(stocks);
        this.options.setAll(options);
        this.bonds.setAll(bonds);
        final List<PositionEntry> grouped = new ArrayList<>(stocks);
        grouped.addAll(options);
        this.account.getUnderlyingPositionsMap().setEntries(grouped);
        setLoaded();
    }
}
