package standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import standin.StandInModel.BookData;
import standin.StandInModel.BookLevelData;
import standin.StandInModel.ChainData;
import standin.StandInModel.DataFile;
import standin.StandInModel.InstrumentData;
import standin.StandInModel.QuoteData;

/**
 * Stand-in for the tastytrade instruments and market-data API and its quote streamer (DXLink): it lists the
 * data file's instruments and the options of its option chains, and quotes them. An option without a quote
 * in the data file is priced, with its greeks, by Black-Scholes from its underlying's quote and implied
 * volatility; one quoted there without prices, at its own implied volatility. Trades on the stand-in move the last
 * price and size, the volume and the day's and year's ranges, and are pushed to subscribers.
 */
public class StandInMarket {
    static final double RATE = 0.04;
    private static final DateTimeFormatter OCC_DATE = DateTimeFormatter.ofPattern("yyMMdd");

    private final Map<String, InstrumentData> instruments = new LinkedHashMap<>();
    private final Map<String, List<InstrumentData>> chains = new HashMap<>();
    private final Map<String, QuoteData> quotes = new HashMap<>();
    private final Map<String, BookData> books = new HashMap<>();
    private final Map<String, List<Consumer<QuoteData>>> subscribers = new HashMap<>();

    StandInMarket(DataFile data) {
        for (InstrumentData instrument : data.instruments) {
            this.instruments.put(instrument.symbol, instrument);
        }
        for (ChainData chain : data.optionChains) {
            final List<InstrumentData> options = new ArrayList<>();
            for (String expiration : chain.expirations) {
                for (double strike : chain.strikes) {
                    options.add(option(chain, expiration, strike, "C"));
                    options.add(option(chain, expiration, strike, "P"));
                }
            }
            options.forEach(option -> this.instruments.putIfAbsent(option.symbol, option));
            this.chains.put(chain.underlyingSymbol, options);
            final InstrumentData underlying = this.instruments.get(chain.underlyingSymbol);
            if (null != underlying) {
                underlying.optionsAvailable = true;
            }
        }
        for (QuoteData quote : data.quotes) {
            final InstrumentData instrument = this.instruments.get(quote.symbol);
            if (null != instrument) {
                quote.exchange = instrument.exchange;
                quote.description = instrument.description;
                if (null == instrument.optionType) {
                    // its options are priced at its implied volatility
                    quote.ivIndex = quote.impliedVolatility;
                }
            }
            this.quotes.put(quote.symbol, quote);
        }
        for (QuoteData quote : data.quotes) {
            final InstrumentData instrument = this.instruments.get(quote.symbol);
            if (null != instrument && null != instrument.optionType && Double.isNaN(quote.bid)) {
                price(quote, instrument, mid(this.quotes.get(instrument.underlyingSymbol)), quote.impliedVolatility);
            }
        }
        for (BookData book : data.orderBooks) {
            this.books.put(book.symbol, book);
        }
    }

    private static InstrumentData option(ChainData chain, String expiration, double strike, String type) {
        final InstrumentData option = new InstrumentData();
        final String root = null == chain.rootSymbol ? chain.underlyingSymbol : chain.rootSymbol;
        option.symbol = String.format(Locale.ROOT, "%-6s%s%s%08d", root, LocalDate.parse(expiration).format(OCC_DATE), type,
                Math.round(strike * 1000));
        option.instrumentType = null == chain.instrumentType ? "Equity Option" : chain.instrumentType;
        option.underlyingSymbol = chain.underlyingSymbol;
        option.rootSymbol = root;
        option.optionType = type;
        option.strikePrice = strike;
        option.expirationDate = expiration;
        option.multiplier = chain.multiplier;
        option.description = String.format(Locale.ROOT, "%s %s %s %s", chain.underlyingSymbol, expiration, strike,
                "C".equals(type) ? "Call" : "Put");
        return option;
    }

    // region instruments

    InstrumentData instrument(String symbol) {
        final InstrumentData instrument = this.instruments.get(symbol);
        if (null == instrument) {
            throw new StandInException(404, "Unknown symbol " + symbol);
        }
        return instrument;
    }

    boolean isKnown(String symbol) {
        return this.instruments.containsKey(symbol);
    }

    List<InstrumentData> optionChain(String underlyingSymbol) {
        final List<InstrumentData> chain = this.chains.get(underlyingSymbol);
        if (null == chain) {
            throw new StandInException(404, "No options for " + underlyingSymbol);
        }
        return chain;
    }

    /** A bond: a fixed-income security, which trades on the bond ticket. */
    static boolean isBond(InstrumentData instrument) {
        return "Fixed Income Security".equals(instrument.instrumentType);
    }

    List<InstrumentData> instrumentsOfType(String instrumentType) {
        final List<InstrumentData> found = new ArrayList<>();
        for (InstrumentData instrument : this.instruments.values()) {
            if (instrument.instrumentType.equals(instrumentType)) {
                found.add(instrument);
            }
        }
        return found;
    }

