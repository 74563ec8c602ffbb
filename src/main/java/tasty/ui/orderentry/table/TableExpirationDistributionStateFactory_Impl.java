/*
 * Implements the factory interface by forwarding each create call to
 * TableExpirationDistributionState_Factory, which adds the injected dependencies to the caller's
 * QuoteExpiration.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.QuoteExpiration;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class TableExpirationDistributionStateFactory_Impl implements TableExpirationDistributionStateFactory {
  private final TableExpirationDistributionState_Factory delegateFactory;

  TableExpirationDistributionStateFactory_Impl(
      TableExpirationDistributionState_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public TableExpirationDistributionState create(QuoteExpiration quoteExpiration) {
    return delegateFactory.get(quoteExpiration);
  }

  /**
   * Wraps a single implementation instance in an InstanceFactory, so that Provider hands back the
   * same factory object every time it is asked.
   */
  public static Provider<TableExpirationDistributionStateFactory> create(
      TableExpirationDistributionState_Factory delegateFactory) {
    return InstanceFactory.create(new TableExpirationDistributionStateFactory_Impl(delegateFactory));
  }
}
