/*
 * Base for every row of the capital requirements table. Each row holds a fixed set of cost,
 * percent and label columns and a child list set at construction, plus two observable values: the
 * expanded flag and the margin usage percent. Subclasses decide which position entries a row
 * covers through the two abstract lookups, and the static helpers gather entries from nested
 * groups depth-first. Parent links are set separately from construction and are walked by
 * getRootParent and the sort comparator. getExpandedChildren flattens the visible part of the tree
 * for display by following expanded flags.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.util.PositionUtil;
import com.dough.tw.amargination.CapitalRequirementsGroup;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Percent;
import tasty.common.util.CollectionUtil;

public abstract class CapitalRequirementsRow extends BouleObject {

    /**
     * Wraps the request's error message in a text-only row, so a failed load still shows one line
     * in the table.
     */
    public static CapitalRequirementsRow error(RequestState requestState) {
        return textOnly("Error: " + requestState.getErrorMessage());
    }

    public static CapitalRequirementsRow textOnly(String text) {
        // Anonymous subclass with no costs, no children and no entries. It can never be expanded,
        // and shouldHideCheckbox always returns true for it.
        return new CapitalRequirementsRow(text) {
            @Override
            public List<PositionEntry> lookupPositionEntries(Account account) {
                return Collections.emptyList();
            }

            @Override
            public List<CapitalRequirementsPositionEntry> getCapReqPositionEntries() {
                return Collections.emptyList();
            }
        };
    }

    /**
     * Keys that tag change events: marginUsagePercent is used by setMarginUsagePercent, and
     * expanded by the expanded flag property.
     */
    public enum Property implements Key {
        marginUsagePercent,expanded
    }

    /**
     * Observable expanded flag. It starts false until a constructor overwrites it with its
     * isExpanded argument.
     */
    private final BouleBooleanProperty isExpanded = new BouleBooleanProperty(this, Property.expanded, false);

    private final String description;
    private final Cost marginRequirement;
    private final Cost initialRequirement;
    /**
     * Not final: it is filled in after construction by setMarginUsagePercent and stays null until
     * then.
     */
    private Percent marginUsagePercent;
    private final Cost buyingPower;
    private final Cost maintenance;
    private final Cost alternativeMinimumCharge;
    private final Cost finraAlternativeMinimumCharge;
    private final Cost alternativeVegaMinimumCharge;
    private final Cost alternativeExtrinsicMinimumCharge;
    private final String underlyingSecurity;
    private final String type;
    private final String detailedDescription;
    private final int indentationLevel;
    private final Percent expectedPriceRangeUp;
    private final Percent expectedPriceRangeDown;
    private final Percent pointOfNoReturn;
    private final boolean hasElevatedEarnings;
    /**
     * Set through setParent after construction; null for a row that has no parent.
     */
    private CapitalRequirementsRow parent;

    /**
     * Fixed at construction; the shorter constructors pass an immutable empty list.
     */
    protected final List<CapitalRequirementsRow> children;

    /**
     * Text-only constructor: every column is null, indentation is 0 and there are no children.
     */
    private CapitalRequirementsRow(String description) {
        this(description, null, null, null, null,
             null, null, null, null,
             null, null, 0,
             null, null, null, null, false);
    }

    /**
     * Takes the alternative charges in the order minimum, vega, extrinsic, FINRA, while the full
     * constructor takes minimum, FINRA, vega, extrinsic. The forwarding call reorders them, so
     * check positions when adding arguments. It also swaps the places of indentation level and
     * detailed description, and supplies an empty child list and a collapsed state.
     */
    protected CapitalRequirementsRow(String description,
                                     Cost marginRequirement,
                                     Cost initialRequirement,
                                     Cost buyingPower,
                                     Cost maintenance,
                                     Cost alternativeMinimumCharge,
                                     Cost alternativeVegaMinimumCharge,
                                     Cost alternativeExtrinsicMinimumCharge,
                                     Cost finraAlternativeMinimumCharge,
                                     String underlyingSecurity,
                                     String type,
                                     int indentationLevel,
                                     String detailedDescription,
                                     Percent expectedPriceRangeUp,
                                     Percent expectedPriceRangeDown,
                                     Percent pointOfNoReturn, boolean hasElevatedEarnings) {
        this(description,
             marginRequirement,
             initialRequirement,
             buyingPower,
             maintenance,
             alternativeMinimumCharge,
             finraAlternativeMinimumCharge,
             alternativeVegaMinimumCharge,
             alternativeExtrinsicMinimumCharge,
             underlyingSecurity, type,
             detailedDescription,
             indentationLevel, Collections.emptyList(), false, expectedPriceRangeUp, expectedPriceRangeDown, pointOfNoReturn, hasElevatedEarnings);
    }

    /**
     * Full constructor; every other constructor path ends here.
     */
    protected CapitalRequirementsRow(String description,
                                     Cost marginRequirement,
                                     Cost initialRequirement,
                                     Cost buyingPower,
                                     Cost maintenance,
                                     Cost alternativeMinimumCharge,
                                     Cost finraAlternativeMinimumCharge,
                                     Cost alternativeVegaMinimumCharge,
                                     Cost alternativeExtrinsicMinimumCharge,
                                     String underlyingSecurity,
                                     String type,
                                     String detailedDescription,
                                     int indentationLevel,
                                     List<CapitalRequirementsRow> children, boolean isExpanded, Percent expectedPriceRangeUp, Percent expectedPriceRangeDown, Percent pointOfNoReturn, boolean hasElevatedEarnings) {
        this.description = description;
        this.marginRequirement = marginRequirement;
        this.initialRequirement = initialRequirement;
        this.buyingPower = buyingPower;
        this.maintenance = maintenance;
        this.alternativeMinimumCharge = alternativeMinimumCharge;
        this.finraAlternativeMinimumCharge = finraAlternativeMinimumCharge;
        this.alternativeVegaMinimumCharge = alternativeVegaMinimumCharge;
        this.alternativeExtrinsicMinimumCharge = alternativeExtrinsicMinimumCharge;
        this.underlyingSecurity = underlyingSecurity;
        this.type = type;
        this.detailedDescription = detailedDescription;
        this.indentationLevel = indentationLevel;
        this.children = children;
        // Sets the value on the existing property rather than replacing it, so the property stays
        // bound to this row.
        this.isExpanded.setValue(isExpanded);
        this.expectedPriceRangeUp = expectedPriceRangeUp;
        this.expectedPriceRangeDown = expectedPriceRangeDown;
        this.pointOfNoReturn = pointOfNoReturn;
        this.hasElevatedEarnings = hasElevatedEarnings;
    }

    @JsProperty
    public List<CapitalRequirementsRow> getChildren() {
        return children;
    }

    /**
     * Pre-order flattening: each child is added first, then its visible descendants, but only if
     * that child is expanded. This row's own flag is not checked. Example: children A (expanded,
     * holding A1 and A2) and B (collapsed, holding B1) give A, A1, A2, B.
     */
    public List<CapitalRequirementsRow> getExpandedChildren() {
        List<CapitalRequirementsRow> childAcc = new ArrayList<>();

        for (CapitalRequirementsRow child : children) {
            childAcc.add(child);

            if (child.getExpanded()) {
                childAcc.addAll(child.getExpandedChildren());
            }
        }

        return childAcc;
    }

    public String getDescription() {
        return description;
    }

    public Cost getMarginRequirement() {
        return marginRequirement;
    }

    public Cost getInitialRequirement() {
        // Falls back to the margin requirement when no initial requirement is set
        return null != initialRequirement ? initialRequirement : marginRequirement;
    }

    public Cost getBuyingPower() {
        return buyingPower;
    }

    public Cost getMaintenance() {
        return maintenance;
    }

    public Cost getAlternativeMinimumCharge() {
        return alternativeMinimumCharge;
    }

    public Cost getFinraAlternativeMinimumCharge() {
        return finraAlternativeMinimumCharge;
    }

    public Cost getAlternativeVegaMinimumCharge() {
        return alternativeVegaMinimumCharge;
    }

    public Cost getAlternativeExtrinsicMinimumCharge() {
        return alternativeExtrinsicMinimumCharge;
    }

    @JsProperty
    public String getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    public String getType() {
        return type;
    }

    @JsProperty
    public String getDetailedDescription() {
        return detailedDescription;
    }

    /**
     * Base rows never include working orders; subclasses can override this.
     */
    public boolean isIncludesWorkingOrder() {
        return false;
    }

    public Percent getMarginUsagePercent() {
        return marginUsagePercent;
    }

    @JsProperty
    public int getIndentationLevel() {
        return indentationLevel;
    }

    @JsProperty
    public boolean getExpanded() {
        return isExpanded.getValue();
    }

    @JsMethod
    public BouleBooleanProperty expandedProperty() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded.setValue(expanded);
    }

    /**
     * Depends only on having children, not on the expanded flag.
     */
    @JsProperty
    public boolean getExpandable() {
        return !children.isEmpty();
    }

    public Percent getExpectedPriceRangeUp() {
        return expectedPriceRangeUp;
    }

    public Percent getExpectedPriceRangeDown() {
        return expectedPriceRangeDown;
    }

    public Percent getPointOfNoReturn() {
        return pointOfNoReturn;
    }

    @JsProperty
    public boolean getHasElevatedEarnings() {
        return hasElevatedEarnings;
    }

    /**
     * Equal values, including both null, return early so no change event fires. Otherwise the
     * event is built from the old and new values before the field changes, and it is triggered
     * only after the field holds the new value.
     */
    public void setMarginUsagePercent(Percent marginUsagePercent) {
        if (Objects.equals(this.marginUsagePercent, marginUsagePercent))
            return;
        ChangeEvent event = willTrigger(Property.marginUsagePercent, this.marginUsagePercent, marginUsagePercent);
        this.marginUsagePercent = marginUsagePercent;
        this.trigger(event);
    }

    /**
     * Recomputes from this row's own buying power, so a row whose buying power is null passes null
     * into the calculation.
     */
    private void updateMarginUsagePercent(Account account) {
        setMarginUsagePercent(PositionUtil.calcMarginUsagePercent(account, this.getBuyingPower()));
    }

    /**
     * Updates this row before its children, depth-first over the whole subtree.
     */
    void recursivelyUpdateMarginUsagePercents(Account account) {
        updateMarginUsagePercent(account);
        for (CapitalRequirementsRow child : children) {
            child.recursivelyUpdateMarginUsagePercents(account);
        }
    }

    @JsMethod
    public abstract List<PositionEntry> lookupPositionEntries(Account account);

    @JsProperty
    public abstract List<CapitalRequirementsPositionEntry> getCapReqPositionEntries();

    /**
     * Finds the account's position entry for the same security as the capital requirements entry.
     */
    @NonNull
    static PositionEntry lookupPositionEntry(CapitalRequirementsPositionEntry entry, Account account) {
        return account.getPosition().findPositionEntry(entry.getSecurity());
    }

    /**
     * Adds the group's own matched entries before recursing into nested groups, so the output
     * follows a depth-first, pre-order walk. Entries with no matching position, or with a
     * fixed-income-like security, are skipped.
     */
    static void appendEntries(Account account, List<PositionEntry> acc, CapitalRequirementsGroup group) {
        for (CapitalRequirementsPositionEntry entry : group.getPositionEntries()) {
            PositionEntry positionEntry = lookupPositionEntry(entry, account);
            if (null != positionEntry && !positionEntry.getSecurity().getAssetType().isFixedIncomeLike()) {
                acc.add(positionEntry);
            }
        }
        for (CapitalRequirementsGroup nestedGroup : group.getGroups()) {
            appendEntries(account, acc, nestedGroup);
        }
    }

    /**
     * Same walk as appendEntries, but it adds every capital requirements entry unfiltered and
     * needs no account.
     */
    static void appendCapReqEntries(List<CapitalRequirementsPositionEntry> acc, CapitalRequirementsGroup group) {
        acc.addAll(group.getPositionEntries());

        for (CapitalRequirementsGroup nestedGroup : group.getGroups()) {
            appendCapReqEntries(acc, nestedGroup);
        }
    }

    /**
     * Follows parent links to the topmost ancestor and returns null, not this row, when the row
     * has no parent. Example: for C, whose parent B has parent A, and A has none, root becomes B,
     * then A, and A is returned.
     */
    public CapitalRequirementsRow getRootParent() {
        CapitalRequirementsRow root = parent;
        CapitalRequirementsRow last = root;
        while (last != null) {
            root = last;
            last = last.getParent();
        }
        return root;
    }

    public CapitalRequirementsRow getParent() {
        return parent;
    }

    /**
     * Package-private, so only code in this package can link rows into a tree.
     */
    void setParent(CapitalRequirementsRow value) {
        this.parent = value;
    }

    /**
     * The checkbox is hidden when there is no account or when the row maps to no live position
     * entries.
     */
    @JsMethod
    public boolean shouldHideCheckbox(Account account) {
        if (account == null) {
            return true;
        }
        List<PositionEntry> positionEntries = lookupPositionEntries(account);
        return CollectionUtil.isEmpty(positionEntries);
    }
}
