/*
 * Holds the strategy builder's remembered choices and turns them into order entries: one
 * StrategyConfig for each Strategy, plus the last-used favorite. The build and buildAdvanced
 * overloads that take a Strategy first look up that strategy's config. They then ask the Strategy
 * for a StrategyPlay matching the stored option, position and reversible types, and pass the play
 * to the StrategyPlay overloads. Those overloads write the play and any advanced settings back
 * into the config and favorite, build through OrderEntryBuildHelper, and hand a completed result
 * to OrderEntryManager. loadAndBindToPreference seeds the favorite and every config from stored
 * preferences, binds them, and returns one TearDownable covering all the bindings.
 */
package tasty.ui.orderentry;

import androidx.annotation.Nullable;

import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.orderEntry.model.ReversibleType;
import com.dough.strategy.model.Strategy;
import com.dough.strategy.model.StrategyPlay;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionType;
import com.dough.ui.orderEntry.manager.OrderEntryBuildHelper;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.util.ImmutableSet;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Percent;
import tasty.ui.orderentry.preferences.StrategyBuilderPreferences;
import tasty.ui.orderentry.preferences.StrategyPreferences;

@Reusable
public class StrategyBuilderManager extends BouleObject {
	public static final Percent ONE_STANDARD_DEVIATION = Percent.fromPercent(84.0);
	public static final Percent TWO_STANDARD_DEVIATIONS = Percent.fromPercent(98.0);

	public enum Property implements Key {
		favorite,
	}
	/**
	 * Holds the last strategy built through either build path. saveStrategyConfig sets it, and
	 * loadAndBindToPreference seeds it from the stored favorite preference and binds it.
	 */
	private final BouleProperty<Strategy> favorite = new BouleProperty<>(this, Property.favorite);

	/**
	 * Each of these eleven configs is fixed to one Strategy at construction. getStrategyConfig
	 * maps every enum constant to exactly one of them. A Strategy constant without a field and
	 * switch case makes getStrategyConfig throw, and it also needs its own preference binding
	 * below.
	 */
	private final StrategyConfig butterfly = new StrategyConfig(Strategy.BUTTERFLY);
	private final StrategyConfig calendar = new StrategyConfig(Strategy.CALENDAR);
	private final StrategyConfig covered = new StrategyConfig(Strategy.COVERED);
	private final StrategyConfig ironCondor = new StrategyConfig(Strategy.IRON_CONDOR);
	private final StrategyConfig jadeLizard = new StrategyConfig(Strategy.JADE_LIZARD);
	private final StrategyConfig option = new StrategyConfig(Strategy.OPTION);
	private final StrategyConfig ratio = new StrategyConfig(Strategy.RATIO);
	private final StrategyConfig stock = new StrategyConfig(Strategy.STOCK);
	private final StrategyConfig straddle = new StrategyConfig(Strategy.STRADDLE);
	private final StrategyConfig strangle = new StrategyConfig(Strategy.STRANGLE);
	private final StrategyConfig vertical = new StrategyConfig(Strategy.VERTICAL);

	private final OrderEntryManager orderEntryManager;
	private final OrderEntryBuildHelper orderEntryBuildHelper;

	@Inject
	public StrategyBuilderManager(
		OrderEntryBuildHelper orderEntryBuildHelper,
		OrderEntryManager orderEntryManager
	) {
		this.orderEntryBuildHelper = orderEntryBuildHelper;
		this.orderEntryManager = orderEntryManager;
	}

	@JsMethod
	public BouleProperty<Strategy> favoriteProperty() {
		return favorite;
	}

	public Strategy getFavorite() {
		return favorite.get();
	}

	public void setFavorite(Strategy strategy) {
		favorite.set(strategy);
	}

	/**
	 * Replays the simple build from remembered settings. The config's option, position and
	 * reversible types pick the play, and all three getters are nullable. The StrategyPlay
	 * overload then builds that play and records it again.
	 */
	@JsMethod(name="buildFromConfig")
	public WrappedRequestState<OrderEntry> build(Strategy strategy, OptionExpiration optionExpiration) {
		final StrategyConfig config = getStrategyConfig(strategy);
		final StrategyPlay strategyPlay = strategy.findPlay(
			config.getPositionType(),
			config.getOptionType(),
			config.getReversibleType()
		);
		return build(strategyPlay, optionExpiration);
	}

