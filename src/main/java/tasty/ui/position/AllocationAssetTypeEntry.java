/*
 * Groups allocation security entries under one asset type and reports their summed buying power.
 * The display description is fixed at construction through AllocationHelper's name mapping, so
 * unmapped types show as "Other". The entry list is returned directly, so AllocationHelper's sort
 * and any caller work on the same mutable list.
 */
package tasty.ui.position;

import com.dough.trade.model.AssetType;

import java.util.ArrayList;
import java.util.List;

import jsinterop.annotations.JsProperty;

public class AllocationAssetTypeEntry {

    private final AssetType assetType;
    private final String description;
    private final List<AllocationSecurityEntry> securityEntries;

    public AllocationAssetTypeEntry(AssetType assetType) {
        this.assetType = assetType;
        this.description = AllocationHelper.mapAssetTypeToDisplayName(assetType);
        this.securityEntries = new ArrayList<>();
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public String getDescription() {
        return description;
    }

    @JsProperty
    public List<AllocationSecurityEntry> getSecurityEntries() {
        return securityEntries;
    }

    @JsProperty
    public double getTotalBuyingPower() {
        // This sums the Cost value of each entry on every call; for example, entries worth 100 and
        // 250 give 350.
        return securityEntries.stream()
                .mapToDouble(symbolTreeContent -> symbolTreeContent.getValue().getValue())
                .sum();
    }

    public void addSecurityEntry(AllocationSecurityEntry entry) {
        securityEntries.add(entry);
    }
}
