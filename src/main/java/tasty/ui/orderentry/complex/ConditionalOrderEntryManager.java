/*
 * Holds the state of a conditional order built from the current order entry, and moves it through
 * edit, confirm and send. Observers set up in initialize react to the order entry manager and the
 * structure tracker to decide whether the conditional button is shown. Changes to sourceEntries
 * flow into sourceEntry, and from there into sourceSecurity. startConditionalOrder checks the
 * legs, copies them sorted into sourceEntries, stores the entry and enters EDIT; beginConfirmation
 * moves to CONFIRM and preflights; sendConditionalOrder places the order and clears all state on
 * success. The asset-type checks are static, so legs can be tested without an instance.
 */
package tasty.ui.orderentry.complex;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.ConditionalOrderEntry;
import com.dough.trade.model.ConditionalOrderRules;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityComparators;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;
import com.dough.util.ArrayProxy;
import com.dough.util.RequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsType;

import tasty.common.util.CollectionUtil;
import tasty.ui.orderentry.complex.bracket.ConditionalOrderSourceMode;

@Reusable
public class ConditionalOrderEntryManager extends BouleObject 
{
	
	/**
	 * Keys that name the change events fired by the properties and hand-written setters below;
	 * observers subscribe by these keys.
	 */
	public static enum Property implements Key { 
		sourceEntry, conditionalOrderEntry, validationMessages
		, visualMode, conditionalMode, confirmDisabled, errorMessage, orderInFlight, sourceSecurity, preflightResult, showConditionalButton, sourceMode
	}
	
	@JsType
	public static enum VisualMode { 
		/**
		 * clear() sets NONE, startConditionalOrder sets EDIT, beginConfirmation goes only from
		 * EDIT to CONFIRM, and cancelConfirmation goes only from CONFIRM back to EDIT.
		 */
		NONE, EDIT, CONFIRM;
		
		public boolean isEdit() { return EDIT == this; }
		public boolean isConfirm() { return CONFIRM == this; }
	}

	@JsType
	public static enum ConditionalMode { 
		/**
		 * Starts as PRICE and clear() resets it to PRICE; apart from that it changes only through
		 * its public setter.
		 */
		PRICE, TIME
	}

	
	private final OrderEntryManager orderEntryManager;
	private final OrderEntryPricingState orderEntryPricingState;
	private final OrderEntryService orderEntryService;
	private final OrderEntryPreferenceHelper orderEntryPreferenceHelper;
	private final TradeSession tradeSession;
	private final StructureChangedTracker structureChangedTracker;
	/**
	 * Never null, because setValidationMessages replaces null with an empty list.
	 */
	private List<String> validationMessages = Collections.emptyList();
	private final BouleReadOnlyWrapperProperty<SecurityEntry> sourceEntry = new BouleReadOnlyWrapperProperty<>(this, Property.sourceEntry);
	/**
	 * Its listener keeps sourceEntry equal to the first element; it is filled only through
	 * setSourceEntries, from startConditionalOrder.
	 */
	private final BouleArray<SecurityEntry> sourceEntries = new ArrayProxy<>();
	/**
	 * A plain field rather than a property, so every change must go through
	 * setConditionalOrderEntry for observers to hear about it.
	 */
	private ConditionalOrderEntry conditionalOrderEntry;
	private final BouleProperty<VisualMode> visualMode = new BouleProperty<>(this, Property.visualMode, VisualMode.NONE);
	private final BouleProperty<ConditionalMode> conditionalMode = new BouleProperty<>(this, Property.conditionalMode, ConditionalMode.PRICE);
	/**
	 * Starts true and changes only through its public setter.
	 */
	private final BouleProperty<Boolean> confirmDisabled = new BouleProperty<>(this, Property.confirmDisabled, true);
	private final BouleProperty<String> errorMessage = new BouleProperty<>(this, Property.errorMessage);
	private final BouleBooleanProperty orderInFlight = new BouleBooleanProperty(this, Property.orderInFlight, false);
	private final BouleReadOnlyWrapperProperty<Security> sourceSecurity = new BouleReadOnlyWrapperProperty<>(this, Property.sourceSecurity);
	private final BouleProperty<PreflightResult> preflightResult = new BouleProperty<>(this, Property.preflightResult);
	/**
	 * Recomputed by updateSourceEntriesFromOrderEntry and updateShowConditionalButton; it is never
	 * set directly from outside.
	 */
	private final BouleBooleanProperty showConditionalButton = new BouleBooleanProperty(this, Property.showConditionalButton);
	/**
	 * Null until startConditionalOrder sets ORDER_ENTRY; clear() does not reset it, so once it is
	 * set, every later empty order entry still calls clear().
	 */
	private final BouleReadOnlyWrapperProperty<ConditionalOrderSourceMode> sourceMode = new BouleReadOnlyWrapperProperty<>(this, Property.sourceMode);
	
