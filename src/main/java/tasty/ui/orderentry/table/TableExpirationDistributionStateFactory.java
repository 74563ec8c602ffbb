/*
 * Factory contract for the state above: the caller passes the QuoteExpiration, and injection
 * supplies the run loop and market tracker.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.QuoteExpiration;

import dagger.assisted.AssistedFactory;

import jsinterop.annotations.JsMethod;

@AssistedFactory
public interface TableExpirationDistributionStateFactory {
    @JsMethod
    TableExpirationDistributionState create(QuoteExpiration quoteExpiration);
}
