/*
 * Collects the strikes of a set of option expirations into one ladder sorted by strike price, then
 * splits a price span into ruler ticks, each holding the strikes that fall inside it.
 * extractStrikeMetaResult wraps every strike in a StrikeTuple and indexes the tuples both by
 * strike price and by expiration. createRulerRange takes that sorted StrikeMeta list, widens the
 * span to cover the last quote, and picks a tick interval from the zoom level or from strike
 * spacing. It then hands one tuple per strike to interpolateTicksWithNotional, which assigns
 * tuples to ticks by sharing one ListIterator across its findStrikesBetween calls. Layout prices
 * are strike prices times the notional multiplier, and both scales advance together.
 */
package tasty.ui.orderentry.curve;

import com.dough.text.SecurityFormatter;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionStrikes;
import com.dough.trade.model.Security;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;

import tasty.common.util.ListUtil;
import tasty.common.util.NumberUtil;

public final class StrikeRulerUtil
{
    /**
     * Upper limit on ruler steps; when the computed step count exceeds it, createRulerRange
     * stretches the interval so that exactly this many steps cover the layout width.
     */
    public static final int MAX_TICK_COUNT = 40000;

    private StrikeRulerUtil()
    {
    }

    /**
     * strikeMetas is sorted ascending by strike price, and each meta gathers the tuples of every
     * expiration that lists that price; expirationMap keeps each expiration's tuples in its own
     * strike order.
     */
    public static class Result
    {
        public final List<StrikeMeta> strikeMetas;
        public final Map<OptionExpiration, List<StrikeTuple>> expirationMap;
        public final double notionalMultiplier;

        private Result(List<StrikeMeta> strikeMetas, Map<OptionExpiration, List<StrikeTuple>> expirationMap, double notionalMultiplier)
        {
            this.strikeMetas = Collections.unmodifiableList(strikeMetas);
            this.expirationMap = Collections.unmodifiableMap(expirationMap);
            this.notionalMultiplier = notionalMultiplier;
        }
    }

    public static Result extractStrikeMetaResult(List<OptionExpiration> expirations)
    {
        // A multiplier of 1 makes every layout price equal to its strike price.
        return extractStrikeMetaResult(expirations, 1.d);
    }

    public static Result extractStrikeMetaResult(List<OptionExpiration> expirations, double notionalMultiplier)
    {
        // Equal boxed strike prices share one key, so a strike listed by several expirations gets
        // one tuple list; the capacity is the total strike count, which bounds the number of
        // distinct keys.
        Map<Double, List<StrikeTuple>> strikeMap = new LinkedHashMap<>(getEstimatedSize(expirations));
        Map<OptionExpiration, List<StrikeTuple>> expirationToTuplesMap = new HashMap<>(expirations.size());
        int expirationsSize = expirations.size();
        for (OptionExpiration expiration : expirations) {
            OptionStrikes strikes = expiration.getStrikes();
            List<StrikeTuple> expirationTuples = new ArrayList<>(strikes.size());
            expirationToTuplesMap.put(expiration, expirationTuples);
            for (OptionStrike strike : strikes) {
                // For example, a strike of 100 with a multiplier of 0.5 gets a layout price of 50.
                double layoutPrice = strike.getStrikePrice() * notionalMultiplier;

                StrikeTuple strikeTuple = new StrikeTuple(expiration, strike, layoutPrice);
                expirationTuples.add(strikeTuple);

                Double strikePrice = strike.getStrikePrice();
                List<StrikeTuple> tuples = strikeMap.get(strikePrice);
                if (null == tuples) {
                    tuples = new ArrayList<>(expirationsSize);
                    strikeMap.put(strikePrice, tuples);
                }
                tuples.add(strikeTuple);
            }
        }

        List<Double> strikePrices = new ArrayList<>(strikeMap.keySet());
        // Ascending order matters downstream: createRulerRange reads the first and last metas, and
        // toIntervalFactor takes differences between neighbours.
        Collections.sort(strikePrices);

        List<StrikeMeta> strikeMetas = new ArrayList<>(strikePrices.size());
        for (Double strikePrice : strikePrices) {
            List<StrikeTuple> tuples = strikeMap.get(strikePrice);
            strikeMetas.add(new StrikeMeta(strikePrice, tuples));
        }
        return new StrikeRulerUtil.Result(strikeMetas, expirationToTuplesMap, notionalMultiplier);
    }

