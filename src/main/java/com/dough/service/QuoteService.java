/*
 * Keeps one Quote per symbol on the streamer and counts holds on it; the streamer unsubscription
 * is sent only when the count falls to zero. Streamed events come into one listener, which posts
 * them through the API client to onQuote; onQuote copies each event into the held quote, with
 * extra fields for option, underlying and stock quotes. Calendar spreads are derived quotes: two
 * held leg quotes with an observer that recomputes the spread, and releasing the spread removes
 * that observer and one hold on each leg. Option chains are fetched once per underlying and
 * cached, and each chain also fills per-expiration implied volatilities into the underlying's
 * quote.
 */
package com.dough.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Observer;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.CryptoQuote;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.FuturesQuote;
import com.dough.trade.model.FuturesSecurity;
import com.dough.trade.model.Lendability;
import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirationType;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.Quote;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.Security;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.model.stock.Earnings;
import com.dough.trade.model.stock.MarketTiming;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.util.TwInstrumentUtil;
import com.dough.util.WrappedRequestState;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.InstrumentData;
import standin.StandInModel.QuoteData;

import tasty.common.Percent;

/**
 * The quote streamer's client: one live {@link Quote} per security, subscribed while anyone holds it. Each
 * {@link #getQuote} is one hold, released by {@link #unsubscribeQuote}; the last release unsubscribes. A quote
 * is loading until its first event arrives, and follows each event after.
 */
@Singleton
public class QuoteService {
    /**
     * Server text for earnings timing; text not in the map gives null through Map.get.
     */
    private static final Map<String, MarketTiming> TIMINGS = Map.of("Before Market Open", MarketTiming.BEFORE,
            "During Market Hours", MarketTiming.DURING, "After Market Close", MarketTiming.AFTER);
    /**
     * Server text for lendability; any other text likewise gives null.
     */
    private static final Map<String, Lendability> LENDABILITIES = Map.of("Easy To Borrow", Lendability.EASY_TO_BORROW,
            "Locate Required", Lendability.LOCATE_REQUIRED);

    /**
     * The shared quote of one symbol, with the number of getQuote calls on it not yet released.
     */
    private static final class Subscription {
        final Quote quote;
        int holds;

        Subscription(Quote quote) {
            this.quote = quote;
        }
    }

    /** A quote worked out from the quotes of its legs, which it holds until it is released. */
    private static final class DerivedQuote {
        final Quote[] legs;
        /**
         * The single observer added to the bid, ask and last of every leg, kept so that exactly
         * this observer can be removed on release.
         */
        final Observer<Object> observer;

        DerivedQuote(Quote[] legs, Observer<Object> observer) {
            this.legs = legs;
            this.observer = observer;
        }
    }

    private final TwApiClient api;
    /**
     * Keyed by symbol, so two Security objects with the same symbol share one quote and one hold
     * count.
     */
    private final Map<String, Subscription> subscriptions = new HashMap<>();
    /**
     * Keyed by the spread quotes handed out; unsubscribeQuote looks here before it looks at
     * symbols.
     */
    private final Map<Quote, DerivedQuote> derivedQuotes = new HashMap<>();
    /**
     * Caches the request itself, so callers during the fetch and after it share one; a failure
     * removes the entry so that the next call retries.
     */
    private final Map<String, WrappedRequestState<List<OptionChain>>> optionChains = new HashMap<>();
    /**
     * Per underlying symbol, the implied volatility of each expiration key. It is written when a
     * chain arrives and read by fillExpirations.
     */
    private final Map<String, Map<QuoteExpiration.Key, Percent>> expirationVolatilities = new HashMap<>();
    private final Consumer<QuoteData> listener;

    @Inject
    public QuoteService(TwApiClient api) {
        this.api = api;
        // One listener instance is passed to both subscribeQuotes and unsubscribeQuotes, so both
        // name the same object. Each event goes through api.post instead of being applied inside
        // the callback.
        this.listener = data -> api.post(() -> onQuote(data));
    }

    /** The live quote of the security (held once more); null for no security. */
    @Nullable
    public Quote getQuote(@Nullable Security security) {
        if (null == security) {
            return null;
        }
        Subscription subscription = this.subscriptions.get(security.getSymbol());
        if (null == subscription) {
            // The first hold creates a quote that matches the asset type, fills in volatilities if
            // the chain has already arrived, and subscribes on the streamer. Later holds only
            // raise the count.
            subscription = new Subscription(createQuote(security));
            this.subscriptions.put(security.getSymbol(), subscription);
            fillExpirations(subscription.quote);
            this.api.send((server, token) -> {
                server.subscribeQuotes(Collections.singleton(security.getSymbol()), this.listener);
                return null;
            });
        }
        // For example, two getQuote calls leave holds at 2. The first unsubscribeQuote lowers it
        // to 1 and returns; the second reaches 0 and sends the unsubscription.
        subscription.holds++;
        return subscription.quote;
    }

