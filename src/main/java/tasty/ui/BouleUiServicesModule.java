package tasty.ui;

import com.dough.preference.PreferenceNamespacePlugin;
import com.dough.trade.model.TradeSession;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.streamer.OrderChainMessageHandler;
import com.dough.tw.streamer.TwStreamerEventHandler;

import com.dough.strategy.service.detection.StrategyPlayDetectionService;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.IntoSet;
import dagger.multibindings.Multibinds;

import java.util.Set;

import javax.inject.Named;

import tasty.ui.orderentry.curve.analysis.CurveAnalysisPreferencesPlugin;
import tasty.ui.position.ManagePositionActionHandler;
import tasty.ui.position.SelectedPositionsManager;
import tasty.ui.position.SimpleManagePositionActionHandler;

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

    /** The position screens' actions: the simple handler opens each ticket in the app's order entry. */
    @IntoSet
    @Binds
    public abstract ManagePositionActionHandler bindSimpleManagePositionActionHandler(SimpleManagePositionActionHandler handler);

    /** The position detail table keeps a selection of its own, apart from the positions table's. */
    @Provides
    @Reusable
    @Named("positionDetail")
    static SelectedPositionsManager providePositionDetailSelection(StrategyPlayDetectionService strategyPlayDetectionService) {
        return new SelectedPositionsManager(strategyPlayDetectionService);
    }
}
