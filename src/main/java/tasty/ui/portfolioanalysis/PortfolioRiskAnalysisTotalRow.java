/*
 * Keeps one total per price-slice column: the theoretical net-liq change summed over every
 * underlying of the currently selected account. updateTotals walks the manager's
 * Security-to-PriceSliceGroup map for that account. It adds each group's summary cell at the
 * matching slice index, stores the sums in its TotalsCells, and then computes max loss across
 * them. A change of selected account triggers a recompute, and an empty selection list zeroes
 * every cell.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.Security;
import com.dough.trade.util.CostFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.stream.Collectors;

public class PortfolioRiskAnalysisTotalRow extends BasePortfolioRiskAnalysisRowEntry
{

   /**
    * Holds one cell per slice. A cell's position matches the slice index in every PriceSliceGroup.
    */
   private final List<TotalsCell> totalCells = new ArrayList<>();
   private final PortfolioAnalysisManager portfolioAnalysisManager;
   private final PortfolioAnalysisTableState tableState;

   public PortfolioRiskAnalysisTotalRow(final PortfolioAnalysisTableState tableState, final PortfolioAnalysisManager portfolioAnalysisManager)
   {
      // This row has no price slice group or quote of its own, so both base arguments are null.
      super(null, null);
      this.portfolioAnalysisManager = portfolioAnalysisManager;
      for (int i = 0; i < PriceSliceGroup.SLICES_COUNT; i++) {
         totalCells.add(new TotalsCell());
      } 
      this.tableState = tableState;
      
      // Switching accounts recomputes the totals from the new account's map.
      tableState.selectedAccountProperty().addObserver(event -> updateTotals());
      portfolioAnalysisManager.getSelectedEntries().addArrayObserver(event -> {
         // Only an empty selection acts here, by zeroing the totals. Other selection changes do
         // not recompute.
         if (portfolioAnalysisManager.getSelectedEntries().isEmpty()) {
            clearTotals();
         }
      });
   }

   public enum Property implements Key
   {
      sliceColumn0, sliceColumn1, sliceColumn2, sliceColumn3, sliceColumn4,
      sliceColumn5, sliceColumn6, sliceColumn7, sliceColumn8, sliceColumn9
   }

   /**
    * Builds one fresh CostBuilder per cell so each call starts from zero rather than adding to the
    * previous totals.
    */
   public void updateTotals()
   {
      // Sum up theoNetLiqChanges.
      final List<CostBuilder> collectedCosts
            = totalCells.stream().map(ignored -> new CostBuilder()).collect(Collectors.toList());
      final Map<Security, PriceSliceGroup> map
            = portfolioAnalysisManager.getAccountPriceSliceGroupMap().get(tableState.getSelectedAccount());
      // An account with no entry in the map gets zeroed totals instead of stale values.
      if (null == map) {
         clearTotals();
         return;
      }
      for (final Map.Entry<Security, PriceSliceGroup> entry : map.entrySet()) {
         final PriceSliceGroup priceSliceGroup = entry.getValue();
         ListIterator<PriceSlice> iter = priceSliceGroup.getPriceSlices().listIterator();
         while (iter.hasNext()) {
            // The slice's index picks the builder to add into. A group with more slices than there
            // are total cells would index past the list. For example, if two underlyings have
            // slice 0 changes of +100 and −40, builder 0 ends at +60.
            int index = iter.nextIndex();
            final PriceSlice priceSlice = iter.next();
            collectedCosts.get(index).adjust(priceSlice.getSummarySliceCell().getTheoNetLiqChange());
         }
      }
      // Assign PriceSlice values to this row.
      ListIterator<TotalsCell> iter = totalCells.listIterator();
      // Copies each summed cost into the cell at the same index.
      while (iter.hasNext()) {
         int index = iter.nextIndex();
         TotalsCell cell = iter.next();
         cell.setTheoNetLiqChange(collectedCosts.get(index).toCost());
      }
      // Runs only after every cell holds its new total, since max loss is worked out across the
      // whole list.
      BasePriceCell.calculateAndSetMaxLoss(totalCells);
   }

   @Override
   public BasePriceCell getPriceCell(int index) {
      return totalCells.get(index);
   }

   public ReadOnlyProperty<Cost> getTotalPropertyForColumnIndex(final int columnIndex)
   {
      // Exposes the cell's property so views can observe one column's total.
      return totalCells.get(columnIndex).theoNetLiqChangeProperty();
   }

   @Override
   public Account getAccount()
   {
      // This row belongs to whichever account is selected in the table state.
      return tableState.getSelectedAccount();
   }

   public String getCostTextForColumnIndex(int sliceIndex) {
      // Formats the current total of one column as a gain total, which is also what the CSV export
      // writes.
      return CostFormatUtil.Field.gain.formatTotal(getTotalPropertyForColumnIndex(sliceIndex).get());
   }

   /**
    * Sets every cell to Cost.ZERO. Unlike updateTotals, it does not recompute max loss.
    */
   private void clearTotals()
   {
      for (TotalsCell cell : totalCells) {
         cell.setTheoNetLiqChange(Cost.ZERO);
      }
   }

}
