/*
 * Group row for a single security group. Its label is the group's simple description, and it also
 * passes the full description and that description with " Total" appended, so "ABC" becomes "ABC
 * Total". It passes child rows built for the given indentation level too.
 */
package tasty.ui.position;

import com.dough.tw.amargination.CapitalRequirementsGroup;

public class CapitalRequirementsSecurityRow extends CapitalRequirementsGroupRow {

    protected CapitalRequirementsSecurityRow(CapitalRequirementsGroup groupResult, String description, int indentationLevel) {
        super(groupResult, description, groupResult.getDescription(), "", groupResult.getDescription() + " Total", indentationLevel, getChildren(groupResult, indentationLevel));
    }

    public static CapitalRequirementsRow groupedResult(CapitalRequirementsGroup group, int indentationLevel) {
        return new CapitalRequirementsSecurityRow(group, group.getSimpleDescription(), indentationLevel);
    }
}
