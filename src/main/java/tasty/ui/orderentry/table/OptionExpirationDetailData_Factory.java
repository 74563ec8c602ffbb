/*
 * Builds OptionExpirationDetailData by combining two per-call arguments, the expiration and the
 * underlying quote, with dependencies held as providers. The constructor and create only store the
 * five providers. get resolves four of them at call time, and newInstance passes everything to the
 * OptionExpirationDetailData constructor in a fixed order.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.account.UnifiedAccountsManager;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class OptionExpirationDetailData_Factory {
  private final Provider<QuotePriceRangeState> quotePriceRangeStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider;

  private final Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider;

  /**
   * Kept as a provider and never resolved here, unlike the other four.
   */
  private final Provider<OptionLegsForExpiration> optionLegsForExpirationProvider;

  public OptionExpirationDetailData_Factory(
      Provider<QuotePriceRangeState> quotePriceRangeStateProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider,
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<OptionLegsForExpiration> optionLegsForExpirationProvider) {
    this.quotePriceRangeStateProvider = quotePriceRangeStateProvider;
    this.runLoopProvider = runLoopProvider;
    this.unifiedAccountsManagerProvider = unifiedAccountsManagerProvider;
    this.underlyingPositionEntriesMapManagerProvider = underlyingPositionEntriesMapManagerProvider;
    this.optionLegsForExpirationProvider = optionLegsForExpirationProvider;
  }

  /**
   * Each call asks the quote-price-range, run-loop, accounts and position-map providers for an
   * instance now, so whether instances are shared depends on those providers' scopes. The
   * option-legs provider is forwarded as is, leaving the detail data to request leg objects
   * itself.
   */
  public OptionExpirationDetailData get(OptionExpiration optionExpiration,
      UnderlyingQuote underlyingQuote) {
    return newInstance(
        optionExpiration,
        underlyingQuote,
        quotePriceRangeStateProvider.get(),
        runLoopProvider.get(),
        unifiedAccountsManagerProvider.get(),
        underlyingPositionEntriesMapManagerProvider.get(),
        optionLegsForExpirationProvider);
  }

  /**
   * Equivalent to calling the constructor, and it adds no caching, so each call yields a distinct
   * factory.
   */
  public static OptionExpirationDetailData_Factory create(
      Provider<QuotePriceRangeState> quotePriceRangeStateProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider,
      Provider<UnderlyingPositionEntriesMapManager> underlyingPositionEntriesMapManagerProvider,
      Provider<OptionLegsForExpiration> optionLegsForExpirationProvider) {
    return new OptionExpirationDetailData_Factory(
        quotePriceRangeStateProvider,
        runLoopProvider,
        unifiedAccountsManagerProvider,
        underlyingPositionEntriesMapManagerProvider,
        optionLegsForExpirationProvider);
  }

  /**
   * Argument order must match the OptionExpirationDetailData constructor exactly: the assisted
   * values come first, then the injected dependencies, then the option-legs provider.
   */
  public static OptionExpirationDetailData newInstance(OptionExpiration optionExpiration,
      UnderlyingQuote underlyingQuote, QuotePriceRangeState quotePriceRangeState,
      RunLoop runLoop, UnifiedAccountsManager unifiedAccountsManager,
      UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager,
      Provider<OptionLegsForExpiration> optionLegsForExpirationProvider) {
    return new OptionExpirationDetailData(
        optionExpiration,
        underlyingQuote,
        quotePriceRangeState,
        runLoop,
        unifiedAccountsManager,
        underlyingPositionEntriesMapManager,
        optionLegsForExpirationProvider);
  }
}
