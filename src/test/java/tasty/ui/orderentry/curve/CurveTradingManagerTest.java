/*
 * Checks the curve trading screen, which shows a grid with one column per strike and one row per
 * visible expiration. The tests check the columns and expirations it shows, the quote text in a
 * cell, the price distribution, turning a cell pick into an order leg, leg sliders, order and
 * position flags, the earnings indicator and the rules for stock legs. openCurveScreen sets the
 * pixel sizes that later drags and cursor positions depend on, and CurveAnalysisManagerTest uses
 * it too. The cell helpers find SPY columns as (strike - 560) / 10, because at zoom FOUR the
 * strike ruler runs from 560 in steps of 10.
 */
package tasty.ui.orderentry.curve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.math.util.DistributionHelper;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.ui.orderentry.config.OrderEntryCurveConfig;
import tasty.ui.orderentry.curve.analysis.CurveAnalysisSecurityEntry;

public class CurveTradingManagerTest {
    /**
     * The width of one strike column in pixels; drag distances here and cursor offsets in the
     * analysis tests are computed from it.
     */
    public static final double COLUMN_WIDTH = 80.0;

    private ExampleComponent app;
    private OrderEntryCurveConfig curve;
    private CurveTradingManager trading;

    /** The host's part: builds the curve screen and lays it out (before any underlying is selected). */
    public static OrderEntryCurveConfig openCurveScreen(ExampleComponent app) throws InterruptedException {
        // All layout happens in one loop block, and the configured screen object is returned.
        return app.onLoop(() -> {
            final OrderEntryCurveConfig curve = app.orderEntryCurveConfig();
            final CurveTradingManager manager = curve.getCurveTradingManager();
            // Column width, row height, view height and gutter viewport length give the screen
            // fixed dimensions, so pixel offsets map to strikes the same way in every run.
            manager.getVisibleState().setColumnWidth(COLUMN_WIDTH);
            manager.getVisibleState().setRowHeight(40.0);
            manager.getVisibleState().setViewHeight(400.0);
            manager.getOffscreenGutterState().setViewportLength(800.0);
            // The analysis manager and cursor state are fetched here, before any underlying is
            // selected, and their values are not kept.
            curve.getCurveAnalysisManager();
            curve.getCurveAnalysisGraphicsState().setHeight(300.0);
            curve.getCurveAnalysisCursorState();
            return curve;
        });
    }

    @BeforeEach
    void start() throws InterruptedException {
        this.app = Main.start(Main.LOGIN, Main.PASSWORD);
        this.curve = openCurveScreen(this.app);
        this.trading = this.curve.getCurveTradingManager();
    }

    /**
     * Selects the underlying as a stock, then sets zoom FOUR and the mode that shows every call
     * expiration.
     */
    private void showAllCalls(String underlying) throws InterruptedException {
        this.app.onLoop(() -> {
            this.app.selectedSecurityManager().setSelectedSecurity(new Security(underlying, AssetType.STOCK));
            this.trading.getTicksState().setZoomLevel(CurveZoomLevel.FOUR);
            this.trading.getVisibleState().setCurrentMode(ExpirationVisibilityMode.ALL_CALL);
            return null;
        });
    }

    /**
     * The row indexes the visible expirations in the order the screen lists them; row 2 of SPY is
     * the third expiration, as the symbol check in the first test shows.
     */
    private CurveCell cell(int column, int row) throws InterruptedException {
        return this.app.onLoop(() -> this.trading.lookupCellsForColumnIndex(column).get(row));
    }

    /**
     * For example, strike 640 gives column (640 - 560) / 10 = 8, and strike 610 gives column 5;
     * row 0 is the nearest expiration.
     */
    private OrderEntryLeg pickSpyDecemberCall(int strike) throws InterruptedException {
        showAllCalls("SPY");
        final CurveCell cell = cell((strike - 560) / 10, 0);
        // The leg returned for a pick with true is a BUY_TO_OPEN, as the pick test checks.
        return this.app.onLoop(() -> this.trading.handleCellSelected(cell, true));
    }

