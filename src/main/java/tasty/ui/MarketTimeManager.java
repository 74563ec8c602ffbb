/*
 * Publishes the current time and market state as observable properties: the current date, whether
 * the market is open, and flags that mark the exact second to play the open and close sounds. A
 * run loop interval calls update repeatedly, but the work runs only when the whole-second value
 * changes. Open and close times are cached in seconds and rebuilt once the clock passes the close.
 * start schedules the interval, pause cancels it, and teardown tears it down.
 */
package tasty.ui;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.util.TradeUtil;
import com.dough.util.DateHelper;

import dagger.Reusable;

import java.util.Date;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.BaseLoopRunnable;
import tasty.runloop.Interval;
import tasty.runloop.RunLoop;

@Reusable
public class MarketTimeManager extends BouleObject {

    private final RunLoop runLoop;
    private final Interval interval;

    public enum Property implements Key { isMarketOpen, currentDate, playMarketOpenSound, playMarketCloseSound }
    private final BouleReadOnlyWrapperProperty<Date> currentDate = new BouleReadOnlyWrapperProperty<>(this, Property.currentDate, new Date());
    private final BouleBooleanProperty isMarketOpen = new BouleBooleanProperty(this, Property.isMarketOpen);
    private final BouleBooleanProperty playMarketOpenSound = new BouleBooleanProperty(this, Property.playMarketOpenSound, true);
    private final BouleBooleanProperty playMarketCloseSound = new BouleBooleanProperty(this, Property.playMarketCloseSound, true);

    /**
     * Second of the last processed update; it starts at 0, so the first real update passes the
     * guard.
     */
    private long lastSeconds = 0;

    /**
     * Open and close of today's trading session, or of the next day's once today's close is
     * reached, in seconds from TradeUtil.toSeconds.
     */
    private long marketOpenSeconds;
    private long marketCloseSeconds;

    @Inject
    public MarketTimeManager(RunLoop runLoop) {
        interval = runLoop.interval(33, this::update);
        this.runLoop = runLoop;
        registerForTearDown(((BaseLoopRunnable) interval)::tearDown);
        // Must run after runLoop is assigned, because it reads the clock through that field.
        refreshMarketTimes();
    }

    private void refreshMarketTimes() {
        final DateHelper dateHelper = DateHelper.withTime(runLoop.getCurrentTimeMillis());
        Date now = dateHelper.toDate();
        Date marketCloseDateTime = dateHelper.setToEndOfTradingTime().toDate();
        // At or after today's close, roll to the next day so the cached window points at the
        // coming session; before the close it stays on today.
        if (now.after(marketCloseDateTime) || now.getTime() == marketCloseDateTime.getTime()) {
            dateHelper.addDay(1);
        }
        marketOpenSeconds = TradeUtil.toSeconds(dateHelper.setToStartOfTradingTime().getTimeInMillis());
        marketCloseSeconds = TradeUtil.toSeconds(dateHelper.setToEndOfTradingTime().getTimeInMillis());
    }

    public void pause() {
        interval.cancel();
    }

    public void start() {
        interval.schedule();
        // Runs once right away so the properties are current without waiting for the first tick.
        update();
    }

    public void update() {
        update(new Date(runLoop.getCurrentTimeMillis()));
    }

    void update(Date now) {

        long currentSeconds = TradeUtil.toSeconds(now.getTime());
        // Ticks within the same second are ignored, so properties are recomputed at most once per
        // second.
        if (currentSeconds == lastSeconds) {
            return;
        }
        lastSeconds = currentSeconds;

        setCurrentDate(now);

        // At the close second itself the window is kept so the close sound can fire; one second
        // later it is rebuilt, and refreshMarketTimes moves it to the next day.
        if (currentSeconds > marketCloseSeconds) {
            refreshMarketTimes();
        }

        DateHelper nowHelper = DateHelper.withDate(now);

        setMarketOpen(TradeUtil.isMarketOpenSeconds(nowHelper.getDayOfWeek(), currentSeconds, marketOpenSeconds, marketCloseSeconds));
        // Each sound flag is true only during the one second equal to open or close on a weekday
        // and returns to false on the next second's update.
        setPlayMarketOpenSound(nowHelper.isWeekday() && currentSeconds == marketOpenSeconds);
        setPlayMarketCloseSound(nowHelper.isWeekday() && currentSeconds == marketCloseSeconds);
    }

    @JsProperty
    public Date getCurrentDate() {
        return currentDate.get();
    }

    public ReadOnlyProperty<Date> currentDateProperty() {
        return currentDate.getReadOnlyProperty();
    }

    private void setCurrentDate(Date currentDate) {
        this.currentDate.set(currentDate);
    }
    
    @JsProperty
    public boolean isMarketOpen() {
        return isMarketOpen.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty isMarketOpenProperty() {
        return isMarketOpen.getReadOnlyProperty();
    }

    private void setMarketOpen(boolean isMarketOpen) {
        this.isMarketOpen.setValue(isMarketOpen);
    }

    public boolean isPlayMarketOpenSound() {
        return playMarketOpenSound.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty playMarketOpenSoundProperty() {
        return playMarketOpenSound.getReadOnlyProperty();
    }

    private void setPlayMarketOpenSound(boolean playMarketOpenSound) {
        this.playMarketOpenSound.setValue(playMarketOpenSound);
    }

    public boolean isPlayMarketCloseSound() {
        return playMarketCloseSound.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty playMarketCloseSoundProperty() {
        return playMarketCloseSound.getReadOnlyProperty();
    }

    private void setPlayMarketCloseSound(boolean playMarketOpenSound) {
        this.playMarketCloseSound.setValue(playMarketOpenSound);
    }
}
