/*
 * Plain public-field records for the server's answers, account-stream pushes and whole data file.
 * The records hold no behaviour of their own. Absent quote, greek, volatility and margin figures
 * default to NaN rather than zero, so a missing value differs from a real zero. Lists and maps
 * start empty instead of null.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the tastytrade API server: the shapes of its answers and pushes, which are also the shapes of
 * its data file (stubs/standin-data.json, keys in kebab case). Values are the API's own strings, e.g. an
 * instrument type "Equity Option", an action "Buy to Open", an order status "Live".
 */
public final class StandInModel {
    private StandInModel() {
    }

    public static class UserData {
        public String login;
        public String password;
        public String email;
        public String name;
        public String externalId;
        public boolean w8BenRecertificationRequired;
        public boolean overnightTradingEnabled;
        /** The platform's restrictions by trade flag ("trade-fixed-income"): "view-region-restricted", "trade-restricted". */
        public Map<String, Map<String, Boolean>> tradePermissions = new LinkedHashMap<>();
    }

    public static class SessionData {
        public String sessionToken;
        public UserData user;
    }

    public static class AccountData {
        public String accountNumber;
        public String externalId;
        public String nickname;
        public String accountType;
        public String marginOrCash;
        public boolean isTestDrive;
        public boolean futuresEnabled;
        public boolean cryptoEnabled;
        public String openedAt;
        public String fundingDate;
        public String iconColor;
        public double cashBalance;
        public List<PositionData> positions = new ArrayList<>();
    }

    /** A position; quantity is signed (negative is short). */
    public static class PositionData {
        public String accountNumber;
        public String symbol;
        public String instrumentType;
        public String underlyingSymbol;
        public double quantity;
        public double averageOpenPrice;
        public double multiplier;
        public double mark;
        public double closePrice;
        public String createdAt;
    }

    public static class BalanceData {
        public String accountNumber;
        public double cashBalance;
        public double longEquityValue;
        public double shortEquityValue;
        public double longDerivativeValue;
        public double shortDerivativeValue;
        public double futuresUnrealizedProfitLoss;
        public double longFuturesValue;
        public double shortFuturesValue;
        public double longFuturesDerivativeValue;
        public double shortFuturesDerivativeValue;
        public double longCryptocurrencyValue;
        public double shortCryptocurrencyValue;
        public double bondValue;
        /** What all short positions but futures are worth (negative). */
        public double shortValue;
        /** What the long stocks and bonds of a margin account, which it can borrow against, are worth. */
        public double marginValue;
        public double netLiquidatingValue;
        public double maintenanceRequirement;
        public double equityBuyingPower;
        public double derivativeBuyingPower;
        public double dayTradingBuyingPower;
        /** The cash less that of trades not settled yet. */
        public double settledCashBalance;
        /** A margin account's special memorandum account (its excess equity); null for a cash account. */
        public Double sma;
        /** Day trades in the last five weekdays. */
        public int dayTradeCount;
        public int filledOrdersToday;
    }

    public static class InstrumentData {
        public String symbol;
        public String instrumentType;
        public String description;
        public String underlyingSymbol;
        public String rootSymbol;
        public String optionType;
        public double strikePrice;
        public String expirationDate;
        public double multiplier = 1;
        public double tickSize = 0.01;
        public boolean isEtf;
        public boolean isCmeEventContract;
        public boolean optionsAvailable;
        public boolean overnightTradable;
        public String exchange;
        /** An option in a chain: the implied volatility of its expiration. */
        public double impliedVolatility = Double.NaN;
        // bonds
        public double couponRate;
        public String maturityDate;
        public String issuer;
        public String assetSubtype;
        public double settlementPrice;
        public double previousSettlementPrice;
        // liquidity pools: what the pool trades, and its least allocation and least max-per-fill (dollars)
        public String poolInstrumentType;
        public double minimumAllocationValue;
        public double minimumMaxValuePerFill;
    }

    /** The strikes and expirations of an underlying's listed options; the stand-in lists each of them. */
    public static class ChainData {
        public String underlyingSymbol;
        public String rootSymbol;
        public String instrumentType;
        public double multiplier = 100;
        public List<String> expirations = new ArrayList<>();
        public List<Double> strikes = new ArrayList<>();
    }