    @Test
    void spyShowsItsExpirationsAndAColumnForEachStrikeUpToTheTopOne() throws InterruptedException {
        showAllCalls("SPY");
        // Each expiration becomes the first ten characters of its instant's ISO text, which is the
        // calendar date in UTC.
        final List<String> expirations = this.app.onLoop(() -> this.trading.getVisibleState().getVisibleExpirations().stream()
                .map(tuple -> tuple.getOptionExpiration().getDate().toInstant().toString().substring(0, 10))
                .collect(Collectors.toList()));
        assertEquals(List.of("2029-12-14", "2030-01-11", "2030-03-15"), expirations);
        final List<String> labels = this.app.onLoop(() -> this.trading.getTicksState().getColumns().stream()
                .map(CurveColumn::getStrikeRulerLabel).collect(Collectors.toList()));
        // Nine columns from 560 to 640 in steps of 10, so 640 is the top strike and column 8.
        assertEquals(List.of("560", "570", "580", "590", "600", "610", "620", "630", "640"), labels);
        final CurveCell top = cell(8, 2);
        // The symbol is in OCC form: the root padded to six characters, the expiration as yymmdd,
        // C for call, and the strike times 1000 in eight digits, so 640 becomes 00640000.
        assertEquals("SPY   300315C00640000", top.getFirstStrike().getSecurity(top.getOptionType()).getSymbol());

        // a cell shows its quote's ask on the buy side, or its theoretical price in that price mode
        final CurveCellQuoteRenderer renderer = this.app.onLoop(() -> this.trading.createCurveCellQuoteRenderer());
        this.app.onLoop(() -> {
            renderer.setCurveCell(top);
            renderer.setBuySide(true);
            return null;
        });
        // Locale.ROOT keeps the decimal point a period whatever the default locale is, so the text
        // matches the renderer's two-decimal output.
        assertEquals(String.format(Locale.ROOT, "%.2f", renderer.getQuote().getAsk()), this.app.onLoop(renderer::getText));
        this.app.onLoop(() -> {
            // Switching the price mode changes what the same renderer shows from the ask to the
            // theoretical price.
            this.trading.getVisibleState().setPriceMode(CurveCellPriceMode.THEO_PRICE);
            return null;
        });
        assertEquals(String.format(Locale.ROOT, "%.2f", renderer.getQuote().getTheoreticalPrice()), this.app.onLoop(renderer::getText));
    }

    @Test
    void theDistributionLiesAroundTheSpotPriceWithTheNearestExpirationsVolatility() throws InterruptedException {
        showAllCalls("SPY");
        // The distribution is centred on SPY's last price and uses the volatility of the nearest
        // expiration.
        final DistributionHelper distribution = this.app.onLoop(() -> this.trading.getDistributionState().getDistributionHelper());
        assertEquals(603.42, distribution.getAverage(), 1e-9);
        assertEquals(0.142, distribution.getVolatility().getDecimal(), 1e-9);
        // The one-standard-deviation bounds must lie on both sides of the spot price.
        assertTrue(distribution.getOneStandardDeviationBounds().getLowerBound() < 603.42);
        assertTrue(distribution.getOneStandardDeviationBounds().getUpperBound() > 603.42);
    }

    @Test
    void pickingACellBuysItsOptionAndShowsTheLegs() throws InterruptedException {
        final OrderEntryLeg leg = pickSpyDecemberCall(640);
        assertEquals("SPY   291214C00640000", leg.getSecurity().getSymbol());
        assertEquals(Action.BUY_TO_OPEN, leg.getAction());
        // A pick switches the mode to LEGS, which shows only the leg's own expiration.
        assertEquals(ExpirationVisibilityMode.LEGS, this.app.onLoop(() -> this.trading.getVisibleState().getCurrentMode()));
        assertEquals(1, this.app.onLoop(() -> this.trading.getVisibleState().getVisibleExpirations().size()));
        final CurveOptionSlider slider = this.app.onLoop(() -> this.trading.getLegSlidersState().getOptionSliders().get(0));
        assertEquals(640.0, slider.getPricePosition(), 1e-9);
        assertTrue(slider.isVisible());
    }

