/*
 * Holds the editable state of a two-leg pairs order and builds a ComplexOrderEntry from it. Each
 * setter wraps its field change in willTrigger and trigger, so listeners get a ChangeEvent keyed
 * by the nested Property enum. Several setters return early when the value is unchanged, so no
 * event fires. The constructor starts with a buy-to-open left leg and a sell-to-open right leg. It
 * also subscribes to the inherited preflight result: whenever that result changes, both NBBO quote
 * properties are cleared and then refilled asynchronously from that result's quote list.
 */
package tasty.ui.orderentry.complex;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.service.OrderEntryPricingService;
import com.dough.trade.model.Action;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.ConditionalOrderComparator;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PairsEquation;
import com.dough.trade.model.Quote;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.util.PriceFormatter;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.common.util.Tuple;
import tasty.ui.orderentry.CommonOrderEntryState;

public class PairsTradingEntryState extends CommonOrderEntryState<ComplexOrderStatus> {

	/**
	 * Both legs are created once and edited in place; the getters hand out these live objects, and
	 * toComplexOrderEntry passes each through OrderEntryUtil.clone before adding it to an order.
	 */
	private final OrderEntryLeg leftLeg;
	private final OrderEntryLeg rightLeg;
	private String chartEquationDxSymbol;
	private String chartEquationDescription;
	private Quote leftQuote;
	/**
	 * The multipliers start at Quantity.ZERO rather than null because their setters call equals on
	 * the current value before comparing.
	 */
	private Quantity leftNotionalMultiplier;
	private Quote rightQuote;
	private Quantity rightNotionalMultiplier;
	/**
	 * Kept apart from ratioPriceThreshold below; only the double is copied into the
	 * ComplexOrderEntry by toComplexOrderEntry.
	 */
	private Cost computedRatioPriceThreshold;
	private double ratioPriceThreshold;
	private boolean ratioPriceIsThresholdBasedOnNotional;
	private ConditionalOrderComparator ratioPriceComparator;
	private PairsEquation pairsEquation;

	private boolean showCryptoWarning;
	private boolean showLiquidityWarning;

	/**
	 * Held as a boule property rather than a plain field, so outside code can observe it through
	 * disableMutatorsProperty but only this package can set it.
	 */
	private final BouleBooleanProperty disableMutators;

	/**
	 * Written only by the private NBBO setters, which are called from the preflight listener in
	 * the constructor.
	 */
	private final BouleReadOnlyWrapperProperty<Quote> leftNbboQuote;
	private final BouleReadOnlyWrapperProperty<Quote> rightNbboQuote;

	public PairsTradingEntryState() {
		super();

		leftLeg = new OrderEntryLeg();
		rightLeg = new OrderEntryLeg();
		leftNotionalMultiplier = Quantity.ZERO;
		rightNotionalMultiplier = Quantity.ZERO;
		// Defaults give a threshold measured on notional values and triggered when the ratio is
		// less than or equal to it.
		ratioPriceIsThresholdBasedOnNotional = true;
		ratioPriceComparator = ConditionalOrderComparator.lte;
		showCryptoWarning = false;
		showLiquidityWarning = false;

		disableMutators = new BouleBooleanProperty(this, PairsTradingEntryState.Property.disableMutators,
		                                           false);

		leftNbboQuote = new BouleReadOnlyWrapperProperty<>(this, PairsTradingEntryState.Property.leftNbboQuote);
		rightNbboQuote = new BouleReadOnlyWrapperProperty<>(this, PairsTradingEntryState.Property.rightNbboQuote);

		// Left is bought and right is sold by default; the legs keep these actions until someone
		// changes them.
		leftLeg.setAction(Action.BUY_TO_OPEN);
		rightLeg.setAction(Action.SELL_TO_OPEN);

		// NBBO quotes follow the current preflight result
		preflightResultProperty().addSimpleListener(value -> {
			PreflightResult result = (PreflightResult)value;

			// Clearing first means quotes from an earlier preflight never stay visible while the
			// new result's quotes are still loading.
			setLeftNbboQuote(null);
			setRightNbboQuote(null);

			if(null != result) {
				result.getNbboQuotesRs().thenAccept(quotes -> {
					// The identity check drops late answers. If result A is replaced by B before
					// A's quotes arrive, A's callback sees that getPreflightResult() is B and does
					// nothing, so it cannot overwrite B's quotes. An empty quote list leaves both
					// properties cleared.
					if(result == getPreflightResult() && !CollectionUtil.isEmpty(quotes)) {
						// Each lookup can yield null when no quote in the list has that leg's
						// security.
						setLeftNbboQuote(findNbboQuote(quotes, getLeftLeg()));
						setRightNbboQuote(findNbboQuote(quotes, getRightLeg()));
					}
				});
			}
		});
	}

