/*
 * Requests an account's margin report through TwApiClient, maps the server data into a
 * CapitalRequirements tree, stores it on the account and hands it on. The mapping is recursive:
 * each server group becomes a CapitalRequirementsGroup, and its nested groups and positions are
 * linked in through addGroup and addPositionEntry. SPAN data becomes SpanScenariosUnderlyingGroup
 * entries. Server numbers arrive as doubles with NaN meaning absent; cost, debit and percent turn
 * NaN into null and wrap any other value.
 */
package com.dough.tw.amargination;

import androidx.annotation.Nullable;

import com.dough.trade.model.Cost;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.tw.model.TwAccount;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.util.TwInstrumentUtil;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.math.BigDecimal;

import javax.inject.Inject;

import standin.StandInModel.CapReqGroupData;
import standin.StandInModel.CapReqPositionData;
import standin.StandInModel.CapitalRequirementsData;
import standin.StandInModel.SpanScenariosData;

import tasty.common.Percent;
import tasty.common.Quantity;

/** Fetches an account's margin report from the server and keeps it on the account. */
@Reusable
public class TwAmarginationService {
    private final TwApiClient apiClient;

    @Inject
    public TwAmarginationService(TwApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * The account is updated only inside thenApply, so it changes only after the response has been
     * mapped, and the caller gets the same object that was stored.
     */
    public WrappedRequestState<CapitalRequirements> updateCapitalRequirements(TwAccount account) {
        final String accountNumber = account.getAccountId();
        return this.apiClient.request((server, token) -> server.capitalRequirements(token, accountNumber))
            .thenApply(data -> {
                final CapitalRequirements capitalRequirements = toCapitalRequirements(data);
                account.setCapitalRequirements(capitalRequirements);
                return capitalRequirements;
            });
    }

    // region mapping
    static CapitalRequirements toCapitalRequirements(CapitalRequirementsData data) {
        // Margin requirement and buying power are built with Cost.fromSigned, while initial and
        // maintenance use Cost.debit, so the two kinds of amount differ in how they are wrapped.
        final CapitalRequirements result = new CapitalRequirements(cost(data.marginRequirement), debit(data.initialRequirement),
            debit(data.maintenanceRequirement), cost(data.totalBuyingPower));
        // getGroups returns the report's own list, so this adds to the report directly, keeping
        // the server's order.
        for (CapReqGroupData group : data.groups) {
            result.getGroups().add(toGroup(group));
        }
        // scenarioProfitLoss is passed as is; SpanScenariosUnderlyingGroup indexes it by
        // SpanScenario ordinal, so its order has to follow that enum.
        for (SpanScenariosData span : data.spanScenarios) {
            result.getSpanScenariosUnderlyingGroups().add(new SpanScenariosUnderlyingGroup(span.underlyingSymbol,
                cost(span.initialRequirement), percent(span.volatilityScanRange), span.scenarioProfitLoss));
        }
        return result;
    }

    private static CapitalRequirementsGroup toGroup(CapReqGroupData data) {
        // The underlying is resolved only when the server names one; otherwise the group's
        // underlying stays null.
        final CapitalRequirementsGroup group = new CapitalRequirementsGroup(data.description, data.simpleDescription,
            null == data.underlyingSymbol ? null : underlying(data), data.marginCalculationType);
        group.marginRequirement = cost(data.marginRequirement);
        group.initialRequirement = debit(data.initialRequirement);
        group.maintenanceRequirement = debit(data.maintenanceRequirement);
        group.buyingPower = cost(data.buyingPower);
        group.alternativeMinimumCharge = cost(data.alternativeMinimumCharge);
        group.finraAlternativeMinimumCharge = cost(data.finraAlternativeMinimumCharge);
        group.alternativeVegaMinimumCharge = cost(data.alternativeVegaMinimumCharge);
        group.alternativeExtrinsicMinimumCharge = cost(data.alternativeExtrinsicMinimumCharge);
        group.expectedPriceRangeUp = percent(data.expectedPriceRangeUpPercent);
        group.expectedPriceRangeDown = percent(data.expectedPriceRangeDownPercent);
        group.pointOfNoReturn = percent(data.pointOfNoReturnPercent);
        group.priceIncrease = percent(data.priceIncreasePercent);
        group.priceDecrease = percent(data.priceDecreasePercent);
        group.hasElevatedEarningsRequirements = data.hasElevatedEarningsRequirements;
        group.includesWorkingOrder = data.includesWorkingOrder;
        // Each child is mapped fully, its whole subtree included, before addGroup links it and
        // sets its parent; recursion goes as deep as the server's nesting.
        for (CapReqGroupData nested : data.groups) {
            group.addGroup(toGroup(nested));
        }
        for (CapReqPositionData position : data.positionEntries) {
            // The absolute value becomes the quantity and the sign the position type; e.g. -2 maps
            // to quantity 2 with SHORT, and 0 counts as LONG.
            group.addPositionEntry(new CapitalRequirementsPositionEntry(
                TwInstrumentUtil.toSecurity(position.symbol, position.instrumentType),
                Quantity.from(BigDecimal.valueOf(Math.abs(position.quantity))),
                position.quantity < 0 ? PositionType.SHORT : PositionType.LONG));
        }
        return group;
    }

    /** The group's underlying: the kind of its own position when it holds one (a bond, a crypto), else parsed from its symbol. */
    private static Security underlying(CapReqGroupData data) {
        // The first position whose symbol equals the underlying symbol exactly wins; the match is
        // case-sensitive.
        for (CapReqPositionData position : data.positionEntries) {
            if (data.underlyingSymbol.equals(position.symbol)) {
                return TwInstrumentUtil.toSecurity(position.symbol, position.instrumentType);
            }
        }
        return TwSymbolUtil.INSTANCE.parse(data.underlyingSymbol);
    }

    /** The initial and maintenance requirements: what the account owes, a debit; null when not given. */
    @Nullable
    private static Cost debit(double value) {
        // Sign handling is left to Cost.debit; only NaN becomes null.
        return Double.isNaN(value) ? null : Cost.debit(value);
    }

    /** Requirements as positive amounts; null when not given. */
    @Nullable
    private static Cost cost(double value) {
        return Double.isNaN(value) ? null : Cost.fromSigned(value);
    }

    @Nullable
    private static Percent percent(double decimal) {
        // NaN means absent and gives null, as in cost and debit.
        return Double.isNaN(decimal) ? null : Percent.fromDecimal(decimal);
    }
    // endregion
}
