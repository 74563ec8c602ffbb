/*
 * Dagger factory that builds BoulePaginatedColumnsManager instances from three injected
 * dependencies. get() asks each provider for a value on every call and passes the results to
 * newInstance, which calls the constructor directly. create only stores the providers, so no
 * dependency is resolved until get() runs. The type parameters are fixed per factory instance and
 * are not checked at runtime. The factory holds no state beyond the three providers.
 */
package tasty.ui.boule.table;

import com.dough.boule.Bouleable;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class BoulePaginatedColumnsManager_Factory<
    T extends Bouleable, 
    F extends Enum<F> & BouleColumnType<T>, 
    C extends Enum<C> & BouleColumnType<T>>
        implements Factory<BoulePaginatedColumnsManager<T, F, C>> {
    /**
     * Providers are held rather than their values, so each get() can receive whatever instance the
     * binding supplies at that moment.
     */
    private final Provider<RunLoop> runLoopProvider;

    private final Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider;

    private final Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider;

    public BoulePaginatedColumnsManager_Factory(Provider<RunLoop> runLoopProvider,
            Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
            Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
        this.runLoopProvider = runLoopProvider;
        this.bouleColumnMetaFactoryProvider = bouleColumnMetaFactoryProvider;
        this.bouleColumnTextBundleFactoryProvider = bouleColumnTextBundleFactoryProvider;
    }

    @Override
    public BoulePaginatedColumnsManager<T, F, C> get() {
        // Each call invokes all three providers before constructing. Whether managers share a
        // RunLoop or meta factory therefore depends on how those providers are scoped, not on this
        // class.
        return newInstance(runLoopProvider.get(), bouleColumnMetaFactoryProvider.get(), bouleColumnTextBundleFactoryProvider.get());
    }

    public static <T extends Bouleable, 
            F extends Enum<F> & BouleColumnType<T>, 
            C extends Enum<C> & BouleColumnType<T>> BoulePaginatedColumnsManager_Factory<T, F, C> create(
            Provider<RunLoop> runLoopProvider,
            Provider<BouleColumnMetaFactory> bouleColumnMetaFactoryProvider,
            Provider<BouleColumnTextBundleFactory> bouleColumnTextBundleFactoryProvider) {
        // Nothing is resolved here. The providers are only captured for later get() calls.
        return new BoulePaginatedColumnsManager_Factory<T, F, C>(runLoopProvider, bouleColumnMetaFactoryProvider, bouleColumnTextBundleFactoryProvider);
    }

    public static <T extends Bouleable, 
            F extends Enum<F> & BouleColumnType<T>, 
            C extends Enum<C> & BouleColumnType<T>> BoulePaginatedColumnsManager<T, F, C> newInstance(
            RunLoop runLoop, BouleColumnMetaFactory bouleColumnMetaFactory, BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
        // Lets callers or other generated code build a manager from ready values without going
        // through providers.
        return new BoulePaginatedColumnsManager<T, F, C>(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
    }
}
