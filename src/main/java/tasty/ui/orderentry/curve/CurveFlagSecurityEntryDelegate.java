/*
 * Supplies the per-kind behaviour of a curve flag: where it sits on the price axis, what label it
 * shows and which FlagType it reports. The static factories choose one of four nested subclasses
 * by entry kind (position or working order leg) and by stock or option. Each constructor in the
 * chain registers the entry properties the flag must watch. The base constructor adds the text
 * watches first, and stock variants then add price watches. The flag later calls the three
 * abstract methods to read the current values.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.SecurityEntry;

import tasty.ui.boule.CurveModeFlagUtil;
import tasty.ui.orderentry.util.StockLegHelper;

public abstract class CurveFlagSecurityEntryDelegate<T extends SecurityEntry> {
    protected final CurveFlag<T> flag;

    /**
     * Private, so only the nested subclasses below can extend this type; callers get instances
     * only through the static factories.
     */
    private CurveFlagSecurityEntryDelegate(final CurveFlag<T> flag) {
        this.flag = flag;
    }

    /**
     * A working stock leg needs the quote because its price position comes from the leg's order
     * status together with that quote, not from the leg alone.
     */
    public static CurveFlagSecurityEntryDelegate<OrderStatusLeg> createStockWorkingFlagDelegate(
            final CurveFlag<OrderStatusLeg> flag, final Quote quote) {
        return new CurveFlagStockOrderStatusLegDelegate(flag, quote);
    }

    public static CurveFlagSecurityEntryDelegate<OrderStatusLeg> createOptionWorkingFlagDelegate(
            final CurveFlag<OrderStatusLeg> flag) {
        return new CurveFlagOptionOrderStatusLegDelegate(flag);
    }

    /**
     * An underlying flag gets the stock variant, which sits at the average price. Any other flag
     * gets the option variant, which sits at the strike.
     */
    public static CurveFlagSecurityEntryDelegate<PositionEntry> createPositionFlagDelegate(
            final CurveFlag<PositionEntry> flag) {
        return flag.isUnderlying() ? new CurveFlagStockPositionEntryDelegate(flag)
                : new CurveFlagOptionPositionEntryDelegate(flag);
    }

    /**
     * Every subclass returns NaN when the flag has no security entry, so callers must handle a
     * non-finite position.
     */
    abstract double calcPricePosition();

    abstract CurveFlag.FlagType getFlagType();

    abstract String deriveFlagText();

    private static class CurveFlagOptionPositionEntryDelegate
            extends CurveFlagPositionEntryDelegate {
        public CurveFlagOptionPositionEntryDelegate(final CurveFlag<PositionEntry> flag) {
            super(flag);
        }

        @Override
        public double calcPricePosition() {
            final PositionEntry position = flag.getSecurityEntry();
            if (null == position) return Double.NaN;
            return position.getSecurity().getStrikePrice();
        }

        @Override
        public CurveFlag.FlagType getFlagType() {
            return CurveFlag.FlagType.OPTION_POSITION;
        }
    }

    private static class CurveFlagStockPositionEntryDelegate
            extends CurveFlagPositionEntryDelegate {
        public CurveFlagStockPositionEntryDelegate(final CurveFlag<PositionEntry> flag) {
            super(flag);

            final PositionEntry positionEntry = flag.getSecurityEntry();
            // Only the stock position variant watches a price property. The option variant reads
            // the strike on each call and adds no price watch.
            flag.pricePositionUpdater.on(positionEntry, PositionEntry.Property.averagePrice);
        }

        @Override
        public double calcPricePosition() {
            final PositionEntry position = flag.getSecurityEntry();
            if (null == position) return Double.NaN;
            return position.getAveragePrice();
        }

        @Override
        public CurveFlag.FlagType getFlagType() {
            return CurveFlag.FlagType.STOCK_POSITION;
        }
    }

    private abstract static class CurveFlagPositionEntryDelegate
            extends CurveFlagSecurityEntryDelegate<PositionEntry> {
        public CurveFlagPositionEntryDelegate(final CurveFlag<PositionEntry> flag) {
            super(flag);

            final PositionEntry positionEntry = flag.getSecurityEntry();
            // Both position variants relabel when the quantity changes, since the label is built
            // by CurveModeFlagUtil.quantity from the entry.
            flag.textUpdater.on(positionEntry, PositionEntry.Property.quantity);
        }

        @Override
        public String deriveFlagText() {
            return CurveModeFlagUtil.quantity(flag.getSecurityEntry());
        }
    }

    private static class CurveFlagOptionOrderStatusLegDelegate
            extends CurveFlagOrderStatusLegDelegate {

        public CurveFlagOptionOrderStatusLegDelegate(final CurveFlag<OrderStatusLeg> flag) {
            super(flag);
        }

        @Override
        protected double calcPricePosition() {
            final OrderStatusLeg leg = flag.getSecurityEntry();
            if (null == leg) return Double.NaN;
            return leg.getSecurity().getStrikePrice();
        }

        @Override
        CurveFlag.FlagType getFlagType() {
            return CurveFlag.FlagType.OPTION_WORKING;
        }

    }

    private static class CurveFlagStockOrderStatusLegDelegate
            extends CurveFlagOrderStatusLegDelegate {

        private final Quote quote;

        public CurveFlagStockOrderStatusLegDelegate(final CurveFlag<OrderStatusLeg> flag,
                final Quote quote) {
            super(flag);
            this.quote = quote;
            // With no quote there is nothing to watch, so no price watches are added. Otherwise a
            // change to either last or midPrice reruns calcPricePosition.
            if (quote != null) {
                flag.pricePositionUpdater.on(quote, Quote.Property.last)
                        .on(quote, Quote.Property.midPrice);
            }
        }

        @Override
        protected double calcPricePosition() {
            final OrderStatusLeg leg = flag.getSecurityEntry();
            if (null == leg) return Double.NaN;
            // The price comes from the leg's order status together with the quote, so two legs of
            // one order can share a position.
            return StockLegHelper.determinePriceOfStockLeg(leg.getOrderStatus(), quote);
        }

        @Override
        CurveFlag.FlagType getFlagType() {
            return CurveFlag.FlagType.STOCK_WORKING;
        }

    }

    private abstract static class CurveFlagOrderStatusLegDelegate
            extends CurveFlagSecurityEntryDelegate<OrderStatusLeg> {

        public CurveFlagOrderStatusLegDelegate(final CurveFlag<OrderStatusLeg> flag) {
            super(flag);
            final OrderStatusLeg orderStatusLeg = flag.getSecurityEntry();
            // The working label is built from fills and quantity, so a change to either reruns
            // text derivation for both stock and option working flags.
            flag.textUpdater.on(orderStatusLeg, OrderStatusLeg.Property.fills)
                    .on(orderStatusLeg, OrderStatusLeg.Property.quantity);
        }

        @Override
        public String deriveFlagText() {
            return CurveModeFlagUtil.working(flag.getSecurityEntry());
        }

    }

}
