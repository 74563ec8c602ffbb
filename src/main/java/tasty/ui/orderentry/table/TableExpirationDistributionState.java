/*
 * Holds a DistributionHelper built from the live underlying stock quote and one fixed
 * QuoteExpiration, and publishes it as an observable property. Market changes from the
 * MarketChangedTracker, or an explicit schedule() call, request a throttled run of update().
 * update() rebuilds the helper and stores it only when it differs meaningfully from the current
 * one. tearDown() stops the scheduler so no further updates run.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.math.util.DistributionHelper;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.MarketChangedTracker;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

public class TableExpirationDistributionState extends BouleObject {

    public enum Property implements Key {
        distributionHelper
    }

    private final RunLoopUpdater scheduler;
    private final RunLoop runLoop;
    private final MarketChangedTracker marketChangedTracker;
    private final QuoteExpiration quoteExpiration;

    private BouleProperty<DistributionHelper> distributionHelper = new BouleProperty<>(this, Property.distributionHelper);

    @AssistedInject
    public TableExpirationDistributionState(RunLoop runLoop,
                                            MarketChangedTracker marketChangedTracker,
                                            @Assisted QuoteExpiration quoteExpiration) {
        this.runLoop = runLoop;
        this.marketChangedTracker = marketChangedTracker;
        this.quoteExpiration = quoteExpiration;
        // The scheduler wraps a throttled call to update(), so schedule() requests and
        // market-change events do not each rebuild the helper directly.
        scheduler = RunLoopUpdater.wrap(runLoop.throttle(33L, this::update));
        // Subscribes the scheduler to the tracker's change events, so each market change schedules
        // a rebuild without any caller involvement. The cast selects the on overload that takes a
        // BaseChangedEventer.
        scheduler.on((BaseChangedEventer) marketChangedTracker);
    }

    @JsMethod
    public void schedule() {
        scheduler.schedule();
    }

    protected void update() {
        final UnderlyingQuote stockQuote = marketChangedTracker.getUnderlyingStockQuote();
        // Without a quote, or before its expirations have loaded, the previous helper is kept
        // unchanged rather than cleared.
        if (null == stockQuote || !stockQuote.getExpirations().isLoaded()) {
            return;
        }
        final DistributionHelper previousHelper = getDistributionHelper();
        final DistributionHelper nextHelper = DistributionHelper.withStockQuoteAndQuoteExpiration(stockQuote, quoteExpiration);
        // Setting the property notifies its listeners, so a result that isSimilar to the current
        // helper is dropped. The first successful update always stores its result, because
        // previousHelper is null then.
        if (null == previousHelper || !DistributionHelper.isSimilar(previousHelper, nextHelper)) {
            setDistributionHelper(nextHelper);
        }
    }

    @Override
    public void tearDown() {
        super.tearDown();
        // Stopping the scheduler after the base teardown means no throttled update() can still be
        // queued against this object.
        scheduler.tearDown();
    }

    @JsMethod
    public BouleProperty<DistributionHelper> distributionHelperProperty() {
        return distributionHelper;
    }

    @JsProperty
    public DistributionHelper getDistributionHelper() {
        return distributionHelper.get();
    }

    public void setDistributionHelper(DistributionHelper distributionHelper) {
        this.distributionHelper.set(distributionHelper);
    }
}
