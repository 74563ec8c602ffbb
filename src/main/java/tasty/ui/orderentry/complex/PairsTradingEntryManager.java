/*
 * Manages entry of a two-leg pairs order, in which each leg holds a security, an action and a
 * whole-number quantity. Changing a leg's security calls cancel(), moves the quote subscription,
 * resets that leg's quantity to one, and refreshes the notional multipliers and the crypto and
 * liquidity flags. Three throttled updaters then rebuild the equation, the computed ratio
 * threshold from the legs' last prices, and the price step config. The computed threshold becomes
 * the user-facing threshold unless the user has locked it. Preflight and sending go through the
 * complex order entry service, and tearDown() detaches the updaters and the account observer.
 */
package tasty.ui.orderentry.complex;

import com.dough.boule.BouleArray;
import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleUtil;
import com.dough.dx.util.DXSymbolUtil;
import com.dough.net.AppSession;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.orderEntry.util.ComplexOrderUtil;
import com.dough.orderEntry.util.QuantityMutationUtil;
import com.dough.preference.trading.PairsTradingPreferences;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.ComplexOrder;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.ComplexOrderStatuses;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.FuturesSecurity;
import com.dough.trade.model.LiquidityPoolSecurity;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PairsEquation;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.util.PairsTradingUtil;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.util.PriceFormatter;
import com.dough.util.RequestState;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.Consumer;

import javax.inject.Inject;
import javax.inject.Provider;

import tasty.common.Quantity;
import tasty.common.util.NumberUtil;
import tasty.common.util.Tuple;
import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;
import tasty.ui.orderentry.AbstractOrderEntryManager;
import tasty.ui.position.UnderlyingPositionOrderViewHelper;

