/*
 * capitalRequirements drops positions with zero quantity and groups the rest by underlying in
 * first-seen order. It sums requirements from StandInTrading for margin accounts only. Each
 * underlying group nests one strategy group named by strategyName, and futures groups also get
 * sixteen SPAN scenario gains from span. riskAnalysis moves non-option positions linearly with
 * price and reprices options by Black-Scholes at the moved price and at evaluateAt. An option's
 * volatility comes from the request, then the option's quote, then the underlying's quote, else
 * 0.3. StandInChains reuses strategyName.
 */
package standin;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInModel.AccountData;
import standin.StandInModel.CapReqGroupData;
import standin.StandInModel.CapReqPositionData;
import standin.StandInModel.CapitalRequirementsData;
import standin.StandInModel.InstrumentData;
import standin.StandInModel.PositionData;
import standin.StandInModel.QuoteData;
import standin.StandInModel.RiskAnalysisRequestData;
import standin.StandInModel.RiskAnalysisResponseData;
import standin.StandInModel.RiskPositionRequestData;
import standin.StandInModel.RiskPositionResultData;
import standin.StandInModel.RiskScenarioResultData;
import standin.StandInModel.RiskUnderlyingRequestData;
import standin.StandInModel.RiskUnderlyingResponseData;
import standin.StandInModel.SpanScenariosData;

/**
 * Stand-in for the tastytrade margin (capital requirements) report and risk analysis services: the report groups an
 * account's positions by underlying under the stand-in's margin rules; the analysis prices positions by
 * Black-Scholes at moved underlying prices and a later time.
 */
class StandInAnalysis {
    /** The SPAN scenarios' moves of the price, as parts of the scan range, and of the volatility (CME order). */
    private static final double[][] SPAN = {{0, 1}, {0, -1}, {1 / 3d, 1}, {1 / 3d, -1}, {-1 / 3d, 1}, {-1 / 3d, -1}, {2 / 3d, 1},
            {2 / 3d, -1}, {-2 / 3d, 1}, {-2 / 3d, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}, {3, 0}, {-3, 0}};
    private static final double SCAN_RANGE = 0.05;
    private static final double VOLATILITY_SCAN_RANGE = 0.25;

    private final StandInMarket market;
    private final StandInTrading trading;

    StandInAnalysis(StandInMarket market, StandInTrading trading) {
        this.market = market;
        this.trading = trading;
    }

    // region capital requirements

    CapitalRequirementsData capitalRequirements(AccountData account) {
        final CapitalRequirementsData report = new CapitalRequirementsData();
        final Map<String, List<PositionData>> byUnderlying = new LinkedHashMap<>();
        // a position closed today (no quantity) requires nothing
        account.positions.stream().filter(position -> 0 != position.quantity)
                .forEach(position -> byUnderlying.computeIfAbsent(position.underlyingSymbol, u -> new ArrayList<>()).add(position));
        final boolean margin = StandInTrading.isMargin(account);
        byUnderlying.forEach((underlying, positions) -> {
            double requirement = 0;
            for (PositionData position : positions) {
                requirement += margin ? this.trading.requirementOf(position) : 0;
            }
            final boolean futures = positions.stream().anyMatch(position -> position.instrumentType.startsWith("Future"));
            final CapReqGroupData group = group(underlying, underlying, positions, requirement,
                    !margin ? "Cash" : futures ? "SPAN" : "Reg T");
            final CapReqGroupData strategy = group(underlying, strategyName(this.market, quantities(positions)), positions, requirement,
                    group.marginCalculationType);
            group.simpleDescription = strategy.description;
            group.groups.add(strategy);
            final QuoteData quote = this.market.quote(underlying);
            if (null != quote && !Double.isNaN(quote.impliedVolatility)) {
                group.expectedPriceRangeUpPercent = group.expectedPriceRangeDownPercent = quote.impliedVolatility * Math.sqrt(30 / 365d);
            }
            report.groups.add(group);
            report.maintenanceRequirement += requirement;
            if (futures) {
                report.spanScenarios.add(span(underlying, positions, requirement));
            }
        });
        report.marginRequirement = report.initialRequirement = report.totalBuyingPower = report.maintenanceRequirement;
        return report;
    }

