/*
 * Holds the account-history filter choices (account, security, date range, days back, transaction
 * filter, asset type) as observable properties that UI code reads and binds through the Js
 * accessors. Choosing a days-back preset other than CUSTOM rewrites the start and end dates. The
 * list of asset types offered in the filter is rebuilt when the session's loaded flag changes,
 * based on the session's crypto and futures flags and the fixed-income trade permission. Static
 * helpers convert asset types to and from display text.
 */
package tasty.ui.accounthistory;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.permission.PlatformConfigurationManager;
import com.dough.permission.TradeFlag;
import com.dough.text.TextBundle;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.DaysBack;
import com.dough.trade.model.Security;
import com.dough.trade.model.TransactionFilter;
import com.dough.trade.model.TransactionType;
import com.dough.tw.net.AppTwSession;
import com.dough.util.DateHelper;
import com.dough.util.ImmutableList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.StringUtil;

public class TransactionFilterState extends BouleObject {

    /**
     * Every asset-type choice in display order; the leading null means no asset filter. Because
     * this list is immutable, setAssetTypeFilterValues copies it before removing entries.
     */
    private static final List<AssetType> ASSET_TYPE_FILTER_VALUES = ImmutableList.of(
            null, // show all
            AssetType.STOCK,
            AssetType.FUTURES,
            AssetType.OPTION,
            AssetType.FUTURES_OPTION,
            AssetType.CRYPTO,
            AssetType.FIXED_INCOME
    );

    private final BouleProperty<Account> account = new BouleProperty<>(this, Property.account);

    /**
     * A plain field rather than a BouleProperty, so its setter raises change events by hand.
     */
    private TransactionType transactionType;
    private final BouleProperty<TransactionFilter> transactionFilter = new BouleProperty<>(this, Property.transactionFilter);
    private final BouleProperty<Security> security = new BouleProperty<>(this, Property.security);
    private final BouleProperty<Date> startDate = new BouleProperty<>(this, Property.startDate);
    private final BouleProperty<Date> endDate = new BouleProperty<>(this, Property.endDate);
    /**
     * Starts at TODAY, so the days-back selector has a value before the user picks one.
     */
    private final BouleProperty<DaysBack> daysBack = new BouleProperty<>(this, Property.daysBack, DaysBack.TODAY);
    private final BouleProperty<AssetType> assetType = new BouleProperty<>(this, Property.assetType);
    /**
     * Replaced as a whole by setAssetTypeFilterValues, never edited in place.
     */
    private List<AssetType> assetTypeFilterValues;

    private final AppTwSession appTwSession;
    private final PlatformConfigurationManager platformConfigurationManager;

    @JsMethod
    public static String toAssetTypeString(AssetType assetType) {
        // null gives "Any", fixed income gives "Fixed Income", and every other type uses its
        // SECURITY nested text.
        return null == assetType ? "Any" : assetType.isFixedIncome() ? "Fixed Income" : TextBundle.SECURITY.getNestedText(assetType);
    }

    public static AssetType toAssetTypeEnum(String string) {
        // An empty or missing string gives null, the same value the filter list uses to mean no
        // asset filter.
        return StringUtil.isEmpty(string) ? null : TextBundle.SECURITY.parseFromNestedText(AssetType.class, string);
    }

    public enum Property implements Key {
        account,
        transactionType,
        transactionFilter,
        security,
        startDate,
        endDate,
        daysBack,
        assetType
    }

    @Inject
    public TransactionFilterState(AppTwSession appTwSession, PlatformConfigurationManager platformConfigurationManager) {
        this.appTwSession = appTwSession;
        this.platformConfigurationManager = platformConfigurationManager;

        // CUSTOM leaves the dates as the user set them. Any other preset sets the end to now and
        // the start to midnight that many days earlier; a seven-day preset run in the afternoon
        // gives a start at 00:00 seven days back and an end at the current time. The end date is
        // read from now before addDay is applied.
        this.daysBack.addSimpleListener(newValue -> {
            DaysBack daysBack = (DaysBack) newValue;
            if (DaysBack.CUSTOM == daysBack) {
                return;
            }
            DateHelper now = DateHelper.now();
            setEndDate(now.toDate());
            setStartDate(now.addDay(-daysBack.getDays()).setToStartOfDay().toDate());
        });

        // Session flags can change once loading finishes, so the list is rebuilt on each
        // loaded-flag change. The direct call right after fills it at construction so the getter
        // has a list from the start.
        appTwSession.isLoadedProperty().addSimpleListener(isLoaded -> setAssetTypeFilterValues());
        setAssetTypeFilterValues();
    }