    public static class QuoteData {
        public String symbol;
        public double bid = Double.NaN;
        public double ask = Double.NaN;
        public double last = Double.NaN;
        public double open = Double.NaN;
        public double high = Double.NaN;
        public double low = Double.NaN;
        public double prevClose = Double.NaN;
        public double volume;
        public double bidSize;
        public double askSize;
        public double impliedVolatility = Double.NaN;
        /** An option's model price. */
        public double theoPrice = Double.NaN;
        public double delta = Double.NaN;
        public double gamma = Double.NaN;
        public double theta = Double.NaN;
        public double vega = Double.NaN;
        public double rho = Double.NaN;
        public double lastSize;
        public String bidExchangeCode;
        public String askExchangeCode;
        public String lastExchangeCode;
        /** The instrument's exchange and description. */
        public String exchange;
        public String description;
        // underlyings: volatilities as decimals; the IV index is the volatility its options are priced at
        public double ivIndex = Double.NaN;
        public double ivIndexFiveDayChange = Double.NaN;
        public double ivRank = Double.NaN;
        public double ivPercentile = Double.NaN;
        public double hv30 = Double.NaN;
        public double hv60 = Double.NaN;
        public double hv90 = Double.NaN;
        /** 1 to 4; 0 for none. */
        public int liquidityRating;
        public double beta = Double.NaN;
        public double dividendYield = Double.NaN;
        public double yearLow = Double.NaN;
        public double yearHigh = Double.NaN;
        public double lowLimitPrice = Double.NaN;
        public double highLimitPrice = Double.NaN;
        public String sector;
        public String industry;
        // stocks
        public double peRatio = Double.NaN;
        public double earningsPerShare = Double.NaN;
        public double marketCap;
        public double corrSpyThreeMonth = Double.NaN;
        public double dividendAmount = Double.NaN;
        public String dividendDate;
        public String earningsDate;
        /** "Before Market Open", "During Market Hours" or "After Market Close". */
        public String earningsTimeOfDay;
        public boolean earningsEstimated;
        /** "Easy To Borrow" or "Locate Required". */
        public String lendability;
        public double borrowRate = Double.NaN;
        // options
        public double openInterest = Double.NaN;
        public long updatedAt;
    }

    public static class OrderData {
        public long id;
        public String accountNumber;
        public String status;
        public String orderType;
        public String timeInForce;
        public String gtcDate;
        public Double price;
        public String priceEffect;
        public Double stopTrigger;
        public Double value;
        public String underlyingSymbol;
        public Long complexOrderId;
        public Long replacesOrderId;
        public String conditionalSymbol;
        public String conditionalComparator;
        public Double conditionalThreshold;
        public String rejectReason;
        public String receivedAt;
        public String updatedAt;
        public String terminalAt;
        public List<LegData> legs = new ArrayList<>();
    }

    public static class LegData {
        public String symbol;
        public String instrumentType;
        public String action;
        public double quantity;
        public double remainingQuantity;
        public List<FillData> fills = new ArrayList<>();
    }

    public static class FillData {
        public String fillId;
        public double quantity;
        public double fillPrice;
        public String filledAt;
    }

    /** Several orders that depend on each other: "OTO", "OCO", "OTOCO" or "PAIRS". */
    public static class ComplexOrderData {
        public long id;
        public String accountNumber;
        public String type;
        public OrderData triggerOrder;
        public List<OrderData> orders = new ArrayList<>();
        public Double ratioPriceThreshold;
        public String ratioPriceComparator;
        public boolean ratioPriceIsThresholdBasedOnNotional;
    }

    public static class OrderResultData {
        public OrderData order;
        public ComplexOrderData complexOrder;
        public double changeInBuyingPower;
        public double currentBuyingPower;
        public double newBuyingPower;
        public double commission;
        public double clearingFees;
        public double regulatoryFees;
        public double totalFees;
        public List<String> warnings = new ArrayList<>();
        public List<String> errors = new ArrayList<>();
    }

    public static class TransactionData {
        public long id;
        public String accountNumber;
        public String transactionType;
        public String transactionSubType;
        public String description;
        public String symbol;
        public String instrumentType;
        public String underlyingSymbol;
        public String action;
        public double quantity;
        public double price;
        public double value;
        public String valueEffect;
        public double netValue;
        public String netValueEffect;
        public double commission;
        public double clearingFees;
        public double regulatoryFees;
        public Long orderId;
        public String executedAt;
    }

