/*
 * Adds a loading flag to the generic table sort state for recurring-investment rows. Script code
 * can observe the flag but not change it, while Java callers set it through setLoading.
 */
package tasty.ui.orderentry.recurringinvestment;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.Key;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.ui.boule.table.BouleTableSortState;

@Reusable
public class RecurringInvestmentTableState extends BouleTableSortState<RecurringInvestmentTableRowEntry> {
  public enum Property implements Key
  {
    loading
  }

  private final BouleBooleanProperty loading = new BouleBooleanProperty(this, Property.loading);

  @Inject
  public RecurringInvestmentTableState() {}

  /**
   * Hands out only the read-only view, so setLoading is the one way to change the flag.
   */
  @JsMethod
  public BouleBooleanReadOnlyProperty loadingProperty() {
    return loading.getReadOnlyProperty();
  }

  public void setLoading(Boolean loading) {
    this.loading.setValue(loading);
  }
}
