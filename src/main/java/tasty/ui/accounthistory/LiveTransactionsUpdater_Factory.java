/*
 * Dagger Factory for LiveTransactionsUpdater. get asks the stored provider for a
 * TransactionManager on every call and passes it to newInstance, which calls the constructor
 * directly, so each get builds a new updater. create only wraps a provider in a new factory.
 */
package tasty.ui.accounthistory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LiveTransactionsUpdater_Factory implements Factory<LiveTransactionsUpdater> {
  private final Provider<TransactionManager> transactionManagerProvider;

  public LiveTransactionsUpdater_Factory(Provider<TransactionManager> transactionManagerProvider) {
    this.transactionManagerProvider = transactionManagerProvider;
  }

  @Override
  public LiveTransactionsUpdater get() {
    return newInstance(transactionManagerProvider.get());
  }

  public static LiveTransactionsUpdater_Factory create(
      Provider<TransactionManager> transactionManagerProvider) {
    return new LiveTransactionsUpdater_Factory(transactionManagerProvider);
  }

  public static LiveTransactionsUpdater newInstance(TransactionManager transactionManager) {
    return new LiveTransactionsUpdater(transactionManager);
  }
}