	@Inject
	public ConditionalOrderEntryManager(OrderEntryManager orderEntryManager,
			OrderEntryPricingState orderEntryPricingState,
			OrderEntryService orderEntryService,
			OrderEntryPreferenceHelper orderEntryPreferenceHelper,
			TradeSession tradeSession,
			StructureChangedTracker structureChangedTracker) {
		this.orderEntryManager = orderEntryManager;
		this.orderEntryPricingState = orderEntryPricingState;
		this.orderEntryService = orderEntryService;
		this.orderEntryPreferenceHelper = orderEntryPreferenceHelper;
		this.tradeSession = tradeSession;
		this.structureChangedTracker = structureChangedTracker;
		
		// Must run after the fields are assigned, because it registers on orderEntryManager and
		// structureChangedTracker directly.
		initialize();
	}
	
	private void initialize() 
	{
		// Listen for changes to the source entries
		sourceEntries.addSimpleArrayListener(entries -> {
			// Source entry is the first one in the list, if any
			var firstEntry = (null == entries || entries.isEmpty()) ? null : entries.getFirstObject();
			
			setSourceEntry(firstEntry);
		});
		// Chains sourceEntry into sourceSecurity, then re-evaluates the button.
		addObserver(Property.sourceEntry, e -> {
			var entry = (SecurityEntry) e.getNewValue();
			Security security = entry != null ? entry.getSecurity() : null;
			
			setSourceSecurity(security);
			updateShowConditionalButton();
		});

		// Listen for changes in orderInFlight
		addObserver(Property.orderInFlight, e -> {
			updateShowConditionalButton();
		});
		
		// Listen for changes to OrderEntryManager.orderEntry
		orderEntryManager.addObserver(OrderEntryManager.Property.orderEntry, e -> {
			updateSourceEntriesFromOrderEntry();
		});
		
		// Listen to structure changed events from the tracker
		structureChangedTracker.addObserver(e -> {
			updateSourceEntriesFromOrderEntry();
		});
	}
	
	/**
	 * Updates the conditional button from the current order entry.
	 * Clears the conditional order when the order entry is gone and it was the source.
	 */
	private void updateSourceEntriesFromOrderEntry() 
	{
		var orderEntry = orderEntryManager.getOrderEntry();
		
		// With no order entry, or an empty one, the button is hidden. A conditional order that
		// came from the order entry is also cleared, because its source is gone.
		if (null == orderEntry || structureChangedTracker.isOrderEntryEmpty()) {
			setShowConditionalButton(false);
			
			if (ConditionalOrderSourceMode.ORDER_ENTRY == sourceMode.get()) { 
				// If order entry is empty, clear the conditional order entry
				clear();
			}
			return;
		}

		// The check runs on the plain order entry legs, and the button shows only when it succeeds
		// and the manager is not editing an existing order. For example, legs whose first element
		// is crypto give an error, so the button stays hidden.
		var rs = canStartConditionalOrder(orderEntry.getLegs());
		boolean displayConditionalButton = rs.isLoaded() && !orderEntryManager.isEditOrder();
		
		setShowConditionalButton(displayConditionalButton);
	}
	
	private void setSourceEntries(List<? extends SecurityEntry> entries) {
		sourceEntries.setAll(entries);
	}
	
	/**
	 * Updates the showConditionalButton property based on current state.
	 * Check if we have a valid order entry with at least one leg.
	 */
	private void updateShowConditionalButton() 
	{
		// Same computation as updateSourceEntriesFromOrderEntry, but it never clears the
		// conditional order.
		OrderEntry orderEntry = orderEntryManager.getOrderEntry();
		
		if (orderEntry == null || structureChangedTracker.isOrderEntryEmpty()) {
			setShowConditionalButton(false);
			return;
		}
		
		RequestState rs = canStartConditionalOrder(orderEntry.getLegs());
		boolean displayConditionalButton = rs.isLoaded() && !orderEntryManager.isEditOrder();
		
		setShowConditionalButton(displayConditionalButton);
	}
	
