/*
 * Starts the example app signed in and checks that AccountOpeningApplicationStatusManager has
 * loaded a submitted application with its message and polls the status each minute. The test
 * reaches the private Interval inside the manager through reflection. It then signs out and
 * fetches again on the app's loop, checking that the failed fetch clears the status, sets an error
 * and leaves polling scheduled.
 */
package tasty.ui;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.runloop.RunLoopUpdater;
import com.dough.tw.model.TwAccountOpeningApplicationStatus;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;
import tasty.runloop.Interval;

class AccountOpeningApplicationStatusManagerTest {
    /**
     * Reads a private field declared on the given class, which may be a superclass of the owner's
     * runtime type, after lifting access checks.
     */
    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        final Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    void theStatusComesFromTheStandInAndIsFetchedAgainEachMinute() throws Exception {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final AccountOpeningApplicationStatusManager status = app.accountOpeningApplicationStatusManager();
        assertEquals(TwAccountOpeningApplicationStatus.SUBMITTED, status.getApplicationStatus());
        assertEquals("Your joint account will remain pending until Sam Demo submits their information and completes the application.",
                status.getBodyMessage());
        assertFalse(status.isLoading());
        assertNull(status.getErrorMessage());

        // statusInterval holds a RunLoopUpdater whose runnable field is the repeating Interval.
        // Its period is 60,000 ms, one minute.
        final Interval poll = (Interval) field(field(status, AccountOpeningApplicationStatusManager.class, "statusInterval"),
                RunLoopUpdater.class, "runnable");
        assertTrue(poll.isScheduled());
        assertEquals(60_000L, field(poll, Interval.class, "period"));

        // what the poll runs: the next fetch sees the stand-in's new state (the session ended)
        app.onLoop(callable(() -> {
            app.sessionManager().signOut();
            status.fetchAccountStatuses();
        }));
        assertNull(status.getApplicationStatus());
        assertNotNull(status.getErrorMessage());
        assertTrue(poll.isScheduled());
    }
}
