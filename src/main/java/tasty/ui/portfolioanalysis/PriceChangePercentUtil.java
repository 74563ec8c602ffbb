/*
 * Holds the limits and parsing rules for the percentages a user types in the analysis. A minimum
 * slice percent is kept within [−100%, −5%], a maximum within [5%, 1000%], and implied volatility
 * within [1%, 999%]. Each parse method runs PercentUtil.parse and then the matching clamp. A value
 * of the wrong sign is negated before it is clamped. The format methods hand off to the shared
 * formatters.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.util.DataFormatUtil;
import com.dough.util.NumberFormatUtil;
import com.dough.util.PercentUtil;

import tasty.common.Percent;

public enum PriceChangePercentUtil
{
   /**
    * A single-constant enum used only as a holder for the static members.
    */
   $;
   /**
    * The upper end of the minimum range: a minimum may be no closer to zero than −5%.
    */
   public static final Percent MIN_PRICE_DECREASE_PERCENT = Percent.fromPercent(-5.0);
   /**
    * The lower end of the minimum range: a price cannot fall more than 100%.
    */
   public static final Percent MAX_PRICE_DECREASE_PERCENT = Percent.fromPercent(-100.0);
   public static final Percent MIN_PRICE_INCREASE_PERCENT = Percent.fromPercent(5.0);
   public static final Percent MAX_PRICE_INCREASE_PERCENT = Percent.fromPercent(1000.0);
   public static final Percent TO_NEGATIVE_PERCENT_MULTIPLIER = Percent.fromPercent(-100.0);
   /**
    * The same step appears as an int and as a Percent, for callers that need either form.
    */
   public static final int DEFAULT_PERCENT_STEP_SIZE = 5;
   public static final Percent DEFAULT_PERCENT_STEP_SIZE_PERCENT = Percent.fromPercent(DEFAULT_PERCENT_STEP_SIZE);
   public static final int DEFAULT_IMPLIED_VOLATILITY_STEP_SIZE = 1;
   public static final Percent DEFAULT_IMPLIED_VOLATILITY_STEP_SIZE_PERCENT = Percent.ONE;
   public static final Percent MIN_IMPLIED_VOLATILITY_PERCENT = Percent.ONE;
   public static final Percent MAX_IMPLIED_VOLATILITY_PERCENT = Percent.fromPercent(999.0);

   public static String formatImplVol(final Percent unitPercent) {
      return DataFormatUtil.optionImpliedVolatility(unitPercent);
   }

   public static String formatPriceSlicePercent(final Percent unitPercent)
   {
      return NumberFormatUtil.percentWithFraction(unitPercent);
   }

   /**
    * An absent value returns null. A positive input is negated and run through the same checks
    * again. For example, 20% becomes −20% and is kept, 150% becomes −150% and clamps to −100%, 2%
    * becomes −2% and clamps to −5%, and 0 clamps to −5%.
    */
   static Percent toValidMinimumPercent(final Percent targetPercent)
   {
      if (!Percent.isPresent(targetPercent)) {
         return null;
      }
      if (targetPercent.compareTo(Percent.ZERO) > 0) {
         return toValidMinimumPercent(targetPercent.negate());
      }
      if (targetPercent.compareTo(MAX_PRICE_DECREASE_PERCENT) < 0) {
         return MAX_PRICE_DECREASE_PERCENT;
      }
      if (targetPercent.compareTo(MIN_PRICE_DECREASE_PERCENT) > 0) {
         return MIN_PRICE_DECREASE_PERCENT;
      }
      return targetPercent;
   }

   /**
    * Mirrors the minimum rule. For example, −30% becomes 30% and is kept, 3% clamps to 5%, 2000%
    * clamps to 1000%, and 0 clamps to 5%.
    */
   static Percent toValidMaximumPercent(final Percent targetPercent)
   {
      if (!Percent.isPresent(targetPercent)) {
         return null;
      }
      if (targetPercent.compareTo(Percent.ZERO) < 0) {
         return toValidMaximumPercent(targetPercent.negate());
      }
      if (targetPercent.compareTo(MAX_PRICE_INCREASE_PERCENT) > 0) {
         return MAX_PRICE_INCREASE_PERCENT;
      }
      if (targetPercent.compareTo(MIN_PRICE_INCREASE_PERCENT) < 0) {
         return MIN_PRICE_INCREASE_PERCENT;
      }
      return targetPercent;
   }

   @NonNull
   static Percent toValidImpliedVolatility(@Nullable final Percent targetPercent)
   {
      // An absent value and anything under 1% both become 1%, so this never returns null, unlike
      // the price clamps.
      if (!Percent.isPresent(targetPercent) || targetPercent.compareTo(MIN_IMPLIED_VOLATILITY_PERCENT) < 0) {
         return MIN_IMPLIED_VOLATILITY_PERCENT;
      }
      if (targetPercent.compareTo(MAX_IMPLIED_VOLATILITY_PERCENT) > 0) {
         return MAX_IMPLIED_VOLATILITY_PERCENT;
      }
      return targetPercent;
   }

   /**
    * @param rawTargetPercent looks like a percent string
    * @return a percent on the interval [-100%,-5%] assuming presence of input
    */
   public static Percent parseValidMinimumPercent(final String rawTargetPercent)
   {
      // An input PercentUtil cannot turn into a present percent yields null from the clamp.
      final Percent targetPercent = PercentUtil.parse(rawTargetPercent);
      return toValidMinimumPercent(targetPercent);
   }

   /**
    * @param rawTargetPercent looks like a percent string.
    * @return a percent on the interval [5%,1000%] assuming presence of input
    */
   public static Percent parseValidMaximumPercent(final String rawTargetPercent)
   {
      final Percent targetPercent = PercentUtil.parse(rawTargetPercent);
      return toValidMaximumPercent(targetPercent);
   }

   /**
    * Always returns a value within [1%, 999%], because a missing or unparseable input falls back
    * to 1%.
    */
   public static Percent parseImpliedVolatility(final String rawTargetPercent)
   {
      final Percent targetPercent = PercentUtil.parse(rawTargetPercent);
      return toValidImpliedVolatility(targetPercent);
   }
}
