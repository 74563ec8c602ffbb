package com.dough.trade.position;

import com.dough.boule.Bouleable;

/**
 * Account statistics whose values can be observed: by their {@link MutableAccountStatistics.Property} keys, and the
 * position statistics by their {@link PositionStatistics.Property} keys, on this object.
 */
public interface MutableBouleableAccountStatistics extends MutableAccountStatistics, Bouleable {
}
