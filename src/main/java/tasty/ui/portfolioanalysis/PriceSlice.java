/*
 * Represents one hypothetical underlying-price scenario within a PriceSliceGroup. Setting the
 * target percent fires an observer. That observer stores the percent's adjustment factor as the
 * effective change and recomputes the adjusted price as that factor times the group's underlying
 * last price, snapped to the group's price step. A change in the group's last price also
 * recomputes the adjusted price. Theo pricing results are generated at that adjusted price. Each
 * slice owns a SummarySliceCell that holds its summary values.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.NonNull;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.pricing.TheoPricingInput;
import com.dough.pricing.TheoPricingResult;
import com.dough.trade.model.SecurityEntry;
import com.dough.util.QuotePriceFormatter;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import java.util.Optional;

import tasty.common.Percent;
import tasty.common.util.NumberUtil;

public class PriceSlice extends BouleObject
{
   public enum Property implements Key
   {
      adjustedPriceChangePercent,  // percentage vs the underlying security
      effectivePricePercent,
      adjustedPrice,
      targetPercent
   }

   private Percent adjustedPriceChangePercent;
   /**
    * Stored as given. The three-argument constructor supplies 1.0.
    */
   private final double percentScaleFactor;
   private final PriceSliceGroup priceSliceGroup;
   private final SummarySliceCell summarySliceCell;
   private final BouleDoubleProperty adjustedPrice = new BouleDoubleProperty(this, Property.adjustedPrice);
   private final BouleReadOnlyWrapperProperty<Percent> effectivePriceChangePercent
         = new BouleReadOnlyWrapperProperty<>(this, Property.effectivePricePercent, Percent.NaN);
   private final BouleReadOnlyWrapperProperty<Percent> targetPercent
         = new BouleReadOnlyWrapperProperty<>(this, Property.targetPercent, Percent.NaN);
   /**
    * Fixed at construction and exposed through isPercentModifiableByUser.
    */
   private final boolean percentModifiableByUser;

   PriceSlice(final PriceSliceGroup priceSliceGroup, final Percent adjustedPriceChangePercent,
                   final boolean percentModifiableByUser)
   {
      this(priceSliceGroup, adjustedPriceChangePercent, percentModifiableByUser, 1.0);
   }

   /**
    * The order matters. The target-percent observer is registered before setTargetPercent runs at
    * the end, so the first assignment can already fill in the effective percent and adjusted
    * price.
    */
   public PriceSlice(final PriceSliceGroup priceSliceGroup, final Percent adjustedPriceChangePercent,
                   final boolean percentModifiableByUser, final double percentScaleFactor)
   {
      this.priceSliceGroup = priceSliceGroup;
      // The summary cell gets both the group and this slice, so its data is tied to this one
      // scenario.
      this.summarySliceCell = new SummarySliceCell(priceSliceGroup, this);
      this.percentModifiableByUser = percentModifiableByUser;
      this.percentScaleFactor = percentScaleFactor;
      addObserver(PriceSlice.Property.targetPercent, event -> {
         setEffectivePriceChangePercent(getTargetPercent().toAdjustmentFactor());
         updateAdjustedPrice();
      });
      // The last-price listener is handed to registerForTearDown, so its lifetime is bound to this
      // slice's teardown.
      registerForTearDown(priceSliceGroup.underlyingLastPriceProperty().addSimpleListener(value -> updateAdjustedPrice()));
      // The adjusted change percent and the target percent both start from the same value.
      setAdjustedPriceChangePercent(adjustedPriceChangePercent);
      setTargetPercent(adjustedPriceChangePercent);
   }

   private void updateAdjustedPrice()
   {
      // Multiplies the effective factor by the underlying's last price. For example, a factor of
      // 1.1 on a 50.00 last price gives 55.00 before normalizeStep snaps it to the group's step.
      final double willBeTheoUnderlyingLastPrice
            = getEffectivePriceChangePercent().multiply(priceSliceGroup.getUnderlyingLastPrice());
      setAdjustedPrice(priceSliceGroup.getUnderlyingPriceStepConfig().normalizeStep(willBeTheoUnderlyingLastPrice, true));
   }

   public boolean isValid()
   {
      // Both the effective percent and the underlying's last price must be usable before the slice
      // can be priced.
      return Percent.isPresent(getEffectivePriceChangePercent()) && NumberUtil.isValid(priceSliceGroup.getUnderlyingLastPrice());
   }

   @NonNull
   public Optional<TheoPricingResult> createTheoPricingResultOpt(final SecurityEntry securityEntry,
         final TheoPricingInput theoPricingInput, OptionPricingMathModel modelOverride)
   {
      // Prices the security at this slice's adjusted underlying price, passing any model override
      // through.
      final TheoPricingResult theoPricingResult
            = theoPricingInput.generateTheoPricingResult(modelOverride, getAdjustedPrice(), securityEntry);
      // An invalid result becomes an empty Optional, so callers can skip the slice without
      // checking validity themselves.
      if (!theoPricingResult.isValid()) {
         return Optional.empty();
      }
      return Optional.of(theoPricingResult);
   }

   public Percent getAdjustedPriceChangePercent()
   {
      return adjustedPriceChangePercent;
   }

   public String getAdjustedPriceChangePercentText()
   {
      return PriceChangePercentUtil.formatPriceSlicePercent(getAdjustedPriceChangePercent());
   }

   void setAdjustedPriceChangePercent(final Percent adjustedPriceChangePercent)
   {
      // An absent percent is ignored, and the previous value and its listeners stay as they were.
      if (!Percent.isPresent(adjustedPriceChangePercent)) {
         return;
      }
      // The event is captured with the old and new values before the field changes, and fired only
      // after the assignment, so listeners read the new value.
      ChangeEvent event = willTrigger(Property.adjustedPriceChangePercent, this.adjustedPriceChangePercent,
                                              adjustedPriceChangePercent);
      this.adjustedPriceChangePercent = adjustedPriceChangePercent;
      trigger(event);
   }

   public double getAdjustedPrice()
   {
      return adjustedPrice.getValue();
   }

   private void setAdjustedPrice(final double adjustedPrice)
   {
      // Only updateAdjustedPrice calls this, so the price always follows from the effective
      // percent and the last price.
      this.adjustedPrice.setValue(adjustedPrice);
   }

   public String getAdjustedPriceText()
   {
      // Formatted against the underlying security, the price this value was derived from.
      return QuotePriceFormatter.format(getAdjustedPrice(), priceSliceGroup.getUnderlyingSecurity());
   }

   public Percent getEffectivePriceChangePercent()
   {
      return effectivePriceChangePercent.get();
   }

   private void setEffectivePriceChangePercent(final Percent effectivePriceChangePercent)
   {
      this.effectivePriceChangePercent.set(effectivePriceChangePercent);
   }

   public SummarySliceCell getSummarySliceCell()
   {
      return summarySliceCell;
   }

   public boolean isPercentModifiableByUser()
   {
      return percentModifiableByUser;
   }

   public PriceSliceGroup getPriceSliceGroup()
   {
      return priceSliceGroup;
   }

   public Percent getTargetPercent()
   {
      return targetPercent.get();
   }

   public ReadOnlyProperty<Percent> targetPercentProperty()
   {
      // A read-only view: outside code can observe the target percent but not change it.
      return targetPercent.getReadOnlyProperty();
   }

   void setTargetPercent(final Percent targetPercent)
   {
      // Package-private. Each change fires the constructor's observer, which recomputes the
      // effective percent and the adjusted price.
      this.targetPercent.set(targetPercent);
   }

   double getPercentScaleFactor()
   {
      return percentScaleFactor;
   }
}
