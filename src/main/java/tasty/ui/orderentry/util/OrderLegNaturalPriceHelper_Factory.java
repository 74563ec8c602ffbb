/*
 * Supplies OrderLegNaturalPriceHelper instances by pairing a NaturalPriceHelper with an
 * OrderEntryLegToQuoteAdapter, both read from their providers on each get call. No scope is
 * recorded, so every get constructs a new object. When the helper provider is backed by
 * NaturalPriceHelper_Factory, each object also receives its own NaturalPriceHelper.
 */
package tasty.ui.orderentry.util;

import com.dough.ui.bind.OrderEntryLegToQuoteAdapter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class OrderLegNaturalPriceHelper_Factory implements Factory<OrderLegNaturalPriceHelper> {
  private final Provider<NaturalPriceHelper> naturalPriceHelperProvider;

  private final Provider<OrderEntryLegToQuoteAdapter> quoteAdapterProvider;

  public OrderLegNaturalPriceHelper_Factory(
      Provider<NaturalPriceHelper> naturalPriceHelperProvider,
      Provider<OrderEntryLegToQuoteAdapter> quoteAdapterProvider) {
    this.naturalPriceHelperProvider = naturalPriceHelperProvider;
    this.quoteAdapterProvider = quoteAdapterProvider;
  }

  @Override
  public OrderLegNaturalPriceHelper get() {
    // Dependencies are fetched in constructor-argument order, helper first and then quote adapter,
    // at the moment get is called.
    return newInstance(naturalPriceHelperProvider.get(), quoteAdapterProvider.get());
  }

  public static OrderLegNaturalPriceHelper_Factory create(
      Provider<NaturalPriceHelper> naturalPriceHelperProvider,
      Provider<OrderEntryLegToQuoteAdapter> quoteAdapterProvider) {
    return new OrderLegNaturalPriceHelper_Factory(naturalPriceHelperProvider, quoteAdapterProvider);
  }

  public static OrderLegNaturalPriceHelper newInstance(NaturalPriceHelper naturalPriceHelper,
      OrderEntryLegToQuoteAdapter quoteAdapter) {
    return new OrderLegNaturalPriceHelper(naturalPriceHelper, quoteAdapter);
  }
}
