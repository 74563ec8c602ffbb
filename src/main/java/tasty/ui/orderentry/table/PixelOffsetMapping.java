/*
 * Maps a price to a vertical pixel offset within one strike's table cell. The cell's lower half
 * covers lower price to strike price, and the upper half covers strike price to upper price, each
 * scaled linearly. The two halves may span different price widths, so the strike always lands at
 * the cell's centre.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.OptionStrike;

public class PixelOffsetMapping {
    
    private final OptionStrike optionStrike;
    private final double strikePrice;

    private final double lowerPrice;
    private final double upperPrice;

    private final double lowerPriceWidth;
    private final double upperPriceWidth;

    public PixelOffsetMapping(OptionStrike optionStrike, double lowerPrice, double upperPrice) {
        // Passes upper minus lower as the price width. The four-argument constructor does not read
        // that width.
        this(optionStrike, lowerPrice, upperPrice, upperPrice - lowerPrice);
    }
    public PixelOffsetMapping(OptionStrike optionStrike, double lowerPrice, double upperPrice, double priceWidth) {
        this.optionStrike = optionStrike;
        this.lowerPrice = lowerPrice;
        this.upperPrice = upperPrice;

        this.strikePrice = optionStrike.getStrikePrice();

        // Half-widths on each side of the strike. For example, a range of 97.5 to 102.5 around
        // strike 100 gives 2.5 on each side.
        this.lowerPriceWidth = strikePrice - lowerPrice;
        this.upperPriceWidth = upperPrice - strikePrice;
    }

    /**
     * Example with range 97.5 to 102.5, strike 100 and cellSize 40: price 98.75 gives 1.25 * 20 /
     * 2.5 = 10, and price 101.25 gives 20 + 10 = 30. The lower price maps to 0 and the upper price
     * maps to cellSize.
     */
    public double priceToPixelOffsetByCellSize(double price, double cellSize) {
        // Prices outside the range, on either side, give negative infinity rather than a clamped
        // offset.
        if (price < lowerPrice) {
            return Double.NEGATIVE_INFINITY;
        } else if (price > upperPrice) {
            return Double.NEGATIVE_INFINITY;
        } else {
            double halfCellSize = cellSize / 2.0;
            if (price < strikePrice) {
                // Lower half
                double adjustedPrice = price - lowerPrice;
                return adjustedPrice * halfCellSize / lowerPriceWidth;
            } else if (price > strikePrice) {
                // Upper half
                double adjustedPrice = price - strikePrice;
                return halfCellSize + (adjustedPrice * halfCellSize / upperPriceWidth);
            } else {
                // Exactly center
                return halfCellSize;
            }
        }
    }

    public OptionStrike getOptionStrike() {
        return optionStrike;
    }
    public double getLowerPrice() {
        return lowerPrice;
    }
    public double getUpperPrice() {
        return upperPrice;
    }
    
}