	/**
	 * Maps the current state to a PAIRS complex order holding one market order per leg.
	 */
	public ComplexOrderEntry toComplexOrderEntry() {
		ComplexOrderEntry pairsEntry = new ComplexOrderEntry();
		pairsEntry.setRatioPriceThreshold(ratioPriceThreshold);
		pairsEntry.setRatioPriceComparator(ratioPriceComparator);
		pairsEntry.setType(ComplexOrderType.PAIRS);
		pairsEntry.setRatioPriceIsThresholdBasedOnNotional(ratioPriceIsThresholdBasedOnNotional);

		BouleArray<OrderEntry> orders = pairsEntry.getOrders();
		// Left is added before right, so the left leg's order is at index 0 and the right leg's
		// order at index 1.
		orders.add(createOrderEntry(leftLeg));
		orders.add(createOrderEntry(rightLeg));

		return pairsEntry;
	}

	/**
	 * Wraps a single leg in its own MARKET, DAY order; the pair's ratio condition lives on the
	 * enclosing ComplexOrderEntry, not here.
	 */
	static OrderEntry createOrderEntry(OrderEntryLeg leg) {
		OrderEntry entry = new OrderEntry();
		entry.setOrderType(OrderType.MARKET);
		entry.getLegs().add(OrderEntryUtil.clone(leg));
		entry.setTimeInForce(TimeInForce.DAY);
		return entry;
	}

	public OrderEntryLeg getLeftLeg() {
		return leftLeg;
	}

	public OrderEntryLeg getRightLeg() {
		return rightLeg;
	}

	public Quote getLeftQuote() {
		return leftQuote;
	}

	/**
	 * Unlike the multiplier setters, this has no equality check, so every call goes through
	 * willTrigger and trigger even when the quote is unchanged.
	 */
	void setLeftQuote(Quote leftQuote) {
		ChangeEvent event = willTrigger(PairsTradingEntryState.Property.leftQuote,
		                                this.leftQuote, leftQuote);
		this.leftQuote = leftQuote;
		trigger(event);
	}

	public Quantity getLeftNotionalMultiplier() {
		return leftNotionalMultiplier;
	}

	void setLeftNotionalMultiplier(Quantity leftNotionalMultiplier) {
		// An equal multiplier returns here without creating a ChangeEvent.
		if(this.leftNotionalMultiplier.equals(leftNotionalMultiplier)) {
			return;
		}

		ChangeEvent event = willTrigger(PairsTradingEntryState.Property.leftNotionalMultiplier,
		                                this.leftNotionalMultiplier, leftNotionalMultiplier);
		this.leftNotionalMultiplier = leftNotionalMultiplier;
		trigger(event);
	}

	public Quote getRightQuote() {
		return rightQuote;
	}

	void setRightQuote(Quote rightQuote) {
		ChangeEvent event = willTrigger(PairsTradingEntryState.Property.rightQuote,
		                                this.rightQuote, rightQuote);
		this.rightQuote = rightQuote;
		trigger(event);
	}

	public Quantity getRightNotionalMultiplier() {
		return rightNotionalMultiplier;
	}

	void setRightNotionalMultiplier(Quantity rightNotionalMultiplier) {
		if(this.rightNotionalMultiplier.equals(rightNotionalMultiplier)) {
			return;
		}

		ChangeEvent event = willTrigger(PairsTradingEntryState.Property.rightNotionalMultiplier,
		                                this.rightNotionalMultiplier, rightNotionalMultiplier);
		this.rightNotionalMultiplier = rightNotionalMultiplier;
		trigger(event);
	}

	public String getChartEquationDxSymbol() {
		return chartEquationDxSymbol;
	}

