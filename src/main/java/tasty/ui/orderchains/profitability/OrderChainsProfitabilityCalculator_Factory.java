/*
 * Dagger factory that holds one Provider per constructor dependency of the profitability
 * calculator and resolves all three each time get() is called, so every call builds a new
 * calculator from whatever the providers return at that moment; the reusable scope is recorded
 * here only as metadata.
 */
package tasty.ui.orderchains.profitability;

import com.dough.pop.PopService;
import com.dough.profitability.ProfitabilityService;
import com.dough.strategy.service.detection.StrategyPlayDetectionService;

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
public final class OrderChainsProfitabilityCalculator_Factory implements Factory<OrderChainsProfitabilityCalculator> {
  // Providers are stored instead of resolved values, so lookup of each dependency waits until
  // get().
  private final Provider<ProfitabilityService> profitabilityServiceProvider;

  private final Provider<PopService> popServiceProvider;

  private final Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider;

  public OrderChainsProfitabilityCalculator_Factory(Provider<ProfitabilityService> profitabilityServiceProvider,
      Provider<PopService> popServiceProvider,
      Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider) {
    this.profitabilityServiceProvider = profitabilityServiceProvider;
    this.popServiceProvider = popServiceProvider;
    this.strategyPlayDetectionServiceProvider = strategyPlayDetectionServiceProvider;
  }

  @Override
  public OrderChainsProfitabilityCalculator get() {
    // Providers are queried in constructor order: profitability, POP, then strategy detection.
    return newInstance(profitabilityServiceProvider.get(), popServiceProvider.get(), strategyPlayDetectionServiceProvider.get());
  }

  // Static entry point that just wraps the constructor; unlike the table-state factory it cannot
  // share one instance, because it carries providers.
  public static OrderChainsProfitabilityCalculator_Factory create(
      Provider<ProfitabilityService> profitabilityServiceProvider,
      Provider<PopService> popServiceProvider,
      Provider<StrategyPlayDetectionService> strategyPlayDetectionServiceProvider) {
    return new OrderChainsProfitabilityCalculator_Factory(profitabilityServiceProvider, popServiceProvider, strategyPlayDetectionServiceProvider);
  }

  // Builds the calculator directly from already-resolved dependencies and skips the providers.
  public static OrderChainsProfitabilityCalculator newInstance(
      ProfitabilityService profitabilityService, PopService popService,
      StrategyPlayDetectionService strategyPlayDetectionService) {
    return new OrderChainsProfitabilityCalculator(profitabilityService, popService, strategyPlayDetectionService);
  }
}