	/**
	 * Records the play before building, so the config and favorite change even when the result is
	 * not completed. Only a result reporting isCompleted replaces the order entry in
	 * OrderEntryManager. The wrapped state is returned in every case, so callers can react to an
	 * incomplete request.
	 */
	@JsMethod
	public WrappedRequestState<OrderEntry> build(
		StrategyPlay strategyPlay,
		OptionExpiration optionExpiration
	) {
		saveStrategyConfig(strategyPlay);
		final WrappedRequestState<OrderEntry> result = orderEntryBuildHelper.build(strategyPlay, optionExpiration);
		if (result.isCompleted()) {
			orderEntryManager.setOrderEntry(result.getValue());
		}
		return result;
	}

	/**
	 * Like buildFromConfig, but it also replays the expiration filter, ideal DTE, strikes width
	 * and target percent stored in the config. The ideal DTE and strikes width come back as plain
	 * ints, so those two always pass a number.
	 */
	@JsMethod(name="buildAdvancedFromConfig")
	public WrappedRequestState<OrderEntry> buildAdvanced(Strategy strategy) {
		final StrategyConfig config = getStrategyConfig(strategy);
		final StrategyPlay strategyPlay = strategy.findPlay(
			config.getPositionType(),
			config.getOptionType(),
			config.getReversibleType()
		);
		return buildAdvanced(strategyPlay,
			config.getExpirationFilter(),
			config.getIdealDte(),
			config.getStrikesWidth(),
			config.getTargetPercent()
		);
	}

	/**
	 * Saves the four advanced values and the play into the config before building, then applies a
	 * completed result to OrderEntryManager just as the simple build does. When this is called
	 * from buildAdvancedFromConfig, the advanced values written back are the ones that were just
	 * read.
	 */
	@JsMethod
	public WrappedRequestState<OrderEntry> buildAdvanced(
		StrategyPlay strategyPlay,
		OptionExpirationFilterType optionExpirationFilterType,
		int idealDte,
		int strikeWidth,
		Percent targetPercent
	) {
		saveStrategyConfig(strategyPlay, optionExpirationFilterType, idealDte, strikeWidth, targetPercent);
		final WrappedRequestState<OrderEntry> result = orderEntryBuildHelper.build(strategyPlay,
			optionExpirationFilterType,
			idealDte,
			strikeWidth,
			targetPercent
		);
		if (result.isCompleted()) {
			orderEntryManager.setOrderEntry(result.getValue());
		}
		return result;
	}

	/**
	 * Copies the play's option, position and reversible types into its strategy's config and makes
	 * that strategy the favorite. The Strategy overloads of build and buildAdvanced later read
	 * these values back. All three types are written regardless of the config's visibility flags.
	 */
	private void saveStrategyConfig(StrategyPlay strategyPlay) {
		final StrategyConfig strategyConfig = getStrategyConfig(strategyPlay.getStrategy());
		strategyConfig.setOptionType(strategyPlay.getOptionType());
		strategyConfig.setPositionType(strategyPlay.getPositionType());
		strategyConfig.setReversibleType(strategyPlay.getReversibleType());

		setFavorite(strategyPlay.getStrategy());
	}

	/**
	 * Writes the advanced values first and then delegates to the simple save, so an advanced build
	 * also updates the play types and the favorite.
	 */
	private void saveStrategyConfig(
		StrategyPlay strategyPlay,
		OptionExpirationFilterType optionExpirationFilterType,
		int idealDte,
		int strikeWidth,
		Percent targetPercent
	) {
		final StrategyConfig strategyConfig = getStrategyConfig(strategyPlay.getStrategy());
		strategyConfig.setExpirationFilter(optionExpirationFilterType);
		strategyConfig.setIdealDte(idealDte);
		strategyConfig.setStrikesWidth(strikeWidth);
		strategyConfig.setTargetPercent(targetPercent);
		saveStrategyConfig(strategyPlay);
	}

