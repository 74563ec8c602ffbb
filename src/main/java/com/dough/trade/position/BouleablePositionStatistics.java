package com.dough.trade.position;

import com.dough.boule.Bouleable;

/** Position statistics whose values can be observed by their {@link PositionStatistics.Property} keys. */
public interface BouleablePositionStatistics extends PositionStatistics, Bouleable {
}
