/*
 * Supplies RecurringInvestmentTableState instances for Dagger. The metadata records the Reusable
 * scope, while get itself builds a new instance on every call.
 */
package tasty.ui.orderentry.recurringinvestment;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class RecurringInvestmentTableState_Factory implements Factory<RecurringInvestmentTableState> {
  @Override
  public RecurringInvestmentTableState get() {
    return newInstance();
  }

  /**
   * Returns the one shared factory held lazily by InstanceHolder.
   */
  public static RecurringInvestmentTableState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RecurringInvestmentTableState newInstance() {
    return new RecurringInvestmentTableState();
  }

  private static final class InstanceHolder {
    private static final RecurringInvestmentTableState_Factory INSTANCE = new RecurringInvestmentTableState_Factory();
  }
}