    public static class Page<T> {
        public List<T> items = new ArrayList<>();
        public int perPage;
        public int pageOffset;
        public int totalItems;
    }

    /** A watchlist: its symbols (in answers, with the instrument type of each). */
    public static class WatchlistData {
        public String name;
        public List<String> symbols = new ArrayList<>();
        public List<String> instrumentTypes = new ArrayList<>();
    }

    public static class PairsEquationData {
        public String leftSymbol;
        public double leftQuantity;
        public String leftAction;
        public String rightSymbol;
        public double rightQuantity;
        public String rightAction;
    }

    public static class PairsWatchlistData {
        public String name;
        public List<PairsEquationData> pairsEquations = new ArrayList<>();
    }

    public static class NewsData {
        public String id;
        public String headline;
        public String source;
        public String summary;
        public String publishedAt;
        public List<String> symbols = new ArrayList<>();
        public List<String> topics = new ArrayList<>();
    }

    public static class ApplicantData {
        public String email;
        public String name;
        public String status;
        public boolean isPrimary;
    }

    public static class ApplicationData {
        public String id;
        public String status;
        public String accountType;
        public boolean isJoint;
        public String createdAt;
        public List<ApplicantData> applicants = new ArrayList<>();
    }

    public static class PositionGroupData {
        public String id;
        public String accountNumber;
        public String name;
        public List<String> symbols = new ArrayList<>();
    }

    public static class RecurringInvestmentData {
        public String id;
        public String accountNumber;
        public String symbol;
        public double amount;
        public String frequency;
        public String fundingMethod;
        public String startDate;
        public String nextTradeDate;
        public String status;
    }

    /** A bond's settlement price (percent of par) and its yields and change, as decimals. */
    public static class SettlementData {
        public String symbol;
        public double price;
        public double yieldToMaturity;
        public double yieldToWorst;
        public double changePercent;
    }

    public static class BondSideData {
        public double price;
        public double size;
        public double minSize;
        public double yieldToMaturity;
    }

    /** What a bond trades at now for a quantity: the bid and ask sides that can fill it. */
    public static class BondSnapshotData {
        public String symbol;
        public String date;
        public String maturityDate;
        public BondSideData bid;
        public BondSideData ask;
    }

    public static class BookLevelData {
        public double price;
        public double size;
    }

    public static class BookData {
        public String symbol;
        public List<BookLevelData> bids = new ArrayList<>();
        public List<BookLevelData> asks = new ArrayList<>();
    }

    // region margin, risk and order chain reports

    public static class CapitalRequirementsData {
        public double marginRequirement;
        public double initialRequirement;
        public double maintenanceRequirement;
        public double totalBuyingPower;
        public List<CapReqGroupData> groups = new ArrayList<>();
        public List<SpanScenariosData> spanScenarios = new ArrayList<>();
    }

    /** The requirement of an underlying's positions (or, nested, of one strategy among them); NaN where it does not apply. */
    public static class CapReqGroupData {
        public String description;
        public String simpleDescription;
        public String underlyingSymbol;
        public String marginCalculationType;
        public double marginRequirement;
        public double initialRequirement;
        public double maintenanceRequirement;
        public double buyingPower;
        public double alternativeMinimumCharge = Double.NaN;
        public double finraAlternativeMinimumCharge = Double.NaN;
        public double alternativeVegaMinimumCharge = Double.NaN;
        public double alternativeExtrinsicMinimumCharge = Double.NaN;
        public double expectedPriceRangeUpPercent = Double.NaN;
        public double expectedPriceRangeDownPercent = Double.NaN;
        public double pointOfNoReturnPercent = Double.NaN;
        public double priceIncreasePercent = Double.NaN;
        public double priceDecreasePercent = Double.NaN;
        public boolean hasElevatedEarningsRequirements;
        public boolean includesWorkingOrder;
        public List<CapReqGroupData> groups = new ArrayList<>();
        public List<CapReqPositionData> positionEntries = new ArrayList<>();
    }

    public static class CapReqPositionData {
        public String symbol;
        public String instrumentType;
        public double quantity;
    }

