package com.dough.math.roots;

import com.dough.math.util.Equation;

/** Finds a zero of an equation between two points by bisection. */
public class RootFinder {
    public static final RootFinder DEFAULT = new RootFinder(200);

    private final int maxIterations;

    public RootFinder(int maxIterations) {
        this.maxIterations = maxIterations;
    }

    /**
     * A root within {@code tolerance} of the true one when the values at the two ends have opposite signs;
     * otherwise the end whose value is closest to zero.
     */
    public double findRoot(Equation equation, double lower, double upper, double tolerance) {
        double a = lower;
        double b = upper;
        double fa = equation.apply(a);
        double fb = equation.apply(b);
        if (0 == fa) {
            return a;
        }
        if (0 == fb) {
            return b;
        }
        if (!isBracketed(fa, fb)) {
            return Math.abs(fa) <= Math.abs(fb) ? a : b;
        }
        for (int i = 0; i < this.maxIterations && Math.abs(b - a) > tolerance; i++) {
            final double mid = (a + b) / 2;
            final double fm = equation.apply(mid);
            if (0 == fm) {
                return mid;
            }
            if (isBracketed(fa, fm)) {
                b = mid;
            } else {
                a = mid;
                fa = fm;
            }
        }
        return (a + b) / 2;
    }

    public static boolean isBracketed(double fa, double fb) {
        return (fa < 0 && fb > 0) || (fa > 0 && fb < 0);
    }
}
