/*
 * Connects the curve-analysis preferences to the session preference system under the
 * "curve-analysis" namespace. createPreferences builds the preference object, and
 * acceptPreferences hands it to the CurveAnalysisState.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.preference.SessionPreferencePlugin;
import com.dough.preference.model.PreferenceUpdateState;

import dagger.Lazy;
import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class CurveAnalysisPreferencesPlugin extends SessionPreferencePlugin<CurveAnalysisPreferences, CurveAnalysisState> {

    public static final String NAMESPACE = "curve-analysis";

    @Inject
    public CurveAnalysisPreferencesPlugin(final Lazy<CurveAnalysisState> managerLazy) {
        // The method reference defers resolving the state until the base class asks for it.
        super(managerLazy::get, NAMESPACE);
    }

    @Override
    public CurveAnalysisPreferences createPreferences(final PreferenceUpdateState root) {
        return new CurveAnalysisPreferences(root, this);
    }

    @Override
    public void acceptPreferences(final CurveAnalysisState manager, final CurveAnalysisPreferences preferences) {
        // Replaces the state's preferences with the ones just supplied.
        manager.setCurveAnalysisPreferences(preferences);
    }

}
