/*
 * Static checks that decide whether a position entry can be rolled or closed. Both return false
 * for a null entry, an invalid entry or one whose security has expired as of the current time.
 */
package tasty.ui.position;

import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.util.OptionUtil;

import java.util.Date;

public enum PositionEntryViewUtil {
    $;

    public static boolean isRollable(final PositionEntry positionEntry, SelectedPositionsManager selectedPositionsManager) {
        if (null != positionEntry && positionEntry.isValid()) {
            final Security security = positionEntry.getSecurity();
            // Only option-like or futures entries can be rolled. Any other asset type returns
            // false before the expiry check runs.
            if(!positionEntry.getAssetType().isOptionLike() && !positionEntry.getAssetType().isFutures()) {
                return false;
            }
            if(OptionUtil.isExpired(security, new Date())) {
                return false;
            }
            // A live option or future still cannot be rolled when the selected-positions manager
            // reports a selection larger than its roll limit.
            return !selectedPositionsManager.isSizeGreaterThanRollLimit();
        }
        return false;
    }

    public static boolean isCloseable(final PositionEntry positionEntry) {
        if (null != positionEntry && positionEntry.isValid()) {
            final Security security = positionEntry.getSecurity();
            return !OptionUtil.isExpired(security, new Date());
        }
        return false;
    }
}