    /**
     * Requires a non-empty, ascending list in which each meta has at least one tuple; the returned
     * strike bounds always include quoteLast.
     */
    public static StrikeRulerRange createRulerRange(List<StrikeMeta> sortedStrikes, CurveZoomLevel zoom, double quoteLast, FuturesContract futuresContract)
    {
        StrikeMeta lowest = sortedStrikes.get(0);
        StrikeMeta highest = ListUtil.getLast(sortedStrikes);
        double notionalMultiplier = FuturesContract.nullSafeGetNotionalMultiplier(futuresContract).toDouble();

        // make sure we display the min, max, and quote if necessary
        double lowestLayoutPrice = lowest.getStrikePrice() * notionalMultiplier;
        double highestLayoutPrice = highest.getStrikePrice() * notionalMultiplier;
        double quoteLayoutPrice = quoteLast * notionalMultiplier;

        // The quote widens the span on either side when it lies outside the listed strikes.
        if (lowestLayoutPrice > quoteLayoutPrice) {
            lowestLayoutPrice = quoteLayoutPrice;
        }
        if (quoteLayoutPrice > highestLayoutPrice) {
            highestLayoutPrice = quoteLayoutPrice;
        }

        double strikePriceInterval = toStrikePriceInterval(sortedStrikes, zoom, futuresContract);
        double origLayoutPriceInterval = strikePriceInterval * notionalMultiplier;

        final double startLayoutPrice;
        final double endLayoutPrice;
        if (notionalMultiplier != 1.d) {
            // round the lower bound down and the upper bound up to multiples of the interval

            // how much to shift the front tick
            double lowerFraction = lowestLayoutPrice / origLayoutPriceInterval;
            lowerFraction -= Math.floor(lowerFraction);
            double lowerRemainder = lowerFraction * origLayoutPriceInterval;

            startLayoutPrice = lowestLayoutPrice - lowerRemainder;
            endLayoutPrice = (Math.floor(highestLayoutPrice / origLayoutPriceInterval) + 1) * origLayoutPriceInterval;
        } else {
            // normal
            startLayoutPrice = lowestLayoutPrice;

            // layout should be a multiple of the price interval
            endLayoutPrice = startLayoutPrice + (Math.floor((highestLayoutPrice - lowestLayoutPrice) / origLayoutPriceInterval) + 1) * origLayoutPriceInterval;
        }

        double layoutWidth = endLayoutPrice - startLayoutPrice;
        // Width 20 at interval 5 gives 4 steps; ceil keeps a floating remainder from dropping the
        // last step.
        int initialLayoutStepCount = (int) Math.ceil(layoutWidth / origLayoutPriceInterval);
        final int layoutStepCount;
        final double layoutPriceInterval;
        // A width of 50000 at interval 1 becomes 40000 steps of 1.25; the strike interval is
        // divided back by the multiplier so both scales keep stepping in step.
        if (initialLayoutStepCount > MAX_TICK_COUNT) {
            layoutStepCount = MAX_TICK_COUNT;
            layoutPriceInterval = layoutWidth / (double) MAX_TICK_COUNT;
            strikePriceInterval = layoutPriceInterval / notionalMultiplier;
        } else {
            layoutStepCount = initialLayoutStepCount;
            layoutPriceInterval = origLayoutPriceInterval;
        }

        // Taking only the first tuple of each meta gives the ruler one tuple per distinct strike,
        // however many expirations list it.
        List<StrikeTuple> strikeTuples = new ArrayList<>(sortedStrikes.size());
        for (StrikeMeta strikeMeta : sortedStrikes) {
            strikeTuples.add(strikeMeta.getStrikeTuples().get(0));
        }

        // The starting strike price is recovered from the layout start; no expiration is passed
        // because the ruler spans all of them.
        List<CurveTick> rulerTicks = interpolateTicksWithNotional(strikeTuples, startLayoutPrice, startLayoutPrice / notionalMultiplier, layoutStepCount, layoutPriceInterval, strikePriceInterval, Optional.empty());
        return new StrikeRulerRange(Math.min(lowest.getStrikePrice(), quoteLast),
                                                    Math.max(highest.getStrikePrice(), quoteLast),
                                                    startLayoutPrice,
                                                    endLayoutPrice,
                                                    rulerTicks,
                                                    layoutStepCount,
                                                    zoom,
                                                    layoutPriceInterval,
                                                    strikePriceInterval,
                                                    notionalMultiplier);
    }

