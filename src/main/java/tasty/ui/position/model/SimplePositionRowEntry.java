/*
 * Concrete row that adds nothing to the base behaviour: it is built directly from a position
 * entry, its statistics and optional quotes, and it has no row manager, so its expansion methods
 * stay no-ops.
 */
package tasty.ui.position.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.position.BouleablePositionStatistics;

public class SimplePositionRowEntry extends BasePositionRowEntry {

    public SimplePositionRowEntry(
            @NonNull PositionEntry positionEntry,
            @NonNull BouleablePositionStatistics positionStatistics,
            @Nullable Quote quote,
            @Nullable UnderlyingQuote underlyingQuote
    ) {
        super(positionEntry, positionStatistics, quote, underlyingQuote);
    }
}
