/*
 * Maps the theo account profit and loss manager's state to display strings for the JavaScript
 * side. Each constant pairs the manager property key it depends on with a formatter that reads the
 * manager. Most formatters return null when a needed input is missing; the days-forward entry
 * shows "--" instead.
 */
package tasty.ui.profitability;

import com.dough.boule.Key;
import com.dough.math.util.DistributionHelper;
import com.dough.pop.PortfolioPopService;
import com.dough.text.SecurityFormatter;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.DataFormatUtil;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.NumberFormatUtil;
import com.dough.util.QuotePriceFormatter;

import jsinterop.annotations.JsType;

import tasty.common.util.NullSafeUtil;
import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFormatter;

@JsType
public enum UiTheoAccountProfitLoss implements UiBouleField<TheoAccountProfitLossManager> {

  /**
   * NullSafeUtil passes null on when there is no computed beta quote, otherwise that quote's
   * security, before symbol translation.
   */
  BETA_SYMBOL(TheoAccountProfitLossManager.Property.computedBetaQuote, manager -> TwSymbolUtil.INSTANCE.translate(
      NullSafeUtil.apply(manager.getComputedBetaQuote(), Quote::getSecurity)
  )),

  BETA_IMPLIED_VOLATILITY(TheoAccountProfitLossManager.Property.distributionHelper, manager -> {
    DistributionHelper distributionHelper = manager.getDistributionHelper();
    if (null == distributionHelper) {
      return null;
    }
    return DataFormatUtil.optionImpliedVolatility(distributionHelper.getVolatility());
  }),

  /**
   * Needs both the distribution helper and the beta quote, since the quote's security sets how the
   * average price is formatted; either one missing gives null.
   */
  BETA_PRICE(TheoAccountProfitLossManager.Property.distributionHelper, manager -> {
    DistributionHelper distributionHelper = manager.getDistributionHelper();
    if (null == distributionHelper) {
      return null;
    }
    UnderlyingQuote computedBetaQuote = manager.getComputedBetaQuote();
    if (null == computedBetaQuote) {
      return null;
    }
    return QuotePriceFormatter.format(distributionHelper.getAverage(), computedBetaQuote.getSecurity());
  }),

  DAYS_FORWARD(TheoAccountProfitLossManager.Property.portfolioInputs, manager -> {
    PortfolioPopService.Inputs portfolioInputs = manager.getPortfolioInputs();
    if (null == portfolioInputs) {
      return "--";
    }
    // The int cast drops any fractional part before the days are formatted.
    return SecurityFormatter.daysToExpiration((int) portfolioInputs.daysToFurthestExpiration);
  }),

  /**
   * Keyed on the last computed price, but it still reads the beta quote, whose security governs
   * price formatting.
   */
  LAST_COMPUTED_PROFIT_LOSS_PRICE(TheoAccountProfitLossManager.Property.lastComputedProfitLossPrice, manager -> {
    UnderlyingQuote computedBetaQuote = manager.getComputedBetaQuote();
    if (null == computedBetaQuote) {
      return null;
    }
    return QuotePriceFormatter.format(manager.getLastComputedProfitLossPrice(), computedBetaQuote.getSecurity());
  }),

  /**
   * Formatted as currency straight from the manager's last computed value.
   */
  LAST_COMPUTED_PROFIT_LOSS_VALUE(TheoAccountProfitLossManager.Property.lastComputedProfitLossValue,
      manager -> NumberFormatUtil.currency(manager.getLastComputedProfitLossValue())
  );

  private final Key key;
  private final UiFormatter<TheoAccountProfitLossManager> formatter;

  UiTheoAccountProfitLoss(Key key, UiFormatter<TheoAccountProfitLossManager> formatter) {
    this.key = key;
    this.formatter = formatter;
  }

  public Key getKey() {
    return key;
  }

  public UiFormatter<TheoAccountProfitLossManager> getFormatter() {
    return formatter;
  }
}