    @NonNull
    public OptionQuote getOptionQuote(@NonNull Security security) {
        // Only OPTION and FUTURES_OPTION securities get an OptionQuote from createQuote; any other
        // type makes this cast throw ClassCastException.
        return (OptionQuote) getQuote(security);
    }

    /** The quote of the security if someone holds it, without holding it; else null. */
    @Nullable
    public Quote peek(@NonNull Security security) {
        // The hold count does not change, so the returned quote stops updating once its holders
        // release it.
        final Subscription subscription = this.subscriptions.get(security.getSymbol());
        return null == subscription ? null : subscription.quote;
    }

    /** Releases one hold of the quote; the last one unsubscribes it. */
    public void unsubscribeQuote(@Nullable Quote quote) {
        if (null == quote) {
            return;
        }
        // Removing the entry means that a second release of the same spread finds no derived
        // entry. No subscription holds that spread quote, so the identity check below then makes
        // the call do nothing.
        final DerivedQuote derived = this.derivedQuotes.remove(quote);
        if (null != derived) {
            for (Quote leg : derived.legs) {
                leg.removeObserver(Quote.Property.bid, derived.observer);
                leg.removeObserver(Quote.Property.ask, derived.observer);
                leg.removeObserver(Quote.Property.last, derived.observer);
                // One release per leg, which matches the one getQuote per leg made when the spread
                // was created.
                unsubscribeQuote(leg);
            }
            return;
        }
        final String symbol = quote.getSecurity().getSymbol();
        final Subscription subscription = this.subscriptions.get(symbol);
        // Short-circuit order matters: the count is lowered only for the quote currently held
        // under the symbol, so a quote from an ended subscription cannot lower a newer one's
        // count.
        if (null == subscription || subscription.quote != quote || --subscription.holds > 0) {
            return;
        }
        // The entry is removed before the send, so a getQuote right afterwards creates a fresh
        // quote and subscribes again.
        this.subscriptions.remove(symbol);
        this.api.send((server, token) -> {
            server.unsubscribeQuotes(Collections.singleton(symbol), this.listener);
            return null;
        });
    }

    /**
     * The quote of the calendar spread from the source contract to the target one, under the source-first symbol: its
     * bid, ask and last are the source's less the target's. Release it with {@link #unsubscribeQuote}.
     */
    @NonNull
    public Quote getFuturesCalendarSpreadQuote(@NonNull FuturesContract source, @NonNull FuturesContract target) {
        final Quote sourceQuote = getQuote(source.getSecurity());
        final Quote targetQuote = getQuote(target.getSecurity());
        // The spread quote never enters subscriptions, so streamer events never reach it directly;
        // only the observer updates it.
        final Quote spread = new Quote(new Security(source.getSecurity().getSymbol() + "-" + target.getSecurity().getSymbol(),
                AssetType.FUTURES));
        final Observer<Object> observer = ignore -> {
            // Bid pairs the source bid with the target ask, and ask pairs the source ask with the
            // target bid. For example, source 100.00/100.50 and target 98.25/98.75 give a bid of
            // 1.25 and an ask of 2.25.
            spread.setBid(sourceQuote.getBid() - targetQuote.getAsk());
            spread.setAsk(sourceQuote.getAsk() - targetQuote.getBid());
            spread.setLast(sourceQuote.getLast() - targetQuote.getLast());
            // The spread leaves loading only after both legs have received an event, and only
            // once.
            if (spread.isLoading() && sourceQuote.isLoaded() && targetQuote.isLoaded()) {
                spread.setLoaded();
            }
        };
        for (Quote leg : new Quote[]{sourceQuote, targetQuote}) {
            leg.addObserver(Quote.Property.bid, observer);
            leg.addObserver(Quote.Property.ask, observer);
            leg.addObserver(Quote.Property.last, observer);
        }
        this.derivedQuotes.put(spread, new DerivedQuote(new Quote[]{sourceQuote, targetQuote}, observer));
        // Called once at creation, so the spread holds the legs' current values without waiting
        // for a leg to change.
        observer.observe(null);
        return spread;
    }

