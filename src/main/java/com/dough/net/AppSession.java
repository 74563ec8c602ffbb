/*
 * Loads and holds the signed-in user's preference namespaces. The constructor registers one
 * OwnPlugin for each of the session's seven namespaces, each pairing a namespace with a
 * preferences constructor and the property to fill, and then appends the injected plugins.
 * loadPreferences asks the preference manager for every plugin's namespace and hands each result
 * to that plugin. The combined request state tells the caller when the loads finish. For an own
 * plugin, acceptPreferences puts the built preferences into its property, and until that happens
 * the matching getter returns null.
 */
package com.dough.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.preference.PreferenceManager;
import com.dough.preference.PreferenceNamespacePlugin;
import com.dough.preference.SessionPreferencePlugin;
import com.dough.preference.account.AccountPreferences;
import com.dough.preference.model.NamespacePreferences;
import com.dough.preference.model.PreferenceUpdateState;
import com.dough.preference.trading.ActiveTraderPreferences;
import com.dough.preference.trading.PairsTradingPreferences;
import com.dough.preference.trading.TradingPreferences;
import com.dough.preference.ui.ActivityPreferences;
import com.dough.preference.ui.CommonAppsPreferences;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.util.AllRequestState;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The signed-in session's preferences, kept for the user as the server keeps them: each kind is null until
 * {@link #loadPreferences()} has it, and then saved as it changes. Bound plugins add namespaces of their own.
 */
@Singleton
public class AppSession extends BouleObject {
    /**
     * Keys for the seven preference properties, one per own namespace. The key appPreferences is
     * used for the CommonAppsPreferences property.
     */
    public enum Property implements Key {
        accountPreferences, tradingPreferences, activeTraderPreferences, pairsTradingPreferences, activityPreferences,
        appPreferences, orderEntryPreferences
    }

    /** A namespace of this session's own, set into its property once loaded. */
    private static final class OwnPlugin<P extends NamespacePreferences> extends SessionPreferencePlugin<P, AppSession> {
        /**
         * Receives the root update state and this plugin, which matches the two-argument
         * constructors such as AccountPreferences::new that are passed in.
         */
        private final BiFunction<PreferenceUpdateState, PreferenceNamespacePlugin, P> factory;
        private final BouleProperty<P> target;

        OwnPlugin(AppSession session, String namespace, BiFunction<PreferenceUpdateState, PreferenceNamespacePlugin, P> factory,
                  BouleProperty<P> target) {
            // Supplies the owning session to the base plugin through a lambda.
            super(() -> session, namespace);
            this.factory = factory;
            this.target = target;
        }

        @Override
        public P createPreferences(PreferenceUpdateState root) {
            // Passes this plugin as the second argument, so the preferences object gets the plugin
            // of its own namespace.
            return this.factory.apply(root, this);
        }

        @Override
        public void acceptPreferences(AppSession session, P preferences) {
            // Ignores the session argument and writes to the property bound at construction;
            // setting it is what makes the matching getter return non-null.
            this.target.set(preferences);
        }
    }

    private final BouleProperty<AccountPreferences> accountPreferences = new BouleProperty<>(this, Property.accountPreferences);
    private final BouleProperty<TradingPreferences> tradingPreferences = new BouleProperty<>(this, Property.tradingPreferences);
    private final BouleProperty<ActiveTraderPreferences> activeTraderPreferences =
            new BouleProperty<>(this, Property.activeTraderPreferences);
    private final BouleProperty<PairsTradingPreferences> pairsTradingPreferences =
            new BouleProperty<>(this, Property.pairsTradingPreferences);
    private final BouleProperty<ActivityPreferences> activityPreferences = new BouleProperty<>(this, Property.activityPreferences);
    private final BouleProperty<CommonAppsPreferences> appPreferences = new BouleProperty<>(this, Property.appPreferences);
    private final BouleProperty<OrderEntryViewPreferences> orderEntryPreferences =
            new BouleProperty<>(this, Property.orderEntryPreferences);
    private final PreferenceManager preferenceManager;
    /**
     * Holds the seven own plugins first and then the injected ones; the injected ones follow the
     * iteration order of the Set they came in.
     */
    private final List<PreferenceNamespacePlugin> plugins = new ArrayList<>();

    @Inject
    public AppSession(PreferenceManager preferenceManager, Set<PreferenceNamespacePlugin> plugins) {
        this.preferenceManager = preferenceManager;
        // Each registration pairs a namespace constant with the constructor for its preferences
        // and the property that will receive them.
        this.plugins.add(new OwnPlugin<>(this, AccountPreferences.NAMESPACE, AccountPreferences::new, this.accountPreferences));
        this.plugins.add(new OwnPlugin<>(this, TradingPreferences.NAMESPACE, TradingPreferences::new, this.tradingPreferences));
        this.plugins.add(new OwnPlugin<>(this, ActiveTraderPreferences.NAMESPACE, ActiveTraderPreferences::new,
                this.activeTraderPreferences));
        this.plugins.add(new OwnPlugin<>(this, PairsTradingPreferences.NAMESPACE, PairsTradingPreferences::new,
                this.pairsTradingPreferences));
        this.plugins.add(new OwnPlugin<>(this, ActivityPreferences.NAMESPACE, ActivityPreferences::new, this.activityPreferences));
        this.plugins.add(new OwnPlugin<>(this, CommonAppsPreferences.NAMESPACE, CommonAppsPreferences::new, this.appPreferences));
        this.plugins.add(new OwnPlugin<>(this, OrderEntryViewPreferences.NAMESPACE, OrderEntryViewPreferences::new,
                this.orderEntryPreferences));
        // Appended without comparing namespaces, so an injected plugin with an own namespace is
        // loaded as well.
        this.plugins.addAll(plugins);
    }

    /** Loads every namespace of the user's preferences from the server. */
    @NonNull
    public RequestState loadPreferences() {
        // One request per plugin; each load's result goes to its own plugin through thenAccept,
        // and AllRequestState merges the requests into the single state returned.
        final List<RequestState> loads = new ArrayList<>();
        for (PreferenceNamespacePlugin plugin : this.plugins) {
            loads.add(this.preferenceManager.load(plugin.getNamespace()).thenAccept(plugin::load));
        }
        return AllRequestState.from(loads);
    }

    // region preferences

    @Nullable
    public AccountPreferences getAccountPreferences() {
        // Null until the account namespace has loaded and its plugin has set this property.
        return this.accountPreferences.get();
    }

    @NonNull
    public ReadOnlyProperty<AccountPreferences> accountPreferencesProperty() {
        // Lets callers observe changes to the account preferences through the read-only form of
        // the property.
        return this.accountPreferences.getReadOnlyProperty();
    }

    @Nullable
    public TradingPreferences getTradingPreferences() {
        return this.tradingPreferences.get();
    }

    @Nullable
    public ActiveTraderPreferences getActiveTraderPreferences() {
        return this.activeTraderPreferences.get();
    }

    @Nullable
    public PairsTradingPreferences getPairsTradingPreferences() {
        return this.pairsTradingPreferences.get();
    }

    @Nullable
    public ActivityPreferences getActivityPreferences() {
        return this.activityPreferences.get();
    }

    @Nullable
    public CommonAppsPreferences getCommonAppsPreferences() {
        // Reads the property registered under the appPreferences key.
        return this.appPreferences.get();
    }

    @Nullable
    public OrderEntryViewPreferences getOrderEntryViewPreferences() {
        return this.orderEntryPreferences.get();
    }

    // endregion
}