	/**
	 * The switch has no default. A constant without a case therefore falls out of the switch and
	 * ends in IllegalArgumentException. A null strategy throws NullPointerException at the switch
	 * itself.
	 */
	@JsMethod
	public StrategyConfig getStrategyConfig(Strategy strategy) {
		switch (strategy) {
			case BUTTERFLY:
				return butterfly;
			case CALENDAR:
				return calendar;
			case COVERED:
				return covered;
			case IRON_CONDOR:
				return ironCondor;
			case JADE_LIZARD:
				return jadeLizard;
			case OPTION:
				return option;
			case RATIO:
				return ratio;
			case STOCK:
				return stock;
			case STRADDLE:
				return straddle;
			case STRANGLE:
				return strangle;
			case VERTICAL:
				return vertical;
		}
		throw new IllegalArgumentException("Unsupported: " + strategy);
	}

	/**
	 * Keep the returned TearDownable, because tearing it down releases the favorite binding and
	 * all eleven config bindings together. The favorite is copied from the preference before it is
	 * bound, so the property starts with the stored value.
	 */
	public TearDownable loadAndBindToPreference(StrategyBuilderPreferences strategyBuilderPreferences) {
		setFavorite(strategyBuilderPreferences.favorite.getValue());

		return BouleUtil.multiTearDown(
			strategyBuilderPreferences.favorite.bind(favorite),
			butterfly.loadAndBindToPreference(strategyBuilderPreferences.butterfly),
			calendar.loadAndBindToPreference(strategyBuilderPreferences.calendar),
			covered.loadAndBindToPreference(strategyBuilderPreferences.covered),
			ironCondor.loadAndBindToPreference(strategyBuilderPreferences.ironCondor),
			jadeLizard.loadAndBindToPreference(strategyBuilderPreferences.jadeLizard),
			option.loadAndBindToPreference(strategyBuilderPreferences.option),
			ratio.loadAndBindToPreference(strategyBuilderPreferences.ratio),
			stock.loadAndBindToPreference(strategyBuilderPreferences.stock),
			straddle.loadAndBindToPreference(strategyBuilderPreferences.straddle),
			strangle.loadAndBindToPreference(strategyBuilderPreferences.strangle),
			vertical.loadAndBindToPreference(strategyBuilderPreferences.vertical)
		);
	}

	/**
	 * Holds the settings remembered for one strategy, each in an observable property keyed by
	 * Property. The visibility flags are computed once from the static SUPPORTS sets. They are
	 * exposed as isXVisible and decide which settings loadAndBindToPreference loads and binds.
	 */
	public static class StrategyConfig extends BouleObject {
		public enum Property implements Key {
			optionType,
			positionType,
			reversibleType,
			expirationFilter,
			idealDte,
			strikesWidth,
			targetPercent,
		}

		private final BouleProperty<OptionType> optionType = new BouleProperty<>(this, Property.optionType);
		private final BouleProperty<PositionType> positionType = new BouleProperty<>(this, Property.positionType);
		private final BouleProperty<ReversibleType> reversibleType = new BouleProperty<>(this, Property.reversibleType);
		private final BouleProperty<OptionExpirationFilterType> expirationFilter = new BouleProperty<>(this, Property.expirationFilter);
		private final BouleIntegerProperty idealDte = new BouleIntegerProperty(this, Property.idealDte);
		private final BouleIntegerProperty strikesWidth = new BouleIntegerProperty(this, Property.strikesWidth);
		private final BouleProperty<Percent> targetPercent = new BouleProperty<>(this, Property.targetPercent);

		/**
		 * These membership tables drive the visibility flags. For example, IRON_CONDOR is in the
		 * reversible, expiration filter, ideal DTE, strikes width and target percent sets but not
		 * in the option or position type sets, so its config carries a reversible type instead of
		 * those two. STOCK appears only in SUPPORTS_POSITION_TYPE.
		 */
		private static final Set<Strategy> SUPPORTS_OPTION_TYPE = ImmutableSet.of(
			Strategy.BUTTERFLY,
			Strategy.CALENDAR,
			Strategy.COVERED,
			Strategy.OPTION,
			Strategy.RATIO,
			Strategy.VERTICAL
		);

		private static final Set<Strategy> SUPPORTS_POSITION_TYPE = ImmutableSet.of(
			Strategy.BUTTERFLY,
			Strategy.CALENDAR,
			Strategy.COVERED,
			Strategy.OPTION,
			Strategy.RATIO,
			Strategy.STOCK,
			Strategy.STRADDLE,
			Strategy.STRANGLE,
			Strategy.VERTICAL
		);

