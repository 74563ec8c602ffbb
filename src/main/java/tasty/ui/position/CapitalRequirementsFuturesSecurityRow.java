/*
 * A capital requirements security row for futures groups that can only be built through
 * groupedResult, which labels it with the group's simple description. The CSV export checks for
 * this type and leaves out its Maintenance cell.
 */
package tasty.ui.position;

import com.dough.tw.amargination.CapitalRequirementsGroup;

public class CapitalRequirementsFuturesSecurityRow extends CapitalRequirementsSecurityRow {

    /**
     * The private constructor means instances come only from groupedResult.
     */
    private CapitalRequirementsFuturesSecurityRow(CapitalRequirementsGroup groupResult, String description, int indentationLevel) {
        super(groupResult, description, indentationLevel);
    }

    public static CapitalRequirementsRow groupedResult(CapitalRequirementsGroup group, int indentationLevel) {
        return new CapitalRequirementsFuturesSecurityRow(group, group.getSimpleDescription(), indentationLevel);
    }
}
