package com.tastyworks.optiontheoretical.distribution;

/** A log-normal distribution: the logarithm of the variable is normal with the given mean and standard deviation. */
public class LogNormalDistribution {
    private static final double SQRT_TWO_PI = Math.sqrt(2 * Math.PI);

    private final double logMean;
    private final double logStandardDeviation;

    public LogNormalDistribution(double logMean, double logStandardDeviation) {
        this.logMean = logMean;
        this.logStandardDeviation = logStandardDeviation;
    }

    /** The most likely value. */
    public double getMode() {
        return Math.exp(this.logMean - this.logStandardDeviation * this.logStandardDeviation);
    }

    public double density(double x) {
        if (!(x > 0)) {
            return 0;
        }
        final double z = (Math.log(x) - this.logMean) / this.logStandardDeviation;
        return normalDensity(z) / (x * this.logStandardDeviation);
    }

    /** P(X <= x). */
    public double cumulativeProbability(double x) {
        if (!(x > 0)) {
            return 0;
        }
        return normalCumulative((Math.log(x) - this.logMean) / this.logStandardDeviation);
    }

    /** The value below which the variable falls with the given number of standard deviations of its logarithm. */
    public double valueAtDeviations(double deviations) {
        return Math.exp(this.logMean + deviations * this.logStandardDeviation);
    }

    // region standard normal
    public static double normalDensity(double z) {
        return Math.exp(-0.5 * z * z) / SQRT_TWO_PI;
    }

    /** Standard normal cumulative distribution, to double precision (Hart's algorithm as given by West, 2005). */
    public static double normalCumulative(double z) {
        if (Double.isNaN(z)) {
            return Double.NaN;
        }
        final double x = Math.abs(z);
        double c;
        if (x > 37) {
            c = 0;
        } else {
            final double e = Math.exp(-x * x / 2);
            if (x < 7.07106781186547) {
                double b = 3.52624965998911E-02 * x + 0.700383064443688;
                b = b * x + 6.37396220353165;
                b = b * x + 33.912866078383;
                b = b * x + 112.079291497871;
                b = b * x + 221.213596169931;
                b = b * x + 220.206867912376;
                c = e * b;
                b = 8.83883476483184E-02 * x + 1.75566716318264;
                b = b * x + 16.064177579207;
                b = b * x + 86.7807322029461;
                b = b * x + 296.564248779674;
                b = b * x + 637.333633378831;
                b = b * x + 793.826512519948;
                b = b * x + 440.413735824752;
                c = c / b;
            } else {
                double b = x + 0.65;
                b = x + 4 / b;
                b = x + 3 / b;
                b = x + 2 / b;
                b = x + 1 / b;
                c = e / b / 2.506628274631;
            }
        }
        return z > 0 ? 1 - c : c;
    }
    // endregion
}
