/*
 * Sends a risk analysis to the server's calculator and maps the answer back. The request is turned
 * into server data before the call, with each underlying and position in its original order, and
 * the nested answer is rebuilt into underlying, position and scenario results in the server's
 * order. isEnabled always answers true, which tells callers to use the server rather than price
 * locally.
 */
package com.dough.tw.riskcalculator;

import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.util.TwInstrumentUtil;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import standin.StandInModel.RiskAnalysisRequestData;
import standin.StandInModel.RiskAnalysisResponseData;
import standin.StandInModel.RiskPositionRequestData;
import standin.StandInModel.RiskPositionResultData;
import standin.StandInModel.RiskScenarioResultData;
import standin.StandInModel.RiskUnderlyingRequestData;
import standin.StandInModel.RiskUnderlyingResponseData;

/** Has the server's risk calculator price positions at price scenarios. */
@Reusable
public class RiskCalculatorService {
    private final TwApiClient apiClient;

    @Inject
    public RiskCalculatorService(TwApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /** The server calculates; callers price locally only when it does not. */
    public boolean isEnabled() {
        return true;
    }

    public WrappedRequestState<RiskAnalysisCalculationResponse> calculateRiskAnalysis(RiskAnalysisCalculationRequest request) {
        // Mapping runs once before the request, so the lambda sends that prepared data.
        final RiskAnalysisRequestData data = toData(request);
        return this.apiClient.request((server, token) -> server.riskAnalysis(token, data))
            .thenApply(RiskCalculatorService::toResponse);
    }

    // region mapping
    static RiskAnalysisRequestData toData(RiskAnalysisCalculationRequest request) {
        final RiskAnalysisRequestData data = new RiskAnalysisRequestData();
        // Instant.toString gives an ISO-8601 time in UTC.
        data.evaluateAt = request.evaluateAt.toInstant().toString();
        // The rate is passed on unchanged, as a decimal.
        data.interestRate = request.interestRate;
        for (UnderlyingCalculationRequest underlying : request.underlyings) {
            final RiskUnderlyingRequestData underlyingData = new RiskUnderlyingRequestData();
            // Underlying symbols and all asset types are translated into the server's naming,
            // while position symbols are sent unchanged.
            underlyingData.underlyingSymbol = TwSymbolUtil.INSTANCE.translate(underlying.underlyingSecurity);
            underlyingData.instrumentType = TwSymbolUtil.toTwAssetType(underlying.assetType);
            underlyingData.underlyingPrice = underlying.underlyingPrice;
            // Scenarios are copied into a new list, so later additions to or removals from the
            // request's list do not reach the data.
            underlyingData.scenarios = new ArrayList<>(underlying.scenarios);
            for (PositionRequest position : underlying.positions) {
                final RiskPositionRequestData positionData = new RiskPositionRequestData();
                positionData.symbol = position.symbol;
                positionData.instrumentType = TwSymbolUtil.toTwAssetType(position.assetType);
                positionData.quantity = position.quantity;
                positionData.impliedVolatility = position.impliedVolatility;
                underlyingData.positions.add(positionData);
            }
            data.underlyings.add(underlyingData);
        }
        return data;
    }

    static RiskAnalysisCalculationResponse toResponse(RiskAnalysisResponseData data) {
        final List<UnderlyingCalculationResponse> underlyings = new ArrayList<>();
        // The loops keep the server's order at every level, so the results line up with the
        // request's underlyings, as the response type expects.
        for (RiskUnderlyingResponseData underlying : data.underlyings) {
            final List<PositionResult> positions = new ArrayList<>();
            for (RiskPositionResultData position : underlying.positions) {
                final List<ScenarioResult> scenarios = new ArrayList<>();
                for (RiskScenarioResultData scenario : position.scenarios) {
                    // Each scenario's price move is kept together with its profit or loss and its
                    // delta, gamma, theta and vega.
                    scenarios.add(new ScenarioResult(scenario.scenarioPercent, scenario.profitLoss, scenario.delta, scenario.gamma,
                        scenario.theta, scenario.vega));
                }
                positions.add(new PositionResult(position.symbol, TwInstrumentUtil.toAssetType(position.instrumentType), scenarios));
            }
            underlyings.add(new UnderlyingCalculationResponse(positions));
        }
        return new RiskAnalysisCalculationResponse(underlyings);
    }
    // endregion
}
