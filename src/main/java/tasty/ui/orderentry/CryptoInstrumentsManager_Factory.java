/*
 * Builds CryptoInstrumentsManager for Dagger. create only stores the two providers. Each get call
 * asks them for a TwInstrumentsService and a DoughLoggerFactory and passes both to newInstance,
 * which calls the constructor. That constructor starts a fetch, so every get starts a new request.
 * The ScopeMetadata marks the type Reusable, but this factory keeps no instance itself.
 */
package tasty.ui.orderentry;

import com.dough.tw.service.TwInstrumentsService;
import com.dough.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CryptoInstrumentsManager_Factory implements Factory<CryptoInstrumentsManager> {
  private final Provider<TwInstrumentsService> twInstrumentsServiceProvider;

  private final Provider<DoughLoggerFactory> doughLoggerFactoryProvider;

  public CryptoInstrumentsManager_Factory(
      Provider<TwInstrumentsService> twInstrumentsServiceProvider,
      Provider<DoughLoggerFactory> doughLoggerFactoryProvider) {
    this.twInstrumentsServiceProvider = twInstrumentsServiceProvider;
    this.doughLoggerFactoryProvider = doughLoggerFactoryProvider;
  }

  @Override
  public CryptoInstrumentsManager get() {
    // The providers are read here, not when the factory is made, so a call may get different
    // dependencies if the providers return different ones.
    return newInstance(twInstrumentsServiceProvider.get(), doughLoggerFactoryProvider.get());
  }

  public static CryptoInstrumentsManager_Factory create(
      Provider<TwInstrumentsService> twInstrumentsServiceProvider,
      Provider<DoughLoggerFactory> doughLoggerFactoryProvider) {
    return new CryptoInstrumentsManager_Factory(twInstrumentsServiceProvider, doughLoggerFactoryProvider);
  }

  /**
   * Lets a caller that already holds the dependencies skip the providers.
   */
  public static CryptoInstrumentsManager newInstance(TwInstrumentsService twInstrumentsService,
      DoughLoggerFactory doughLoggerFactory) {
    return new CryptoInstrumentsManager(twInstrumentsService, doughLoggerFactory);
  }
}