		private static final Set<Strategy> SUPPORTS_REVERSIBLE_TYPE = ImmutableSet.of(
			Strategy.IRON_CONDOR,
			Strategy.JADE_LIZARD
		);

		private static final Set<Strategy> SUPPORTS_EXPIRATION_FILTER = ImmutableSet.of(
			Strategy.BUTTERFLY,
			Strategy.CALENDAR,
			Strategy.COVERED,
			Strategy.IRON_CONDOR,
			Strategy.JADE_LIZARD,
			Strategy.OPTION,
			Strategy.RATIO,
			Strategy.STRADDLE,
			Strategy.STRANGLE,
			Strategy.VERTICAL
		);

		/**
		 * This is the same set instance as SUPPORTS_EXPIRATION_FILTER, so ideal DTE is visible
		 * exactly where the expiration filter is. Giving it different members requires a separate
		 * set.
		 */
		private static final Set<Strategy> SUPPORTS_IDEAL_DTE = SUPPORTS_EXPIRATION_FILTER;

		private static final Set<Strategy> SUPPORTS_STRIKES_WIDTH = ImmutableSet.of(
			Strategy.BUTTERFLY,
			Strategy.IRON_CONDOR,
			Strategy.JADE_LIZARD,
			Strategy.RATIO,
			Strategy.VERTICAL
		);

		/**
		 * STRADDLE and STOCK are absent here. A straddle config therefore gets a position type,
		 * expiration filter and ideal DTE, but no target percent or strikes width.
		 */
		private static final Set<Strategy> SUPPORTS_TARGET_PERCENT = ImmutableSet.of(
			Strategy.BUTTERFLY,
			Strategy.CALENDAR,
			Strategy.COVERED,
			Strategy.IRON_CONDOR,
			Strategy.JADE_LIZARD,
			Strategy.OPTION,
			Strategy.RATIO,
			Strategy.STRANGLE,
			Strategy.VERTICAL
		);

		private final Strategy strategy;
		private final boolean isOptionTypeVisible;
		private final boolean isPositionTypeVisible;
		private final boolean isReversibleTypeVisible;
		private final boolean isExpirationFilterVisible;
		private final boolean isIdealDteVisible;
		private final boolean isStrikesWidthVisible;
		private final boolean isTargetPercentVisible;

		/**
		 * The constructor is package-private, so code outside this package cannot create configs.
		 * The flags are final, so a config's visible settings never change after construction.
		 */
		StrategyConfig(Strategy strategy) {
			this.strategy = strategy;
			isOptionTypeVisible = SUPPORTS_OPTION_TYPE.contains(strategy);
			isPositionTypeVisible = SUPPORTS_POSITION_TYPE.contains(strategy);
			isReversibleTypeVisible = SUPPORTS_REVERSIBLE_TYPE.contains(strategy);
			isExpirationFilterVisible = SUPPORTS_EXPIRATION_FILTER.contains(strategy);
			isIdealDteVisible = SUPPORTS_IDEAL_DTE.contains(strategy);
			isStrikesWidthVisible = SUPPORTS_STRIKES_WIDTH.contains(strategy);
			isTargetPercentVisible = SUPPORTS_TARGET_PERCENT.contains(strategy);
		}

		public Strategy getStrategy() {
			return strategy;
		}

		@JsProperty
		public boolean isOptionTypeVisible() {
			return isOptionTypeVisible;
		}

		@JsMethod
		public BouleProperty<OptionType> optionTypeProperty() {
			return optionType;
		}

		@Nullable
		public OptionType getOptionType() {
			return optionType.get();
		}

		public void setOptionType(OptionType optionType) {
			this.optionType.set(optionType);
		}

		@JsProperty
		public boolean isPositionTypeVisible() {
			return isPositionTypeVisible;
		}

		@JsMethod
		public BouleProperty<PositionType> positionTypeProperty() {
			return positionType;
		}

		@Nullable
		public PositionType getPositionType() {
			return positionType.get();
		}

		public void setPositionType(PositionType positionType) {
			this.positionType.set(positionType);
		}