    /**
     * With no futures contract, the zoom level's own interval is used; otherwise it is (ordinal +
     * 1) times the strike spacing, so ordinal 2 with spacing 0.25 gives 0.75.
     */
    public static double toStrikePriceInterval(List<StrikeMeta> sortedStrikes, CurveZoomLevel zoomLevel, FuturesContract futuresContract)
    {
        if (null == futuresContract) {
            return zoomLevel.getInterval();
        }

        return (zoomLevel.ordinal() + 1) * toIntervalFactor(sortedStrikes, futuresContract);
    }

    /**
     * Returns the smallest gap between neighbouring strikes in the sorted list, which must be
     * non-empty.
     */
    public static double toIntervalFactor(List<StrikeMeta> sortedStrikes, FuturesContract futuresContract)
    {
        // lucky for us, the strikes are sorted (for min interval)
        double minStrikeDistance = Double.MAX_VALUE;
        {
            StrikeMeta previous = sortedStrikes.get(0);
            for (StrikeMeta meta : sortedStrikes.subList(1, sortedStrikes.size())) {
                double distance = meta.getStrikePrice() - previous.getStrikePrice();
                minStrikeDistance = Math.min(minStrikeDistance, distance);
                previous = meta;
            }
        }

        if (NumberUtil.isEqual(futuresContract.getDisplayFactor(), 1.0)) {
            return minStrikeDistance;
        }

        // When the display factor is not 1, the gap is rounded at the larger of the display
        // factor's scale and the tick size's scale, which removes floating noise left by the
        // subtraction.
        int scale = Math.max(NumberUtil.getScale(futuresContract.getDisplayFactor()), futuresContract.getTickSizeDecimal().scale());
        return NumberUtil.round(minStrikeDistance, scale);
    }

    // advances the iterator over the tuples in [startPrice, endPrice) and returns them as a sublist
    public static List<StrikeTuple> findStrikesBetween(List<StrikeTuple> strikeTuples, ListIterator<StrikeTuple> listIterator, double startPrice, double endPrice)
    {
        // Remembered so the returned sublist starts where the previous call stopped.
        int startIndex = listIterator.nextIndex();

        while (listIterator.hasNext()) {
            StrikeTuple current = listIterator.next();

            double strikePrice = current.getStrikePrice();

            // The range is half-open, so a strike equal to endPrice goes to the next tick.
            if (strikePrice >= startPrice && strikePrice < endPrice) {
                continue;
            }

            // Steps back over the first tuple outside the range so the next call sees it first.
            listIterator.previous();
            break;
        }

        int endIndex = listIterator.nextIndex();

        // A view backed by strikeTuples, empty when no tuple matched.
        return strikeTuples.subList(startIndex, endIndex);
    }

    /**
     * Requires non-empty tuples sorted ascending by strike price; one iterator is carried across
     * all steps, so the whole walk over the tuples is a single linear pass.
     */
    public static List<CurveTick> interpolateTicksWithNotional(List<StrikeTuple> strikeTuples, double startLayoutPrice, double startStrikePrice, int stepCount, double layoutInterval, double strikePriceInterval, Optional<OptionExpiration> optionExpiration)
    {
        List<CurveTick> ticks = new ArrayList<>(stepCount);
        // The first tuple's underlying formats the label of every tick.
        Security underlyingSecurity = strikeTuples.get(0).getExpiration().getUnderlyingSecurity();

        double currentLayoutPrice = startLayoutPrice;
        double currentActualPrice = startStrikePrice;

        ListIterator<StrikeTuple> strikeTuplesIterator = strikeTuples.listIterator();

        for (int step = 0; step < stepCount; step++) {
            // Each end becomes the next step's start, so any floating error builds up across the
            // steps.
            double endLayoutPrice = currentLayoutPrice + layoutInterval;
            double endActualPrice = currentActualPrice + strikePriceInterval;

            List<StrikeTuple> relatedStrikeTuples = findStrikesBetween(strikeTuples, strikeTuplesIterator, currentActualPrice, endActualPrice);

            ticks.add(new CurveTick(SecurityFormatter.strikePrice(currentActualPrice, underlyingSecurity),
                                    currentLayoutPrice,
                                    endLayoutPrice,
                                    currentActualPrice,
                                    endActualPrice,
                                    relatedStrikeTuples,
                                    optionExpiration));

            currentLayoutPrice = endLayoutPrice;
            currentActualPrice = endActualPrice;
        }

        return Collections.unmodifiableList(ticks);
    }

    /**
     * Total strike count over all expirations, counting repeats, used as the upper bound for
     * sizing the strike map.
     */
    public static int getEstimatedSize(List<OptionExpiration> expirations)
    {
        int size = 0;
        for (OptionExpiration expiration : expirations) {
            size += expiration.getStrikes().size();
        }
        return size;
    }
}
