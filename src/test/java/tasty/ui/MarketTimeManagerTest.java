/*
 * Verifies the market clock: the date it reports, whether the market counts as open, which the
 * wall-clock test takes as New York weekdays from 9:30 up to but not including 16:00, and the
 * sound flags raised on crossing those edges. One test uses the running app and the real clock.
 * The others build the manager on a run loop whose time the test sets, then feed explicit dates
 * through update.
 */
package tasty.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.runloop.RunLoop;

class MarketTimeManagerTest {
    private static final ZoneId NEW_YORK = ZoneId.of("America/New_York");

    /** A run loop whose clock the test sets. */
    static final class ClockRunLoop extends RunLoop {
        /**
         * Volatile because the test thread writes it while code running on the loop reads it.
         */
        volatile long now;

        @Override
        public long getCurrentTimeMillis() {
            return this.now;
        }
    }

    /**
     * Converts a New York wall-clock time to an instant through the zone rules, so daylight saving
     * time is applied without any fixed offset.
     */
    private static Date newYork(int year, int month, int day, int hour, int minute, int second) {
        return Date.from(LocalDateTime.of(year, month, day, hour, minute, second).atZone(NEW_YORK).toInstant());
    }

    /** open, open sound, close sound after an update to the date */
    private static String at(ClockRunLoop runLoop, MarketTimeManager manager, Date date) {
        // Runs on the loop, where the manager is updated and read; for example, the update that
        // crosses 9:30:00 yields "open +open sound", while a later update inside the session
        // yields just "open".
        return runLoop.call(() -> {
            manager.update(date);
            assertEquals(date, manager.getCurrentDate());
            return (manager.isMarketOpen() ? "open" : "closed") + (manager.isPlayMarketOpenSound() ? " +open sound" : "")
                    + (manager.isPlayMarketCloseSound() ? " +close sound" : "");
        });
    }

    @Test
    void theStartedClockTellsTheDateAndWhetherTheMarketIsOpen() throws InterruptedException {
        ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        MarketTimeManager clock = app.marketTimeManager();
        Date first = app.runLoop().call(clock::getCurrentDate);
        // Gives the started clock time to advance by itself, so the second date read must be later
        // than the first.
        Thread.sleep(1100);
        Object[] state = app.runLoop().call(() -> new Object[] {clock.getCurrentDate(), clock.isMarketOpen()});

        Date date = (Date) state[0];
        assertTrue(date.after(first), "the clock ticks on its own once started");
        // The reported date must also lie within two seconds of real time.
        assertTrue(System.currentTimeMillis() - date.getTime() < 2000);
        ZonedDateTime now = date.toInstant().atZone(NEW_YORK);
        // Recomputes the expected state from the date itself; the interval is half-open, so 16:00
        // exactly counts as closed.
        boolean open = now.getDayOfWeek() != DayOfWeek.SATURDAY && now.getDayOfWeek() != DayOfWeek.SUNDAY
                && !now.toLocalTime().isBefore(LocalTime.of(9, 30)) && now.toLocalTime().isBefore(LocalTime.of(16, 0));
        assertEquals(open, state[1]);
    }

    @Test
    void aWeekdayOpensAtHalfPastNineAndClosesAtFourNewYorkTime() {
        ClockRunLoop runLoop = new ClockRunLoop();
        // a summer day: New York is at UTC-4
        runLoop.now = newYork(2026, 7, 15, 8, 0, 0).getTime();
        // The manager is built on the loop while the clock reads 8:00 New York time, before the
        // open.
        MarketTimeManager manager = runLoop.call(() -> new MarketTimeManager(runLoop));

        assertEquals("closed", at(runLoop, manager, newYork(2026, 7, 15, 9, 29, 59)));
        // A sound flag shows only on the update that crosses an edge: 9:30:00 raises the open
        // sound, 10:00 does not repeat it, and 16:00:00 is closed with the close sound.
        assertEquals("open +open sound", at(runLoop, manager, newYork(2026, 7, 15, 9, 30, 0)));
        assertEquals("open", at(runLoop, manager, newYork(2026, 7, 15, 10, 0, 0)));
        assertEquals("open", at(runLoop, manager, newYork(2026, 7, 15, 15, 59, 59)));
        assertEquals("closed +close sound", at(runLoop, manager, newYork(2026, 7, 15, 16, 0, 0)));
        assertEquals("closed", at(runLoop, manager, newYork(2026, 7, 15, 17, 0, 0)));
    }

    @Test
    void afterTheCloseTheClockMovesOnToTheNextDayAndWeekendsStayClosed() {
        ClockRunLoop runLoop = new ClockRunLoop();
        // Starts after Thursday's close; from here the clock and each update date are moved
        // together.
        runLoop.now = newYork(2026, 7, 16, 17, 0, 0).getTime();
        MarketTimeManager manager = runLoop.call(() -> new MarketTimeManager(runLoop));

        runLoop.now = newYork(2026, 7, 17, 10, 0, 0).getTime();
        // Friday at 10:00 reads as plain open.
        assertEquals("open", at(runLoop, manager, newYork(2026, 7, 17, 10, 0, 0)));
        runLoop.now = newYork(2026, 7, 18, 9, 30, 0).getTime();
        // Saturday stays closed at 9:30 and at 10:00, and Monday the 20th opens again.
        assertEquals("closed", at(runLoop, manager, newYork(2026, 7, 18, 9, 30, 0)));
        runLoop.now = newYork(2026, 7, 18, 10, 0, 0).getTime();
        assertEquals("closed", at(runLoop, manager, newYork(2026, 7, 18, 10, 0, 0)));
        runLoop.now = newYork(2026, 7, 20, 10, 0, 0).getTime();
        assertEquals("open", at(runLoop, manager, newYork(2026, 7, 20, 10, 0, 0)));
    }
}
