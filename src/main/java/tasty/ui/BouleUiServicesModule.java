package tasty.ui;

import com.dough.preference.PreferenceNamespacePlugin;
import com.dough.trade.model.TradeSession;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.streamer.OrderChainMessageHandler;
import com.dough.tw.streamer.TwStreamerEventHandler;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoSet;
import dagger.multibindings.Multibinds;

import java.util.Set;

import tasty.ui.orderentry.curve.analysis.CurveAnalysisPreferencesPlugin;

/** The bindings of the sessions and services that their @Inject constructors can't give. */
@SuppressWarnings("unused")
@Module
public abstract class BouleUiServicesModule {

    /** The trade session is the signed-in tastytrade session. */
    @Binds
    public abstract TradeSession bindTradeSession(AppTwSession appTwSession);

    /** The account streamer's handlers (BouleUiTradingModule adds its own). */
    @Multibinds
    public abstract Set<TwStreamerEventHandler> streamerEventHandlers();

    @IntoSet
    @Binds
    public abstract TwStreamerEventHandler bindOrderChainMessageHandler(OrderChainMessageHandler orderChainMessageHandler);

    /** The preference namespaces of the screens, loaded with the session's own. */
    @Multibinds
    public abstract Set<PreferenceNamespacePlugin> preferenceNamespacePlugins();

    @IntoSet
    @Binds
    public abstract PreferenceNamespacePlugin bindCurveAnalysisPreferencesPlugin(CurveAnalysisPreferencesPlugin plugin);
}