	/** Starts a conditional order */
	@JsMethod
	public RequestState startConditionalOrder(ConditionalOrderEntry conditionalOrderEntry) 
	{
		// Returns an error state instead of throwing, so callers handle every failure through
		// RequestState.
		if (null == conditionalOrderEntry) { return RequestState.error("Order entry cannot be null"); }
		
		// Validation runs over getEntryLegs, while the copy below uses getLegs.
		RequestState validationResult = canStartConditionalOrder(conditionalOrderEntry);
		if (validationResult.isError()) {
			return validationResult;
		}

		// Copy legs into the source entries
		List<OrderEntryLeg> sortedLegs = new ArrayList<>(conditionalOrderEntry.getLegs());
		SecurityComparators.sort(sortedLegs);
		setSourceEntries(sortedLegs);

		// Source entries are set before the entry itself, so sourceEntry and sourceSecurity
		// observers have already fired when the conditionalOrderEntry event goes out.
		setConditionalOrderEntry(conditionalOrderEntry);
		
		// Remember the order entry shoved into the conditional
		setSourceMode(ConditionalOrderSourceMode.ORDER_ENTRY);
		
		// Start the visual flow
		setVisualMode(VisualMode.EDIT);
		// Drops messages left over from an earlier flow, so the new edit starts clean.
		clearValidationMessages();
		
		return RequestState.success();
	}
	
	@JsMethod
	public static RequestState canStartConditionalOrder(ConditionalOrderEntry conditionalOrderEntry) {
		// Null is reported as an error; otherwise the result is the one from the collection
		// overload run on the entry legs.
		if (null == conditionalOrderEntry) { return RequestState.error("Order entry is required"); }
		
		RequestState entriesCheck = canStartConditionalOrder(conditionalOrderEntry.getEntryLegs());
		if (entriesCheck.isError()) { return entriesCheck; }
		
		return RequestState.success();
	}
	
	public static RequestState canStartConditionalOrder(Collection<? extends SecurityEntry> entries)
	{
		// A null or empty collection, as judged by CollectionUtil.isPresent, is rejected before
		// any leg is read, so iterator().next() below has an element.
		if (!CollectionUtil.isPresent(entries)) { 
			return RequestState.error("Empty entries list");
		}
		
		// Bond, fixed-income and crypto are checked on the first leg only, in that order, so a leg
		// that is both bond and fixed income reports the bond message. Futures options are checked
		// on every leg: an equity first leg with a futures option second leg gives "Futures
		// options are not supported".
		SecurityEntry firstLeg = entries.iterator().next();
		if (firstLeg.getAssetType().isBond()) {
			return RequestState.error("Bond orders are not supported");
		}
		if (firstLeg.getAssetType().isFixedIncome()) {
			return RequestState.error("Fixed-income orders are not supported");
		}
		if (firstLeg.getAssetType().isCrypto()) {
			return RequestState.error("Crypto orders are not supported");
		}
		if (entries.stream().anyMatch(e -> e.getAssetType().isFuturesOption())) {
			return RequestState.error("Futures options are not supported");
		}
		
		return RequestState.success();
	}
	
	/** Clears the conditional order entry */
	@JsMethod
	public void clear() {
		// Resets the flow state to its defaults, leaving sourceEntries, sourceMode and
		// confirmDisabled unchanged.
		setConditionalOrderEntry(null);
		setVisualMode(VisualMode.NONE);
		setConditionalMode(ConditionalMode.PRICE);
		clearValidationMessages();
		setErrorMessage(null);
		setOrderInFlight(false);
		setPreflightResult(null);
	}
	
	/** Moves the visual mode from edit to confirm */
	@JsMethod
	public void beginConfirmation() {
		// Does nothing unless in EDIT. The mode changes before preflight runs, and preflight's
		// returned state is dropped; if preflight exits early with an error, the mode stays
		// CONFIRM and preflightResult keeps its earlier value.
		if (visualMode.get() != VisualMode.EDIT) { return; }
		setVisualMode(VisualMode.CONFIRM);
		preflight();
	}
	
