package tasty.common.util;

public final class MathUtil {

    private MathUtil() {
    }

    /** Running minimum and maximum of doubles; NaN values are skipped, both stay NaN until a value comes. */
    public static final class MinMax {
        public double min = Double.NaN;
        public double max = Double.NaN;

        public void update(double value) {
            if (Double.isNaN(value)) {
                return;
            }
            if (Double.isNaN(this.min)) {
                this.min = value;
                this.max = value;
                return;
            }
            this.min = Math.min(this.min, value);
            this.max = Math.max(this.max, value);
        }

        /** Folds the other range into this one. */
        public void merge(MinMax other) {
            update(other.min);
            update(other.max);
        }
    }
}