public class PairsTradingEntryManager extends
		AbstractOrderEntryManager<ComplexOrderStatus, ComplexOrderEntry, PairsTradingEntryState>
{
	/**
	 * Joins a quantity or notional multiplier to its symbol in the human-readable equation strings
	 * built by humanizePairsEquation.
	 */
	public static final String MULTIPLY_OPERATOR = "·";

	/**
	 * Kept so clear() can run it again with a null event; the lambda ignores its event and
	 * re-reads the includeNotional preference.
	 */
	private final Observer<ChangeEvent> includeNotionalPrefObserver;
	private final OrderEntryLegHelper orderEntryLegHelper;
	private final ComplexOrderEntryService complexOrderEntryService;
	/**
	 * Rebuilds the chart symbol, the description and the PairsEquation whenever any leg property
	 * or either notional multiplier changes.
	 */
	private final RunLoopUpdater equationUpdater;
	/**
	 * Recomputes the ratio from both quotes; it also listens to each current quote's last price,
	 * which quoteChangeObserver wires up.
	 */
	private final RunLoopUpdater computedTriggerRatioUpdater;
	private final RunLoopUpdater priceStepConfigUpdater;
	private final Observer<ChangeEvent> quoteChangeObserver;
	/**
	 * Working pairs orders of the current account, filtered to the first and second securities set
	 * by the leg observers.
	 */
	private final ComplexOrderStatuses.PairsTrades workingPairsTrades;

	/**
	 * Strong reference held in a field so the WeakObserver registered on the trade session stays
	 * reachable for as long as this manager is.
	 */
	private final Observer<ChangeEvent> currentAccountChanged = ignored -> handleAccountChanged();
	private final WeakObserver<ChangeEvent> weakCurrentAccountChanged = new WeakObserver<>(currentAccountChanged);
	private final UnderlyingPositionOrderViewHelper leftPositionOrderHelper;
	private final UnderlyingPositionOrderViewHelper rightPositionOrderHelper;
	private final PairsTradingEquationListsManager equationListsManager;

	@Inject
	public PairsTradingEntryManager(final RunLoop runLoop,
			final AppSession appSession,
			final TradeSession tradeSession,
			final OrderEntryLegHelper orderEntryLegHelper,
			final QuoteService quoteService,
			final ComplexOrderEntryService complexOrderEntryService,
			final Provider<UnderlyingPositionOrderViewHelper> underlyingPositionOrderViewHelperProvider,
			final PairsTradingEquationListsManager equationListsManager)
	{
		super(runLoop, appSession, tradeSession, quoteService, new PairsTradingEntryState());
		this.orderEntryLegHelper = orderEntryLegHelper;
		this.complexOrderEntryService = complexOrderEntryService;
		// The provider is called once per leg, so the two legs get separate helper references for
		// position and order views.
		this.leftPositionOrderHelper = underlyingPositionOrderViewHelperProvider.get();
		this.rightPositionOrderHelper = underlyingPositionOrderViewHelperProvider.get();
		this.equationListsManager = equationListsManager;

		final OrderEntryLeg leftLeg = entryState.getLeftLeg();
		final OrderEntryLeg rightLeg = entryState.getRightLeg();

		// Forces whole quantities of at least one: 2.7 is floored to 2, and 0.4 floors to 0 and is
		// raised to 1. The corrected value is set on the next run loop turn rather than from
		// inside the quantity listener itself.
		final Consumer<OrderEntryLeg> alwaysWholeQuantity = leg -> leg.quantityProperty().addSimpleListener(quantity -> {
			if (!Quantity.isPresent(quantity) || quantity.isFractional())
			{
				runLoop.next(() -> {
					leg.setQuantity(quantity.divideToFloor(1).max(Quantity.ONE));
				});
			}
		});

		/* Pairs Trading Left Leg */
		alwaysWholeQuantity.accept(leftLeg);

		/* Pairs Trading Right Leg */
		alwaysWholeQuantity.accept(rightLeg);

		this.workingPairsTrades = new ComplexOrderStatuses.PairsTrades(runLoop);
		this.workingPairsTrades.setSource(tradeSession.getCurrentAccount());
		final PairsTradingPreferences pairsTradingPreferences = appSession.getPairsTradingPreferences();
		// The observer is also triggered at once, so the entry state starts with the stored
		// includeNotional preference.
		this.includeNotionalPrefObserver = BouleUtil.addWeakObserverAndTrigger(pairsTradingPreferences,
				PairsTradingPreferences.Property.includeNotional,
				(e) -> entryState.setRatioPriceIsThresholdBasedOnNotional(pairsTradingPreferences.isIncludeNotional()));

		// Runs when the left leg's security changes. The old quote is unsubscribed before it is
		// replaced, and setting the new quote fires quoteChangeObserver, which moves the ratio
		// updater onto the new quote.
		leftLeg.addObserver(OrderEntryLeg.Property.security, (ChangeEvent e) -> {
			cancel();

			// Unsubscribe
			if (null != entryState.getLeftQuote()) quoteService.unsubscribeQuote(entryState.getLeftQuote());

			final Security leftSecurity = leftLeg.getSecurity();
			// Update Position/Order view
			this.leftPositionOrderHelper.setUnderlyingSecurity(leftSecurity);
			// Update Working Pair Orders
			this.workingPairsTrades.setFirst(leftSecurity);

			// Reset quantity back to 1
			entryState.getLeftLeg().setQuantity(Quantity.ONE);
			// Get and set new Quote
			entryState.setLeftQuote(quoteService.getQuote(leftSecurity));
			// Setting the multiplier schedules equationUpdater, so the chart symbol picks up the
			// new notional.
			entryState.setLeftNotionalMultiplier(getNotionalMultiplier(leftSecurity));
			entryState.setShowCryptoWarning(rightOrLeftLegIsCrypto());
			entryState.setShowLiquidityWarning(rightOrLeftLegIsLiquidity());
			// Mutators are disabled when either leg is crypto or liquidity-pool based; that change
			// makes computedTriggerRatioUpdater publish a zero ratio.
			entryState.setDisableMutators(rightOrLeftLegIsCrypto() || rightOrLeftLegIsLiquidity());
		});

		// When the position entry for the left underlying changes, the helper updates the left
		// leg's action.
		leftPositionOrderHelper.addObserver(UnderlyingPositionOrderViewHelper.Property.positionEntry,
				e -> leftPositionOrderHelper.updateLegAction(leftLeg));

		// Mirrors the left-leg observer for the right leg, feeding setSecond on the working pairs
		// filter.
		rightLeg.addObserver(OrderEntryLeg.Property.security, (ChangeEvent e) -> {
			cancel();

			// Unsubscribe
			if (null != entryState.getRightQuote()) quoteService.unsubscribeQuote(entryState.getRightQuote());

			final Security rightSecurity = rightLeg.getSecurity();
			// Update Position/Order view
			this.rightPositionOrderHelper.setUnderlyingSecurity(rightSecurity);
			// Update Working Pair Orders
			this.workingPairsTrades.setSecond(rightSecurity);

			// Reset quantity back to 1
			entryState.getRightLeg().setQuantity(Quantity.ONE);
			// Get and set new Quote
			entryState.setRightQuote(quoteService.getQuote(rightSecurity));
			entryState.setRightNotionalMultiplier(getNotionalMultiplier(rightSecurity));
			entryState.setShowCryptoWarning(rightOrLeftLegIsCrypto());
			entryState.setShowLiquidityWarning(rightOrLeftLegIsLiquidity());
			entryState.setDisableMutators(rightOrLeftLegIsCrypto() || rightOrLeftLegIsLiquidity());
		});

		// Toggling notional inclusion looks up both multipliers, or resets both to one; either
		// change reschedules equationUpdater.
		entryState.addObserver(PairsTradingEntryState.Property.ratioPriceIncludeNotional,  (e) -> {
			if (entryState.doesRatioPriceIncludeNotional()) {
				entryState.setLeftNotionalMultiplier(getNotionalMultiplier(entryState.getLeftLeg().getSecurity()));
				entryState.setRightNotionalMultiplier(getNotionalMultiplier(entryState.getRightLeg().getSecurity()));
			} else {
				entryState.setLeftNotionalMultiplier(Quantity.ONE);
				entryState.setRightNotionalMultiplier(Quantity.ONE);
			}
		});

		rightPositionOrderHelper.addObserver(UnderlyingPositionOrderViewHelper.Property.positionEntry,
				e -> rightPositionOrderHelper.updateLegAction(rightLeg));

		/* Pairs Trading Equation Updater */
		this.equationUpdater = RunLoopUpdater.wrap(new Throttle(runLoop, 33, () -> {
			entryState.setChartEquationDxSymbol(DXSymbolUtil.toPairsEquation(leftLeg, entryState.getLeftNotionalMultiplier(),
					rightLeg, entryState.getRightNotionalMultiplier()));
			String chartEquationDescription = humanizePairsEquation(leftLeg, rightLeg);
			// The " with notional" suffix is added only when notional is included and at least one
			// leg is a futures leg.
			entryState.setChartEquationDescription(entryState.doesRatioPriceIncludeNotional() && (leftLeg.isFutures() || rightLeg.isFutures())
					? chartEquationDescription + " with notional" : chartEquationDescription);
			entryState.setPairsEquation(PairsEquation.create(
					leftLeg.getAction(), leftLeg.getSecurity(), leftLeg.getQuantity(),
					rightLeg.getAction(), rightLeg.getSecurity(), rightLeg.getQuantity()));

			// Any equation change unlocks the threshold so the computed ratio can replace it,
			// except while setting up an edit or duplicate, where the loaded order's threshold
			// must stay.
			if (!setupForEditOrDuplicate) {
				entryState.setRatioPriceThresholdLocked(false);
			}
		}))
				.on(entryState, PairsTradingEntryState.Property.leftNotionalMultiplier)
				.on(entryState, PairsTradingEntryState.Property.rightNotionalMultiplier)
				.on(leftLeg, OrderEntryLeg.Property.values())
				.on(rightLeg, OrderEntryLeg.Property.values());

		this.computedTriggerRatioUpdater = RunLoopUpdater.wrap(new Throttle(runLoop, 33, () -> {

			// Crypto or liquidity legs get a zero computed ratio instead of a calculated one.
			if (entryState.isDisableMutators()) {
				entryState.setComputedRatioPriceThreshold(Cost.ZERO);
				return;
			}

			// The ratio comes from each leg, its quote and its notional multiplier; with notional
			// excluded both multipliers are one.
			final Cost computed = PairsTradingUtil.calcRatio(
					leftLeg, this.entryState.getLeftQuote(), this.entryState.getLeftNotionalMultiplier(),
					rightLeg, this.entryState.getRightQuote(), this.entryState.getRightNotionalMultiplier());
			entryState.setComputedRatioPriceThreshold(computed);
		}))
				.on(entryState, PairsTradingEntryState.Property.pairsEquation, PairsTradingEntryState.Property.disableMutators);

		// Moves the ratio updater's subscription to Quote.last from the old quote to the new one.
		// It schedules a run straight away because the new quote may already carry a last price.
		this.quoteChangeObserver = (ChangeEvent change) -> {
			if (null != change.getOldValue()) this.computedTriggerRatioUpdater.off((Bouleable) change.getOldValue(), Quote.Property.last);
			if (null != change.getNewValue()) {
				this.computedTriggerRatioUpdater.on((Bouleable) change.getNewValue(), Quote.Property.last);
				computedTriggerRatioUpdater.schedule();
			}
		};
		entryState.addObserver(PairsTradingEntryState.Property.rightQuote, quoteChangeObserver);
		entryState.addObserver(PairsTradingEntryState.Property.leftQuote, quoteChangeObserver);

		// The step config and formatter depend on the chosen securities, so they are recomputed
		// only when either leg's security changes.
		this.priceStepConfigUpdater = RunLoopUpdater.wrap(new Throttle(runLoop, 33, this::determinePriceStepConfig))
				.on(leftLeg, OrderEntryLeg.Property.security)
				.on(rightLeg, OrderEntryLeg.Property.security);

		entryState.addObserver(PairsTradingEntryState.Property.computedRatioPriceThreshold, (event) -> {
			// If the user has locked in an amount, do NOT overwrite it with this new value
			if (entryState.isRatioPriceThresholdLocked()) {
				return;
			}
			// Copies the computed ratio into the editable threshold after conversion to a
			// step-aligned, signed price.
			resetPriceToUnlockedValue();
		});

		/* Listen for trade session changes */
		tradeSession.addObserver(TradeSession.Property.currentAccount, weakCurrentAccountChanged);
		// Initial sync of the position helpers, the working trades source and, in confirmation,
		// the preflight with the current account.
		handleAccountChanged();
	}

	private Quantity getNotionalMultiplier(Security security) {
		// With notional excluded the multiplier is one, so the ratio is built from raw prices.
		return entryState.doesRatioPriceIncludeNotional()
				? FuturesContract.lookupNotionalMultiplier(security) : Quantity.ONE;
	}

	@Override
	protected void resetPriceToUnlockedValue() {
		entryState.setRatioPriceThreshold(toPrice(entryState.getComputedRatioPriceThreshold()));
	}

	/**
	 * Converts a Cost to a signed threshold: null gives NaN, and the magnitude is aligned to the
	 * current step config. A credit of value v becomes minus the normalized v, so credits are
	 * negative and debits positive.
	 */
	private double toPrice(final Cost ratioCost)
	{
		if (null == ratioCost) return Double.NaN;
		final double rawValue = ratioCost.getValue();
		final double value = this.entryState.getPriceStepConfig().normalizeStep(rawValue, ratioCost.isCredit());
		return ratioCost.isCredit() ? -value : value;
	}

	/**
	 * Returns a human readable string to represent the {@link PairsEquation}
	 * formed by the two passed in action securities.
	 */
	public static String humanizePairsEquation(final ActionSecurityEntry leftLeg, final ActionSecurityEntry rightLeg) {
		// Both notional multipliers are passed as one, so the description shows only the legs and
		// their quantities.
		return PairsTradingUtil.toPairsEquation(null, MULTIPLY_OPERATOR,
				TwSymbolUtil.INSTANCE, leftLeg, Quantity.ONE, rightLeg, Quantity.ONE);
	}

	/**
	 * Returns a human readable string to represent the {@link PairsEquation}
	 * formed by the two passed in action securities, where each leg has a
	 * notional multiplier applied.
	 */
	public static String humanizePairsEquation(final ActionSecurityEntry leftLeg, final Quantity leftNotional,
			final ActionSecurityEntry rightLeg, final Quantity rightNotional) {
		return PairsTradingUtil.toPairsEquation(null, MULTIPLY_OPERATOR,
				TwSymbolUtil.INSTANCE, leftLeg, leftNotional, rightLeg, rightNotional);
	}

	@Override
	public void tearDown()
	{
		// Stops the three throttled updaters and drops the weak account observer from the trade
		// session.
		priceStepConfigUpdater.tearDown();
		computedTriggerRatioUpdater.tearDown();
		equationUpdater.tearDown();
		tradeSession.removeObserver(TradeSession.Property.currentAccount, weakCurrentAccountChanged);
	}

	private void handleAccountChanged()
	{
		// The preflight result depends on the account, so it is redone when the account changes
		// while the confirmation view is shown.
		if (entryState.getVisualState().isConfirmation()) entryState.setPreflightResult(preflight());

		final Account currentAccount = tradeSession.getCurrentAccount();
		this.leftPositionOrderHelper.setAccount(currentAccount);
		this.rightPositionOrderHelper.setAccount(currentAccount);
		// With no account the working pairs source is cleared to null.
		this.workingPairsTrades.setSource(null == currentAccount ? null : currentAccount.getComplexOrderStatuses());
	}

	public void determinePriceStepConfig()
	{
		final PairsTradingEntryState entryState = getEntryState();
		// The step config and formatter are derived together from both legs and the notional flag,
		// so they stay consistent with each other.
		final Tuple<PriceStepConfig, PriceFormatter> details = PairsTradingUtil.determinePricingDetails(
				entryState.getLeftLeg(), entryState.getRightLeg(), entryState.doesRatioPriceIncludeNotional());

		entryState.setPriceStepConfig(details.getFirst());
		entryState.setPriceFormatter(details.getSecond());
	}

	public void toggleLegAction(final OrderEntryLeg leg)
	{
		leg.setAction(leg.getAction().getOpposite());
	}

	public void adjustQuantity(final OrderEntryLeg leg, final NumericDirection numericDirection)
	{
		// A null leg is ignored.
		if (null == leg) return;
		QuantityMutationUtil.adjustSingle(tradeSession.getCurrentAccount(), leg, numericDirection, orderEntryLegHelper);
	}

	/**
	 * Swaps the legs' securities and quantities. Both legs are read before any write, and each
	 * quantity is set after its security, because the security observer resets that leg's quantity
	 * to one. Example: left AAPL×3 and right MSFT×2 become left MSFT×2 and right AAPL×3.
	 */
	public void swap()
	{
		cancel();
		OrderEntryLeg leg = entryState.getLeftLeg();
		Security leftSecurity = leg.getSecurity();
		Quantity leftQuantity = leg.getQuantity();
		leg = entryState.getRightLeg();
		Security rightSecurity = leg.getSecurity();
		Quantity rightQuantity = leg.getQuantity();
		
		entryState.getLeftLeg().setSecurity(rightSecurity);
		entryState.getLeftLeg().setQuantity(rightQuantity);
		entryState.getRightLeg().setSecurity(leftSecurity);
		entryState.getRightLeg().setQuantity(leftQuantity);
	}

	public void adjustPairQuantityUp()
	{
		adjustPairQuantity(NumericDirection.UP, false);
	}

	public void adjustPairQuantityUpLarge()
	{
		adjustPairQuantity(NumericDirection.UP, true);
	}

	public void adjustPairQuantityDown()
	{
		adjustPairQuantity(NumericDirection.DOWN, false);
	}

	public void adjustPairQuantityDownLarge()
	{
		adjustPairQuantity(NumericDirection.DOWN, true);
	}

	/**
	 * Large steps pass 10 to the multi-leg quantity adjuster; normal steps use its default.
	 */
	private void adjustPairQuantity(final NumericDirection direction, boolean large)
	{
		cancel();

		if (large)
		{
			QuantityMutationUtil.adjustMultiLegOptionQuantity(tradeSession.getCurrentAccount(),
					Arrays.asList(entryState.getLeftLeg(), entryState.getRightLeg()), direction, orderEntryLegHelper, 10);
		}
		else
		{
			QuantityMutationUtil.adjustMultiLegOptionQuantity(tradeSession.getCurrentAccount(),
					Arrays.asList(entryState.getLeftLeg(), entryState.getRightLeg()), direction, orderEntryLegHelper);
		}
	}

	/**
	 * Steps the signed threshold up, where negative values are credits. Below zero it shrinks the
	 * credit's magnitude, and at exactly minus the lowest price it goes to 0. From 0 it jumps to
	 * plus the lowest price, and above zero it steps up. With a lowest price of 0.01 this gives
	 * -0.01, then 0, then 0.01. The result is locked so later computed ratios do not overwrite it.
	 */
	public void incrementRatioPriceThreshold()
	{
		cancel();

		final PairsTradingEntryState entryState = getEntryState();
		final PriceStepConfig priceStepConfig = entryState.getPriceStepConfig();
		double current = entryState.getRatioPriceThreshold();
		double next;

		if (current < 0)
		{
			if (NumberUtil.isEqual(current, -priceStepConfig.getLowestPrice()))
			{
				next = 0;
			}
			else
			{
				next = -priceStepConfig.decrement(-current, false);
			}
		}
		else if (current > 0)
		{
			next = priceStepConfig.increment(current, false);
		}
		else
		{
			next = priceStepConfig.getLowestPrice();
		}

		entryState.setRatioPriceThreshold(next);
		entryState.setRatioPriceThresholdLocked(true);
	}

	/**
	 * The mirror of incrementRatioPriceThreshold: 0.01 goes to 0, 0 goes to -0.01, and below zero
	 * the credit's magnitude grows. The result is locked as well.
	 */
	public void decrementRatioPriceThreshold()
	{
		cancel();

		final PairsTradingEntryState entryState = getEntryState();
		final PriceStepConfig priceStepConfig = entryState.getPriceStepConfig();
		double current = entryState.getRatioPriceThreshold();
		double next;

		if (current < 0)
		{
			next = -priceStepConfig.increment(-current, false);
		}
		else if (current > 0)
		{
			if (NumberUtil.isEqual(current, priceStepConfig.getLowestPrice()))
			{
				next = 0;
			}
			else
			{
				next = priceStepConfig.decrement(current, false);
			}
		}
		else
		{
			next = -priceStepConfig.getLowestPrice();
		}

		entryState.setRatioPriceThreshold(next);
		entryState.setRatioPriceThresholdLocked(true);
	}

	/**
	 * Parses and formats typed text and returns the formatted text in every case. The threshold
	 * and priceLocked are set only when the parsed price is a real number.
	 */
	public String updateRatioPriceThreshold(final String text)
	{
		final Tuple<String, Double> formattedPriceDetails = formatPriceText(text);
		final String formattedText = formattedPriceDetails.getFirst();
		final Double price = formattedPriceDetails.getSecond();

		if (NumberUtil.isReal(price))
		{
			entryState.setRatioPriceThreshold(price);
			entryState.setPriceLocked(true);
		}

		return formattedText;
	}

	@Override
	protected boolean isValidOriginalOrderStatus(ComplexOrderStatus order)
	{
		return ComplexOrderUtil.isPairs(order);
	}

	@Override
	protected boolean isValidOriginalOrderEntry(ComplexOrderEntry order)
	{
		return ComplexOrderUtil.isPairs(order);
	}

	@Override
	protected void updateEntryStateWithOriginalOrderEntry(ComplexOrderEntry order)
	{
		updateToMatchComplexOrder(order);
	}

	@Override
	protected void updateEntryStateWithOriginalOrderStatus(ComplexOrderStatus order)
	{
		updateToMatchComplexOrder(order);
	}

	/**
	 * Each order's first leg fills the left leg when its action is long and the right leg
	 * otherwise. If two first legs share the same side, the later one overwrites the earlier. The
	 * ratio threshold settings are then copied from the complex order.
	 */
	private void updateToMatchComplexOrder(final ComplexOrder<? extends Order> order)
	{
		for (Order o : order.getOrders())
		{
			final ActionSecurityEntry firstLeg = o.getFirstLeg();
			final OrderEntryLeg leg = firstLeg.getAction().isLong() ? entryState.getLeftLeg() : entryState.getRightLeg();
			leg.setSecurity(firstLeg.getSecurity());
			leg.setQuantity(firstLeg.getQuantity());
		}
		entryState.setRatioPriceIsThresholdBasedOnNotional(order.getRatioPriceIsThresholdBasedOnNotional());
		entryState.setRatioPriceThreshold(order.getRatioPriceThreshold());
		entryState.setRatioPriceComparator(order.getRatioPriceComparator());
	}

	@Override
	protected PreflightResult preflight()
	{
		final ComplexOrderEntry complexOrderEntry = entryState.toComplexOrderEntry();
		final PreflightResult preflight;
		// An edit is preflighted against the original order status; a new order is preflighted on
		// its own.
		if (entryState.isEdit())
		{
			preflight = complexOrderEntryService.editOrderPreflight(tradeSession.getCurrentAccount(),
					complexOrderEntry, entryState.getOriginalOrderStatus());
		}
		else
		{
			preflight = complexOrderEntryService.preflight(tradeSession.getCurrentAccount(), complexOrderEntry);
		}
		return preflight;
	}

	@Override
	protected RequestState sendOrder(final boolean force)
	{
		final ComplexOrderEntry complexOrderEntry = entryState.toComplexOrderEntry();
		// Edit takes precedence over force; otherwise the order is placed normally.
		if (entryState.isEdit())
		{
			complexOrderEntryService.edit(tradeSession.getCurrentAccount(), entryState.getOriginalOrderStatus(), complexOrderEntry);
		}
		else if (force)
		{
			complexOrderEntryService.force(tradeSession.getCurrentAccount(), complexOrderEntry);
		}
		else
		{
			complexOrderEntryService.place(tradeSession.getCurrentAccount(), complexOrderEntry);
		}
		// The built entry itself is returned as the RequestState for the caller to track.
		return complexOrderEntry;
	}

	@Override
	public void clear()
	{
		super.clear();

		// Re-applies the includeNotional preference after the base class has cleared the entry
		// state.
		this.includeNotionalPrefObserver.observe(null);
	}

	public Cost getTotalTradeCost()
	{
		return this.entryState.getTotalTradeCost();
	}

	/**
	 * Returns the working pairs trades of the current account for the selected securities.
	 */
	public BouleArray<ComplexOrderStatus> getWorkingPairsTrades()
	{
		return this.workingPairsTrades.getOrderStatuses();
	}

	public UnderlyingPositionOrderViewHelper getLeftPositionOrderHelper()
	{
		return this.leftPositionOrderHelper;
	}

	public UnderlyingPositionOrderViewHelper getRightPositionOrderHelper()
	{
		return this.rightPositionOrderHelper;
	}

	public void setPairsEquation(final PairsEquation pairsEquation)
	{
		// A null equation throws NullPointerException before anything is cleared. Each quantity is
		// set after its security because the security observer resets the quantity to one.
		Objects.requireNonNull(pairsEquation);
		clear();
		setLeftSecurity(pairsEquation.getLeftSecurity());
		entryState.getLeftLeg().setQuantity(pairsEquation.getLeftQuantity());
		setRightSecurity(pairsEquation.getRightSecurity());
		entryState.getRightLeg().setQuantity(pairsEquation.getRightQuantity());
	}

	public void setLeftSecurity(final Security security)
	{
		entryState.getLeftLeg().setSecurity(ensureValidFutures(security));
	}

	public void setRightSecurity(final Security security)
	{
		entryState.getRightLeg().setSecurity(ensureValidFutures(security));
	}

	/**
	 * If {@code security} is of {@link FuturesSecurity} type,
	 * this method will attempt to lookup the active contract from this security.
	 * @throws IllegalArgumentException {@code security} is null.
	 */
	private Security ensureValidFutures(Security security)
	{
		// Non-futures securities pass through unchanged. A root-only futures security first tries
		// its active contract, then any futures security tries lookupContract, and the input is
		// returned when both lookups find nothing.
		if (null == security) throw new IllegalArgumentException("security is null");
		if (!(security instanceof FuturesSecurity)) return security;

		final FuturesSecurity futuresSecurity = (FuturesSecurity)security;
		if (futuresSecurity.isRootOnly())
		{
			// This is Root only. We will try to find the contract for this instead.
			FuturesContract contract = FuturesContract.lookupActiveContract(futuresSecurity);
			if (null != contract) return contract.getSecurity();
		}

		FuturesContract contract = FuturesContract.lookupContract(futuresSecurity);
		if (null != contract) return contract.getSecurity();

		return futuresSecurity;
	}

	/**
	 * Saves the currently selected {@link PairsEquation} as a user equation,
	 * with futures legs reduced to their root symbol.
	 */
	public void addCurrentToUserEquations()
	{
		// Futures legs are reduced to their root symbol so equations that differ only by contract
		// compare equal, and a duplicate is not added.
		final PairsEquation current = this.entryState.getPairsEquation();
		final PairsEquation normalized = PairsEquation.create(
				current.getLeftAction(),
				toRootFutures(current.getLeftSecurity()), current.getLeftQuantity(),
				current.getRightAction(),
				toRootFutures(current.getRightSecurity()), current.getRightQuantity());
		final BouleArray<PairsEquation> userEquations = this.equationListsManager.getUserEquations();

		if (userEquations.contains(normalized)) return; // only add if not already there

		userEquations.add(normalized);
	}

	private static Security toRootFutures(final Security security)
	{
		if (security instanceof FuturesSecurity)
		{
			final FuturesSecurity futuresSecurity = (FuturesSecurity)security;
			return FuturesSecurity.rootOnly(futuresSecurity.getRootSymbol());
		}
		return security;
	}

	/**
	 * A leg without a security is skipped; with neither leg set the result is false.
	 */
	private boolean rightOrLeftLegIsCrypto()
	{
		final OrderEntryLeg left = entryState.getLeftLeg();
		final OrderEntryLeg right = entryState.getRightLeg();

		if (left.getSecurity() == null && right.getSecurity() == null) {
			return false;
		}

		if (left.getSecurity() == null) {
			return right.getAssetType().isCrypto();
		}

		if (right.getSecurity() == null) {
			return left.getAssetType().isCrypto();
		}

		return left.getAssetType().isCrypto() || right.getAssetType().isCrypto();
	}

	/**
	 * A leg without a security is skipped. With both legs set, the left leg counts if its asset
	 * type is a liquidity pool or LiquidityPoolSecurity supports it, and the right leg counts only
	 * through LiquidityPoolSecurity.supportsSecurity.
	 */
	private boolean rightOrLeftLegIsLiquidity()
	{
		final OrderEntryLeg left = entryState.getLeftLeg();
		final OrderEntryLeg right = entryState.getRightLeg();

		if (left.getSecurity() == null && right.getSecurity() == null) {
			return false;
		}

		if (left.getSecurity() == null) {
			return LiquidityPoolSecurity.supportsSecurity(right.getSecurity());
		}

		if (right.getSecurity() == null) {
			return LiquidityPoolSecurity.supportsSecurity(left.getSecurity());
		}

		return left.getAssetType().isLiquidityPool() ||
				LiquidityPoolSecurity.supportsSecurity(left.getSecurity()) ||
				LiquidityPoolSecurity.supportsSecurity(right.getSecurity());
	}
}
