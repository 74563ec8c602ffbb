/*
 * Builds the account namespace's preference tree. Each field is registered with a parent level and
 * loads its stored value while it is constructed, and setters report changes upward. Per-account
 * settings live under a nested level named individual-accounts, with one child level per external
 * id. Each child is created on its first request and cached, so the same id always returns the
 * same object. The excluded accounts are stored as a string list but are given to callers as
 * arrays.
 */
package com.dough.preference.account;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.preference.PreferenceNamespacePlugin;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;
import com.dough.preference.model.BaseField;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.NamespacePreferences;
import com.dough.preference.model.NestedField;
import com.dough.preference.model.PreferenceUpdateState;
import com.dough.preference.model.StringField;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The user's account preferences: privacy mode, the current and the excluded accounts, and each account's own. */
public class AccountPreferences extends NamespacePreferences {
    public static final String NAMESPACE = "account";

    /**
     * The constant names, through toString, are the keys in the stored form. Renaming a constant
     * therefore changes which stored value it reads.
     */
    public enum Property implements Key {
        privacy, currentAccount, excludedAccounts, showDeltaEtfEquivalentForFutures, iconColor
    }

    /** The preferences of one account, by its external id. */
    public static class IndividualAccountPreferences extends BaseNestedPreference {
        /**
         * Uses the same iconColor key as the root enum, but it is stored inside this account's own
         * level, not at the root.
         */
        private final StringField iconColor = new StringField(this, Property.iconColor, null);

        IndividualAccountPreferences(@NonNull NestedField parent, @NonNull String externalId) {
            super(parent, externalId);
        }

        @Nullable
        public String getIconColor() {
            return this.iconColor.getValue();
        }
    }

    /**
     * Defaults to an empty list. A missing list, a non-list, or a list holding any non-string
     * reads as List.of() rather than null.
     */
    private static class StringArrayField extends BaseField<List<String>> {
        StringArrayField(@NonNull NestedField parent, @NonNull Key key) {
            super(parent, key, List.of());
        }

        @Override
        public void serializeState(@NonNull OptionalSourceBuilder builder) {
            builder.putStringList(this.path, getValue());
        }

        @Override
        public void parseInitialState(@NonNull OptionalSourceHelper sourceHelper) {
            setValue(sourceHelper.getStringList(getPropertyKey()));
        }
    }

    /**
     * Defaults to false. A missing or mistyped stored value, or setting null, gives false.
     */
    private final BooleanField privacy = new BooleanField(this, Property.privacy, false);
    private final StringField currentAccount = new StringField(this, Property.currentAccount, null);
    private final StringArrayField excludedAccounts = new StringArrayField(this, Property.excludedAccounts);
    private final BooleanField showDeltaEtfEquivalentForFutures =
            new BooleanField(this, Property.showDeltaEtfEquivalentForFutures, false);
    /**
     * Holds no fields of its own. It is the parent of every account's level, so stored per-account
     * values sit under individual-accounts and then the external id.
     */
    private final BaseNestedPreference individualAccounts = new BaseNestedPreference(this, "individual-accounts");
    private final Map<String, IndividualAccountPreferences> individualAccountPreferences = new HashMap<>();

    public AccountPreferences(@NonNull PreferenceUpdateState updateState, @NonNull PreferenceNamespacePlugin plugin) {
        super(updateState, plugin);
    }

    /** Whether amounts are hidden on screen. */
    public boolean getPrivacy() {
        return this.privacy.getValue();
    }

    /** The external id of the account last made current. */
    @Nullable
    public String getCurrentAccount() {
        return this.currentAccount.getValue();
    }

    public void setCurrentAccount(@Nullable String externalId) {
        this.currentAccount.setValue(externalId);
    }

    /** The external ids of the accounts left out of the combined views. */
    @NonNull
    public String[] getExcludedAccounts() {
        // Copies the list into a new array, so changing the result does not change the preference;
        // use setExcludedAccounts instead.
        return this.excludedAccounts.getValue().toArray(new String[0]);
    }

    public void setExcludedAccounts(@NonNull String[] externalIds) {
        // Arrays.asList gives a fixed-size view over the caller's array rather than a copy.
        this.excludedAccounts.setValue(Arrays.asList(externalIds));
    }

    public boolean isShowDeltaEtfEquivalentForFutures() {
        return this.showDeltaEtfEquivalentForFutures.getValue();
    }

    @NonNull
    public BooleanField showDeltaEtfEquivalentForFuturesProperty() {
        return this.showDeltaEtfEquivalentForFutures;
    }

    @NonNull
    public IndividualAccountPreferences getIndividualAccountPreferences(@NonNull String externalId) {
        // A new child registers with individualAccounts and reads its stored iconColor as it is
        // built. Later calls with the same id return the cached object.
        return this.individualAccountPreferences.computeIfAbsent(externalId,
                id -> new IndividualAccountPreferences(this.individualAccounts, id));
    }
}
