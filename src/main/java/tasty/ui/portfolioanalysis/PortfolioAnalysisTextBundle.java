/*
 * Builds the display text for the portfolio analysis screen and files it under named sections:
 * labels for the constants of three enums, the labels for underlying evaluation prices, and a
 * table of tooltip strings. The public INSTANCE wraps the private constructor in a
 * TextBundle.LazyLoading supplier, so the bundle is built from that supplier rather than at class
 * load.
 */
package tasty.ui.portfolioanalysis;

import com.dough.text.TextBundle;
import com.dough.text.TextBundleEntries;

import jsinterop.annotations.JsType;

/**
 * The JsInterop JsType annotation exposes the class's public members to JavaScript under their
 * Java names.
 */
@JsType
public class PortfolioAnalysisTextBundle extends TextBundle.Root
{

   /**
    * Instantiate only upon first use.
    */
   public static TextBundle INSTANCE = new TextBundle.LazyLoading(PortfolioAnalysisTextBundle::new);

   /**
    * Private, so the only construction shown is the constructor reference handed to the lazy
    * INSTANCE.
    */
   private PortfolioAnalysisTextBundle()
   {
      // The arguments alternate section name and entries. enumBased takes the enum's values()
      // followed by constant/label pairs, and create takes key/label pairs, so each label must
      // stay directly after its constant or key.
      super("PriceSliceOverrideMode", TextBundleEntries.enumBased(PriceSliceOverrideMode.values(),
            PriceSliceOverrideMode.None, "None",
            PriceSliceOverrideMode.BetaWeighted, "\u03B2-weighted",
            PriceSliceOverrideMode.Uncorrelated, "Uncorrelated"),
            "GlobalImpliedVolatilityShiftMode", TextBundleEntries.enumBased(GlobalImpliedVolatilityShiftMode.values(),
                  GlobalImpliedVolatilityShiftMode.ByPercent, "Percent",
                  GlobalImpliedVolatilityShiftMode.ByPoints, "Points"),
            "RiskCalcBasisMode", TextBundleEntries.enumBased(RiskCalcBasisMode.values(),
                  RiskCalcBasisMode.Price, "Price", RiskCalcBasisMode.Time, "Time"),
            "UnderlyingEvaluationPriceLabels", TextBundleEntries.create("BETA", "\u03B2", "PRICE", "Price"),
            "Tooltips", TextBundleEntries.create(
                  "OptionExpirationMin", "Decrement IVs in expiration group",
                  "OptionExpirationMax", "Increment IVs in expiration group",
                  "AddLegs", "Add Order Legs from Order Entry",
                  "RemoveLegs", "Remove all Order Legs",
                  "RefreshAllButton", "Refresh Price and IV Data",
                  "RefreshPriceButton", "Refresh Price Data",
                  "RefreshPositions", "Update Positions",
                  "HeaderMinIncrementButton", "Increment all min slice percentages",
                  "HeaderMinDecrementButton", "Decrement all min slice percentages",
                  "HeaderMaxIncrementButton", "Increment all max slice percentages",
                  "HeaderMaxDecrementButton", "Decrement all max slice percentages",
                  "Theo", "Theo",
                  "Price", "Price",
                  "Delta", "\u0394",
                  "Theta", "\u03B8",
                  "Gamma", "\u0393",
                  "Vega", "\u03BD"
            )
      );
   }
}
