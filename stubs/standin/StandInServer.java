/*
 * Answers the client's calls from one DataFile held in memory, read once by load(); calls on
 * account or user data first check the session token that signIn made, then hand the work to the
 * market, trading or analysis parts and return copies made by a JSON round trip. Calls run in the
 * caller's thread, synchronized on the one instance, and changes to position groups, recurring
 * investments and preferences are never written back to the file, so they end with the process,
 * unlike a remote server.
 */
package standin;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.AccountData;
import standin.StandInModel.ApplicationData;
import standin.StandInModel.BalanceData;
import standin.StandInModel.BondSideData;
import standin.StandInModel.BondSnapshotData;
import standin.StandInModel.BookData;
import standin.StandInModel.CapitalRequirementsData;
import standin.StandInModel.ComplexOrderData;
import standin.StandInModel.DataFile;
import standin.StandInModel.InstrumentData;
import standin.StandInModel.NewsData;
import standin.StandInModel.OrderChainData;
import standin.StandInModel.OrderData;
import standin.StandInModel.OrderResultData;
import standin.StandInModel.Page;
import standin.StandInModel.PairsWatchlistData;
import standin.StandInModel.PositionData;
import standin.StandInModel.PositionGroupData;
import standin.StandInModel.QuoteData;
import standin.StandInModel.RecurringInvestmentData;
import standin.StandInModel.RiskAnalysisRequestData;
import standin.StandInModel.RiskAnalysisResponseData;
import standin.StandInModel.SessionData;
import standin.StandInModel.SettlementData;
import standin.StandInModel.TransactionData;
import standin.StandInModel.UnderlyingYearData;
import standin.StandInModel.UserData;
import standin.StandInModel.WatchlistData;

/**
 * Stand-in for the tastytrade API server, its sign-in, its account and quote streamers and the news providers,
 * in the same process. It holds its state in memory, loaded from stubs/standin-data.json, and answers with
 * copies, as a network would. Errors are thrown as {@link StandInException}s with the HTTP status.
 */
