/*
 * Converts the API's instrument records into securities and registers futures contracts and
 * liquidity pools so later lookups can find them. The instrument type string picks an asset type.
 * The asset type then decides how a symbol becomes a security: it is parsed as a full symbol,
 * found among registered pools, or wrapped as it stands. API date and time strings become Date
 * values in UTC.
 */
package com.dough.tw.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.FuturesSecurity;
import com.dough.trade.model.LiquidityPoolSecurity;
import com.dough.trade.model.Security;
import com.dough.trade.util.TwSymbolUtil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;

import standin.StandInModel.InstrumentData;

import tasty.common.Quantity;

/** Maps the API's instruments (symbol and instrument type) to securities. */
public final class TwInstrumentUtil {
    private TwInstrumentUtil() {
    }

    @NonNull
    public static AssetType toAssetType(@Nullable String instrumentType) {
        // A missing type maps to UNKNOWN, as does any type not listed; both forex names map to a
        // currency pair.
        if (null == instrumentType) {
            return AssetType.UNKNOWN;
        }
        switch (instrumentType) {
            case "Equity": return AssetType.STOCK;
            case "Equity Option": return AssetType.OPTION;
            case "Future": return AssetType.FUTURES;
            case "Future Option": return AssetType.FUTURES_OPTION;
            case "Cryptocurrency": return AssetType.CRYPTO;
            case "Bond": return AssetType.BOND;
            case "Fixed Income Security": return AssetType.FIXED_INCOME;
            case "Index": return AssetType.INDEX;
            case "Forex":
            case "Currency Pair": return AssetType.CURRENCY_PAIR;
            case "Liquidity Pool": return AssetType.LIQUIDITY_POOL;
            default: return AssetType.UNKNOWN;
        }
    }

    /** The security of a symbol of the given instrument type. */
    @NonNull
    public static Security toSecurity(@NonNull String symbol, @Nullable String instrumentType) {
        final AssetType assetType = toAssetType(instrumentType);
        // Options, futures options, futures and stocks are built by the symbol parser; a pool
        // symbol that find does not return still becomes a plain security of the pool asset type.
        switch (assetType) {
            case OPTION:
            case FUTURES_OPTION:
            case FUTURES:
            case STOCK:
                return TwSymbolUtil.INSTANCE.parse(symbol);
            case LIQUIDITY_POOL:
                final LiquidityPoolSecurity pool = LiquidityPoolSecurity.find(symbol);
                return null != pool ? pool : new Security(symbol, assetType);
            default:
                return new Security(symbol, assetType);
        }
    }

    /** The security of an instrument, with its description and multiplier. */
    @NonNull
    public static Security toSecurity(@NonNull InstrumentData instrument) {
        final Security security = toSecurity(instrument.symbol, instrument.instrumentType);
        security.setDescription(instrument.description);
        // Securities whose asset type is underlying-futures keep no multiplier here, since
        // registerContract stores the future's multiplier as the contract's notional multiplier;
        // the others round it, so 99.6 becomes 100.
        if (!security.getAssetType().isUnderlyingFutures()) {
            security.setMultiplier((int) Math.round(instrument.multiplier));
        }
        return security;
    }

    /** Registers the contract of a future instrument, so that its notional multiplier and tick size are known. */
    public static FuturesContract registerContract(@NonNull InstrumentData future, boolean activeMonth) {
        final FuturesSecurity security = new FuturesSecurity(future.symbol, future.rootSymbol);
        security.setDescription(future.description);
        // BigDecimal.valueOf uses the double's shortest decimal text, so a tick size of 0.25 stays
        // exactly 0.25; a display factor of 1 shows prices as quoted.
        final FuturesContract contract = new FuturesContract(security, Quantity.from(BigDecimal.valueOf(future.multiplier)),
                BigDecimal.valueOf(future.tickSize), 1);
        // The expiration becomes the last trade date at midnight UTC; the first notice date stays
        // unset.
        contract.setDates(null, toDate(future.expirationDate));
        contract.setActiveMonth(activeMonth);
        contract.setCmeEventContract(future.isCmeEventContract);
        // Registering replaces any contract with the same symbol, so registering a future again
        // changes what later lookups return.
        FuturesContract.register(contract);
        return contract;
    }

    /** Registers a liquidity pool instrument: what it trades, on which underlying, in which steps. */
    public static void registerLiquidityPool(@NonNull InstrumentData pool) {
        // The pool's underlying is resolved with the pool's own instrument type and gets the
        // pool's description.
        final Security underlying = toSecurity(pool.underlyingSymbol, pool.poolInstrumentType);
        underlying.setDescription(pool.description);
        final LiquidityPoolSecurity security = new LiquidityPoolSecurity(pool.symbol, underlying,
                toAssetType(pool.poolInstrumentType), pool.tickSize, pool.minimumAllocationValue, pool.minimumMaxValuePerFill);
        security.setDescription(pool.description);
        LiquidityPoolSecurity.register(security);
    }

    /** An API date ("2027-01-15") as midnight UTC; null for none. */
    @Nullable
    public static Date toDate(@Nullable String date) {
        // LocalDate.parse expects ISO text such as 2027-01-15 and throws DateTimeParseException
        // otherwise; the day starts at 00:00 UTC whatever the device's zone.
        return null == date ? null : Date.from(LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toInstant());
    }

    /** An API time ("2026-12-10T15:00:00Z"); null for none. */
    @Nullable
    public static Date toTime(@Nullable String time) {
        // Instant.parse expects an ISO-8601 instant and throws on any other form.
        return null == time ? null : Date.from(java.time.Instant.parse(time));
    }
}
