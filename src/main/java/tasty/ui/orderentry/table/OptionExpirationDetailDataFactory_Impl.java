/*
 * Implements the assisted factory interface by passing the two caller-supplied arguments to
 * OptionExpirationDetailData_Factory, which adds the injected dependencies.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.UnderlyingQuote;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class OptionExpirationDetailDataFactory_Impl implements OptionExpirationDetailDataFactory {
  private final OptionExpirationDetailData_Factory delegateFactory;

  OptionExpirationDetailDataFactory_Impl(OptionExpirationDetailData_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public OptionExpirationDetailData create(OptionExpiration optionExpiration,
      UnderlyingQuote underlyingQuote) {
    return delegateFactory.get(optionExpiration, underlyingQuote);
  }

  /**
   * Wraps one Impl in an InstanceFactory, so every request for the assisted factory receives that
   * same Impl and its delegate.
   */
  public static Provider<OptionExpirationDetailDataFactory> create(
      OptionExpirationDetailData_Factory delegateFactory) {
    return InstanceFactory.create(new OptionExpirationDetailDataFactory_Impl(delegateFactory));
  }
}
