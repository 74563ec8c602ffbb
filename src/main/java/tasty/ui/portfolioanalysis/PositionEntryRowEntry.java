/*
 * A table row for an account position. It passes the PositionEntry, the expiration header row, the
 * quote and the pricing input to SecurityEntryRowEntry, and keeps the entry typed as a
 * PositionEntry. Its total cost comes from the profit/loss calculator applied to that position.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.Nullable;

import com.dough.pricing.TheoPricingInput;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;

import tasty.ui.profitability.ProfitLossGraphCalculator;

public class PositionEntryRowEntry extends SecurityEntryRowEntry
{
   private final PositionEntry positionEntry;

   public PositionEntryRowEntry(final PriceSliceGroup group, final Quote underlyingQuote,
         final PositionEntry entry, final TheoPricingInput theoPricingInput, final OptionExpirationHeaderRowEntry rowEntry)
   {
      super(group, underlyingQuote, theoPricingInput, entry, rowEntry);
      this.positionEntry = entry;
   }

   @Override
   @Nullable
   public PositionEntry getSecurityEntry()
   {
      // Returns the same entry the constructor received.
      return positionEntry;
   }

   @Override
   Cost getTotalCost() {
      // Starts from an empty CostBuilder, so the result is only this position's cost as adjusted
      // by the calculator.
      return ProfitLossGraphCalculator.adjustByTotalCost(positionEntry, new CostBuilder()).toCost();
   }
}
