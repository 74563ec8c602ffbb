/*
 * Checks the curve analysis figures against a Black-Scholes-Merton price computed inside the test,
 * with continuous dividend yield and rate. The tests cover theoretical profit and loss, setting
 * the limit to the theoretical value, the probability of the spot price, the cursor's profit and
 * loss and delta, total cost after deselecting an entry, the two volatility sources, and a
 * volatility offset step. Setup opens the curve screen through CurveTradingManagerTest's helper
 * and selects SPY at zoom FOUR. analyseOnly then picks a cell, switches the analysis on at a fixed
 * evaluation date and selects only the new leg's entry, so each equation covers one contract.
 * Expected values are per contract, which is the per-share value times 100.
 */
package tasty.ui.orderentry.curve.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.dough.math.util.DistributionHelper;
import com.dough.pricing.GreekEquationFactory;
import com.dough.pricing.TheoPricingInput;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.orderentry.config.OrderEntryCurveConfig;
import tasty.ui.orderentry.curve.CurveCell;
import tasty.ui.orderentry.curve.CurveTradingManager;
import tasty.ui.orderentry.curve.CurveTradingManagerTest;
import tasty.ui.orderentry.curve.CurveZoomLevel;
import tasty.ui.orderentry.curve.ExpirationVisibilityMode;

class CurveAnalysisManagerTest {
    /**
     * The expected prices use this spot, yield and rate, so the tests pass only when the app
     * prices with the same inputs.
     */
    private static final double SPY_LAST = 603.42;
    private static final double SPY_DIVIDEND_YIELD = 0.0123;
    private static final double RATE = 0.04;
    /** The evaluation date the tests set: half a year before the first SPY expiration. */
    private static final Date EVALUATE_AT = Date.from(ZonedDateTime.of(2029, 6, 15, 16, 0, 0, 0, ZoneId.of("America/New_York")).toInstant());