@Singleton
public class StandInServer {
    public static final String DATA_FILE = "standin-data.json";
    static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES)
            .serializeSpecialFloatingPointValues().create();
    private static final TypeToken<Map<String, Object>> MAP = new TypeToken<>() { };

    private final DataFile data;
    private final StandInMarket market;
    private final StandInTrading trading;
    private final StandInAnalysis analysis;
    private final StandInAccountStreamer accountStreamer = new StandInAccountStreamer();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> preferences = new HashMap<>();

    @Inject
    public StandInServer() {
        this(load());
    }

    public StandInServer(DataFile data) {
        this.data = data;
        this.market = new StandInMarket(data);
        this.trading = new StandInTrading(data, this.market, this.accountStreamer);
        this.analysis = new StandInAnalysis(this.market, this.trading);
        this.preferences.put(data.user.login, data.preferences);
    }

    /** The data file: the resource standin-data.json if on the class path, else stubs/standin-data.json. */
    public static DataFile load() {
        try (InputStream resource = StandInServer.class.getClassLoader().getResourceAsStream(DATA_FILE);
             Reader reader = null != resource ? new InputStreamReader(resource, StandardCharsets.UTF_8)
                     : Files.newBufferedReader(Path.of("stubs", DATA_FILE), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, DataFile.class);
        } catch (IOException e) {
            throw new IllegalStateException("Can not read the stand-in data file", e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T copy(T value, Class<?> type) {
        return (T) GSON.fromJson(GSON.toJsonTree(value), type);
    }

    private static <T> List<T> copies(Collection<T> values, Class<T> type) {
        final List<T> list = new ArrayList<>();
        values.forEach(value -> list.add(copy(value, type)));
        return list;
    }

    // region sign-in

    public synchronized SessionData signIn(String login, String password) {
        final UserData user = this.data.user;
        if (null == login || null == password || !user.login.equalsIgnoreCase(login.trim()) || !user.password.equals(password)) {
            throw new StandInException(401, "Invalid login or password");
        }
        final SessionData session = new SessionData();
        session.sessionToken = UUID.randomUUID().toString();
        this.sessions.put(session.sessionToken, user.login);
        session.user = user(session.sessionToken);
        return session;
    }

    public synchronized void signOut(String token) {
        this.sessions.remove(token);
    }

    private String login(String token) {
        final String login = this.sessions.get(token);
        if (null == login) {
            throw new StandInException(401, "Not signed in");
        }
        return login;
    }

    public synchronized UserData user(String token) {
        login(token);
        final UserData user = copy(this.data.user, UserData.class);
        user.password = null;
        return user;
    }

    // endregion

    // region accounts, orders and transactions

    private AccountData account(String token, String accountNumber) {
        login(token);
        return this.trading.account(accountNumber);
    }

    /** The user's accounts, without their positions. */
    public synchronized List<AccountData> accounts(String token) {
        login(token);
        final List<AccountData> accounts = copies(this.trading.accounts(), AccountData.class);
        accounts.forEach(account -> account.positions = new ArrayList<>());
        return accounts;
    }

    public synchronized BalanceData balances(String token, String accountNumber) {
        return copy(this.trading.balances(account(token, accountNumber)), BalanceData.class);
    }

    public synchronized List<PositionData> positions(String token, String accountNumber) {
        return this.trading.positions(account(token, accountNumber));
    }

    /** Each underlying's realized gain, commissions and fees of this year (in the market's zone), served with the positions. */
    public synchronized List<UnderlyingYearData> yearToDate(String token, String accountNumber) {
        return this.trading.chains().yearToDate(account(token, accountNumber).accountNumber, LocalDate.now(StandInTrading.MARKET_ZONE).getYear());
    }

    public synchronized List<OrderData> liveOrders(String token, String accountNumber) {
        return this.trading.liveOrders(account(token, accountNumber));
    }

    public synchronized List<ComplexOrderData> liveComplexOrders(String token, String accountNumber) {
        return this.trading.liveComplexOrders(account(token, accountNumber));
    }

    public synchronized ComplexOrderData complexOrder(String token, String accountNumber, long complexOrderId) {
        return copy(this.trading.complexOrder(account(token, accountNumber), complexOrderId), ComplexOrderData.class);
    }

    public synchronized Page<OrderData> orders(String token, Set<String> accountNumbers, Instant from, Instant to,
                                               String underlyingSymbol, Set<String> statuses, int perPage, int pageOffset) {
        accountNumbers.forEach(accountNumber -> account(token, accountNumber));
        return this.trading.orders(accountNumbers, from, to, underlyingSymbol, statuses, perPage, pageOffset);
    }

    public synchronized Page<TransactionData> transactions(String token, String accountNumber, Set<String> types, Instant from,
                                                           Instant to, String underlyingSymbol, String instrumentType,
                                                           int perPage, int pageOffset) {
        return this.trading.transactions(account(token, accountNumber), types, from, to, underlyingSymbol, instrumentType,
                perPage, pageOffset);
    }

    public synchronized OrderResultData placeOrder(String token, String accountNumber, OrderData order, boolean dryRun) {
        return this.trading.place(account(token, accountNumber), order, dryRun, false);
    }

    /** Places the order past the warnings its dry run gave. */
    public synchronized OrderResultData forceOrder(String token, String accountNumber, OrderData order) {
        return this.trading.place(account(token, accountNumber), order, false, true);
    }

    public synchronized OrderResultData replaceOrder(String token, String accountNumber, long orderId, OrderData order,
                                                     boolean dryRun) {
        return this.trading.replace(account(token, accountNumber), orderId, order, dryRun);
    }

    public synchronized OrderData cancelOrder(String token, String accountNumber, long orderId) {
        return this.trading.cancel(account(token, accountNumber), orderId);
    }

    public synchronized OrderResultData placeComplexOrder(String token, String accountNumber, ComplexOrderData order,
                                                          boolean dryRun) {
        return this.trading.placeComplex(account(token, accountNumber), order, dryRun);
    }

    public synchronized OrderResultData replaceComplexOrder(String token, String accountNumber, long complexOrderId,
                                                            ComplexOrderData order, boolean dryRun) {
        return this.trading.replaceComplex(account(token, accountNumber), complexOrderId, order, dryRun);
    }

    public synchronized ComplexOrderData cancelComplexOrder(String token, String accountNumber, long complexOrderId) {
        return this.trading.cancelComplex(account(token, accountNumber), complexOrderId);
    }

    /** The margin report of the account, under the stand-in's margin rules. */
    public synchronized CapitalRequirementsData capitalRequirements(String token, String accountNumber) {
        return this.analysis.capitalRequirements(account(token, accountNumber));
    }

    /** The positions' gains and greeks at the scenarios' underlying prices and the evaluation time. */
    public synchronized RiskAnalysisResponseData riskAnalysis(String token, RiskAnalysisRequestData request) {
        login(token);
        return this.analysis.riskAnalysis(request);
    }

    /**
     * A page of the accounts' order chains with activity in [from, to], newest first: open ones if asked for, and
     * closed winners and losers if asked for; of the underlying, if given.
     */
    public synchronized Page<OrderChainData> orderChains(String token, Set<String> accountNumbers, String underlyingSymbol,
                                                         boolean includeWinners, boolean includeLosers, boolean includeOpen,
                                                         boolean includeClosed, Instant from, Instant to, int perPage, int pageOffset) {
        accountNumbers.forEach(accountNumber -> account(token, accountNumber));
        final List<OrderChainData> found = new ArrayList<>();
        for (OrderChainData chain : this.trading.chains().chains(accountNumbers)) {
            final boolean open = chain.computedData.open;
            final boolean winner = chain.computedData.realizedGainWithFees > 0;
            final Instant last = Instant.parse(chain.computedData.lastOccurredAt);
            if ((null == underlyingSymbol || underlyingSymbol.equals(chain.underlyingSymbol))
                    && (open ? includeOpen : includeClosed && (winner ? includeWinners : includeLosers))
                    && (null == from || !last.isBefore(from)) && (null == to || !Instant.parse(chain.computedData.openedAt).isAfter(to))) {
                found.add(chain);
            }
        }
        found.sort(Comparator.comparing((OrderChainData chain) -> chain.computedData.lastOccurredAt).reversed());
        return StandInTrading.page(found, perPage, pageOffset);
    }

    /** The accounts' order chains still open. */
    public synchronized List<OrderChainData> openOrderChains(String token, Set<String> accountNumbers) {
        accountNumbers.forEach(accountNumber -> account(token, accountNumber));
        final List<OrderChainData> open = new ArrayList<>();
        this.trading.chains().chains(accountNumbers).stream().filter(chain -> chain.computedData.open).forEach(open::add);
        return open;
    }

    // endregion

    // region streamers

    public synchronized void connectAccountStreamer(String token, Collection<String> accountNumbers,
                                                    StandInAccountStreamer.Listener listener) {
        accountNumbers.forEach(accountNumber -> account(token, accountNumber));
        this.accountStreamer.connect(accountNumbers, listener);
    }

    public synchronized void disconnectAccountStreamer(StandInAccountStreamer.Listener listener) {
        this.accountStreamer.disconnect(listener);
    }

    public synchronized void subscribeQuotes(Collection<String> symbols, Consumer<QuoteData> listener) {
        this.market.subscribe(symbols, listener);
    }

    public synchronized void unsubscribeQuotes(Collection<String> symbols, Consumer<QuoteData> listener) {
        this.market.unsubscribe(symbols, listener);
    }

    // endregion

    // region instruments and market data

    public synchronized InstrumentData instrument(String symbol) {
        return copy(this.market.instrument(symbol), InstrumentData.class);
    }

    /** The instruments of the known symbols among those given, in their order. */
    public synchronized List<InstrumentData> instruments(Collection<String> symbols) {
        final List<InstrumentData> found = new ArrayList<>();
        symbols.stream().filter(this.market::isKnown).forEach(symbol -> found.add(instrument(symbol)));
        return found;
    }

    public synchronized List<InstrumentData> instrumentsOfType(String instrumentType) {
        return copies(this.market.instrumentsOfType(instrumentType), InstrumentData.class);
    }

    public synchronized List<InstrumentData> search(String text, String kind) {
        return copies(this.market.search(text, kind), InstrumentData.class);
    }

    /** The underlying's listed options, each with its expiration's implied volatility (the one it is priced at). */
    public synchronized List<InstrumentData> optionChain(String underlyingSymbol) {
        final List<InstrumentData> options = copies(this.market.optionChain(underlyingSymbol), InstrumentData.class);
        final QuoteData underlying = this.market.quote(underlyingSymbol);
        options.forEach(option -> option.impliedVolatility = null == underlying ? Double.NaN : underlying.impliedVolatility);
        return options;
    }

    public synchronized BookData orderBook(String symbol) {
        return copy(this.market.orderBook(symbol), BookData.class);
    }

    /**
     * A page of the fixed-income securities (the bonds that trade on the bond ticket), by maturity: those whose symbol,
     * issuer or description holds the text, if given.
     */
    public synchronized Page<InstrumentData> bonds(String text, LocalDate maturityAfter, LocalDate maturityBefore, int perPage,
                                                   int pageOffset) {
        final String query = null == text ? "" : text.toUpperCase(Locale.ROOT);
        final List<InstrumentData> found = new ArrayList<>();
        for (InstrumentData bond : this.market.instrumentsOfType("Fixed Income Security")) {
            final LocalDate maturity = LocalDate.parse(bond.maturityDate);
            final String words = (bond.symbol + " " + bond.issuer + " " + bond.description).toUpperCase(Locale.ROOT);
            if (words.contains(query) && (null == maturityAfter || maturity.isAfter(maturityAfter))
                    && (null == maturityBefore || maturity.isBefore(maturityBefore))) {
                found.add(copy(bond, InstrumentData.class));
            }
        }
        found.sort(Comparator.comparing((InstrumentData bond) -> bond.maturityDate).thenComparing(bond -> bond.symbol));
        return StandInTrading.page(found, perPage, pageOffset);
    }

    /** The settlement prices of the bonds: today's (of those settled yet), or the previous day's. */
    public synchronized List<SettlementData> settlementPrices(Collection<String> symbols, boolean previousDay) {
        final List<SettlementData> prices = new ArrayList<>();
        for (String symbol : symbols) {
            final InstrumentData bond = this.market.instrument(symbol);
            final double price = previousDay ? bond.previousSettlementPrice : bond.settlementPrice;
            if (!StandInMarket.isBond(bond) || price <= 0) {
                continue;
            }
            final SettlementData settlement = new SettlementData();
            settlement.symbol = symbol;
            settlement.price = price;
            settlement.yieldToMaturity = settlement.yieldToWorst = StandInMarket.yieldToMaturity(bond, price);
            settlement.changePercent = previousDay || bond.previousSettlementPrice <= 0 ? 0
                    : (price - bond.previousSettlementPrice) / bond.previousSettlementPrice;
            prices.add(settlement);
        }
        return prices;
    }

    /** The sides a bond order of the quantity would trade at now, from the bond's quote. */
    public synchronized BondSnapshotData bondPricingSnapshot(String token, String accountNumber, String symbol, double quantity) {
        account(token, accountNumber);
        final InstrumentData bond = this.market.instrument(symbol);
        final QuoteData quote = this.market.quote(symbol);
        if (!StandInMarket.isBond(bond) || null == quote) {
            throw new StandInException(404, "No prices for the bond " + symbol);
        }
        final BondSnapshotData snapshot = new BondSnapshotData();
        snapshot.symbol = symbol;
        snapshot.date = Instant.now().toString();
        snapshot.maturityDate = bond.maturityDate;
        snapshot.bid = side(bond, quote.bid, quote.bidSize, quantity);
        snapshot.ask = side(bond, quote.ask, quote.askSize, quantity);
        return snapshot;
    }

    /** A side of the bond's snapshot: its price per unit (percent of the unit's face value), sizes in face value. */
    private static BondSideData side(InstrumentData bond, double price, double size, double quantity) {
        final BondSideData side = new BondSideData();
        final double faceValue = 100 * bond.multiplier;
        side.price = price;
        side.size = size * faceValue;
        side.minSize = Math.min(size, Math.max(1, quantity)) * faceValue;
        side.yieldToMaturity = StandInMarket.yieldToMaturity(bond, price);
        return side;
    }

    // endregion

    // region the user's data

    /** The user's stored preferences of the namespace (empty if none). */
    public synchronized Map<String, Object> preferences(String token, String namespace) {
        final Map<String, Object> stored = this.preferences.computeIfAbsent(login(token), l -> new LinkedHashMap<>()).get(namespace);
        return null == stored ? new LinkedHashMap<>() : GSON.fromJson(GSON.toJsonTree(stored), MAP);
    }

    public synchronized void savePreferences(String token, String namespace, Map<String, Object> values) {
        this.preferences.computeIfAbsent(login(token), l -> new LinkedHashMap<>()).put(namespace, GSON.fromJson(GSON.toJsonTree(values), MAP));
    }

    public synchronized boolean isW8BenRecertificationRequired(String token) {
        login(token);
        return this.data.user.w8BenRecertificationRequired;
    }

    public synchronized Map<String, Map<String, Boolean>> platformConfiguration(String token) {
        login(token);
        return GSON.fromJson(GSON.toJsonTree(this.data.user.tradePermissions), new TypeToken<Map<String, Map<String, Boolean>>>() { });
    }

    /** Whether the user may trade the symbol in the overnight session. */
    public synchronized boolean isOvernightTradingPermitted(String token, String symbol) {
        login(token);
        return this.data.user.overnightTradingEnabled && this.market.instrument(symbol).overnightTradable;
    }

    public synchronized List<WatchlistData> watchlists(String token) {
        login(token);
        return typed(this.data.watchlists);
    }

    /** The watchlists tastytrade publishes to everyone. */
    public synchronized List<WatchlistData> publicWatchlists() {
        return typed(this.data.publicWatchlists);
    }

    private List<WatchlistData> typed(List<WatchlistData> watchlists) {
        final List<WatchlistData> answers = copies(watchlists, WatchlistData.class);
        for (WatchlistData watchlist : answers) {
            watchlist.symbols.removeIf(symbol -> !this.market.isKnown(symbol));
            watchlist.instrumentTypes = new ArrayList<>();
            watchlist.symbols.forEach(symbol -> watchlist.instrumentTypes.add(this.market.instrument(symbol).instrumentType));
        }
        return answers;
    }

    public synchronized List<PairsWatchlistData> pairsWatchlists() {
        return copies(this.data.pairsWatchlists, PairsWatchlistData.class);
    }

    public synchronized List<ApplicationData> accountOpeningApplications(String token) {
        login(token);
        return copies(this.data.accountOpeningApplications, ApplicationData.class);
    }

    public synchronized List<PositionGroupData> positionGroups(String token, String accountNumber) {
        account(token, accountNumber);
        final List<PositionGroupData> groups = new ArrayList<>();
        this.data.positionGroups.stream().filter(group -> group.accountNumber.equals(accountNumber))
                .forEach(group -> groups.add(copy(group, PositionGroupData.class)));
        return groups;
    }

    public synchronized PositionGroupData createPositionGroup(String token, PositionGroupData group) {
        account(token, group.accountNumber);
        if (null == group.name || group.name.isBlank() || group.symbols.isEmpty()) {
            throw new StandInException(422, "A position group needs a name and positions");
        }
        final PositionGroupData created = copy(group, PositionGroupData.class);
        created.id = UUID.randomUUID().toString();
        this.data.positionGroups.add(created);
        return copy(created, PositionGroupData.class);
    }

    public synchronized void deletePositionGroup(String token, String accountNumber, String groupId) {
        account(token, accountNumber);
        if (!this.data.positionGroups.removeIf(group -> group.id.equals(groupId) && group.accountNumber.equals(accountNumber))) {
            throw new StandInException(404, "Unknown position group " + groupId);
        }
    }

    /** A page of the user's recurring investments, newest start first. */
    public synchronized Page<RecurringInvestmentData> recurringInvestments(String token, int perPage, int pageOffset) {
        login(token);
        final List<RecurringInvestmentData> all = copies(this.data.recurringInvestments, RecurringInvestmentData.class);
        all.forEach(investment -> investment.nextTradeDate = nextTradeDate(LocalDate.parse(investment.startDate), investment.frequency)
                .toString());
        all.sort(Comparator.comparing((RecurringInvestmentData investment) -> investment.startDate).reversed());
        return StandInTrading.page(all, perPage, pageOffset);
    }

    /**
     * Checks the investment; unless a dry run, adds it (no id) or updates the one with its id (whose account, symbol,
     * start and status it keeps where the update gives none).
     */
    public synchronized RecurringInvestmentData saveRecurringInvestment(String token, RecurringInvestmentData request,
                                                                        boolean dryRun) {
        login(token);
        final RecurringInvestmentData investment = copy(request, RecurringInvestmentData.class);
        if (null != investment.id) {
            final RecurringInvestmentData existing = this.data.recurringInvestments.stream()
                    .filter(candidate -> candidate.id.equals(investment.id)).findFirst()
                    .orElseThrow(() -> new StandInException(404, "Unknown recurring investment " + investment.id));
            investment.accountNumber = null == investment.accountNumber ? existing.accountNumber : investment.accountNumber;
            investment.symbol = null == investment.symbol ? existing.symbol : investment.symbol;
            investment.startDate = null == investment.startDate ? existing.startDate : investment.startDate;
            investment.status = null == investment.status ? existing.status : investment.status;
        }
        final AccountData account = account(token, investment.accountNumber);
        final InstrumentData instrument = this.market.instrument(investment.symbol);
        if (!Set.of("Equity", "Cryptocurrency").contains(instrument.instrumentType)) {
            throw new StandInException(422, investment.symbol + " can not be bought by a recurring investment");
        }
        if (investment.amount < 5) {
            throw new StandInException(422, "The amount must be at least 5.00");
        }
        if (!Set.of("Daily", "Weekly", "Biweekly", "Monthly").contains(investment.frequency)) {
            throw new StandInException(422, "Unknown frequency " + investment.frequency);
        }
        if ("Cryptocurrency".equals(instrument.instrumentType) && !account.cryptoEnabled) {
            throw new StandInException(422, "The account is not enabled for cryptocurrencies");
        }
        final RecurringInvestmentData saved = copy(investment, RecurringInvestmentData.class);
        final LocalDate start = null == saved.startDate ? LocalDate.now(StandInTrading.MARKET_ZONE) : LocalDate.parse(saved.startDate);
        saved.startDate = start.toString();
        saved.nextTradeDate = nextTradeDate(start, saved.frequency).toString();
        saved.status = null == saved.status ? "Active" : saved.status;
        if (dryRun) {
            return saved;
        }
        if (null == saved.id) {
            saved.id = UUID.randomUUID().toString();
        } else {
            this.data.recurringInvestments.removeIf(existing -> existing.id.equals(saved.id));
        }
        this.data.recurringInvestments.add(saved);
        return copy(saved, RecurringInvestmentData.class);
    }

    private static LocalDate nextTradeDate(LocalDate start, String frequency) {
        final LocalDate today = LocalDate.now(StandInTrading.MARKET_ZONE);
        LocalDate next = start;
        while (next.isBefore(today)) {
            next = "Monthly".equals(frequency) ? next.plusMonths(1) : next.plusDays("Daily".equals(frequency) ? 1
                    : "Weekly".equals(frequency) ? 7 : 14);
        }
        return next;
    }

    // endregion

    // region news

    /** The news about the symbol, newest first. */
    public synchronized List<NewsData> news(String symbol) {
        return newest(item -> item.symbols.contains(symbol));
    }

    /** The news of the topic, newest first. */
    public synchronized List<NewsData> topNews(String topic) {
        return newest(item -> item.topics.contains(topic));
    }

    public synchronized NewsData newsStory(String id) {
        return this.data.news.stream().filter(item -> item.id.equals(id)).findFirst().map(item -> copy(item, NewsData.class))
                .orElseThrow(() -> new StandInException(404, "Unknown story " + id));
    }

    private List<NewsData> newest(java.util.function.Predicate<NewsData> filter) {
        final List<NewsData> items = new ArrayList<>();
        this.data.news.stream().filter(filter).forEach(item -> items.add(copy(item, NewsData.class)));
        items.sort(Comparator.comparing((NewsData item) -> item.publishedAt).reversed());
        return items;
    }

    // endregion
}