	void setChartEquationDxSymbol(String chartEquationDxSymbol) {
		ChangeEvent event = willTrigger(PairsTradingEntryState.Property.chartEquationDxSymbol,
		                                this.chartEquationDxSymbol, chartEquationDxSymbol);
		this.chartEquationDxSymbol = chartEquationDxSymbol;
		trigger(event);
	}

	public String getChartEquationDescription() {
		return chartEquationDescription;
	}

	void setChartEquationDescription(String chartEquationDescription) {
		ChangeEvent event = willTrigger(PairsTradingEntryState.Property.chartEquationDescription,
		                                this.chartEquationDescription, chartEquationDescription);
		this.chartEquationDescription = chartEquationDescription;
		trigger(event);
	}

	/**
	 * The ratio threshold lock is the inherited price lock, so locking either one locks the other.
	 */
	public boolean isRatioPriceThresholdLocked() {
		return isPriceLocked();
	}

	public void setRatioPriceThresholdLocked(boolean ratioPriceThresholdLocked) {
		setPriceLocked(ratioPriceThresholdLocked);
	}

	public Cost getComputedRatioPriceThreshold() {
		return computedRatioPriceThreshold;
	}

	void setComputedRatioPriceThreshold(Cost computedRatioPriceThreshold) {
		ChangeEvent event = willTrigger(PairsTradingEntryState.Property.computedRatioPriceThreshold,
		                                this.computedRatioPriceThreshold, computedRatioPriceThreshold);
		this.computedRatioPriceThreshold = computedRatioPriceThreshold;
		trigger(event);
	}

	public double getRatioPriceThreshold() {
		return ratioPriceThreshold;
	}

	/**
	 * No equality guard; each call passes the old and new doubles to willTrigger.
	 */
	void setRatioPriceThreshold(double ratioPriceThreshold) {
		ChangeEvent event = willTrigger(PairsTradingEntryState.Property.ratioPriceThreshold,
		                                this.ratioPriceThreshold, ratioPriceThreshold);
		this.ratioPriceThreshold = ratioPriceThreshold;
		trigger(event);
	}

	public ConditionalOrderComparator getRatioPriceComparator() {
		return ratioPriceComparator;
	}

	public void setRatioPriceComparator(ConditionalOrderComparator ratioPriceComparator) {
		// Comparing with == is enough here because ConditionalOrderComparator values are compared
		// by identity in the shown code.
		if(this.ratioPriceComparator == ratioPriceComparator) {
			return;
		}

		ChangeEvent event = willTrigger(PairsTradingEntryState.Property.ratioPriceComparator,
		                                this.ratioPriceComparator, ratioPriceComparator);
		this.ratioPriceComparator = ratioPriceComparator;
		trigger(event);
	}

	/**
	 * The getter name differs from the field, and the change event uses the key
	 * ratioPriceIncludeNotional.
	 */
	public boolean doesRatioPriceIncludeNotional() {
		return ratioPriceIsThresholdBasedOnNotional;
	}

	public void setRatioPriceIsThresholdBasedOnNotional(boolean ratioPriceIsThresholdBasedOnNotional) {
		if(this.ratioPriceIsThresholdBasedOnNotional == ratioPriceIsThresholdBasedOnNotional) {
			return;
		}

		ChangeEvent event = willTrigger(PairsTradingEntryState.Property.ratioPriceIncludeNotional,
		                                this.ratioPriceIsThresholdBasedOnNotional, ratioPriceIsThresholdBasedOnNotional);
		this.ratioPriceIsThresholdBasedOnNotional = ratioPriceIsThresholdBasedOnNotional;
		trigger(event);
	}

	public PairsEquation getPairsEquation() {
		return pairsEquation;
	}

	void setPairsEquation(PairsEquation pairsEquation) {
		// Objects.equals treats two nulls as equal, so clearing an already null equation fires no
		// event.
		if(Objects.equals(this.pairsEquation, pairsEquation)) {
			return;
		}

		ChangeEvent event = willTrigger(PairsTradingEntryState.Property.pairsEquation,
		                                this.pairsEquation, pairsEquation);
		this.pairsEquation = pairsEquation;
		trigger(event);
	}

	public boolean isShowCryptoWarning() {
		return showCryptoWarning;
	}

	void setShowCryptoWarning(boolean showCryptoWarning) {
		if(this.showCryptoWarning == showCryptoWarning) {
			return;
		}

		ChangeEvent event = willTrigger(PairsTradingEntryState.Property.showCryptoWarning,
		                                this.showCryptoWarning, showCryptoWarning);
		this.showCryptoWarning = showCryptoWarning;
		trigger(event);
	}

