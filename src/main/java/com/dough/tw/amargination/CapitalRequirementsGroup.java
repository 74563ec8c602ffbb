/*
 * A node in the tree of a margin report: its descriptions, optional underlying and calculation
 * type, the amounts and stress percentages the mapping writes straight into its package-private
 * fields, and its child groups and position entries. addGroup and addPositionEntry link each child
 * back to this group. That link lets getUnderlyingParent climb from any node to the top, and lets
 * a position entry name the group that holds it. Any Cost or Percent field is null when the server
 * sent NaN for it.
 */
package com.dough.tw.amargination;

import androidx.annotation.Nullable;

import com.dough.trade.model.Cost;
import com.dough.trade.model.Security;

import java.util.ArrayList;
import java.util.List;

import tasty.common.Percent;

/**
 * A group of the margin report: an underlying at the top, its strategies nested in it, with what each requires.
 * Filled by {@link TwAmarginationService} from the server's report.
 */
public class CapitalRequirementsGroup {
    final String description;
    final String simpleDescription;
    @Nullable
    final Security underlying;
    final String marginCalculationType;
    /**
     * Not final: toGroup assigns these after the constructor runs, through package access, so
     * nothing outside this package sets them.
     */
    Cost marginRequirement;
    Cost initialRequirement;
    Cost maintenanceRequirement;
    Cost buyingPower;
    Cost alternativeMinimumCharge;
    Cost finraAlternativeMinimumCharge;
    Cost alternativeVegaMinimumCharge;
    Cost alternativeExtrinsicMinimumCharge;
    Percent expectedPriceRangeUp;
    Percent expectedPriceRangeDown;
    Percent pointOfNoReturn;
    Percent priceIncrease;
    Percent priceDecrease;
    boolean hasElevatedEarningsRequirements;
    boolean includesWorkingOrder;
    @Nullable
    private CapitalRequirementsGroup parent;
    /**
     * Children are appended in the order they are added; the getters return these lists
     * themselves.
     */
    private final List<CapitalRequirementsGroup> groups = new ArrayList<>();
    private final List<CapitalRequirementsPositionEntry> positionEntries = new ArrayList<>();

    CapitalRequirementsGroup(String description, String simpleDescription, @Nullable Security underlying, String marginCalculationType) {
        this.description = description;
        this.simpleDescription = simpleDescription;
        this.underlying = underlying;
        this.marginCalculationType = marginCalculationType;
    }

    /**
     * A group belongs under one parent: this sets parent but never removes the group from an
     * earlier parent's list.
     */
    void addGroup(CapitalRequirementsGroup group) {
        group.parent = this;
        this.groups.add(group);
    }

    /**
     * The same back link as addGroup, for positions: the entry's parent group becomes this group.
     */
    void addPositionEntry(CapitalRequirementsPositionEntry entry) {
        entry.setParentGroup(this);
        this.positionEntries.add(entry);
    }

    /** The top group this one is nested in (itself at the top). */
    public CapitalRequirementsGroup getUnderlyingParent() {
        // Follows parent links recursively until one is null; e.g. a group nested two levels down
        // reaches the top after two hops and returns it.
        return null == this.parent ? this : this.parent.getUnderlyingParent();
    }

    public String getDescription() {
        return this.description;
    }

    public String getSimpleDescription() {
        return this.simpleDescription;
    }

    /** The underlying of a top group; null for a group of no single underlying. */
    @Nullable
    public Security getUnderlying() {
        return this.underlying;
    }

    public String getMarginCalculationType() {
        return this.marginCalculationType;
    }

    public List<CapitalRequirementsGroup> getGroups() {
        return this.groups;
    }

    public List<CapitalRequirementsPositionEntry> getPositionEntries() {
        return this.positionEntries;
    }

    // region requirements
    public Cost getMarginRequirement() {
        return this.marginRequirement;
    }

    public Cost getInitialRequirement() {
        return this.initialRequirement;
    }

    public Cost getMaintenanceRequirement() {
        return this.maintenanceRequirement;
    }

    public Cost getBuyingPower() {
        return this.buyingPower;
    }

    public Cost getAlternativeMinimumCharge() {
        return this.alternativeMinimumCharge;
    }

    public Cost getFinraAlternativeMinimumCharge() {
        return this.finraAlternativeMinimumCharge;
    }

    public Cost getAlternativeVegaMinimumCharge() {
        return this.alternativeVegaMinimumCharge;
    }

    public Cost getAlternativeExtrinsicMinimumCharge() {
        return this.alternativeExtrinsicMinimumCharge;
    }

    public Percent getExpectedPriceRangeUp() {
        return this.expectedPriceRangeUp;
    }

    public Percent getExpectedPriceRangeDown() {
        return this.expectedPriceRangeDown;
    }

    public Percent getPointOfNoReturn() {
        return this.pointOfNoReturn;
    }

    /** How far up the price is stressed for this group's risk. */
    public Percent getPriceIncrease() {
        return this.priceIncrease;
    }

    /** How far down the price is stressed for this group's risk. */
    public Percent getPriceDecrease() {
        return this.priceDecrease;
    }

    public boolean getHasElevatedEarningsRequirements() {
        return this.hasElevatedEarningsRequirements;
    }

    public boolean isIncludesWorkingOrder() {
        return this.includesWorkingOrder;
    }
    // endregion
}