    /** The listed options of the underlying, as its one "Standard" chain (fetched once, then kept). */
    @NonNull
    public WrappedRequestState<List<OptionChain>> getOptionChains(@NonNull Security underlying) {
        final String symbol = underlying.getSymbol();
        WrappedRequestState<List<OptionChain>> chains = this.optionChains.get(symbol);
        if (null == chains) {
            chains = this.api.request((server, token) -> server.optionChain(symbol)).thenApply(options -> {
                // When the chain arrives, each option's expiration key is stored with its
                // volatility, which is null when the server sent NaN. The underlying's quote, if
                // someone holds it, is then filled, and the options become one chain.
                final Map<QuoteExpiration.Key, Percent> volatilities = new HashMap<>();
                options.forEach(option -> volatilities.put(QuoteExpiration.toKey(TwInstrumentUtil.toSecurity(option)),
                        percent(option.impliedVolatility)));
                this.expirationVolatilities.put(symbol, volatilities);
                fillExpirations(peek(underlying));
                return toChains(options);
            });
            // A failure removes the cached request, so a later call fetches again; a success stays
            // cached for the life of the service.
            chains.onError(failed -> this.optionChains.remove(symbol));
            this.optionChains.put(symbol, chains);
        }
        return chains;
    }

    /** Gives an underlying's quote the implied volatility of each of its expirations, once its chain has come. */
    private void fillExpirations(@Nullable Quote quote) {
        final Map<QuoteExpiration.Key, Percent> volatilities = null == quote ? null
                : this.expirationVolatilities.get(quote.getSecurity().getSymbol());
        // Skips a null quote, a quote that is not an UnderlyingQuote, and a symbol whose chain has
        // not come yet. It runs both when a quote is created and when a chain arrives, so
        // whichever of the two happens second fills the expirations.
        if (!(quote instanceof UnderlyingQuote) || null == volatilities) {
            return;
        }
        final UnderlyingQuote.Expirations expirations = ((UnderlyingQuote) quote).getExpirations();
        expirations.setLoaded(true);
        volatilities.forEach((key, volatility) -> expirations.findByKeyElseCreate(key).setImpliedVolatility(volatility));
    }

    private static List<OptionChain> toChains(List<InstrumentData> options) {
        final OptionChain chain = new OptionChain("Standard");
        // The TreeMaps sort dates as strings, which is chronological for the ISO dates that
        // LocalDate.parse below requires, and they sort strikes numerically.
        final Map<String, Map<Double, Security[]>> byExpiration = new TreeMap<>();
        final Map<String, Security> underlyings = new HashMap<>();
        for (InstrumentData option : options) {
            final Security security = TwInstrumentUtil.toSecurity(option);
            // For each date the underlying is taken from the last option read.
            underlyings.put(option.expirationDate, security.getUnderlyingSecurity());
            final Security[] pair = byExpiration.computeIfAbsent(option.expirationDate, date -> new TreeMap<>())
                    .computeIfAbsent(option.strikePrice, strike -> new Security[2]);
            // Type "C" fills slot 0 and any other type fills slot 1; a strike listed with only one
            // type keeps null in the other slot.
            pair["C".equals(option.optionType) ? 0 : 1] = security;
        }
        byExpiration.forEach((date, strikes) -> {
            final LocalDate day = LocalDate.parse(date);
            // (day + 6) / 7 gives the day's week number in the month, and days 15 to 21 give 3.
            // For example, Friday the 17th gives 23 / 7 = 3 and is REGULAR, while Friday the 24th
            // gives 30 / 7 = 4 and gets a null type.
            final boolean monthly = day.getDayOfWeek() == DayOfWeek.FRIDAY && (day.getDayOfMonth() + 6) / 7 == 3;
            final OptionExpiration expiration = new OptionExpiration(chain, TwInstrumentUtil.toDate(date),
                    monthly ? OptionExpirationType.REGULAR : null, underlyings.get(date));
            strikes.forEach((strike, pair) -> expiration.getStrikes().add(new OptionStrike(strike, pair[0], pair[1])));
            chain.getExpirations().add(expiration);
        });
        return Collections.singletonList(chain);
    }

    @NonNull
    static Quote createQuote(@NonNull Security security) {
        switch (security.getAssetType()) {
            case OPTION:
            case FUTURES_OPTION:
                return new OptionQuote(security);
            case STOCK:
                return new StockQuote(security);
            case FUTURES:
                // A FUTURES security that is not a FuturesSecurity gets an UnderlyingQuote.
                return security instanceof FuturesSecurity ? new FuturesQuote((FuturesSecurity) security) : new UnderlyingQuote(security);
            case CRYPTO:
                return new CryptoQuote(security);
            case INDEX:
                return new UnderlyingQuote(security);
            default:
                // Any other asset type gets a plain Quote with no type-specific fields.
                return new Quote(security);
        }
    }

