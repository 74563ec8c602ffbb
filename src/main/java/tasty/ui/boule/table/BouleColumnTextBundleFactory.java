/*
 * Resolves header titles for a column type by its runtime class. It finds the text bundle
 * registered for that enum class and asks it for the constant's TitleLookup. Each bundle
 * constructor is wrapped in LazyInit and reached through get() only when a title for that class is
 * requested. A class not in the map gets a no-resource TitleLookup instead of failing, while a
 * registered class whose instance is not an enum throws.
 */
package tasty.ui.boule.table;

import static com.dough.util.LazyInit.of;

import com.dough.util.ImmutableMap;
import com.dough.util.LazyInit;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.ui.orderentry.curve.analysis.CurveAnalysisEntryColumnType;
import tasty.ui.orderentry.curve.analysis.CurveAnalysisEntryColumnTypeTextBundle;
import tasty.ui.orderentry.curve.analysis.FixedCurveAnalysisEntryColumnType;
import tasty.ui.orderentry.curve.analysis.FixedCurveAnalysisEntryColumnTypeTextBundle;
import tasty.ui.util.TitleLookup;

@Reusable
public class BouleColumnTextBundleFactory {
  /**
   * The leading Class.class and LazyInit.class arguments name the key and value types; alternating
   * class/bundle-constructor pairs follow.
   */
  private final ImmutableMap<Class, LazyInit> map = ImmutableMap.create(
      Class.class, LazyInit.class,
      FixedPositionColumnType.class, of(FixedPositionColumnTypeTextBundle::new),
      PositionRowColumnType.class, of(PositionRowColumnTypeTextBundle::new),
      FixedWatchlistColumnType.class, of(FixedWatchlistColumnTypeTextBundle::new),
      WatchlistColumnType.class, of(WatchlistColumnTypeTextBundle::new),
      FixedYearToDateColumnType.class, of(FixedYearToDateColumnTypeTextBundle::new),
      YearToDateColumnType.class, of(YearToDateColumnTypeTextBundle::new),
      ProTableTradingColumnType.class, of(ProTableTradingColumnTypeTextBundle::new),
      FixedTransactionColumnType.class, of(FixedTransactionColumnTypeTextBundle::new),
      TransactionColumnType.class, of(TransactionColumnTypeTextBundle::new),
      FixedAccountColumnType.class, of(FixedAccountColumnTypeTextBundle::new),
      AccountColumnType.class, of(AccountColumnTypeTextBundle::new),
      FixedOrderStatusRowColumnType.class, of(FixedOrderStatusRowColumnTypeTextBundle::new),
      OrderStatusRowColumnType.class, of(OrderStatusRowColumnTypeTextBundle::new),
      FixedOrderChainsColumnType.class, of(FixedOrderChainsColumnTypeTextBundle::new),
      FixedCapitalRequirementsColumnType.class, of(FixedCapitalRequirementsColumnTypeTextBundle::new),
      CapitalRequirementsColumnType.class, of(CapitalRequirementsColumnTypeTextBundle::new),
      FixedBondColumnType.class, of(FixedBondColumnTypeTextBundle::new),
      FixedPortfolioRiskAnalysisColumnType.class, of(FixedPortfolioAnalysisColumnTypeTextBundle::new),
      BondColumnType.class, of(BondColumnTypeTextBundle::new),
      SpanScenariosColumnType.class, of(SpanScenariosColumnTypeTextBundle::new),
      FixedSpanScenariosColumnType.class, of(FixedSpanScenariosColumnTypeTextBundle::new),
      PortfolioAnalysisPriceSliceColumnType.class, of(PortfolioAnalysisPriceSliceColumnTypeTextBundle::new),
      ActiveSymbolDetailsColumnType.class, of(ActiveSymbolDetailsTextBundle::new),
      FixedCurveAnalysisEntryColumnType.class, of(FixedCurveAnalysisEntryColumnTypeTextBundle::new),
      CurveAnalysisEntryColumnType.class, of(CurveAnalysisEntryColumnTypeTextBundle::new),
      FixedActiveTraderLadderColumnType.class, of(FixedActiveTraderLadderColumnTypeTextBundle::new),
      RecurringInvestmentColumnType.class, of(RecurringInvestmentColumnTypeTextBundle::new),
      FixedRecurringInvestmentColumnType.class, of(FixedRecurringInvestmentColumnTypeTextBundle::new)
  );

  @Inject
  public BouleColumnTextBundleFactory() {}

  public TitleLookup getTitle(BouleColumnType<?> columnType) {
    // Lookup uses getClass(), the exact runtime class. An enum constant declared with its own body
    // has an anonymous subclass as its class, so it would not match its enum's entry.
    LazyInit<BouleColumnTextBundle> lazyInit = map.get(columnType.getClass());
    // Unregistered types get a fallback lookup built from the column type instead of an exception.
    if (null == lazyInit) {
      return TitleLookup.createNoResourceEntry(columnType);
    } else if (columnType instanceof Enum) {
      // The raw Enum cast lets findTitles accept the constant. The bundle found is for this same
      // enum class, because the map was keyed by that class.
      return lazyInit.get().findTitles((Enum) columnType);
    }
    // Reached only for a registered class whose instance is not an enum.
    throw new IllegalArgumentException("Unknown columnType: " + columnType);
  }

  /**
   * Package-private access to the registry for code in this package that needs the registered
   * classes.
   */
  ImmutableMap<Class, LazyInit> getMap() {
    return map;
  }
}