		@JsProperty
		public boolean isReversibleTypeVisible() {
			return isReversibleTypeVisible;
		}

		@JsMethod
		public BouleProperty<ReversibleType> reversibleTypeProperty() {
			return reversibleType;
		}

		@Nullable
		public ReversibleType getReversibleType() {
			return reversibleType.get();
		}

		public void setReversibleType(ReversibleType reversibleType) {
			this.reversibleType.set(reversibleType);
		}

		@JsProperty
		public boolean isExpirationFilterVisible() {
			return isExpirationFilterVisible;
		}

		@JsMethod
		public BouleProperty<OptionExpirationFilterType> expirationFilterProperty() {
			return expirationFilter;
		}

		@Nullable
		public OptionExpirationFilterType getExpirationFilter() {
			return expirationFilter.get();
		}

		public void setExpirationFilter(OptionExpirationFilterType optionExpirationFilterType) {
			expirationFilter.set(optionExpirationFilterType);
		}

		@JsProperty
		public boolean isIdealDteVisible() {
			return isIdealDteVisible;
		}

		@JsMethod
		public BouleIntegerProperty idealDteProperty() {
			return idealDte;
		}

		/**
		 * Unlike the nullable getters, this returns a primitive int, so buildAdvanced never
		 * receives null here.
		 */
		public int getIdealDte() {
			return idealDte.getValue();
		}

		public void setIdealDte(int idealDte) {
			this.idealDte.setValue(idealDte);
		}

		@JsProperty
		public boolean isStrikesWidthVisible() {
			return isStrikesWidthVisible;
		}

		@JsMethod
		public BouleIntegerProperty strikesWidthProperty() {
			return strikesWidth;
		}

		public int getStrikesWidth() {
			return strikesWidth.getValue();
		}

		public void setStrikesWidth(int strikesWidth) {
			this.strikesWidth.setValue(strikesWidth);
		}

		@JsProperty
		public boolean isTargetPercentVisible() {
			return isTargetPercentVisible;
		}

		@JsMethod
		public BouleProperty<Percent> targetPercentProperty() {
			return targetPercent;
		}

		@Nullable
		public Percent getTargetPercent() {
			return targetPercent.get();
		}

		public void setTargetPercent(Percent targetPercent) {
			this.targetPercent.set(targetPercent);
		}

		/**
		 * Only the visible settings are handled: each one is first set from the stored preference
		 * and then bound. Hidden settings are neither loaded nor bound, so they keep whatever
		 * saveStrategyConfig last wrote. For STOCK, only positionType passes its check, which
		 * gives a TearDownable holding one binding.
		 */
		TearDownable loadAndBindToPreference(StrategyPreferences strategyPreferences) {
			final List<TearDownable> bindings = new ArrayList<>();

			if (isOptionTypeVisible) {
				setOptionType(strategyPreferences.optionType.getValue());
				bindings.add(strategyPreferences.optionType.bind(optionType));
			}

			if (isPositionTypeVisible) {
				setPositionType(strategyPreferences.positionType.getValue());
				bindings.add(strategyPreferences.positionType.bind(positionType));
			}

			if (isReversibleTypeVisible) {
				setReversibleType(strategyPreferences.reversibleType.getValue());
				bindings.add(strategyPreferences.reversibleType.bind(reversibleType));
			}

			if (isExpirationFilterVisible) {
				setExpirationFilter(strategyPreferences.expirationFilter.getValue());
				bindings.add(strategyPreferences.expirationFilter.bind(expirationFilter));
			}

			if (isIdealDteVisible) {
				setIdealDte(strategyPreferences.idealDte.getValue());
				bindings.add(strategyPreferences.idealDte.bind(idealDte));
			}

			if (isStrikesWidthVisible) {
				setStrikesWidth(strategyPreferences.strikesWidth.getValue());
				bindings.add(strategyPreferences.strikesWidth.bind(strikesWidth));
			}

			if (isTargetPercentVisible) {
				setTargetPercent(strategyPreferences.targetPercent.getValue());
				bindings.add(strategyPreferences.targetPercent.bind(targetPercent));
			}

			// Combines the collected bindings so that a single tear-down releases all of them.
			return BouleUtil.multiTearDown(bindings);
		}
	}
}
