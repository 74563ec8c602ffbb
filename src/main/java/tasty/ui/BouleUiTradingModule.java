/*
 * Dagger module that adds LiveTransactionsUpdater to the multibound set of TwStreamerEventHandler,
 * so injecting that set includes it.
 */
package tasty.ui;

import com.dough.tw.streamer.TwStreamerEventHandler;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoSet;

import tasty.ui.accounthistory.LiveTransactionsUpdater;

@SuppressWarnings("unused")
@Module
public abstract class BouleUiTradingModule {

    @IntoSet
    @Binds
    public abstract TwStreamerEventHandler provideLiveTransactionsUpdater(LiveTransactionsUpdater liveTransactionsUpdater);

}