    private void onQuote(@NonNull QuoteData data) {
        // Events for a symbol that is no longer subscribed are dropped, for example one posted
        // just before the last release.
        final Subscription subscription = this.subscriptions.get(data.symbol);
        if (null == subscription) {
            return;
        }
        final Quote quote = subscription.quote;
        // Every event overwrites each of these fields, whatever values the streamer sends.
        quote.setBid(data.bid);
        quote.setAsk(data.ask);
        // Sizes, and volume below, are cut to whole longs by the casts.
        quote.setBidSize((long) data.bidSize);
        quote.setAskSize((long) data.askSize);
        quote.setOpen(data.open);
        quote.setHigh(data.high);
        quote.setLow(data.low);
        quote.setClose(data.prevClose);
        quote.setLast(data.last);
        quote.setLastSize((long) data.lastSize);
        quote.setBidExchangeCode(data.bidExchangeCode);
        quote.setAskExchangeCode(data.askExchangeCode);
        quote.setLastExchangeCode(data.lastExchangeCode);
        quote.setVolume((long) data.volume);
        quote.setExchange(data.exchange);
        quote.setDescription(data.description);
        if (quote instanceof OptionQuote) {
            final OptionQuote optionQuote = (OptionQuote) quote;
            // When theoPrice is NaN, the mid price is used instead; it already reflects this
            // event's bid and ask, which were set above.
            optionQuote.setGreeks(Double.isNaN(data.theoPrice) ? quote.getMidPrice() : data.theoPrice, percent(data.impliedVolatility),
                    data.delta, data.gamma, data.theta, data.vega);
            optionQuote.setOpenInterest(data.openInterest);
            // The underlying price is set only while someone holds the underlying's quote, and
            // peek adds no hold.
            final Quote underlying = peek(quote.getSecurity().getUnderlyingSecurity());
            if (null != underlying) {
                optionQuote.setUnderlyingPrice(underlying.getMidPrice());
            }
        } else if (quote instanceof UnderlyingQuote) {
            applyUnderlying((UnderlyingQuote) quote, data);
        }
        // This check is separate from the branch above, so a quote that is of both types gets both
        // sets of fields.
        if (quote instanceof StockQuote) {
            applyStock((StockQuote) quote, data);
        }
        // The first event moves a quote out of loading; later events leave that state alone.
        if (quote.isLoading()) {
            quote.setLoaded();
        }
    }

    @Nullable
    private static Percent percent(double decimal) {
        // A NaN field becomes a null percent, so a value that was not sent reads as absent.
        return Double.isNaN(decimal) ? null : Percent.fromDecimal(decimal);
    }

    private static void applyUnderlying(UnderlyingQuote quote, QuoteData data) {
        // Percent fields go through percent(), so NaN volatilities and yields become null; the
        // other values are stored as sent.
        quote.setImpliedVolatility30Day(percent(data.impliedVolatility));
        quote.setImpliedVolatilityIndex(percent(data.ivIndex));
        quote.setImpliedVolatilityIndex5DayChange(percent(data.ivIndexFiveDayChange));
        quote.setImpliedVolatilityRank(percent(data.ivRank));
        quote.setImpliedVolatilityPercentile(percent(data.ivPercentile));
        quote.setHistoricalVolatility30Day(percent(data.hv30));
        quote.setHistoricalVolatility60Day(percent(data.hv60));
        quote.setHistoricalVolatility90Day(percent(data.hv90));
        quote.setLiquidityRating(data.liquidityRating);
        quote.setBeta(data.beta);
        quote.setDividendYield(percent(data.dividendYield));
        quote.setYearRange(data.yearLow, data.yearHigh);
        quote.setLimitPrices(data.lowLimitPrice, data.highLimitPrice);
        quote.setSector(data.sector);
        quote.setIndustry(data.industry);
    }

    private static void applyStock(StockQuote quote, QuoteData data) {
        quote.setPeRatio(data.peRatio);
        quote.setEarningsPerShare(data.earningsPerShare);
        quote.setMarketCap((long) data.marketCap);
        quote.setCorrSpy3Month(data.corrSpyThreeMonth);
        quote.setDividend(data.dividendAmount, TwInstrumentUtil.toDate(data.dividendDate));
        // Earnings are set only when a date is present, and a missing date clears them. The first
        // argument is the negated estimated flag, and timing text that is missing or unknown gives
        // a null timing.
        quote.setEarnings(null == data.earningsDate ? null : new Earnings(!data.earningsEstimated,
                TwInstrumentUtil.toDate(data.earningsDate), null == data.earningsTimeOfDay ? null : TIMINGS.get(data.earningsTimeOfDay)));
        // Lendability text that is missing or unknown gives null, while the borrow rate is still
        // stored.
        quote.setLendability(null == data.lendability ? null : LENDABILITIES.get(data.lendability), percent(data.borrowRate));
    }
}