    private ExampleComponent app;
    private OrderEntryCurveConfig curve;
    private CurveTradingManager trading;
    private CurveAnalysisManager analysis;

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.curve = CurveTradingManagerTest.openCurveScreen(this.app);
        this.trading = this.curve.getCurveTradingManager();
        this.analysis = this.curve.getCurveAnalysisManager();
        this.app.onLoop(() -> {
            this.app.selectedSecurityManager().setSelectedSecurity(new Security("SPY", AssetType.STOCK));
            this.trading.getTicksState().setZoomLevel(CurveZoomLevel.FOUR);
            return null;
        });
    }

    /** Buys the SPY option of the cell, shows the analysis at the tests' date and keeps only the order leg selected. */
    private OrderEntryLeg analyseOnly(ExpirationVisibilityMode mode, int strike, int expirationRow) throws InterruptedException {
        // The mode is set first, so the cell lookup below reads that mode's rows of calls or puts.
        this.app.onLoop(() -> {
            this.trading.getVisibleState().setCurrentMode(mode);
            return null;
        });
        final CurveCell cell = this.app.onLoop(() -> this.trading.lookupCellsForColumnIndex((strike - 560) / 10).get(expirationRow));
        final OrderEntryLeg leg = this.app.onLoop(() -> this.trading.handleCellSelected(cell, true));
        this.app.onLoop(() -> {
            this.analysis.getState().setShowAnalysis(true);
            this.analysis.getState().setEvaluateAtDate(EVALUATE_AT);
            // Clearing before selecting leaves the new leg as the only selected entry.
            this.analysis.getEntriesState().clearSelection();
            this.analysis.getEntriesState().select(entryOf(leg));
            return null;
        });
        return leg;
    }

    /**
     * Matches by identity against the given object; orElseThrow fails the test if no entry
     * matches.
     */
    private CurveAnalysisSecurityEntry entryOf(Object securityEntry) {
        return this.analysis.getEntriesState().getSelectableEntries().stream()
                .filter(entry -> entry.getSecurityEntry() == securityEntry).findFirst().orElseThrow();
    }

    private double theoProfitLossAt(double price) throws InterruptedException {
        // Evaluates the theoretical profit-and-loss equation at an underlying price, in dollars
        // per contract.
        return this.app.onLoop(() -> this.analysis.getState().getTheoProfitLossEquation().apply(price));
    }

    private double limit(OrderEntryLeg leg) throws InterruptedException {
        return this.app.onLoop(() -> leg.getOrderEntry().getLimitPrice());
    }

    /** Years from the tests' evaluation date to the 4 pm New York close of the expiration day. */
    private static double years(LocalDate expiration) {
        // The close is 16:00 New York time on the expiration day, in epoch milliseconds.
        final long close = expiration.atTime(16, 0).atZone(ZoneId.of("America/New_York")).toInstant().toEpochMilli();
        // Divides by the milliseconds in a 365-day year, 31,536,000,000, so a gap of half that
        // many milliseconds gives 0.5 years.
        return (close - EVALUATE_AT.getTime()) / (365.0 * 24 * 3600 * 1000);
    }

    /** The standard normal distribution, within 1e-7 (Abramowitz and Stegun 26.2.17). */
    private static double normal(double x) {
        // t = 1 / (1 + 0.2316419 |x|); the polynomial in t times the normal density gives the
        // upper tail beyond |x|.
        final double t = 1 / (1 + 0.2316419 * Math.abs(x));
        final double poly = t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        final double tail = Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI) * poly;
        // For x ≥ 0 the result is 1 minus the tail, and for negative x it is the tail itself, by
        // symmetry. At x = 0, t = 1, the polynomial sums to 1.253314136 and the density is
        // 0.398942280, so the result is 0.5.
        return x >= 0 ? 1 - tail : tail;
    }

    private static double d1(double spot, double strike, double years, double volatility) {
        // d1 = (ln(S/K) + (r - q + σ²/2)T) / (σ√T), where r is RATE and q is the dividend yield.
        return (Math.log(spot / strike) + (RATE - SPY_DIVIDEND_YIELD + volatility * volatility / 2) * years) / (volatility * Math.sqrt(years));
    }

    private static double blackScholes(boolean call, double spot, double strike, double years, double volatility) {
        final double d1 = d1(spot, strike, years, volatility);
        final double d2 = d1 - volatility * Math.sqrt(years);
        // carried is the spot discounted by the yield, S·e^(-qT); discounted is the strike
        // discounted by the rate, K·e^(-rT).
        final double carried = spot * Math.exp(-SPY_DIVIDEND_YIELD * years);
        final double discounted = strike * Math.exp(-RATE * years);
        // A call is carried·N(d1) - discounted·N(d2), and a put is discounted·N(-d2) -
        // carried·N(-d1).
        return call ? carried * normal(d1) - discounted * normal(d2) : discounted * normal(-d2) - carried * normal(-d1);
    }

    @Test
    void theTheoreticalProfitLossIsTheBlackScholesValueLessTheCostAndTheLimitCanBeSetToIt() throws InterruptedException {
        // Buys the 610 call in row 0, the nearest expiration.
        final OrderEntryLeg leg = analyseOnly(ExpirationVisibilityMode.ALL_CALL, 610, 0);
        final double years = years(LocalDate.of(2029, 12, 14));
        // The expected value is the call's worth at an underlying of 620, less the limit paid,
        // times 100, checked to within one cent.
        assertEquals((blackScholes(true, 620, 610, years, 0.142) - limit(leg)) * 100, theoProfitLossAt(620), 1e-2);

        this.app.onLoop(() -> {
            this.analysis.setLimitPriceToTheoCostBasis();
            return null;
        });
        // the theoretical cost on the option's 0.10 tick
        final double theo = blackScholes(true, SPY_LAST, 610, years, 0.142);
        // Math.round(theo × 10) / 10.0 rounds to the nearest 0.10; for example 12.34 becomes
        // 123.4, then 123, then 12.3.
        assertEquals(Math.round(theo * 10) / 10.0, limit(leg), 1e-9);
        // At the spot price, profit and loss is only the rounding gap between the theoretical
        // value and the limit, times 100.
        assertEquals((theo - limit(leg)) * 100, theoProfitLossAt(SPY_LAST), 1e-2);
    }

    @Test
    void theProbabilityOfTheSpotPriceComesFromTheNearestExpirationsDistribution() throws InterruptedException {
        analyseOnly(ExpirationVisibilityMode.ALL_CALL, 610, 0);
        this.app.onLoop(() -> this.analysis.resetTheoSpotPrice());
        final DistributionHelper distribution = this.app.onLoop(() -> this.trading.getDistributionState().getDistributionHelper());
        assertEquals(SPY_LAST, distribution.getAverage(), 1e-9);
        assertEquals(0.142, distribution.getVolatility().getDecimal(), 1e-9);
        // the log-normal's mean is the spot price, so the spot price lies half a deviation above its median
        final double deviation = 0.142 * Math.sqrt(distribution.getDaysToExpiration() / 365.0);
        final double probability = this.app.onLoop(() -> this.analysis.getStatistics().getProbabilityOfTheoSpotPrice().getDecimal());
        assertEquals(normal(deviation / 2), probability, 1e-6);
    }

    @Test
    void theCursorShowsTheProfitLossAndGreekAtItsPrice() throws InterruptedException {
        final OrderEntryLeg leg = analyseOnly(ExpirationVisibilityMode.ALL_CALL, 610, 0);
        final CurveAnalysisCursorState cursor = this.curve.getCurveAnalysisCursorState();
        this.app.onLoop(() -> {
            this.analysis.getState().setTheoGreekMode(GreekEquationFactory.DELTA);
            return null;
        });
        this.app.onLoop(() -> {
            // Converts price 625 to a pixel offset using the same column width as the screen, so
            // setting the cursor by that x must read back 625.
            final double x = this.trading.getTicksState().getRulerRange().priceToPixelOffsetByCellSize(625.0, CurveTradingManagerTest.COLUMN_WIDTH);
            cursor.setCursorPriceByXCoordinate(x);
            return null;
        });
        assertEquals(625.0, cursor.getCursorPrice(), 1e-6);
        // at expiration the call is worth 15 a share
        final Cost atExpiration = this.app.onLoop(cursor::getPlValue);
        // At expiration the call's value is its intrinsic value, 625 - 610 = 15, less the limit,
        // times 100.
        assertEquals((15 - limit(leg)) * 100, atExpiration.getSignedValue(), 1e-6);
        final double years = years(LocalDate.of(2029, 12, 14));
        assertEquals((blackScholes(true, 625, 610, years, 0.142) - limit(leg)) * 100, this.app.onLoop(cursor::getTheoPlValue).getSignedValue(), 1e-2);
        // The expected delta is e^(-qT)·N(d1) per share, times 100 for one contract.
        final double delta = Math.exp(-SPY_DIVIDEND_YIELD * years) * normal(d1(625, 610, years, 0.142)) * 100;
        assertEquals(delta, this.app.onLoop(cursor::getTheoGreek), 1e-3);
    }

    @Test
    void aDeselectedEntryLeavesTheTotalCost() throws InterruptedException {
        analyseOnly(ExpirationVisibilityMode.ALL_CALL, 610, 0);
        this.app.onLoop(() -> {
            // Selects every entry, including the SPY shares entry.
            this.analysis.getEntriesState().selectAll(this.analysis.getEntriesState().getSelectableEntries());
            return null;
        });
        final Cost allSelected = this.app.onLoop(() -> this.analysis.getState().getTotalCost());
        // Only the shares entry has the symbol exactly "SPY"; option symbols are longer OCC
        // strings.
        final CurveAnalysisSecurityEntry shares = this.app.onLoop(() -> this.analysis.getEntriesState().getSelectableEntries().stream()
                .filter(entry -> "SPY".equals(entry.getSecurity().getSymbol())).findFirst().orElseThrow());
        this.app.onLoop(() -> {
            this.analysis.getEntriesState().unselect(shares);
            return null;
        });
        final Cost withoutShares = this.app.onLoop(() -> this.analysis.getState().getTotalCost());
        assertEquals(-20492.0, shares.getCost().getSignedValue(), 1e-6);
        // Once the shares entry is deselected its signed cost no longer counts, so the total rises
        // by 20492.
        assertEquals(allSelected.getSignedValue() + 20492.0, withoutShares.getSignedValue(), 1e-6);
    }

    @Test
    void perContractVolatilityPricesAContractAtItsOwnVolatilityPerExpirationAtItsExpirations() throws InterruptedException {
        // Buys the 560 put in row 1, the second visible expiration.
        final OrderEntryLeg leg = analyseOnly(ExpirationVisibilityMode.ALL_PUT, 560, 1);
        final double years = years(LocalDate.of(2030, 1, 11));
        this.app.onLoop(() -> {
            // With false the contract is priced at its expiration's volatility of 0.142; with true
            // it is priced at its own volatility of 0.171.
            this.analysis.getState().setUsePerContractImpliedVolatilitySource(false);
            return null;
        });
        assertEquals((blackScholes(false, 600, 560, years, 0.142) - limit(leg)) * 100, theoProfitLossAt(600), 1e-2);
        // The IMPLIED_VOLATILITY column formats the entry's volatility as a percentage with one
        // decimal place.
        assertEquals("14.2%", this.app.onLoop(() -> CurveAnalysisEntryColumnType.IMPLIED_VOLATILITY.getBouleField().format(entryOf(leg))));
        this.app.onLoop(() -> {
            this.analysis.getState().setUsePerContractImpliedVolatilitySource(true);
            return null;
        });
        assertEquals((blackScholes(false, 600, 560, years, 0.171) - limit(leg)) * 100, theoProfitLossAt(600), 1e-2);
        assertEquals("17.1%", this.app.onLoop(() -> CurveAnalysisEntryColumnType.IMPLIED_VOLATILITY.getBouleField().format(entryOf(leg))));
    }

    @Test
    void aVolatilityOffsetStepRepricesTheTheoreticalProfitLoss() throws InterruptedException {
        final OrderEntryLeg leg = analyseOnly(ExpirationVisibilityMode.ALL_CALL, 610, 0);
        final double before = theoProfitLossAt(620);
        this.app.onLoop(() -> {
            final CurveAnalysisState state = this.analysis.getState();
            final TheoPricingInput input = state.getBlackScholesInputs().getTheoInput(leg);
            // One step called with false moves this leg's volatility from 0.142 to 0.152, using
            // the current input and the original input for the leg.
            this.analysis.incrementImplVolOffset(input, state.getOriginalBlackScholesInputs().getTheoInput(leg), false);
            return null;
        });
        final double years = years(LocalDate.of(2029, 12, 14));
        assertNotEquals(before, theoProfitLossAt(620));
        assertEquals((blackScholes(true, 620, 610, years, 0.152) - limit(leg)) * 100, theoProfitLossAt(620), 1e-2);
        // the inputs rebuilt for a new selection keep the stepped volatility
        this.app.onLoop(() -> {
            // Reselecting the leg rebuilds the pricing inputs; the next assertion checks that the
            // stepped volatility survives.
            this.analysis.getEntriesState().clearSelection();
            this.analysis.getEntriesState().select(entryOf(leg));
            return null;
        });
        assertEquals((blackScholes(true, 620, 610, years, 0.152) - limit(leg)) * 100, theoProfitLossAt(620), 1e-2);
    }
}
