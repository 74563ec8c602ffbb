/*
 * Keeps an observable list of the current order entry's option legs that match one expiration's
 * date and chain type, along with an empty flag and the first matching leg's action. All three are
 * recomputed only in update, which runs through the run-loop updater. Structure-change events from
 * the tracker and calls to setOptionExpiration both schedule it. An expiration must be set before
 * an update sees a non-null order entry, because update reads its date and chain.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Action;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.util.ArrayProxy;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;

public class OptionLegsForExpiration extends BouleObject {
	public static enum Property implements Key {
		empty,
		firstLegAction
	};
	
	private final StructureChangedTracker structureChangedTracker;
	private final ArrayProxy<OrderEntryLeg> expirationLegs;
	private final RunLoopUpdater updater;
	private OptionExpiration optionExpiration;
	
	/**
	 * Starts true so the view shows no legs until the first update.
	 */
	public BouleBooleanProperty  empty = new BouleBooleanProperty (this, Property.empty, true);
	public BouleReadOnlyWrapperProperty<Action> firstLegAction = new BouleReadOnlyWrapperProperty<Action>(this, Property.firstLegAction);
	
	@Inject
	public OptionLegsForExpiration(StructureChangedTracker structureChangedTracker, RunLoop runLoop) {
		this.expirationLegs = new ArrayProxy<OrderEntryLeg>(4);
		this.structureChangedTracker = structureChangedTracker;
		this.updater = RunLoopUpdater.wrap(new ScheduleOnce(runLoop, this::update));
		// The updater is torn down together with this object.
		registerForTearDown(updater);
		
		// Listener registration is deferred to the next run-loop turn, and then an initial update
		// is scheduled.
		runLoop.next(() -> updater.on((BaseChangedEventer) structureChangedTracker).schedule());
	}
	
	private void update() {
		final OrderEntry orderEntry = this.structureChangedTracker.getOrderEntry();
		// With no order entry, the list, the flag and the action are all cleared.
		if (null == orderEntry) {
			this.expirationLegs.setAll(Collections.emptyList());
			this.setEmpty(true);
			this.setFirstLegAction(null);
			return;
		}
		
		// Legs are filtered by both the expiration date and the chain type of the current
		// expiration.
		final List<OrderEntryLeg> optionEntries = SecurityEntriesUtil.getOptionEntries(
				orderEntry.getLegs(), 
				this.optionExpiration.getDate(), 
				this.optionExpiration.getOptionChain().getOptionChainType());
		
		this.expirationLegs.setAll(optionEntries);
		this.setEmpty(optionEntries.isEmpty());
		
		// The action comes from index 0 of the filtered list, or is null when nothing matched.
		if (!optionEntries.isEmpty())
			this.setFirstLegAction(optionEntries.get(0).getAction());
		else
			this.setFirstLegAction(null);
	}

	public OptionExpiration getOptionExpiration() {
		return optionExpiration;
	}
	public void setOptionExpiration(OptionExpiration optionExpiration) {
		this.optionExpiration = optionExpiration;
		// This schedules an update rather than calling it, so the list changes on a later run-loop
		// pass.
		this.updater.schedule();
	}
	
	@JsProperty
	public BouleArray<OrderEntryLeg> getExpirationLegs() {
		return this.expirationLegs;
	}
	/**
	 * Reads index 0 directly, unlike getFirstLegAction, which is null when the list is empty.
	 */
	public OrderEntryLeg getFirstLeg() {
		return this.expirationLegs.get(0);
	}

	@JsMethod
	public ReadOnlyProperty<Action> firstLegActionProperty() {
		return firstLegAction.getReadOnlyProperty();
	}
	public Action getFirstLegAction() {
		return firstLegAction.get();
	}
	private void setFirstLegAction(Action firstLegAction) {
		this.firstLegAction.set(firstLegAction);
	}
	
	/**
	 * Outside code gets read-only views, because the setters are private and only update changes
	 * these values.
	 */
	public BouleBooleanReadOnlyProperty emptyProperty() {
		return empty.getReadOnlyProperty();
	}
	public boolean isEmpty() {
		return empty.getValue();
	}
	private void setEmpty(boolean empty) {
		this.empty.setValue(empty);
	}
}
