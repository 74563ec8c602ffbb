package com.dough.trade.model;

import com.dough.util.ArrayProxy;

/** The strikes of an expiration, by ascending strike price. */
public class OptionStrikes extends ArrayProxy<OptionStrike> {
}
