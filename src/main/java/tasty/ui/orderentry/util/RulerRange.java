package tasty.ui.orderentry.util;

import tasty.ui.orderentry.curve.CurveZoomLevel;

/**
 * A range of prices, divided into steps, that maps prices to pixel offsets within a view and back.
 */
public class RulerRange {
    /**
     * Lowest Price value used for the lowest step
     */
    protected final double lowestPrice;
    /**
     * Highest price of the range
     */
    protected final double highestPrice;
    /**
     * Number of steps between lowest and highest steps
     */
    protected final int stepCount;
    /**
     * Zoom level the ruler is contained within
     */
    protected final CurveZoomLevel zoom;

    protected final double priceWidth;

    public RulerRange(double lowestPrice, double highestPrice, int stepCount, CurveZoomLevel zoom) {
        this.stepCount = stepCount;
        this.lowestPrice = lowestPrice;
        this.highestPrice = highestPrice;
        priceWidth = highestPrice - lowestPrice;
        this.zoom = zoom;
    }

    public double getLowestPrice() {
        return lowestPrice;
    }

    public double getHighestPrice() {
        return highestPrice;
    }

    public int getStepCount() {
        return stepCount;
    }

    public CurveZoomLevel getZoom() {
        return zoom;
    }

    public double priceToPixelOffset(double price, double viewWidth) {
        if (price < lowestPrice) { return 0; }
        if (price > highestPrice) { return viewWidth; }
        final double adjustedPrice = price - lowestPrice;
        return adjustedPrice * viewWidth / priceWidth;
    }
    public double pixelOffsetToPrice(double offset, double viewWidth) {
        final double price = offset * priceWidth / viewWidth + lowestPrice;
        if (price < lowestPrice) { return lowestPrice; }
        if (price > highestPrice) { return highestPrice; }
        return price;
    }
}
