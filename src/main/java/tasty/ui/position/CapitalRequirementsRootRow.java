/*
 * Top row of the capital requirements table, labelled "Total", holding the account-wide margin,
 * initial, buying power and maintenance figures. Its children are one group row per top-level
 * group, built when the row is created, and it starts expanded so those groups show. Position
 * lookups walk every group tree depth-first through the base class helpers. The TwAccount factory
 * builds the whole tree and then fills in margin usage percents for every row.
 */
package tasty.ui.position;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.tw.amargination.CapitalRequirements;
import com.dough.tw.amargination.CapitalRequirementsGroup;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;
import com.dough.tw.model.TwAccount;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import jsinterop.annotations.JsMethod;

import tasty.common.util.ComparatorUtil;

public class CapitalRequirementsRootRow extends CapitalRequirementsRow {
    private final CapitalRequirements capitalRequirements;
    public static final Comparator<CapitalRequirementsGroup> DESCRIPTION_COMPARATOR = ComparatorUtil.accessorNullsFirst(CapitalRequirementsGroup::getDescription);

    private CapitalRequirementsRootRow(String root, CapitalRequirements capitalRequirements) {
        // Passes "Total" as both the description and the underlying security, empty strings for
        // type and detailed description, indentation 0 and true for expanded. The four alternative
        // charge columns and the three percent columns stay null.
        super(root,
              capitalRequirements.getMarginRequirement(),
              capitalRequirements.getInitialRequirement(),
              capitalRequirements.getTotalBuyingPower(),
              capitalRequirements.getMaintenanceRequirement(),
              null,
              null,
              null,
              null,
              root, "",
              "", 0, getChildren(capitalRequirements), true, null, null, null, false);
        this.capitalRequirements = capitalRequirements;
    }

    private static List<CapitalRequirementsRow> getChildren(CapitalRequirements capitalRequirements) {
        List<CapitalRequirementsRow> children = new ArrayList<>();
        for (CapitalRequirementsGroup group : capitalRequirements.getGroups()) {
            children.add(CapitalRequirementsGroupRow.securityGroupRow(group));
        }
        return children;
    }

    @Override
    public List<PositionEntry> lookupPositionEntries(Account account) {
        final List<PositionEntry> allEntries = new ArrayList<>();
        for (CapitalRequirementsGroup group : capitalRequirements.getGroups()) {
            appendEntries(account, allEntries, group);
        }
        return allEntries;
    }

    @Override
    public List<CapitalRequirementsPositionEntry> getCapReqPositionEntries() {
        final List<CapitalRequirementsPositionEntry> allEntries = new ArrayList<>();
        for (CapitalRequirementsGroup group : capitalRequirements.getGroups()) {
            appendCapReqEntries(allEntries, group);
        }
        return allEntries;
    }

    @JsMethod
    public static CapitalRequirementsRow root(CapitalRequirements result) {
        return new CapitalRequirementsRootRow("Total", result);
    }

    public static CapitalRequirementsRow root(final TwAccount account) {
        CapitalRequirementsRow root = root(account.getCapitalRequirements());
        // The percents are set only after the whole tree exists, so the recursion reaches every
        // child row. Each row's percent comes from the account and that row's own buying power.
        root.recursivelyUpdateMarginUsagePercents(account);
        return root;
    }

    public CapitalRequirements getCapitalRequirements() {
        return capitalRequirements;
    }
}
