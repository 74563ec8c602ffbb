package com.dough.profitability.calculation;

import com.dough.math.roots.RootFinder;
import com.dough.math.util.Equation;

/** Locates the borders between profit and loss zones. */
public final class ZonerUtil {
    static final double PRICE_TOLERANCE = 1e-4;

    private ZonerUtil() {}

    /** The price between the two where the equation crosses zero, or NaN when its sign does not change there. */
    public static double findRoot(Equation equation, double lower, double upper) {
        if (!RootFinder.isBracketed(equation.apply(lower), equation.apply(upper))) {
            return Double.NaN;
        }
        return RootFinder.DEFAULT.findRoot(equation, lower, upper, PRICE_TOLERANCE);
    }
}