    @Test
    void draggingALegsSliderMovesItsStrikeAndItsLimitFollows() throws InterruptedException {
        final OrderEntryLeg leg = pickSpyDecemberCall(610);
        final OrderEntry order = leg.getOrderEntry();
        final double limitBefore = this.app.onLoop(order::getLimitPrice);
        // Finds the analysis entry whose security entry is this exact leg object, compared by
        // identity.
        final CurveAnalysisSecurityEntry entry = this.app.onLoop(() -> this.curve.getCurveAnalysisManager().getEntriesState()
                .getSelectableEntries().stream().filter(e -> e.getSecurityEntry() == leg).findFirst().orElseThrow());
        // An entry costs the limit times 100 per contract, checked within 1e-6.
        assertEquals(limitBefore * 100, this.app.onLoop(() -> entry.getCost().getValue()), 1e-6);

        final CurveOptionSlider slider = this.app.onLoop(() -> this.trading.getLegSlidersState().getOptionSliders().get(0));
        // The drag target is 7.5 × 80 = 600 pixels; because && short-circuits, onDragging is not
        // called if onDragStart refuses.
        assertTrue(this.app.onLoop(() -> slider.onDragStart() && slider.onDragging(7.5 * COLUMN_WIDTH)));
        this.app.onLoop(() -> {
            // The leg object itself is changed when the drag ends, which is why the earlier
            // reference now shows the 630 symbol.
            slider.onDragEnd();
            return null;
        });

        assertEquals("SPY   291214C00630000", leg.getSecurity().getSymbol());
        assertEquals(630.0, slider.getPricePosition(), 1e-9);
        final double limitAfter = this.app.onLoop(order::getLimitPrice);
        // A call's price falls as its strike rises, so the limit for the 630 strike is below the
        // limit for the 610 strike.
        assertTrue(limitAfter < limitBefore);
        // the analysis' order leg costs the new limit
        assertEquals(limitAfter * 100, this.app.onLoop(() -> entry.getCost().getValue()), 1e-6);
    }

    @Test
    void aWorkingOrderShowsItsFlagAtItsStrike() throws InterruptedException {
        showAllCalls("TSLA");
        final List<CurveFlag<?>> flags = this.app.onLoop(() -> List.copyOf(this.trading.getFlagsState().getFlags()));
        // Takes the first working-order flag, and orElseThrow fails the test if none exists; its
        // price position is the order's strike.
        final CurveFlag<?> working = flags.stream().filter(CurveFlag::isWorkingOrderFlag).findFirst().orElseThrow();
        assertEquals(360.0, working.getPricePosition(), 1e-9);
        assertTrue(flags.stream().anyMatch(CurveFlag::isPositionFlag));
    }

    @Test
    void theEarningsIndicatorShowsForAnExpirationAfterTheEarningsDate() throws InterruptedException {
        showAllCalls("AAPL");
        // Earnings show for AAPL; the second showAllCalls switches the same manager to TSLA, where
        // they do not.
        assertTrue(this.app.onLoop(() -> this.trading.getIndicatorsState().getEarningsVisible()));
        showAllCalls("TSLA");
        assertFalse(this.app.onLoop(() -> this.trading.getIndicatorsState().getEarningsVisible()));
    }

    @Test
    void aCellPickIsRefusedInLegsModeAndASecondStockLegIsRefused() throws InterruptedException {
        showAllCalls("SPY");
        // Column 4 is strike 600 in the nearest expiration.
        final CurveCell cell = cell(4, 0);
        this.app.onLoop(() -> {
            this.trading.getVisibleState().setCurrentMode(ExpirationVisibilityMode.LEGS);
            return null;
        });
        // In LEGS mode a cell pick returns null and creates no leg.
        assertNull(this.app.onLoop(() -> this.trading.handleCellSelected(cell, true)));

        assertTrue(this.app.onLoop(() -> this.trading.addStockLeg()));
        // Only one stock leg is allowed, so the second add returns false.
        assertFalse(this.app.onLoop(() -> this.trading.addStockLeg()));
        final CurveStockSlider stock = this.app.onLoop(() -> this.trading.getLegSlidersState().getStockSlider());
        assertEquals("SPY", stock.getStockLeg().getSecurity().getSymbol());
        // The refused add left the stock leg's order with a single leg.
        assertEquals(1, stock.getStockLeg().getOrderEntry().getLegs().size());
    }

    @Test
    void theStockSliderKeepsItsLegWhenAnOptionLegIsRemoved() throws InterruptedException {
        final OrderEntryLeg leg = pickSpyDecemberCall(640);
        assertTrue(this.app.onLoop(() -> this.trading.addStockLeg()));
        final CurveStockSlider stock = this.app.onLoop(() -> this.trading.getLegSlidersState().getStockSlider());
        final OrderEntryLeg stockLeg = stock.getStockLeg();
        // Removing the option leg from its order must not clear the stock slider.
        this.app.onLoop(() -> leg.getOrderEntry().getLegs().remove(leg));
        assertEquals(stockLeg, stock.getStockLeg());
        this.app.onLoop(() -> stockLeg.getOrderEntry().getLegs().remove(stockLeg));
        // Removing the stock leg from its order's leg list clears the slider's leg.
        assertNull(stock.getStockLeg());
    }
}