    private static CapReqGroupData group(String underlying, String description, List<PositionData> positions, double requirement,
                                         String calculationType) {
        final CapReqGroupData group = new CapReqGroupData();
        group.description = description;
        group.underlyingSymbol = underlying;
        group.marginCalculationType = calculationType;
        group.marginRequirement = group.initialRequirement = group.maintenanceRequirement = group.buyingPower = requirement;
        for (PositionData position : positions) {
            final CapReqPositionData entry = new CapReqPositionData();
            entry.symbol = position.symbol;
            entry.instrumentType = position.instrumentType;
            entry.quantity = position.quantity;
            group.positionEntries.add(entry);
        }
        return group;
    }

    /** The gain or loss of the positions in each SPAN scenario: the price moved by parts of its scan range (5%). */
    private SpanScenariosData span(String underlying, List<PositionData> positions, double requirement) {
        final SpanScenariosData span = new SpanScenariosData();
        span.underlyingSymbol = underlying;
        span.initialRequirement = requirement;
        span.volatilityScanRange = VOLATILITY_SCAN_RANGE;
        for (double[] scenario : SPAN) {
            final double move = scenario[0] * SCAN_RANGE * (Math.abs(scenario[0]) > 1 ? 0.35 : 1);
            double profitLoss = 0;
            for (PositionData position : positions) {
                final InstrumentData instrument = this.market.instrument(position.symbol);
                final double mark = this.trading.markOf(position);
                if (null == instrument.optionType) {
                    profitLoss += mark * move * position.quantity * position.multiplier;
                } else {
                    final double spot = this.market.mark(underlying);
                    final QuoteData quote = this.market.quote(position.symbol);
                    final double volatility = quote.impliedVolatility * (1 + scenario[1] * VOLATILITY_SCAN_RANGE);
                    final double years = StandInMarket.yearsTo(instrument.expirationDate);
                    final double moved = StandInMarket.blackScholes("C".equals(instrument.optionType), spot * (1 + move),
                            instrument.strikePrice, years, volatility, StandInMarket.RATE)[0];
                    profitLoss += (moved - mark) * position.quantity * position.multiplier;
                }
            }
            span.scenarioProfitLoss.add(profitLoss);
        }
        return span;
    }

    private static Map<String, Double> quantities(List<PositionData> positions) {
        final Map<String, Double> quantities = new LinkedHashMap<>();
        positions.forEach(position -> quantities.put(position.symbol, position.quantity));
        return quantities;
    }

    /** The name of the strategy the signed quantities of one underlying's instruments form. */
    static String strategyName(StandInMarket market, Map<String, Double> quantities) {
        final List<InstrumentData> options = new ArrayList<>();
        final List<InstrumentData> others = new ArrayList<>();
        quantities.keySet().forEach(symbol -> {
            final InstrumentData instrument = market.instrument(symbol);
            (null == instrument.optionType ? others : options).add(instrument);
        });
        if (options.isEmpty()) {
            if (others.size() != 1) {
                return "Custom";
            }
            switch (others.get(0).instrumentType) {
                case "Equity": return "Stock";
                case "Cryptocurrency": return "Crypto";
                default: return others.get(0).instrumentType;
            }
        }
        if (!others.isEmpty()) {
            final InstrumentData option = options.get(0);
            final boolean isShort = quantities.get(option.symbol) < 0;
            if (options.size() == 1 && "C".equals(option.optionType) && isShort) {
                return "Covered Call";
            }
            return options.size() == 1 && "P".equals(option.optionType) && !isShort ? "Protective Put" : "Custom";
        }
        if (options.size() == 1) {
            final InstrumentData option = options.get(0);
            return (quantities.get(option.symbol) > 0 ? "Long " : "Short ") + ("C".equals(option.optionType) ? "Call" : "Put");
        }
        if (options.size() == 2) {
            final InstrumentData a = options.get(0);
            final InstrumentData b = options.get(1);
            final boolean sameSide = Math.signum(quantities.get(a.symbol)) == Math.signum(quantities.get(b.symbol));
            if (a.optionType.equals(b.optionType)) {
                return !a.expirationDate.equals(b.expirationDate) ? "Calendar" : sameSide ? "Custom" : "Vertical";
            }
            return !sameSide ? "Custom" : a.strikePrice == b.strikePrice ? "Straddle" : "Strangle";
        }
        final long calls = options.stream().filter(option -> "C".equals(option.optionType)).count();
        return options.size() == 4 && calls == 2 ? "Iron Condor" : "Custom";
    }

