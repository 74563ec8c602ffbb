/*
 * Holds the table's ordered expiration ranges together with a maximum row count, and exposes them
 * by index or through iteration; getVisibleStrikesAt is a shortcut to one range's strikes.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.OptionStrike;

import java.util.Iterator;
import java.util.List;

public class OptionExpirationRanges implements Iterable<OptionExpirationRange> {
	private final List<OptionExpirationRange> expirationRanges;
	private final int maxRowCount;
	
	public OptionExpirationRanges(List<OptionExpirationRange> expirationRanges, int maxRowCount) {
		// The list is stored as passed rather than copied, so later changes by the caller show
		// through iteration and get.
		this.expirationRanges = expirationRanges;
		this.maxRowCount = maxRowCount;
	}

	@Override
	public Iterator<OptionExpirationRange> iterator() {
		return expirationRanges.iterator();
	}
	
	public List<OptionExpirationRange> getExpirationRanges() {
		return expirationRanges;
	}
	
	public int getMaxRowCount() {
		return maxRowCount;
	}
	
	public int size() {
		return expirationRanges.size();
	}
	public OptionExpirationRange get(int index) {
		return expirationRanges.get(index);
	}
	public List<OptionStrike> getVisibleStrikesAt(int index) {
		final OptionExpirationRange expirationRange = this.get(index);
		return expirationRange.getVisibleStrikes();
	}
}
