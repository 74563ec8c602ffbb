/*
 * Declares the assisted factory through which callers build OptionExpirationDetailData from an
 * expiration and an underlying quote.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.UnderlyingQuote;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface OptionExpirationDetailDataFactory {
  OptionExpirationDetailData create(OptionExpiration optionExpiration, UnderlyingQuote underlyingQuote);
}
