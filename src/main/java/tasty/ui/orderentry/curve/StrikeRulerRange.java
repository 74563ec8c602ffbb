/*
 * Maps between prices and horizontal pixel offsets on the strike ruler, where the view holds one
 * fixed-width cell per curve tick. Prices are scaled by the notional multiplier into layout
 * prices, then placed linearly between the lowest and highest layout price. The ByCell methods
 * shift by half a cell so that a price lands at a cell's centre. The ticks list also backs the
 * closest-tick lookup, and the interval getters return the layout and strike spacing unchanged.
 */
package tasty.ui.orderentry.curve;

import com.dough.util.NumericFindingMode;

import java.util.List;

import jsinterop.annotations.JsMethod;

import tasty.ui.orderentry.util.RulerRange;

public class StrikeRulerRange extends RulerRange
{
    /* Members */

    private final double lowestLayoutPrice;
    private final double highestLayoutPrice;
    private final double layoutPriceWidth;

    /**
     * Its size sets the view width, so pixel-to-price conversion needs a non-empty list, because
     * the width is a divisor there.
     */
    private final List<CurveTick> ticks;

    private final double layoutPriceInterval;
    private final double strikePriceInterval;
    private final double notionalMultiplier;

    /* Constructor */

    static StrikeRulerRange createForTest(
            final double lowestPrice,
            final double highestPrice,
            final List<CurveTick> ticks,
            final int stepCount,
            final CurveZoomLevel zoom)
    {
        // Strike and layout bounds are the same values and the multiplier is 1.0, so a layout
        // price equals its price.
        return new StrikeRulerRange(lowestPrice, highestPrice, lowestPrice, highestPrice, ticks, stepCount, zoom, 1.0, 1.0, 1.0);
    }

    public StrikeRulerRange(
            final double lowestStrikePrice,
            final double highestStrikePrice,
            final double lowestLayoutPrice,
            final double highestLayoutPrice,
            final List<CurveTick> ticks,
            final int stepCount,
            final CurveZoomLevel zoom,
            final double layoutPriceInterval,
            final double strikePriceInterval,
            final double notionalMultiplier)
    {
        super(lowestStrikePrice, highestStrikePrice, stepCount, zoom);

        this.lowestLayoutPrice = lowestLayoutPrice;
        this.highestLayoutPrice = highestLayoutPrice;
        this.ticks = ticks;
        this.layoutPriceInterval = layoutPriceInterval;
        this.strikePriceInterval = strikePriceInterval;
        this.notionalMultiplier = notionalMultiplier;

        // Used as a divisor in priceToPixelOffset, so the two layout bounds must differ.
        this.layoutPriceWidth = highestLayoutPrice - lowestLayoutPrice;
    }

    /* Public */

    public List<CurveTick> getTicks()
    {
        return ticks;
    }

    public double getViewWidth(
            final double cellSize)
    {
        return cellSize * ticks.size();
    }

    @JsMethod
    public double priceToPixelOffsetByCellSize(
            final double price,
            final double cellSize)
    {
        final double viewWidth = getViewWidth(cellSize);
        // With layout bounds 100 to 200, multiplier 1.0, cell size 10 and 11 ticks, the view is
        // 110 wide. A price of 150 maps to 55, then to 60 after the half-cell shift.
        return priceToPixelOffset(price, viewWidth) + cellSize / 2d;
    }

    @Override
    public double priceToPixelOffset(
            final double price,
            final double viewWidth)
    {
        final double layoutPrice = price * notionalMultiplier;

        // Prices outside the layout bounds clamp to the view edges, 0 or viewWidth.
        if(layoutPrice < lowestLayoutPrice)
        {
            return 0;
        }

        if(layoutPrice > highestLayoutPrice)
        {
            return viewWidth;
        }

        final double adjustedPrice = layoutPrice - lowestLayoutPrice;
        return adjustedPrice * viewWidth / layoutPriceWidth;
    }

    public double priceToPixelOffsetSnapToCellSize(
            final double price,
            final double cellSize,
            final double pixelOffset)
    {
        final double offset = priceToPixelOffsetByCellSize(price, cellSize) + pixelOffset;
        // Flooring snaps to the left edge of the containing cell. In the example above, a
        // pixelOffset of 3 gives 63, which floors to 6 cells, so the result is 60.
        final double factor = Math.floor(offset / cellSize);
        return factor * cellSize;
    }

    public int findCurveTickIndexForPrice(
            final double targetPrice)
    {
        // Matches on each tick's actual price, not its layout price.
        return NumericFindingMode.CLOSEST.findIndex(ticks, targetPrice, CurveTick::getActualPrice);
    }

    public double pixelOffsetToPriceByCell(
            final double offset,
            final double cellSize)
    {
        final double viewWidth = getViewWidth(cellSize);
        // Undoes the half-cell shift from priceToPixelOffsetByCellSize, so 60 in the example
        // returns to 55 and then to a price of 150.
        final double adjustedOffset = offset - cellSize / (double)2;
        return pixelOffsetToPrice(adjustedOffset, viewWidth);
    }

    @Override
    public double pixelOffsetToPrice(
            final double offset,
            final double viewWidth)
    {
        // Inverse of priceToPixelOffset: 55 * 100 / 110 + 100 gives a layout price of 150.
        final double layoutPrice = offset * layoutPriceWidth / viewWidth + lowestLayoutPrice;

        // Out-of-range offsets return the lowestPrice and highestPrice held by RulerRange, not the
        // layout bounds divided by the multiplier.
        if(layoutPrice < lowestLayoutPrice)
        {
            return lowestPrice;
        }

        if(layoutPrice > highestLayoutPrice)
        {
            return highestPrice;
        }

        // Dividing by the multiplier turns the layout price back into a price.
        return layoutPrice / notionalMultiplier;
    }

    public double getStrikePriceInterval()
    {
        return strikePriceInterval;
    }

    public double getLayoutPriceInterval()
    {
        return layoutPriceInterval;
    }

    public double getLowestLayoutPrice()
    {
        return lowestLayoutPrice;
    }

    public double getHighestLayoutPrice()
    {
        return highestLayoutPrice;
    }
}