    // endregion

    // region risk analysis

    RiskAnalysisResponseData riskAnalysis(RiskAnalysisRequestData request) {
        final Instant evaluateAt = null == request.evaluateAt ? Instant.now() : Instant.parse(request.evaluateAt);
        final double laterYears = (evaluateAt.toEpochMilli() - System.currentTimeMillis()) / (365.25 * 24 * 3600 * 1000.0);
        final RiskAnalysisResponseData response = new RiskAnalysisResponseData();
        for (RiskUnderlyingRequestData underlying : request.underlyings) {
            final RiskUnderlyingResponseData result = new RiskUnderlyingResponseData();
            result.underlyingSymbol = underlying.underlyingSymbol;
            for (RiskPositionRequestData position : underlying.positions) {
                final InstrumentData instrument = this.market.instrument(position.symbol);
                final RiskPositionResultData positionResult = new RiskPositionResultData();
                positionResult.symbol = position.symbol;
                positionResult.instrumentType = instrument.instrumentType;
                final double size = position.quantity * instrument.multiplier;
                for (double scenario : underlying.scenarios) {
                    final RiskScenarioResultData scenarioResult = new RiskScenarioResultData();
                    scenarioResult.scenarioPercent = scenario;
                    final double spot = underlying.underlyingPrice * (1 + scenario);
                    if (null == instrument.optionType) {
                        final double price = position.symbol.equals(underlying.underlyingSymbol) ? underlying.underlyingPrice
                                : this.market.mark(position.symbol);
                        scenarioResult.profitLoss = price * scenario * size;
                        scenarioResult.delta = size;
                    } else {
                        final boolean call = "C".equals(instrument.optionType);
                        final double volatility = volatilityOf(position, underlying.underlyingSymbol);
                        final double years = StandInMarket.yearsTo(instrument.expirationDate);
                        final double now = StandInMarket.blackScholes(call, underlying.underlyingPrice, instrument.strikePrice, years,
                                volatility, request.interestRate)[0];
                        final double[] later = StandInMarket.blackScholes(call, spot, instrument.strikePrice, years - laterYears,
                                volatility, request.interestRate);
                        scenarioResult.profitLoss = (later[0] - now) * size;
                        scenarioResult.delta = later[1] * size;
                        scenarioResult.gamma = later[2] * size;
                        scenarioResult.theta = later[3] * size;
                        scenarioResult.vega = later[4] * size;
                    }
                    positionResult.scenarios.add(scenarioResult);
                }
                result.positions.add(positionResult);
            }
            response.underlyings.add(result);
        }
        return response;
    }

    private double volatilityOf(RiskPositionRequestData position, String underlyingSymbol) {
        if (null != position.impliedVolatility) {
            return position.impliedVolatility;
        }
        final QuoteData quote = this.market.quote(position.symbol);
        if (null != quote && !Double.isNaN(quote.impliedVolatility)) {
            return quote.impliedVolatility;
        }
        final QuoteData underlying = this.market.quote(underlyingSymbol);
        return null == underlying || Double.isNaN(underlying.impliedVolatility) ? 0.3 : underlying.impliedVolatility;
    }

    // endregion
}