    /** The 16 SPAN scenarios of a futures underlying, in CME order. */
    public static class SpanScenariosData {
        public String underlyingSymbol;
        public double initialRequirement;
        public double volatilityScanRange;
        public List<Double> scenarioProfitLoss = new ArrayList<>();
    }

    public static class RiskAnalysisRequestData {
        public String evaluateAt;
        public double interestRate;
        public List<RiskUnderlyingRequestData> underlyings = new ArrayList<>();
    }

    public static class RiskUnderlyingRequestData {
        public String underlyingSymbol;
        public String instrumentType;
        public double underlyingPrice;
        public List<Double> scenarios = new ArrayList<>();
        public List<RiskPositionRequestData> positions = new ArrayList<>();
    }

    public static class RiskPositionRequestData {
        public String symbol;
        public String instrumentType;
        public double quantity;
        public Double impliedVolatility;
    }

    public static class RiskAnalysisResponseData {
        public List<RiskUnderlyingResponseData> underlyings = new ArrayList<>();
    }

    public static class RiskUnderlyingResponseData {
        public String underlyingSymbol;
        public List<RiskPositionResultData> positions = new ArrayList<>();
    }

    public static class RiskPositionResultData {
        public String symbol;
        public String instrumentType;
        public List<RiskScenarioResultData> scenarios = new ArrayList<>();
    }

    public static class RiskScenarioResultData {
        public double scenarioPercent;
        public double profitLoss;
        public double delta;
        public double gamma;
        public double theta;
        public double vega;
    }

    /** The trades of one account and underlying from opening a position until it is flat again. */
    public static class OrderChainData {
        public String id;
        public String accountNumber;
        public String underlyingSymbol;
        public String description;
        public OrderChainComputedData computedData;
        public List<NodeData> nodes = new ArrayList<>();
    }

    public static class OrderChainComputedData {
        public boolean open;
        public double totalFees;
        public double totalCommissions;
        public double realizedGain;
        public double realizedGainWithFees;
        public double totalCost;
        public double totalCostPerUnit;
        public String openedAt;
        public String lastOccurredAt;
        public long durationMillis;
        public double gcdOpenQuantity;
    }

    /** An underlying's realized gain, commissions and fees of the year (commissions and fees as positive amounts). */
    public static class UnderlyingYearData {
        public String underlyingSymbol;
        public String instrumentType;
        public double realizedGain;
        public double commissions;
        public double fees;
    }

    /** A node of a chain: "order", "transaction", "open-positions" or "option-removal-group". */
    public static class NodeData {
        public String type;
        public String occurredAt;
        public String description;
        public long orderId;
        public List<NodeLegData> legs = new ArrayList<>();
        public String symbol;
        public Double underlyingPriceAtFill;
        public Double impliedVolatilityAtFill;
    }

    public static class NodeLegData {
        public String symbol;
        public String instrumentType;
        public String action;
        public double quantity;
        public double fillPrice;
    }

    // endregion

    /** A stream message of the account streamer: its type ("Order", "CurrentPosition", ...) and data. */
    public static class StreamMessage {
        public String type;
        public String accountNumber;
        public Object data;
    }

    /** The whole data file. */
    public static class DataFile {
        public UserData user;
        public List<AccountData> accounts = new ArrayList<>();
        public List<InstrumentData> instruments = new ArrayList<>();
        public List<ChainData> optionChains = new ArrayList<>();
        public List<QuoteData> quotes = new ArrayList<>();
        public List<OrderData> orders = new ArrayList<>();
        public List<ComplexOrderData> complexOrders = new ArrayList<>();
        public List<TransactionData> transactions = new ArrayList<>();
        public List<WatchlistData> watchlists = new ArrayList<>();
        public List<WatchlistData> publicWatchlists = new ArrayList<>();
        public List<PairsWatchlistData> pairsWatchlists = new ArrayList<>();
        public List<NewsData> news = new ArrayList<>();
        public List<ApplicationData> accountOpeningApplications = new ArrayList<>();
        public List<PositionGroupData> positionGroups = new ArrayList<>();
        public List<RecurringInvestmentData> recurringInvestments = new ArrayList<>();
        public List<BookData> orderBooks = new ArrayList<>();
        public Map<String, Map<String, Object>> preferences = new LinkedHashMap<>();
    }
}
