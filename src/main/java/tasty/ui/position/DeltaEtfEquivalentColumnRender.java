/*
 * Renders the delta column header and cells of the position table, switching between a plain delta
 * label and an ETF-equivalent form for futures positions when the account preference asks for it.
 * The abstract base owns a run-loop updater built around the subclass's recompute method, and each
 * subclass registers the properties whose changes should re-run it. The base also tracks the
 * current account preferences, moving the updater's watch from the old preferences' toggle to the
 * new one. The factory builds a Header or Cell only for the net and per-quantity delta columns:
 * Header prefixes the column title, and Cell sets a suffix and tooltip for its row entry.
 */
package tasty.ui.position;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.preference.account.AccountPreferences;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.util.TwSymbolUtil;

import dagger.Reusable;
import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import javax.inject.Inject;

import tasty.common.util.NullSafeUtil;
import tasty.runloop.RunLoop;
import tasty.ui.boule.SimpleUiTextProperty;
import tasty.ui.boule.table.BouleColumnMeta;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public abstract class DeltaEtfEquivalentColumnRender extends BouleObject {

    /**
     * Suffix a Cell shows in place of the plain delta sign for futures positions while the
     * ETF-equivalent preference is on.
     */
    static String DELTA_ETF_EQUIV = "EΔ";


    private final BouleColumnMeta<BasePositionRowEntry> columnMeta;
    /**
     * Built in the base constructor around onDeltaEtfEquivalentForFuturesUpdated and registered
     * for teardown with this object; subclasses add the properties that should trigger a
     * recompute.
     */
    protected final RunLoopUpdater deltaEtfEquivalentUpdater;
    /**
     * Current account preferences, replaced only through setAccountPreferences; while null,
     * showDeltaEtfForFutures reports false.
     */
    protected AccountPreferences accountPreferences;


    @Reusable
    public static class Factory {

        private final RunLoop runLoop;
        private final AppSession appSession;


        @Inject
        Factory(RunLoop runLoop, AppSession appSession) {
            this.runLoop = runLoop;
            this.appSession = appSession;
        }


        /**
         * Only DELTA_NET and DELTA_PER_QTY columns get a cell; any other column type throws
         * IllegalArgumentException, so callers must route only these two types here.
         */
        public Cell cellForColumn(BouleColumnMeta<BasePositionRowEntry> columnMeta) {
            BouleColumnType<BasePositionRowEntry> columnType = columnMeta.getColumnType();
            if (columnType == PositionRowColumnType.DELTA_NET || columnType == PositionRowColumnType.DELTA_PER_QTY) {
                return new Cell(runLoop, appSession, columnMeta);
            }
            throw new IllegalArgumentException("Unsupported column type: " + columnType);
        }

        /**
         * The prefix depends on the column: a title T reads "ETF T" for the net column and "/ ETF
         * T" for the per-quantity column when the preference is on.
         */
        public Header headerForColumn(BouleColumnMeta<BasePositionRowEntry> columnMeta) {
            BouleColumnType<BasePositionRowEntry> columnType = columnMeta.getColumnType();
            if (columnType == PositionRowColumnType.DELTA_NET) {
                return new Header(runLoop, appSession, columnMeta, "ETF ");
            }
            if (columnType == PositionRowColumnType.DELTA_PER_QTY) {
                return new Header(runLoop, appSession, columnMeta, "/ ETF ");
            }
            throw new IllegalArgumentException("Unsupported column type: " + columnType);
        }
    }


    public static class Header extends DeltaEtfEquivalentColumnRender {

        private final TitleLookup columnTitleLookup;
        /**
         * Prepended to the looked-up title only while showDeltaEtfForFutures is true; otherwise
         * the bare title is shown.
         */
        final String etfHeaderPrefix;


        public enum Property implements Key {
            headerText,
            headerTitleType,
            ;
        }


        private final SimpleUiTextProperty<Header> headerText =
                new SimpleUiTextProperty<>(this, Property.headerText);

        /**
         * Starts as COMPACT; because the constructor registers it with the updater, changing it
         * rebuilds the header text.
         */
        private final BouleProperty<TitleType> headerTitleType =
                new BouleProperty<>(this, Property.headerTitleType, TitleType.COMPACT);


        @AssistedInject
        Header(RunLoop runLoop,
                AppSession appSession,
                @Assisted BouleColumnMeta<BasePositionRowEntry> columnMeta,
                @Assisted String etfHeaderPrefix) {
            super(appSession, columnMeta, runLoop);
            this.columnTitleLookup = columnMeta.getTitleLookup();
            this.etfHeaderPrefix = etfHeaderPrefix;

            // Watching the title type sends a switch between title variants through the same
            // scheduled recompute as a preference change.
            deltaEtfEquivalentUpdater.on(headerTitleType);
        }


        @Override
        protected void onDeltaEtfEquivalentForFuturesUpdated() {
            // The title is looked up again on every recompute, so the text follows both the title
            // type and the preference.
            String title = columnTitleLookup.getTitle(getHeaderTitleType());
            setHeaderText(showDeltaEtfForFutures() ? etfHeaderPrefix + title : title);
        }


        public TitleType getHeaderTitleType() {
            return headerTitleType.get();
        }

        public BouleProperty<TitleType> headerTitleTypeProperty() {
            return headerTitleType;
        }

        public void setHeaderTitleType(TitleType headerTitleType) {
            this.headerTitleType.set(headerTitleType);
        }


        public String getHeaderText() {
            return headerText.get();
        }

        /**
         * Only a read-only view is handed out, because the header text is written solely by the
         * recompute.
         */
        public SimpleUiTextProperty<Header>.ReadOnly headerTextProperty() {
            return headerText.getReadOnlyProperty();
        }

        private void setHeaderText(String headerText) {
            this.headerText.set(headerText);
        }
    }


    public static class Cell extends DeltaEtfEquivalentColumnRender {

        public enum Property implements Key {
            positionRowEntry,
            deltaTextSuffix,
            deltaTooltipText,
            ;
        }


        private final BouleProperty<BasePositionRowEntry> positionRowEntry =
                new BouleProperty<>(this, Property.positionRowEntry);
        private final SimpleUiTextProperty<Cell> deltaTextSuffix =
                new SimpleUiTextProperty<>(this, Property.deltaTextSuffix);
        private final SimpleUiTextProperty<Cell> deltaTooltipText =
                new SimpleUiTextProperty<>(this, Property.deltaTooltipText);


        @AssistedInject
        Cell(RunLoop runLoop, AppSession appSession, @Assisted BouleColumnMeta<BasePositionRowEntry> columnMeta) {
            super(appSession, columnMeta, runLoop);

            // Watching the entry property re-runs the recompute whenever the cell is given a
            // different row entry.
            deltaEtfEquivalentUpdater.on(positionRowEntry);
            // For futures entries the updater also follows their futuresContractDetails, so the
            // tooltip refreshes when those details change; the old entry is unwatched first so a
            // reused cell stops reacting to a row it no longer shows. Either value may be null,
            // which isFuturesAssetType treats as not futures.
            registerForTearDown(positionRowEntry.addListener(
                    (oldValue, newValue) -> {
                        if (isFuturesAssetType(oldValue)) {
                            deltaEtfEquivalentUpdater.off(oldValue, PositionStatistics.Property.futuresContractDetails);
                        }
                        if (isFuturesAssetType(newValue)) {
                            deltaEtfEquivalentUpdater.on(newValue, PositionStatistics.Property.futuresContractDetails);
                        }
                    }
            ));
        }


        @Override
        protected void onDeltaEtfEquivalentForFuturesUpdated() {
            BasePositionRowEntry positionRowEntry = getPositionRowEntry();

            // A missing entry, statistics or security clears both texts, so an empty or incomplete
            // row shows no suffix and no tooltip.
            if (null == positionRowEntry || null == positionRowEntry.getPositionStatistics()
                    || null == positionRowEntry.getSecurity()) {
                setDeltaTextSuffix(null);
                setDeltaTooltipText(null);
                return;
            }
            // Futures with the preference on show the EΔ suffix; the tooltip names the ETF
            // equivalent, or is null when the contract details or their ETF equivalent are absent.
            if (isFuturesAssetType(positionRowEntry) && showDeltaEtfForFutures()) {
                setDeltaTextSuffix(DELTA_ETF_EQUIV);
                final String etfEquivSymbol = extractEtfEquivSymbol(positionRowEntry
                        .getPositionStatistics()
                        .getFuturesContractDetails());
                setDeltaTooltipText(etfEquivSymbol);
                return;
            }

            // Every other complete row, meaning non-futures or the preference off, shows the plain
            // delta sign with no tooltip.
            setDeltaTextSuffix("Δ");
            setDeltaTooltipText(null);
        }


        /**
         * Null-checks both the entry and its security, since the listener passes old and new
         * values that may be null.
         */
        private static boolean isFuturesAssetType(BasePositionRowEntry value) {
            return null != value && null != value.getSecurity() && value.getSecurity().getAssetType().isFutures();
        }


        public BasePositionRowEntry getPositionRowEntry() {
            return positionRowEntry.get();
        }

        public BouleProperty<BasePositionRowEntry> positionRowEntryProperty() {
            return positionRowEntry;
        }

        public void setPositionRowEntry(BasePositionRowEntry positionRowEntry) {
            this.positionRowEntry.set(positionRowEntry);
        }


        public String getDeltaTextSuffix() {
            return deltaTextSuffix.get();
        }

        public SimpleUiTextProperty<Cell>.ReadOnly deltaTextSuffixProperty() {
            return deltaTextSuffix.getReadOnlyProperty();
        }

        private void setDeltaTextSuffix(String deltaTextSuffix) {
            this.deltaTextSuffix.set(deltaTextSuffix);
        }


        public String getDeltaTooltipText() {
            return deltaTooltipText.get();
        }

        public SimpleUiTextProperty<Cell>.ReadOnly deltaTooltipTextProperty() {
            return deltaTooltipText.getReadOnlyProperty();
        }

        private void setDeltaTooltipText(String deltaTooltipText) {
            this.deltaTooltipText.set(deltaTooltipText);
        }

    }


    DeltaEtfEquivalentColumnRender(AppSession appSession, BouleColumnMeta<BasePositionRowEntry> columnMeta, RunLoop runLoop) {
        this.columnMeta = columnMeta;
        // The updater wraps a run-loop task for onDeltaEtfEquivalentForFuturesUpdated, so a
        // recompute runs later on the loop rather than inline with the change.
        this.deltaEtfEquivalentUpdater = RunLoopUpdater.wrap(
                runLoop.scheduleOnce(this::onDeltaEtfEquivalentForFuturesUpdated)
        );
        // Applies the session's current preferences before listening; when they are non-null this
        // also schedules the first recompute, so the texts are filled without waiting for a
        // change.
        setAccountPreferences(appSession.getAccountPreferences());

        // One teardown stops both the updater and the preferences listener.
        registerForTearDown(BouleUtil.multiTearDown(new TearDownable[]{
                deltaEtfEquivalentUpdater,
                appSession.accountPreferencesProperty().addSimpleListener(this::setAccountPreferences)
        }));
    }


    /**
     * Stops watching the old preferences' toggle before replacing it, then watches the new one and
     * schedules a recompute so the texts match the new setting; the calls go through
     * NullSafeUtil.accept for a null old or new value.
     */
    private void setAccountPreferences(AccountPreferences accountPreferences) {
        NullSafeUtil.accept(this.accountPreferences,
                preferences -> deltaEtfEquivalentUpdater.off(preferences.showDeltaEtfEquivalentForFuturesProperty().valueProperty())
        );
        this.accountPreferences = accountPreferences;
        NullSafeUtil.accept(this.accountPreferences,
                preferences -> deltaEtfEquivalentUpdater.on(preferences.showDeltaEtfEquivalentForFuturesProperty().valueProperty()).schedule()
        );
    }


    /**
     * Takes no arguments, so implementations must read all their inputs fresh on each call.
     */
    protected abstract void onDeltaEtfEquivalentForFuturesUpdated();

    boolean showDeltaEtfForFutures() {
        return accountPreferences != null && accountPreferences.isShowDeltaEtfEquivalentForFutures();
    }

    /**
     * Yields null when the contract details or their ETF equivalent are missing, otherwise "ETF
     * Equiv: " followed by the symbol translated by TwSymbolUtil.
     */
    private static String extractEtfEquivSymbol(FuturesContract futuresContractDetails) {
        if (null == futuresContractDetails) {
            return null;
        }

        FuturesContract.EtfEquivalent etfEquivalent = futuresContractDetails.getEtfEquivalent();

        if (null == etfEquivalent) {
            return null;
        }

        return "ETF Equiv: " + TwSymbolUtil.INSTANCE.translate(etfEquivalent.getSecurity());
    }


    /**
     * Returns the column metadata passed in at construction.
     */
    public BouleColumnMeta<BasePositionRowEntry> getColumnMeta() {
        return columnMeta;
    }
}