    @JsProperty
    public Account getAccount() {
        return account.get();
    }

    @JsProperty
    public void setAccount(Account account) {
        this.account.set(account);
    }

    @JsMethod
    public BouleProperty<Account> accountProperty() {
        return account;
    }

    @Deprecated
    @JsProperty
    public TransactionType getTransactionType() {
        return transactionType;
    }

    @Deprecated
    @JsProperty
    public void setTransactionType(TransactionType transactionType) {
        // willTrigger records the old and new values before the assignment, and trigger fires
        // after it, so listeners observe the new value.
        ChangeEvent changeEvent = willTrigger(Property.transactionType, this.transactionType, transactionType);
        this.transactionType = transactionType;
        trigger(changeEvent);
    }

    @JsProperty
    public Security getSecurity() {
        return security.get();
    }

    @JsProperty
    public void setSecurity(Security security) {
        this.security.set(security);
    }

    @JsMethod
    public BouleProperty<Security> securityProperty() {
        return security;
    }

    @JsProperty
    public Date getStartDate() {
        return startDate.get();
    }

    @JsProperty
    public void setStartDate(Date dateTime) {
        startDate.set(dateTime);
    }

    @JsMethod
    public BouleProperty<Date> startDateProperty() {
        return startDate;
    }

    @JsProperty
    public Date getEndDate() {
        return endDate.get();
    }

    @JsProperty
    public void setEndDate(Date dateTime) {
        endDate.set(dateTime);
    }

    @JsMethod
    public BouleProperty<Date> endDateProperty() {
        return endDate;
    }

    @JsProperty
    public DaysBack getDaysBack() {
        return daysBack.get();
    }

    @JsMethod
    public BouleProperty<DaysBack> daysBackProperty() {
        return daysBack;
    }

    @JsProperty
    public void setDaysBack(DaysBack daysBack) {
        this.daysBack.set(daysBack);
    }

    @JsProperty
    public TransactionFilter getTransactionFilter() {
        return transactionFilter.get();
    }

    @JsProperty
    public void setTransactionFilter(TransactionFilter transactionFilter) {
        this.transactionFilter.set(transactionFilter);
    }

    @JsMethod
    public BouleProperty<TransactionFilter> transactionFilterProperty() {
        return transactionFilter;
    }

    @JsProperty
    public AssetType getAssetType() {
        return assetType.get();
    }

    @JsMethod
    public BouleProperty<AssetType> assetTypeProperty() {
        return assetType;
    }

    @JsProperty
    public void setAssetType(AssetType assetType) {
        this.assetType.set(assetType);
    }

    @JsProperty
    public List<AssetType> getAssetTypeFilterValues() {
        return assetTypeFilterValues;
    }

    /**
     * Starts from a fresh copy of the full list each time, so a type removed earlier returns if
     * its flag is later enabled.
     */
    private void setAssetTypeFilterValues() {
        List<AssetType> assetValues = new ArrayList<>(ASSET_TYPE_FILTER_VALUES);
        if (!appTwSession.isCryptoEnabled()) {
            assetValues.remove(AssetType.CRYPTO);
        }
        if (!appTwSession.isFuturesEnabled()) {
            assetValues.remove(AssetType.FUTURES);
            assetValues.remove(AssetType.FUTURES_OPTION);
        }
        // Fixed income is only dropped once the configuration is initialized and reports a
        // view-region restriction; before initialization it stays in the list.
        if (platformConfigurationManager.isInitialized()
                && platformConfigurationManager.getTradePermission(TradeFlag.TRADE_FIXED_INCOME)
                                               .isViewRegionRestricted()) {
            assetValues.remove(AssetType.FIXED_INCOME);
        }
        // Plain assignment with no change event, so callers must call getAssetTypeFilterValues
        // again to see the rebuilt list.
        this.assetTypeFilterValues = assetValues;
    }

}
