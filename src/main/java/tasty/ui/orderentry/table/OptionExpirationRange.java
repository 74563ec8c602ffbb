/*
 * Places one option expiration's visible strikes on a pixel axis. The constructor builds a
 * price-to-pixel mapping per strike and takes the price bounds from the first and last mapping.
 * priceToPixelOffsetByCellSize then finds the closest strike, adds that row's base offset to the
 * mapping's inner offset, and can flip the result for an inverted axis.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.util.NumericFindingMode;

import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsMethod;

import tasty.common.util.ListUtil;

public class OptionExpirationRange {
	private final OptionExpiration optionExpiration;
	private final List<OptionStrike> visibleStrikes;
	private final double lowestPrice;
	private final double highestPrice;
	private final List<PixelOffsetMapping> pixelOffsetMappings;  // maps between price and pixel positions
	private final int indexClosestToStockPrice;
	
	public OptionExpirationRange(OptionExpiration optionExpiration, List<OptionStrike> visibleStrikes, int indexClosestToStockPrice) {
		this.optionExpiration = optionExpiration;
		this.visibleStrikes = Collections.unmodifiableList(visibleStrikes);
		
		this.pixelOffsetMappings = PixelOffsetMappingUtil.createMappings (visibleStrikes);
		this.indexClosestToStockPrice = indexClosestToStockPrice;
		
		// With no mappings the range spans zero up to the first visible strike's price, matching
		// the linear fallback below.
		if (this.pixelOffsetMappings.isEmpty()) {
			final OptionStrike optionStrike = visibleStrikes.get(0);
			
			this.lowestPrice = 0.0;
			this.highestPrice = optionStrike.getStrikePrice();
		} else {
			this.lowestPrice  = this.pixelOffsetMappings.get(0).getLowerPrice();
			this.highestPrice = ListUtil.getLast(this.pixelOffsetMappings).getUpperPrice();
		}
	}

	public OptionExpiration getOptionExpiration() {
		return optionExpiration;
	}
	public List<OptionStrike> getVisibleStrikes() {
		return visibleStrikes;
	}
	
	public double priceToPixelOffsetByCellSize(double price, double pixelsPerCell) {
		return priceToPixelOffsetByCellSize(price, pixelsPerCell, false);
	}
	@JsMethod
	public double priceToPixelOffsetByCellSize(double price, double pixelsPerCell, boolean invert) {
		// Prices outside the bounds return an infinity, and invert swaps its sign so the price
		// stays on the correct side.
		if (price < this.lowestPrice)
			return invert ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
		if (price > this.highestPrice)
			return invert ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
		
		// Linear fallback: a price of 10 at 20 pixels per cell gives 100.
		if (this.pixelOffsetMappings.isEmpty())
			return price * pixelsPerCell * 0.5;
		
		// The strike index is reused for pixelOffsetMappings, so both lists must line up by
		// position; a negative index yields NaN.
		final int index = NumericFindingMode.CLOSEST.findIndex(visibleStrikes, price, OptionExpiration.STRIKE_FINDER);
		if (index < 0)
			return Double.NaN;
		
		final PixelOffsetMapping pixelOffsetMapping = this.pixelOffsetMappings.get(index);
		final double baseSize = index * pixelsPerCell;
		final double mappingOffset = pixelOffsetMapping.priceToPixelOffsetByCellSize (price, pixelsPerCell);
		final double theValue = baseSize + mappingOffset;
		
		// Inverting measures from the far end: 5 strikes at 30 pixels turn a value of 70 into 150
		// - 70 = 80.
		return invert ? (pixelsPerCell * this.visibleStrikes.size()) - theValue : theValue;
	}
	
	public double getLowestPrice() {
		return lowestPrice;
	}
	public double getHighestPrice() {
		return highestPrice;
	}
	public List<PixelOffsetMapping> getPixelOffsetMappings() {
		return pixelOffsetMappings;
	}
	
	public int getIndexClosestToStockPrice() {
		return indexClosestToStockPrice;
	}
}
