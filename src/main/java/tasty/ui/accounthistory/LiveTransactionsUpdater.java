/*
 * Streamer handler for CurrentPosition events. Every such event, whatever its contents, makes
 * TransactionManager refresh if it is live, so new transactions can appear in the history.
 */
package tasty.ui.accounthistory;

import com.dough.tw.net.TwWebSocketStreamer;
import com.dough.tw.net.event.TwStreamerEvent;
import com.dough.tw.streamer.TwStreamerEventHandler;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class LiveTransactionsUpdater implements TwStreamerEventHandler {

    private final TransactionManager transactionManager;

    @Inject
    public LiveTransactionsUpdater(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    public TwWebSocketStreamer.EventType getEventType() {
        return TwWebSocketStreamer.EventType.CurrentPosition;
    }

    public void observe(TwStreamerEvent event) {
        transactionManager.refreshIfLive();
    }

}