	@JsMethod
	public void cancelConfirmation() {
		// Does nothing unless in CONFIRM; dropping the preflight result means the next
		// confirmation starts from a new preflight.
		if (visualMode.get() != VisualMode.CONFIRM) { return; }
		setVisualMode(VisualMode.EDIT);
		setPreflightResult(null);
	}
	
	/** Preflights the conditional order. */
	@JsMethod
	public RequestState preflight() {
		// The same two entry checks as sendConditionalOrder.
		if (null == getConditionalOrderEntry()) { return RequestState.error("No conditional order entry"); }
		if (!getConditionalOrderEntry().hasConditionalRules()) { return RequestState.error("Conditional order has no rules set"); }
		
		var currentAccount = tradeSession.getCurrentAccount();
		if (null == currentAccount) { return RequestState.error("No account selected for preflighting conditional order"); }
		
		// Cleared before the request, so no earlier result is shown while this one is pending.
		setPreflightResult(null);
		setErrorMessage(null);

		// An empty quote map is passed to the service.
		Map<Security, Quote> quoteMap = Collections.emptyMap();
		PreflightResult preflight = orderEntryService.preflight(currentAccount, getConditionalOrderEntry(), quoteMap);
		// The result is published only when the request completes, whether it succeeds or fails.
		// The same object is returned, so callers can listen to it too.
		preflight.addCompleteListener(rs -> setPreflightResult(preflight));
		
		return preflight;
	}
	
	/** Sends the conditional order to the account */
	@JsMethod
	public RequestState sendConditionalOrder() 
	{
		if (null == getConditionalOrderEntry()) { return RequestState.error("No conditional order entry"); }
		if (!getConditionalOrderEntry().hasConditionalRules()) { return RequestState.error("Conditional order has no rules set"); }
		// Blocks a second send while the first is pending; the flag is cleared in the completion
		// listener below.
		if (isOrderInFlight()) { return RequestState.error("Already sent a conditional order"); }

		// Confirm we have an account
		var currentAccount = tradeSession.getCurrentAccount();
		if (null == currentAccount) { return RequestState.error("No account selected for sending conditional order"); }
		
		// Set the in flight state
		setOrderInFlight(true);
		setErrorMessage(null);
		
		// Execute the order
		ConditionalOrderEntry conditionalOrder = getConditionalOrderEntry();
		// The returned OrderEntry doubles as the request state handed back to the caller.
		OrderEntry placedOrder = orderEntryService.place(currentAccount, conditionalOrder);
		
		setPreflightResult(null);
		
		// The in-flight flag is cleared first. On success everything is reset through clear(); on
		// failure the detailed status becomes the error message and the edit/confirm state is kept
		// for a retry.
		placedOrder.addCompleteListener(rs ->  {
			setOrderInFlight(false);
			if (rs.isLoaded()) {
				setErrorMessage(null);
				clear();
			} else {
				setErrorMessage(rs.getDetailedStatus());
			}
		});
		
		return placedOrder;
	}

	public BouleArray<SecurityEntry> getSourceEntries() {
		return sourceEntries;
	}
	
	public SecurityEntry getSourceEntry() {
		return sourceEntry.get();
	}

	public ConditionalOrderEntry getConditionalOrderEntry() {
		return conditionalOrderEntry;
	}
	
	private void setConditionalOrderEntry(ConditionalOrderEntry conditionalOrderEntry) 
	{
		// willTrigger captures the old and new values before the assignment, and trigger fires
		// after it, so observers see the new field value.
		ChangeEvent event = willTrigger(Property.conditionalOrderEntry, this.conditionalOrderEntry, conditionalOrderEntry);
		this.conditionalOrderEntry = conditionalOrderEntry;
		trigger(event);
	}
	
	/** Returns the conditional order rules, or null if not set. */
	public ConditionalOrderRules getConditionalRules() {
		return conditionalOrderEntry != null ? conditionalOrderEntry.getConditionalRules() : null;
	}
	
	/** Sets the conditional order rules */
	public void setConditionalRules(ConditionalOrderRules rules) {
		// Creates an entry if none exists. Because the field is assigned before
		// setConditionalOrderEntry is called, the event always carries the same instance as both
		// old and new value.
		if (conditionalOrderEntry == null) {
			conditionalOrderEntry = new ConditionalOrderEntry();
		}
		conditionalOrderEntry.setConditionalRules(rules);
		setConditionalOrderEntry(conditionalOrderEntry);
	}
	
