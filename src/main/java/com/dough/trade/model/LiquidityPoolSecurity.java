package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An allocation to a liquidity pool: the pool trades one kind of instrument (e.g. STOCK or OPTION) of one
 * underlying, and is allocated to in multiples of its tick size. The pools the session loaded are
 * registered here.
 */
public class LiquidityPoolSecurity extends Security {
    private static final List<LiquidityPoolSecurity> POOLS = new ArrayList<>();

    private final AssetType poolAssetType;
    private final double tickSize;
    private final double minimumAllocationValue;
    private final double minimumMaxValuePerFill;

    /**
     * @param poolAssetType          what the pool trades
     * @param tickSize               the value of one unit of allocation
     * @param minimumAllocationValue the least amount to allocate
     * @param minimumMaxValuePerFill the least the most of one fill may be
     */
    public LiquidityPoolSecurity(@NonNull String symbol, @NonNull Security underlyingSecurity,
                                 @NonNull AssetType poolAssetType, double tickSize,
                                 double minimumAllocationValue, double minimumMaxValuePerFill) {
        super(symbol, AssetType.LIQUIDITY_POOL, underlyingSecurity, null, Double.NaN, null);
        this.poolAssetType = poolAssetType;
        this.tickSize = tickSize;
        this.minimumAllocationValue = minimumAllocationValue;
        this.minimumMaxValuePerFill = minimumMaxValuePerFill;
    }

    // region registry
    public static void register(@NonNull LiquidityPoolSecurity pool) {
        POOLS.remove(pool);
        POOLS.add(pool);
    }

    /** The registered pool of the symbol, null if none. */
    @Nullable
    public static LiquidityPoolSecurity find(@NonNull String symbol) {
        return POOLS.stream().filter(pool -> pool.getSymbol().equals(symbol)).findFirst().orElse(null);
    }

    /** Some pool trades the security's underlying. */
    public static boolean supportsSecurity(@Nullable Security security) {
        return null != security && POOLS.stream().anyMatch(pool -> pool.isOnUnderlyingOf(security));
    }

    /** The underlyings that have pools, in the order the pools were registered. */
    @NonNull
    public static List<Security> getSupportedUnderlyingSecurities() {
        final Set<Security> underlyings = new LinkedHashSet<>();
        for (LiquidityPoolSecurity pool : POOLS) {
            underlyings.add(pool.getUnderlyingSecurity());
        }
        return new ArrayList<>(underlyings);
    }

    /** The pool of the security's underlying that trades {@code poolAssetType}, null if none. */
    @Nullable
    public static LiquidityPoolSecurity lookup(@Nullable Security security, @Nullable AssetType poolAssetType) {
        if (null == security) {
            return null;
        }
        for (LiquidityPoolSecurity pool : POOLS) {
            if (pool.poolAssetType == poolAssetType && pool.isOnUnderlyingOf(security)) {
                return pool;
            }
        }
        return null;
    }

    private boolean isOnUnderlyingOf(Security security) {
        return getRootSymbol().equals(security.getUnderlyingSecurity().getRootSymbol());
    }
    // endregion

    /** What the pool trades (e.g. FUTURES). */
    @NonNull
    public AssetType getPoolAssetType() {
        return this.poolAssetType;
    }

    public double getTickSize() {
        return this.tickSize;
    }

    public double getMinimumAllocationValue() {
        return this.minimumAllocationValue;
    }

    public double getMinimumMaxValuePerFill() {
        return this.minimumMaxValuePerFill;
    }

    /** The least allocation in ticks. */
    public long getMinimumEstimatedQuantity() {
        return (long) Math.ceil(this.minimumAllocationValue / this.tickSize - 1e-9);
    }
}