    /**
     * The instruments (no options, bonds or pools) whose symbol starts with the text or whose description holds it: exact
     * symbol first, then symbol prefixes, then descriptions. kind narrows them: "Equity", "ETF", "Future",
     * "Cryptocurrency" or "Forex"; null for all.
     */
    List<InstrumentData> search(String text, String kind) {
        final String query = text.trim().toUpperCase(Locale.ROOT);
        final List<InstrumentData> found = new ArrayList<>();
        final Map<InstrumentData, Integer> rank = new HashMap<>();
        for (InstrumentData instrument : this.instruments.values()) {
            if (instrument.instrumentType.endsWith("Option") || isBond(instrument) || null != instrument.poolInstrumentType
                    || !isOfKind(instrument, kind)) {
                continue;
            }
            final String symbol = instrument.symbol.toUpperCase(Locale.ROOT);
            final String bare = symbol.replace("/", "");
            int score = symbol.equals(query) || bare.equals(query) ? 0 : symbol.startsWith(query) || bare.startsWith(query) ? 1 : -1;
            if (score < 0 && null != instrument.description && instrument.description.toUpperCase(Locale.ROOT).contains(query)) {
                score = 2;
            }
            if (score >= 0) {
                found.add(instrument);
                rank.put(instrument, score);
            }
        }
        found.sort(Comparator.comparing((InstrumentData instrument) -> rank.get(instrument)).thenComparing(i -> i.symbol));
        return found;
    }

    private static boolean isOfKind(InstrumentData instrument, String kind) {
        if (null == kind) {
            return true;
        }
        switch (kind) {
            case "Equity":
                return "Equity".equals(instrument.instrumentType) && !instrument.isEtf;
            case "ETF":
                return "Equity".equals(instrument.instrumentType) && instrument.isEtf;
            default:
                return kind.equals(instrument.instrumentType);
        }
    }

    // endregion

    // region quotes

    /** The quote of the symbol; an option without one is priced from its underlying. Null if none can be made. */
    QuoteData quote(String symbol) {
        final QuoteData quote = this.quotes.get(symbol);
        if (null != quote) {
            return quote;
        }
        final InstrumentData instrument = this.instruments.get(symbol);
        if (null == instrument || null == instrument.optionType) {
            return null;
        }
        final QuoteData underlying = this.quotes.get(instrument.underlyingSymbol);
        if (null == underlying || Double.isNaN(underlying.impliedVolatility)) {
            return null;
        }
        // Unlike the live quote feed, which streams market quotes, this stub makes up a quote for
        // an option the data file does not quote. It prices the option by Black-Scholes from its
        // underlying's mid and implied volatility, with bid and ask sizes fixed at 10.
        final QuoteData priced = new QuoteData();
        priced.symbol = symbol;
        priced.description = instrument.description;
        priced.bidSize = priced.askSize = 10;
        price(priced, instrument, mid(underlying), underlying.impliedVolatility);
        this.quotes.put(symbol, priced);
        return priced;
    }

    static double mid(QuoteData quote) {
        if (!Double.isNaN(quote.bid) && !Double.isNaN(quote.ask)) {
            return (quote.bid + quote.ask) / 2;
        }
        return Double.isNaN(quote.last) ? quote.prevClose : quote.last;
    }

    /** The mark of the symbol (its mid), or NaN without a quote. */
    double mark(String symbol) {
        final QuoteData quote = quote(symbol);
        return null == quote ? Double.NaN : mid(quote);
    }

    static double yearsTo(String expirationDate) {
        final Instant expiresAt = LocalDate.parse(expirationDate).atTime(21, 0).toInstant(ZoneOffset.UTC);
        return (expiresAt.toEpochMilli() - System.currentTimeMillis()) / (365.25 * 24 * 3600 * 1000.0);
    }

    /** Prices the option's quote, with its greeks, by Black-Scholes at the volatility. */
    private static void price(QuoteData quote, InstrumentData option, double spot, double volatility) {
        final boolean call = "C".equals(option.optionType);
        final double strike = option.strikePrice;
        final double years = yearsTo(option.expirationDate);
        quote.impliedVolatility = volatility;
        final double[] model = blackScholes(call, spot, strike, years, volatility, RATE);
        final double theo = quote.theoPrice = model[0];
        quote.delta = model[1];
        quote.gamma = model[2];
        quote.theta = model[3];
        quote.vega = model[4];
        quote.rho = model[5];
        final double halfSpread = Math.max(0.01, theo * 0.02);
        quote.bid = Math.max(0, Math.floor((theo - halfSpread) * 100) / 100);
        quote.ask = Math.ceil((theo + halfSpread) * 100) / 100;
        quote.last = quote.prevClose = Math.round(theo * 100) / 100.0;
        quote.updatedAt = System.currentTimeMillis();
    }

