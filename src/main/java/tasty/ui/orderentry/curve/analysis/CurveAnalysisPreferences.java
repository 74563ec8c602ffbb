/*
 * Holds the curve-analysis display settings as typed preference fields. Each field is tied to a
 * constant of the Property enum and carries its default. The two enum-valued fields also take a
 * BiMap, built from every constant of their enum type, that pairs each value with a string.
 * getZoneMode and setZoneMode are shortcuts to the zone mode field's value.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.Key;
import com.dough.preference.PreferenceNamespacePlugin;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.EnumField;
import com.dough.preference.model.NamespacePreferences;
import com.dough.preference.model.PreferenceUpdateState;
import com.dough.pricing.GreekEquationFactory;
import com.dough.util.BiMap;

public class CurveAnalysisPreferences extends NamespacePreferences {

    /**
     * One key per preference field below; each field passes its matching constant to its
     * constructor, so a new field needs a new constant here.
     */
    public enum Property implements Key {
        showTheoProfitLossLine,
        showAtExpProfitLossLine,
        theoGreekMode,
        showOptionStrikeQuotePrices,
        showInfoFlag,
        showAnalysisDistributionCurve,
        showDefaultDistributionCurve,
        zoneMode,
        usePerContractImpliedVolatilitySource,
        ;
    }

    public CurveAnalysisPreferences(final PreferenceUpdateState updateState, final PreferenceNamespacePlugin plugin) {
        super(updateState, plugin);
    }

    /**
     * Of the boolean fields, only the at-expiration line and the info flag start true; the others
     * start false.
     */
    public final BooleanField showTheoProfitLossLine = new BooleanField(this, Property.showTheoProfitLossLine, false);
    public final BooleanField showAtExpProfitLossLine = new BooleanField(this, Property.showAtExpProfitLossLine, true);
    /**
     * Static, so it is ready before any instance field initializer such as theoGreekMode reads it.
     */
    public static final BiMap<GreekEquationFactory, String> GREEK = BiMap.toBiMap(GreekEquationFactory.values());
    /**
     * The default is null, so no greek mode is chosen until one is set.
     */
    public final EnumField<GreekEquationFactory> theoGreekMode = new EnumField<>(this, Property.theoGreekMode, null, GREEK);
    public final BooleanField showOptionStrikeQuotePrices = new BooleanField(this, Property.showOptionStrikeQuotePrices, false);
    public final BooleanField showInfoFlag = new BooleanField(this, Property.showInfoFlag, true);
    public final BooleanField showAnalysisDistributionCurve = new BooleanField(this, Property.showAnalysisDistributionCurve, false);
    public final BooleanField showDefaultDistributionCurve = new BooleanField(this, Property.showDefaultDistributionCurve, false);
    public static final BiMap<CurveAnalysisZoneMode, String> ZONE_MODE = BiMap.toBiMap(CurveAnalysisZoneMode.values());
    /**
     * AT_EXP is the default zone mode.
     */
    public final EnumField<CurveAnalysisZoneMode> zoneMode = new EnumField<>(this, Property.zoneMode, CurveAnalysisZoneMode.AT_EXP, ZONE_MODE);
    public final BooleanField usePerContractImpliedVolatilitySource = new BooleanField(this, Property.usePerContractImpliedVolatilitySource, false);

    public CurveAnalysisZoneMode getZoneMode() {
        return zoneMode.getValue();
    }

    public void setZoneMode(CurveAnalysisZoneMode zoneMode) {
        this.zoneMode.setValue(zoneMode);
    }

}
