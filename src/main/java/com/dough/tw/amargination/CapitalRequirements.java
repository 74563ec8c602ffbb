/*
 * Holds the totals of one margin report, fixed at construction, and two lists that
 * TwAmarginationService.toCapitalRequirements fills after building it: the top groups and the SPAN
 * scenario groups. Both getters hand out the live lists, so whatever a caller adds or reorders
 * changes the report itself.
 */
package com.dough.tw.amargination;

import com.dough.trade.model.Cost;

import java.util.ArrayList;
import java.util.List;

/** An account's margin report: its totals, its groups by underlying and the SPAN scenarios of its futures. */
public class CapitalRequirements {
    private final Cost marginRequirement;
    private final Cost initialRequirement;
    private final Cost maintenanceRequirement;
    private final Cost totalBuyingPower;
    private final List<CapitalRequirementsGroup> groups = new ArrayList<>();
    private final List<SpanScenariosUnderlyingGroup> spanScenariosUnderlyingGroups = new ArrayList<>();

    /**
     * Package-private, so only code in this package builds reports; any of the four costs is null
     * when the server sent NaN for it.
     */
    CapitalRequirements(Cost marginRequirement, Cost initialRequirement, Cost maintenanceRequirement, Cost totalBuyingPower) {
        this.marginRequirement = marginRequirement;
        this.initialRequirement = initialRequirement;
        this.maintenanceRequirement = maintenanceRequirement;
        this.totalBuyingPower = totalBuyingPower;
    }

    public Cost getMarginRequirement() {
        return this.marginRequirement;
    }

    public Cost getInitialRequirement() {
        return this.initialRequirement;
    }

    public Cost getMaintenanceRequirement() {
        return this.maintenanceRequirement;
    }

    /** The buying power the positions use. */
    public Cost getTotalBuyingPower() {
        return this.totalBuyingPower;
    }

    /** The top groups (sortable in place). */
    public List<CapitalRequirementsGroup> getGroups() {
        return this.groups;
    }

    public List<SpanScenariosUnderlyingGroup> getSpanScenariosUnderlyingGroups() {
        return this.spanScenariosUnderlyingGroups;
    }
}