    /**
     * Black-Scholes: the price of an option and its greeks per share {price, delta, gamma, theta per day, vega per
     * volatility point, rho per rate point}; at or past expiration its intrinsic value.
     */
    static double[] blackScholes(boolean call, double spot, double strike, double years, double volatility, double rate) {
        if (years <= 0 || volatility <= 0) {
            final double intrinsic = Math.max(0, call ? spot - strike : strike - spot);
            return new double[]{intrinsic, intrinsic > 0 ? (call ? 1 : -1) : 0, 0, 0, 0, 0};
        }
        final double root = Math.sqrt(years);
        final double d1 = (Math.log(spot / strike) + (rate + volatility * volatility / 2) * years) / (volatility * root);
        final double d2 = d1 - volatility * root;
        final double discount = Math.exp(-rate * years);
        final double density = Math.exp(-d1 * d1 / 2) / Math.sqrt(2 * Math.PI);
        final double sign = call ? 1 : -1;
        return new double[]{
            call ? spot * cdf(d1) - strike * discount * cdf(d2) : strike * discount * cdf(-d2) - spot * cdf(-d1),
            call ? cdf(d1) : cdf(d1) - 1,
            density / (spot * volatility * root),
            (-spot * density * volatility / (2 * root) - sign * rate * strike * discount * cdf(sign * d2)) / 365,
            spot * density * root / 100,
            sign * strike * years * discount * cdf(sign * d2) / 100};
    }

    /** The standard normal distribution (Abramowitz and Stegun 26.2.17). */
    static double cdf(double x) {
        final double t = 1 / (1 + 0.2316419 * Math.abs(x));
        final double poly = t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        final double tail = Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI) * poly;
        return x >= 0 ? 1 - tail : tail;
    }

    /** A trade at the price: the last price and the volume move, and subscribers hear of it. */
    void trade(String symbol, double price, double quantity) {
        final QuoteData quote = quote(symbol);
        if (null == quote) {
            return;
        }
        quote.last = price;
        quote.lastSize = quantity;
        quote.volume += quantity;
        quote.high = Double.isNaN(quote.high) ? price : Math.max(quote.high, price);
        quote.low = Double.isNaN(quote.low) ? price : Math.min(quote.low, price);
        quote.yearHigh = Math.max(quote.yearHigh, price);
        quote.yearLow = Math.min(quote.yearLow, price);
        quote.updatedAt = System.currentTimeMillis();
        for (Consumer<QuoteData> subscriber : new ArrayList<>(this.subscribers.getOrDefault(symbol, List.of()))) {
            subscriber.accept(StandInServer.copy(quote, QuoteData.class));
        }
    }

    // endregion

    // region quote streamer

    /** Subscribes the listener to the symbols' quotes; it hears each current quote at once. */
    void subscribe(Collection<String> symbols, Consumer<QuoteData> listener) {
        for (String symbol : symbols) {
            final List<Consumer<QuoteData>> list = this.subscribers.computeIfAbsent(symbol, s -> new ArrayList<>());
            if (!list.contains(listener)) {
                list.add(listener);
            }
            final QuoteData quote = quote(symbol);
            if (null != quote) {
                listener.accept(StandInServer.copy(quote, QuoteData.class));
            }
        }
    }

    void unsubscribe(Collection<String> symbols, Consumer<QuoteData> listener) {
        for (String symbol : symbols) {
            final List<Consumer<QuoteData>> list = this.subscribers.get(symbol);
            if (null != list) {
                list.remove(listener);
            }
        }
    }

    // endregion

    /**
     * The yield to maturity (a decimal) of a bond bought at the price (percent of par) today: the rate that discounts
     * its half-yearly coupons and its par to the price.
     */
    static double yieldToMaturity(InstrumentData bond, double price) {
        final double years = Math.max(1e-6, yearsTo(bond.maturityDate));
        final int periods = Math.max(1, (int) Math.ceil(years * 2));
        final double coupon = bond.couponRate / 2;
        double low = -0.5;
        double high = 1.0;
        for (int i = 0; i < 100; i++) {
            final double rate = (low + high) / 2;
            double value = 100 / Math.pow(1 + rate / 2, years * 2);
            for (int k = 1; k <= periods; k++) {
                value += coupon / Math.pow(1 + rate / 2, years * 2 - (periods - k));
            }
            if (value > price) {
                low = rate;
            } else {
                high = rate;
            }
        }
        return (low + high) / 2;
    }

    /** The book of the symbol: its listed depth, or else the top of book from its quote. */
    BookData orderBook(String symbol) {
        final BookData book = this.books.get(symbol);
        if (null != book) {
            return book;
        }
        final QuoteData quote = quote(symbol);
        if (null == quote || Double.isNaN(quote.bid) || Double.isNaN(quote.ask)) {
            throw new StandInException(404, "No order book for " + symbol);
        }
        final BookData top = new BookData();
        top.symbol = symbol;
        top.bids.add(level(quote.bid, quote.bidSize));
        top.asks.add(level(quote.ask, quote.askSize));
        return top;
    }

    private static BookLevelData level(double price, double size) {
        final BookLevelData level = new BookLevelData();
        level.price = price;
        level.size = size;
        return level;
    }
}
