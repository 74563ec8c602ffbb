/*
 * Maintains two collections of pairs equations: preset lists fetched once from the pairs-watchlist
 * service and indexed by name, and a user equation list kept in sync with the session's
 * pairs-trading preferences. A change to the preferences property replaces the whole user list,
 * with the write-back handler muted for the duration. Any user edit instead schedules a deferred
 * write of the full list into the current preferences on the run loop. Callers receive the live
 * arrays through the getters.
 */
package tasty.ui.orderentry.complex;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.preference.trading.PairsTradingPreferences;
import com.dough.trade.model.PairsEquation;
import com.dough.tw.model.TwPairsWatchlist;
import com.dough.tw.service.TwPairsWatchlistService;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.LoopRunnable;
import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;

@Reusable
public class PairsTradingEquationListsManager {

	private final ArrayProxyMap<String, PresetList> presetLists;
	private final BouleArray<PairsEquation> userEquations;
	private final LoopRunnable updateUserEquationPrefs;
	private final Observer<ArrayEvent<PairsEquation>> userEquationsChanged;
	private final Observer<ChangeEvent> pairsPrefObserver;
	// Set while reloading from preferences so the reload is not written back
	private boolean ignoreUserEquationUpdates;

	@Inject
	public PairsTradingEquationListsManager(RunLoop runLoop, AppSession appSession,
	                                        TwPairsWatchlistService twPairsWatchlistService) {
		// Preset lists are looked up by name; renaming through the map is rejected because
		// PresetList names are final.
		presetLists = new ArrayProxyMap<>(PresetList.class, new KeyAccessor<String, PresetList>() {
			@Override
			public String get(PresetList object) {
				return object.getName();
			}

			@Override
			public void set(PresetList object, String value) {
				throw new UnsupportedOperationException();
			}
		}, ArrayProxyMap.noCreator());

		userEquations = new ArrayProxy<>();

		// Filled asynchronously when the service result arrives, so the preset map is empty until
		// then.
		twPairsWatchlistService.getPairsWatchlists().thenAccept(pairsWatchlists -> {
			for(TwPairsWatchlist pairsWatchlist : pairsWatchlists) {
				presetLists.add(PresetList.fromTwPairsWatchlist(pairsWatchlist));
			}
		});

		// Runs later on the run loop and stores the whole user list; if the session has no
		// preferences at that moment the write is skipped.
		updateUserEquationPrefs = new ScheduleOnce(runLoop, () -> {
			PairsTradingPreferences pairsTradingPreferences = appSession.getPairsTradingPreferences();
			if(null != pairsTradingPreferences) {
				pairsTradingPreferences.setEquationList(userEquations);
			}
		});

		userEquationsChanged = (arrayEvent -> {
			if(ignoreUserEquationUpdates) {
				return;
			}

			updateUserEquationPrefs.schedule();
		});

		// The same handler is registered for before and after events, so one edit calls schedule
		// from both.
		userEquations.addArrayBeforeObserver(userEquationsChanged);
		userEquations.addArrayObserver(userEquationsChanged);

		// Fires the handler once now and on each later change of the preferences property; the
		// returned observer is kept in a field for the manager's lifetime.
		pairsPrefObserver = BouleUtil.addWeakObserverAndTrigger(appSession,
		                                                        AppSession.Property.pairsTradingPreferences, event -> {
			PairsTradingPreferences pairsTradingPreferences = appSession.getPairsTradingPreferences();
			ignoreUserEquationUpdates = true;
			// When preferences are null the list is left empty rather than keeping stale
			// equations.
			userEquations.clear();
			if(null != pairsTradingPreferences) {
				userEquations.addAll(pairsTradingPreferences.getEquationList());
			}
			ignoreUserEquationUpdates = false;
		});
	}

	public BouleArray<PairsEquation> getUserEquations() {
		return userEquations;
	}

	public ArrayProxyMap<String, PresetList> getPresetLists() {
		return presetLists;
	}

	public static class PresetList {

		private final String name;
		private final BouleArray<PairsEquation> equations;

		public PresetList(String name, BouleArray<PairsEquation> equations) {
			this.name = name;
			this.equations = equations;
		}

		public String getName() {
			return name;
		}

		public BouleArray<PairsEquation> getEquations() {
			return equations;
		}

		/**
		 * Each preset gets its own ArrayProxy built from the watchlist's equations, named after
		 * the watchlist.
		 */
		public static PresetList fromTwPairsWatchlist(TwPairsWatchlist pairsWatchlist) {
			return new PresetList(pairsWatchlist.getName(), new ArrayProxy<>(pairsWatchlist.getEquations()));
		}
	}
}
