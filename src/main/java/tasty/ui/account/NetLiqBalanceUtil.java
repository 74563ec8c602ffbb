/*
 * Builds the ordered list of UiAccount balance fields worth showing for an account. Numeric
 * balances go through addIfNonZero, Cost balances are listed when present or non-zero, and the
 * crypto and portfolio-margin flags each decide one entry.
 */
package tasty.ui.account;

import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;

import java.util.ArrayList;
import java.util.List;

import jsinterop.annotations.JsMethod;

import tasty.common.util.NumberUtil;
import tasty.ui.boule.UiAccount;

// TODO: can this be functional instead?
// could BouleList use the javascript map/filter?
public enum NetLiqBalanceUtil {
  /**
   * The lone constant $ carries no state; all work is in static methods.
   */
  $;

  @JsMethod
  public static List<UiAccount> nonZeroBalances(Account account) {
    List<UiAccount> balances = new ArrayList<>();
    addIfNonZero(balances, account.getCashValue(), UiAccount.CASH_VALUE);

    Cost settledCashBalance = account.getSettledCashBalance();
    // Settled cash is listed whenever present, even at zero, unlike pending cash below.
    if(settledCashBalance != null) {
      balances.add(UiAccount.SETTLED_CASH_BALANCE);
    }

    Cost pendingCash = account.getPendingCash();
    if(pendingCash != null && !pendingCash.isZero()) {
      balances.add(UiAccount.PENDING_CASH);
    }

    addIfNonZero(balances, account.getPendingMarginInterest(), UiAccount.PENDING_MARGIN_INTEREST);

    if (account.isCryptoEnabled()) {
      balances.add(UiAccount.EFFECTIVE_CRYPTO_BUYING_POWER);
    }

    addIfNonZero(balances, account.getDayTradeExcessValue(), UiAccount.DAY_TRADE_EXCESS_VALUE);

    // Portfolio-margin accounts never list maintenance excess, whatever its value.
    if(!account.isPortfolioMarginEnabled()) {
      addIfNonZero(balances, account.getMaintenanceExcessValue(), UiAccount.MAINTENANCE_EXCESS_VALUE);
    }

    Cost sma = account.getSma();
    if(sma != null) {
      balances.add(UiAccount.SMA);
    }

    return balances;
  }

  private static void addIfNonZero(List<UiAccount> balances, double value, UiAccount bouleField) {
    // Drops values NumberUtil treats as zero or not real, so only usable figures add their field.
    if(NumberUtil.isZero(value) || !NumberUtil.isReal(value)) return;
    balances.add(bouleField);
  }
}