	/** Returns the conditional order entry as the target order entry */
	public ConditionalOrderEntry getTargetOrderEntry() {
		return conditionalOrderEntry;
	}
	
	/** Replaces the conditional order entry with the given target order entry */
	public void setTargetOrderEntry(ConditionalOrderEntry orderEntry) {
		setConditionalOrderEntry(orderEntry);
	}

	public VisualMode getVisualMode() { return visualMode.get(); }
	public void setVisualMode(VisualMode visualMode) { this.visualMode.set(visualMode); }
	
	public ConditionalMode getConditionalMode() { return conditionalMode.get(); }
	public void setConditionalMode(ConditionalMode conditionalMode) { this.conditionalMode.set(conditionalMode); }
	
	public Boolean getConfirmDisabled() { return confirmDisabled.get(); }
	public void setConfirmDisabled(Boolean disabled) { this.confirmDisabled.set(disabled); }
	
	@Override
	public String getErrorMessage() { return errorMessage.get(); }
	public void setErrorMessage(String errorMessage) { this.errorMessage.set(errorMessage); }
	
	public boolean isOrderInFlight() { return orderInFlight.getValue(); }
	/**
	 * Gives outside code a read-only view; only setOrderInFlight changes the flag.
	 */
	public BouleBooleanReadOnlyProperty orderInFlightProperty() { return orderInFlight.getReadOnlyProperty(); }
	public void setOrderInFlight(boolean orderInFlight) { this.orderInFlight.setValue(orderInFlight); }
	
	public Security getSourceSecurity() {
		return sourceSecurity.get();
	}
	
	public PreflightResult getPreflightResult() {
		return preflightResult.get();
	}

	public void setPreflightResult(PreflightResult preflightResult) {
		this.preflightResult.set(preflightResult);
	}

	public List<String> getValidationMessages() {
		return this.validationMessages;
	}

	public void setValidationMessages(List<String> validationMessages) 
	{
		List<String> oldMessages = this.validationMessages;
		// Null is stored as an empty list. The old list is captured before the assignment so the
		// event carries both values.
		this.validationMessages = null != validationMessages ? validationMessages : Collections.emptyList();
		
		ChangeEvent event = willTrigger(Property.validationMessages, oldMessages, this.validationMessages);
		trigger(event);
	}
	
	/** Clears validation messages */
	private void clearValidationMessages() {
		setValidationMessages(Collections.emptyList());
	}
	
	private void setSourceEntry(SecurityEntry sourceEntry) 
	{
		// Firing this event runs the sourceEntry observer from initialize, which updates
		// sourceSecurity and the button.
		ChangeEvent event = willTrigger(Property.sourceEntry, this.sourceEntry.get(), sourceEntry);
		this.sourceEntry.set(sourceEntry);
		trigger(event);
	}
	
	private void setSourceSecurity(Security sourceSecurity) 
	{
		ChangeEvent event = willTrigger(Property.sourceSecurity, this.sourceSecurity.get(), sourceSecurity);
		this.sourceSecurity.set(sourceSecurity);
		trigger(event);
	}
	
	/** Property for showing/hiding the conditional order button */
	public BouleBooleanReadOnlyProperty showConditionalButtonProperty() {
		return showConditionalButton.getReadOnlyProperty();
	}
	
	/** Returns whether the conditional order button should be shown */
	public boolean isShowConditionalButton() {
		return showConditionalButton.getValue();
	}
	
	/** Sets whether the conditional order button should be shown */
	private void setShowConditionalButton(boolean showConditionalButton) {
		// Private, so the button state follows only the update methods.
		this.showConditionalButton.setValue(showConditionalButton);
	}
	
	/** Returns the current source mode */
	public ConditionalOrderSourceMode getSourceMode() { return sourceMode.get(); }
	
	/** Property for the source mode */
	public BouleReadOnlyWrapperProperty<ConditionalOrderSourceMode> sourceModeProperty() {
		return sourceMode;
	}
	
	/** Sets the source mode. Only called internally by startConditionalOrder(). */
	private void setSourceMode(ConditionalOrderSourceMode mode) {
		// Its only caller is startConditionalOrder, which sets ORDER_ENTRY.
		sourceMode.set(mode);
	}
}
