/*
 * Root of the "common-apps" namespace. It stores recent symbol search results as a
 * SecurityArrayField and converts between that list of securities and SymbolSearchResults in both
 * directions.
 */
package com.dough.preference.ui;

import androidx.annotation.NonNull;

import com.dough.boule.Key;
import com.dough.model.SymbolSearchResult;
import com.dough.model.SymbolSearchResults;
import com.dough.preference.PreferenceNamespacePlugin;
import com.dough.preference.model.NamespacePreferences;
import com.dough.preference.model.PreferenceUpdateState;
import com.dough.preference.model.SecurityArrayField;
import com.dough.trade.model.Security;

import java.util.ArrayList;
import java.util.List;

/** Preferences shared by the apps: the symbols searched last. */
public class CommonAppsPreferences extends NamespacePreferences {
    /**
     * Namespace name for this root.
     */
    public static final String NAMESPACE = "common-apps";

    public enum Property implements Key { recentSymbolSearchResultsV2 }

    /**
     * The default is an empty list.
     */
    private final SecurityArrayField recentSymbolSearchResults =
            new SecurityArrayField(this, Property.recentSymbolSearchResultsV2, new ArrayList<>());

    public CommonAppsPreferences(@NonNull PreferenceUpdateState updateState, @NonNull PreferenceNamespacePlugin plugin) {
        super(updateState, plugin);
    }

    /** The results searched last, newest first: a new, loaded list each time. */
    @NonNull
    public SymbolSearchResults getRecentSymbolSearchResults() {
        final List<SymbolSearchResult> results = new ArrayList<>();
        // Walks the stored securities in order, so the order the setter was given is kept.
        for (Security security : this.recentSymbolSearchResults.getValue()) {
            // Null gaps from the positional list are skipped, so they never become results.
            if (null != security) {
                results.add(new SymbolSearchResult(security.getSymbol(), security.getDescription(), security.getAssetType(), security));
            }
        }
        // Built with null and then filled through setLoaded.
        final SymbolSearchResults recent = new SymbolSearchResults(null);
        recent.setLoaded(results);
        return recent;
    }

    public void setRecentSymbolSearchResults(@NonNull SymbolSearchResults results) {
        final List<Security> securities = new ArrayList<>();
        // Keeps only each result's security, in the order the results iterate.
        results.forEach(result -> securities.add(result.getSecurity()));
        this.recentSymbolSearchResults.setValue(securities);
    }
}
