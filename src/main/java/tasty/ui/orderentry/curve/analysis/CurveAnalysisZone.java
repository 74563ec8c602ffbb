/*
 * Holds one zone of the curve analysis as an immutable value: its start and end x/y positions,
 * prices and indexes, the cost effect it carries, a y origin, and the probability between its two
 * prices. The package-private create method computes that probability once from a
 * DistributionHelper and formats it up front. Getters therefore only return stored values, and a
 * zone does not follow later changes to the distribution.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.math.util.DistributionHelper;
import com.dough.trade.model.CostEffect;
import com.dough.util.NumberFormatUtil;

import jsinterop.annotations.JsProperty;

import tasty.common.Percent;

public class CurveAnalysisZone {
    private final double startX;
    private final double startY;
    private final double startPrice;
    private final int startIndex;
    private final CostEffect effect;
    private final double endX;
    private final double endY;
    private final double endPrice;
    private final int endIndex;
    private final Percent density;
    private final String densityFormatted;
    private final double yOrigin;

    /**
     * The density is the cumulative distribution between startPrice and endPrice as reported by
     * distributionHelper, wrapped by Percent.fromDecimal and turned into display text here so
     * rendering never formats it again.
     */
    static CurveAnalysisZone create(double startX, double startY, double startPrice, int startIndex, CostEffect effect, double endX, double endY, double endPrice, int endIndex, DistributionHelper distributionHelper, double yOrigin) {
        final Percent density = Percent.fromDecimal(distributionHelper.cumulativeDistribution(startPrice, endPrice));
        final String densityFormatted = NumberFormatUtil.percentWithFraction(density);
        return new CurveAnalysisZone(startX, startY, startPrice, startIndex, effect, endX, endY, endPrice, endIndex, density, densityFormatted, yOrigin);
    }

    /**
     * Private so every zone goes through create and carries a density that matches its start and
     * end prices.
     */
    private CurveAnalysisZone(double startX, double startY, double startPrice, int startIndex, CostEffect effect, double endX, double endY, double endPrice, int endIndex, Percent density, String densityFormatted, double yOrigin) {
        this.startX = startX;
        this.startY = startY;
        this.startPrice = startPrice;
        this.startIndex = startIndex;
        this.effect = effect;
        this.endX = endX;
        this.endY = endY;
        this.endPrice = endPrice;
        this.endIndex = endIndex;
        this.density = density;
        this.densityFormatted = densityFormatted;
        this.yOrigin = yOrigin;
    }

    /**
     * Horizontal span from start to end; for example startX 40 and endX 100 give 60, and an end
     * left of its start gives a negative width since nothing here orders the two.
     */
    public double getWidth() {
        return endX - startX;
    }

    @JsProperty
    public double getStartX() {
        return startX;
    }

    public double getStartY() {
        return startY;
    }

    public double getStartPrice() {
        return startPrice;
    }

    public int getStartIndex() {
        return startIndex;
    }

    @JsProperty
    public CostEffect getEffect() {
        return effect;
    }

    @JsProperty
    public double getEndX() {
        return endX;
    }

    public double getEndY() {
        return endY;
    }

    public double getEndPrice() {
        return endPrice;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public Percent getDensity() {
        return density;
    }

    @JsProperty
    public String getDensityFormatted() {
        return densityFormatted;
    }

    public double getYOrigin() {
        return yOrigin;
    }
}
