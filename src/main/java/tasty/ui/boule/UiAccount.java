/*
 * Catalog of account fields for display: each constant pairs the key of the statistic it shows
 * with a formatter that turns an account-statistics object into text. Many values exist only on
 * Account, so those formatters check the runtime type first and fall back to "--" or null for
 * other statistics objects. SHORT_DISPLAY_NAME labels such non-Account objects TOTALS.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.position.MutableAccountStatistics;
import com.dough.trade.position.MutableBouleableAccountStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.util.CostFormatUtil;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.AccountFormatUtil;
import com.dough.util.NumberFormatUtil;

import java.math.BigDecimal;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsType;

import tasty.common.util.NumberUtil;

@JsType
public enum UiAccount implements UiBouleField<MutableBouleableAccountStatistics>
{
    /**
     * Several constants share a key (displayName, stockBuyingPower), so a key does not identify a
     * single constant.
     */
    DESCRIPTION_UPPER_CASE(MutableAccountStatistics.Property.displayName, account -> account.getDisplayName().toUpperCase()),
    /**
     * Pending cash uses the mark field's two-decimal currency format from CostFormatUtil rather
     * than NumberFormatUtil.
     */
    PENDING_CASH(MutableAccountStatistics.Property.pendingCash, account -> CostFormatUtil.Field.mark.formatCurrency2Decimal(account.getPendingCash())),
    CASH_VALUE(MutableAccountStatistics.Property.cashValue, toBalanceFormatter(MutableAccountStatistics::getCashValue)),
    MAINTENANCE_EXCESS_VALUE(Account.Property.maintenanceExcessValue, toAccountFormatter(Account::getMaintenanceExcessValue)),
    DAY_TRADE_EXCESS_VALUE(MutableAccountStatistics.Property.dayTradeExcessValue, toBalanceFormatter(MutableAccountStatistics::getDayTradeExcessValue)),
    MARGIN_VALUE(Account.Property.marginValue, toAccountFormatter(Account::getMarginValue)),
    MONEY_MARKET_VALUE(Account.Property.moneyMarketValue, toAccountFormatter(Account::getMoneyMarketValue)),
    MUTUAL_FUND_VALUE(Account.Property.mutualFundValue, toAccountFormatter(Account::getMutualFundValue)),
    BOND_VALUE(Account.Property.bondValue, toAccountFormatter(Account::getBondValue)), 
    SHORT_VALUE(Account.Property.shortValue, toAccountFormatter(Account::getShortValue)),

    LONG_EQUITY_VALUE(Account.Property.longEquityValue, toAccountFormatter(Account::getLongEquityValue)),
    SHORT_EQUITY_VALUE(Account.Property.shortEquityValue, toAccountFormatter(Account::getShortEquityValue)),
    LONG_EQUITY_DERIVATIVE_VALUE(Account.Property.longEquityDerivativeValue, toAccountFormatter(Account::getLongEquityDerivativeValue)),
    SHORT_EQUITY_DERIVATIVE_VALUE(Account.Property.shortEquityDerivativeValue, toAccountFormatter(Account::getShortEquityDerivativeValue)),
    LONG_FUTURES_VALUE(Account.Property.longFuturesValue, toAccountFormatter(Account::getLongFuturesValue)),
    SHORT_FUTURES_VALUE(Account.Property.shortFuturesValue, toAccountFormatter(Account::getShortFuturesValue)),
    LONG_FUTURES_DERIVATIVE_VALUE(Account.Property.longFuturesDerivativeValue, toAccountFormatter(Account::getLongFuturesDerivativeValue)),
    SHORT_FUTURES_DERIVATIVE_VALUE(Account.Property.shortFuturesDerivativeValue, toAccountFormatter(Account::getShortFuturesDerivativeValue)),

    /**
     * An Account shows "..." followed by its last digits from AccountFormatUtil; any other
     * statistics object shows TOTALS.
     */
    SHORT_DISPLAY_NAME(MutableAccountStatistics.Property.displayName, account -> account instanceof Account ? "..."+ AccountFormatUtil.getLastDigits(account) : "TOTALS"),
    /**
     * Non-negative values use the plain double currency format, while negative values go through
     * the BigDecimal overload with arguments 2, 2, true; for example, 1500 takes the first path
     * and -1500 the second.
     */
    SIGNED_STOCK_BUYING_POWER(MutableAccountStatistics.Property.stockBuyingPower, account -> {
        double stockBuyingPower = account.getStockBuyingPower();
        return stockBuyingPower >= 0 ? NumberFormatUtil.currency(stockBuyingPower) : NumberFormatUtil.currency(BigDecimal.valueOf(stockBuyingPower), 2, 2, true);
    }),
    STOCK_BUYING_POWER(MutableAccountStatistics.Property.stockBuyingPower, account -> NumberFormatUtil.currency(account.getStockBuyingPower())),
    OPTION_BUYING_POWER(MutableAccountStatistics.Property.optionBuyingPower, account -> NumberFormatUtil.currency(account.getOptionBuyingPower())),
    /**
     * Unlike the toAccountFormatter helpers, these Account-only constants return null rather than
     * "--" for non-Account objects.
     */
    BUYING_POWER_USAGE(Account.Property.buyingPowerUsage, account -> account instanceof Account ? CostFormatUtil.Field.buyingPower.formatCurrency2Decimal(((Account) account).getBuyingPowerUsage()) : null),
    BUYING_POWER_USAGE_PERCENT(Account.Property.buyingPowerUsagePercent, account -> account instanceof Account ? NumberFormatUtil.percentWithFraction(((Account) account).getBuyingPowerUsagePercent()) : null),

    /**
     * Greek and extrinsic totals come from the object's PositionStatistics, so they work for any
     * statistics object, not just Account.
     */
    NET_DELTA(PositionStatistics.Property.deltaNet, account -> DataFormatUtil.greekTotal(account.getPositionStatistics().getDeltaNet())),
    NET_THETA(PositionStatistics.Property.thetaNet, account -> DataFormatUtil.greekTotal(account.getPositionStatistics().getThetaNet())),
    NET_VEGA(PositionStatistics.Property.vegaNet, account -> DataFormatUtil.greekTotal(account.getPositionStatistics().getVegaNet())),
    NET_GAMMA(PositionStatistics.Property.gammaNet, account -> DataFormatUtil.greekTotal(account.getPositionStatistics().getGammaNet())),
    EXTRINSIC_VALUE(PositionStatistics.Property.extrinsicValue, account -> DataFormatUtil.extTotal(account.getPositionStatistics().getExtrinsicValue())),

    ROUND_TRIPS(Account.Property.roundTrips, account -> account instanceof Account ? Integer.toString(((Account) account).getRoundTrips()) : null),
    /**
     * Completed trades apply to any statistics object, whereas round trips are Account-only.
     */
    COMPLETED_TRADES(MutableAccountStatistics.Property.completedTradesCount, account -> Integer.toString(account.getCompletedTradesCount())),

    POP(PositionStatistics.Property.pop, account -> DataFormatUtil.pop(account.getPositionStatistics().getPop())),

    PENDING_MARGIN_INTEREST(Account.Property.pendingMarginInterest, toAccountFormatter(Account::getPendingMarginInterest)),

    EFFECTIVE_CRYPTO_BUYING_POWER(Account.Property.effectiveCryptocurrencyBuyingPower, toAccountFormatter(Account::getEffectiveCryptocurrencyBuyingPower)),
    SETTLED_CASH_BALANCE(Account.Property.settledCashBalance, toAccountFormatter(Account::getSettledCashBalance)),
    SMA(Account.Property.sma, toAccountFormatter(Account::getSma)),
    LIQUIDITY_POOL_REBATE(Account.Property.liquidityPoolRebate, toAccountFormatter(Account::getLiquidityPoolRebate)),
    ;

    /**
     * Formatter for values that every statistics object has: a value that NumberUtil.isZero
     * accepts or NumberUtil.isReal rejects shows "--". For example, 0.0 becomes "--" while 250.5
     * goes to NumberFormatUtil.currency.
     */
    public static UiFormatter<MutableBouleableAccountStatistics> toBalanceFormatter(ToDoubleFunction<MutableBouleableAccountStatistics> getter) {
        return account -> {
            double value = getter.applyAsDouble(account);
            if (NumberUtil.isZero(value) || !NumberUtil.isReal(value)) {
                return "--";
            }
            return NumberFormatUtil.currency(value);
        };
    }

    /**
     * Given a separate JavaScript name because JavaScript cannot tell the two overloads apart;
     * which overload a constant uses depends on whether its getter returns a double or a Cost.
     */
    @JsMethod(name = "toAccountFormatter")
    public static UiFormatter<MutableBouleableAccountStatistics> toAccountFormatter(ToDoubleFunction<Account> getter) {
        return account -> {
            // Non-Account objects get "--" before the getter runs, so the cast below cannot fail;
            // the zero and non-real checks then match toBalanceFormatter.
            if (!(account instanceof Account)) {
                return "--";
            }
            double value = getter.applyAsDouble((Account) account);
            if (NumberUtil.isZero(value) || !NumberUtil.isReal(value)) {
                return "--";
            }
            return NumberFormatUtil.currency(value);
        };
    }

    @JsMethod(name = "toAccountFormatterForCost")
    public static UiFormatter<MutableBouleableAccountStatistics> toAccountFormatter(Function<Account, Cost> getter) {
        return account -> {
            if (!(account instanceof Account)) {
                return "--";
            }
            Cost cost = getter.apply((Account) account);
            // There is no zero check here: the Cost goes straight to currency2Decimal with false
            // as its second argument.
            return CostFormatUtil.currency2Decimal(cost, false);
        };
    }

    /**
     * Key of the statistic the text depends on; fixed per constant.
     */
    private final Key key;
    private final UiFormatter<MutableBouleableAccountStatistics> formatter;

    UiAccount(Key key, UiFormatter<MutableBouleableAccountStatistics> formatter) {
        this.key = key;
        this.formatter = formatter;
    }
    @Override
    public Key getKey() {
        return key;
    }
    @Override
    public UiFormatter<MutableBouleableAccountStatistics> getFormatter() {
        return formatter;
    }
}