	public boolean isShowLiquidityWarning() {
		return showLiquidityWarning;
	}

	void setShowLiquidityWarning(boolean showLiquidityWarning) {
		if(this.showLiquidityWarning == showLiquidityWarning) {
			return;
		}

		ChangeEvent event = willTrigger(PairsTradingEntryState.Property.showLiquidityWarning,
		                                this.showLiquidityWarning, showLiquidityWarning);
		this.showLiquidityWarning = showLiquidityWarning;
		trigger(event);
	}

	public ReadOnlyProperty<Boolean> disableMutatorsProperty() {
		// The raw cast converts the property type returned by getReadOnlyProperty into
		// ReadOnlyProperty<Boolean>; the compiler cannot check this conversion.
		return (ReadOnlyProperty)disableMutators.getReadOnlyProperty();
	}

	public boolean isDisableMutators() {
		return disableMutators.getValue();
	}

	void setDisableMutators(boolean disableMutators) {
		this.disableMutators.setValue(disableMutators);
	}

	/**
	 * These overrides only call super. Declaring them in this class makes these protected setters
	 * callable from other classes in this package, because protected access includes the declaring
	 * class's package.
	 */
	@Override
	protected void setPriceFormatter(PriceFormatter priceFormatter) {
		super.setPriceFormatter(priceFormatter);
	}

	@Override
	protected void setPriceStepConfig(PriceStepConfig priceStepConfig) {
		super.setPriceStepConfig(priceStepConfig);
	}

	@Override
	protected void setOriginalOrderStatus(ComplexOrderStatus originalOrderStatus) {
		super.setOriginalOrderStatus(originalOrderStatus);
	}

	@Override
	protected void setPreflightResult(PreflightResult preflightResult) {
		super.setPreflightResult(preflightResult);
	}

	@Override
	public Cost getTotalTradeCost() {
		// The estimate treats both legs as market orders and pairs each leg with leftQuote or
		// rightQuote, not with the NBBO quotes. Either quote is null until its setter has been
		// called.
		return OrderEntryPricingService.estimateTotalCostMarket(
			Arrays.asList(
				Tuple.of(getLeftLeg(), getLeftQuote()),
				Tuple.of(getRightLeg(), getRightQuote()))
		);
	}

	public Quote getLeftNbboQuote() {
		return leftNbboQuote.get();
	}

	public ReadOnlyProperty<Quote> leftNbboQuoteProperty() {
		return leftNbboQuote.getReadOnlyProperty();
	}

	private void setLeftNbboQuote(Quote leftNbboQuote) {
		this.leftNbboQuote.set(leftNbboQuote);
	}

	public Quote getRightNbboQuote() {
		return rightNbboQuote.get();
	}

	public ReadOnlyProperty<Quote> rightNbboQuoteProperty() {
		return rightNbboQuote.getReadOnlyProperty();
	}

	private void setRightNbboQuote(Quote rightNbboQuote) {
		this.rightNbboQuote.set(rightNbboQuote);
	}

	/**
	 * Takes the first quote whose security equals the leg's security, or null if none matches; if
	 * several quotes share a security, the later ones are ignored.
	 */
	private static Quote findNbboQuote(List<Quote> nbboQuotes, OrderEntryLeg leg) {
		return nbboQuotes.stream()
			.filter(q -> q.getSecurity().equals(leg.getSecurity()))
			.findFirst().orElse(null);
	}

	/**
	 * These keys name the properties in each ChangeEvent; listeners must match on these names. For
	 * example, ratioPriceIncludeNotional is fired by setRatioPriceIsThresholdBasedOnNotional.
	 */
	public static enum Property implements Key {
		chartEquationDxSymbol,
		chartEquationDescription,
		leftQuote,
		leftNotionalMultiplier,
		rightQuote,
		rightNotionalMultiplier,
		computedRatioPriceThreshold,
		ratioPriceThreshold,
		ratioPriceComparator,
		ratioPriceIncludeNotional,
		pairsEquation,
		showCryptoWarning,
		showLiquidityWarning,
		disableMutators,
		leftNbboQuote,
		rightNbboQuote,
	}
}
