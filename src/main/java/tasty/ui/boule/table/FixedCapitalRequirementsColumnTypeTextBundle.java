/*
 * Titles the capital requirements columns. DESCRIPTION is headed Sym in compact form and Symbol
 * otherwise, and BUYING_POWER_EFFECT is Requirement throughout.
 */
package tasty.ui.boule.table;

import static tasty.ui.util.TitleLookup.titles;
import static tasty.ui.util.TitleType.COMPACT;
import static tasty.ui.util.TitleType.DESCRIPTIVE;
import static tasty.ui.util.TitleType.NORMAL;

public class FixedCapitalRequirementsColumnTypeTextBundle extends BouleColumnTextBundle<FixedCapitalRequirementsColumnType>
{
    public FixedCapitalRequirementsColumnTypeTextBundle()
    {
        // ELEVATED_EARNINGS and CHECKBOX get empty text through the single-argument titles form,
        // with no separate title for each type.
        super(FixedCapitalRequirementsColumnType.values(),
              FixedCapitalRequirementsColumnType.DESCRIPTION,
              titles(COMPACT, "Sym",
                     NORMAL, "Symbol",
                     DESCRIPTIVE, "Symbol"),
              FixedCapitalRequirementsColumnType.ELEVATED_EARNINGS,
              titles(""),
              FixedCapitalRequirementsColumnType.CHECKBOX,
              titles(""),
              FixedCapitalRequirementsColumnType.BUYING_POWER_EFFECT,
              titles(COMPACT, "Requirement",
                      NORMAL, "Requirement",
                      DESCRIPTIVE, "Requirement"));
    }
}
