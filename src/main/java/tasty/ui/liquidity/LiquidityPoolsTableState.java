/*
 * Tracks the user's selected liquidity pool and keeps two observable lists in step with it: the
 * current account's position entries and its working order statuses, each limited to the selected
 * security's underlying. The pool's asset type is derived from the selection. A throttled run-loop
 * updater rebuilds both lists when that asset type, the selected security or the current account
 * changes. Two listeners move the updater's subscriptions among the account's option positions,
 * stock positions and order statuses, so edits to those collections also trigger a rebuild.
 */
package tasty.ui.liquidity;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.computed.DerivedProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.LiquidityPool;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntries;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.runloop.RunLoop;

import static com.dough.boule.computed.DerivedProperty.derived;
import static com.dough.boule.util.BouleUtil.multiTearDown;
import static com.dough.trade.model.AssetType.UNKNOWN;
import static java.util.stream.Stream.concat;

@Reusable
public class LiquidityPoolsTableState extends BouleObject {

	public enum Property implements Key {
		selectedLiquidityPool,
		selectedLiquidityPoolAssetType
	}

	private final SelectedSecurityManager selectedSecurityManager;
	private final TradeSession tradeSession;

	private final BouleProperty<LiquidityPool> selectedLiquidityPool = new BouleProperty<>(this, Property.selectedLiquidityPool, null);
	/**
	 * Falls back to UNKNOWN while no pool is selected, which is also the starting state because
	 * the selection begins as null.
	 */
	private final DerivedProperty<AssetType, LiquidityPoolsTableState> selectedLiquidityPoolAssetType = derived(
			this, Property.selectedLiquidityPoolAssetType, UNKNOWN,
			pool -> null == pool ? UNKNOWN : pool.getAssetType(),
			selectedLiquidityPool
	);

	/**
	 * Callers hold these same instances, which are refilled in place by setAll or clear rather
	 * than replaced.
	 */
	private final BouleArray<PositionEntry> positionEntries = new ArrayProxy<>();
	private final BouleArray<OrderStatus> orderStatuses = new ArrayProxy<>();

	@Inject
	public LiquidityPoolsTableState(SelectedSecurityManager selectedSecurityManager, TradeSession tradeSession, RunLoop runLoop) {
		this.selectedSecurityManager = selectedSecurityManager;
		this.tradeSession = tradeSession;

		// Every source this updater listens to funnels into one throttled call of
		// updatePositionEntries, so a burst of changes gives one rebuild.
		final RunLoopUpdater positionEntriesUpdater = RunLoopUpdater.wrap(runLoop.throttle(33L, this::updatePositionEntries))
				.on(selectedLiquidityPoolAssetType)
				.on(selectedSecurityManager.selectedSecurityProperty())
				.on(tradeSession.currentAccountProperty());

		// Both listeners and the updater are torn down together, so no subscription outlives this
		// object.
		registerForTearDown(multiTearDown(
				positionEntriesUpdater,
				tradeSession.currentAccountProperty().addListener((oldValue, newValue) -> {
					// Unsubscribes using the current asset type, which is the same type used when
					// the old account's collections were subscribed. For example, with an
					// option-like type only the old account's options list was watched, so only
					// that one is removed.
					AssetType assetType = getSelectedLiquidityPoolAssetType();
					if (null != oldValue) {
						if (UNKNOWN == assetType) {
							positionEntriesUpdater.off(oldValue.getPosition().getOptions());
							positionEntriesUpdater.off(oldValue.getPosition().getStocks());
						} else if (assetType.isOptionLike()) {
							positionEntriesUpdater.off(oldValue.getPosition().getOptions());
						} else if (assetType.isUnderlyingLike()) {
							positionEntriesUpdater.off(oldValue.getPosition().getStocks());
						}
						// Order statuses are watched whatever the asset type, so they are always
						// moved to the new account.
						positionEntriesUpdater.off(oldValue.getOrderStatuses());
					}
					if (null != newValue) {
						if (UNKNOWN == assetType) {
							positionEntriesUpdater.on(newValue.getPosition().getOptions());
							positionEntriesUpdater.on(newValue.getPosition().getStocks());
						} else if (assetType.isOptionLike()) {
							positionEntriesUpdater.on(newValue.getPosition().getOptions());
						} else if (assetType.isUnderlyingLike()) {
							positionEntriesUpdater.on(newValue.getPosition().getStocks());
						}
						positionEntriesUpdater.on(newValue.getOrderStatuses());
					}
				}),
				selectedLiquidityPoolAssetType.addListener((oldValue, newValue) -> {
					// With no account nothing position-related is subscribed, so there is nothing
					// to move. Order statuses are left alone here because they do not depend on
					// the asset type.
					Account current = tradeSession.getCurrentAccount();
					if (null == current) {
						return;
					}
					if (null != oldValue) {
						if (UNKNOWN == oldValue) {
							positionEntriesUpdater.off(current.getPosition().getOptions());
							positionEntriesUpdater.off(current.getPosition().getStocks());
						} else if (oldValue.isOptionLike()) {
							positionEntriesUpdater.off(current.getPosition().getOptions());
						} else if (oldValue.isUnderlyingLike()) {
							positionEntriesUpdater.off(current.getPosition().getStocks());
						}
					}
					if (null != newValue) {
						if (UNKNOWN == newValue) {
							positionEntriesUpdater.on(current.getPosition().getOptions());
							positionEntriesUpdater.on(current.getPosition().getStocks());
						} else if (newValue.isOptionLike()) {
							positionEntriesUpdater.on(current.getPosition().getOptions());
						} else if (newValue.isUnderlyingLike()) {
							positionEntriesUpdater.on(current.getPosition().getStocks());
						}
					}
				})
		));
		// The pool selection starts null, so the asset type is UNKNOWN at this point, and both
		// position lists are watched alongside order statuses.
		if (null != tradeSession.getCurrentAccount()) {
			positionEntriesUpdater.on(tradeSession.getCurrentAccount().getOrderStatuses());
			if (UNKNOWN == getSelectedLiquidityPoolAssetType()) {
				positionEntriesUpdater.on(tradeSession.getCurrentAccount().getPosition().getOptions());
				positionEntriesUpdater.on(tradeSession.getCurrentAccount().getPosition().getStocks());
			}
		}

		// Fills the lists once even if nothing changes afterwards.
		positionEntriesUpdater.schedule();
	}

