/*
 * Supplies RecurringInvestmentOrderState instances for Dagger, with no scope and no dependencies.
 * Each call to get constructs a fresh state, whose constructor runs reset.
 */
package tasty.ui.orderentry.recurringinvestment;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RecurringInvestmentOrderState_Factory implements Factory<RecurringInvestmentOrderState> {
  @Override
  public RecurringInvestmentOrderState get() {
    return newInstance();
  }

  public static RecurringInvestmentOrderState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RecurringInvestmentOrderState newInstance() {
    return new RecurringInvestmentOrderState();
  }

  /**
   * Holder idiom: the single factory is created on first access of INSTANCE, which Java class
   * initialisation performs once.
   */
  private static final class InstanceHolder {
    private static final RecurringInvestmentOrderState_Factory INSTANCE = new RecurringInvestmentOrderState_Factory();
  }
}