	/**
	 * Matches on the underlying's root symbol when it has one and otherwise on its plain symbol,
	 * so that securities sharing an underlying compare equal.
	 */
	private static String underlyingRootSymbolOrSymbol(Security security) {
		final Security underlying = security.getUnderlyingSecurity();
		final String underlyingRoot = underlying.getRootSymbol();
		return null != underlyingRoot ? underlyingRoot : underlying.getSymbol();
	}

	/**
	 * Clears both lists when there is no account or no selected security. Otherwise it refills
	 * them from entries and orders whose underlying matches the selected one.
	 */
	private void updatePositionEntries() {
		final Account account = tradeSession.getCurrentAccount();
		final AssetType poolAssetType = getSelectedLiquidityPoolAssetType();
		final Security underlying = selectedSecurityManager.getSelectedSecurity();
		if (null != account && null != underlying) {
			final String rootSymbol = underlyingRootSymbolOrSymbol(underlying);
			final PositionEntries underlyingEntries = account.getPosition().getStocks();
			final PositionEntries optionEntries = account.getPosition().getOptions();

			// Keeps only working orders on the same underlying, and leaves out orders for
			// liquidity-pool securities.
			Stream<OrderStatus> ordersStream = account.getOrderStatuses().stream()
					.filter(o -> underlyingRootSymbolOrSymbol(o.getUnderlyingSecurity()).equals(rootSymbol))
					.filter(OrderStatus::isWorking)
					.filter(o -> !o.getSecurity().getAssetType().isLiquidityPool());
			final Stream<PositionEntry> entriesStream;
			// With no known pool type, stocks and options are combined. With a known type, entries
			// come from options when it is option-like and from stocks otherwise, and orders must
			// have exactly that asset type.
			if (UNKNOWN == poolAssetType) {
				entriesStream = concat(underlyingEntries.stream(), optionEntries.stream());
			} else {
				entriesStream = poolAssetType.isOptionLike() ? optionEntries.stream() : underlyingEntries.stream();
				ordersStream = ordersStream.filter(o -> o.getSecurity().getAssetType() == poolAssetType);
			}

			// The streams are lazy, so all filters run only at these collect calls.
			final List<PositionEntry> entries = entriesStream.filter(e -> underlyingRootSymbolOrSymbol(e.getUnderlyingSecurity()).equals(rootSymbol))
					.collect(Collectors.toList());
			positionEntries.setAll(entries);
			orderStatuses.setAll(ordersStream.collect(Collectors.toList()));
			return;
		}
		positionEntries.clear();
		orderStatuses.clear();
	}


	public BouleArray<PositionEntry> getPositionEntries() {
		return positionEntries;
	}

	public BouleArray<OrderStatus> getOrderStatuses() {
		return orderStatuses;
	}


	public @JsMethod BouleProperty<LiquidityPool> selectedLiquidityPoolProperty() {
		return selectedLiquidityPool;
	}

	public LiquidityPool getSelectedLiquidityPool() {
		return selectedLiquidityPool.get();
	}

	public void setSelectedLiquidityPool(LiquidityPool liquidityPool) {
		selectedLiquidityPool.set(liquidityPool);
	}

	public @JsMethod ReadOnlyProperty<AssetType> selectedLiquidityPoolAssetTypeProperty() {
		return selectedLiquidityPoolAssetType;
	}

	public AssetType getSelectedLiquidityPoolAssetType() {
		return selectedLiquidityPoolAssetType.get();
	}


	/**
	 * True only when both lists are empty; a single working order is enough to make the state
	 * non-empty.
	 */
	public boolean isEmptyState() {
		return positionEntries.isEmpty() && orderStatuses.isEmpty();
	}

}
