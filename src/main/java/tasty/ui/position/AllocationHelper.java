/*
 * Builds allocation data for one account from its capital requirements. Each group becomes a
 * security entry whose percent is the group's buying power divided by the account's total buying
 * power, and groups with zero or debit buying power are dropped. Entries are bucketed by asset
 * type. Each bucket is then sorted by percent, and every entry gets an alpha between 0.25 and 1.0
 * based on its place between the bucket's smallest and largest percent.
 */
package tasty.ui.position;

import com.dough.text.TextBundle;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.amargination.CapitalRequirements;
import com.dough.tw.amargination.CapitalRequirementsGroup;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;
import com.dough.tw.model.TwAccount;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import tasty.common.Percent;
import tasty.common.util.ListUtil;
import tasty.common.util.NullSafeUtil;

class AllocationHelper {

    /**
     * Sorts in ascending order of percent, so after sorting the first entry holds the minimum and
     * the last holds the maximum.
     */
    private static final Comparator<AllocationSecurityEntry> ENTRY_COMPARATOR = Comparator.comparing(AllocationSecurityEntry::getPercent);

    /**
     * WARRANT is folded into STOCK, and any type not listed here becomes UNKNOWN.
     */
    static AssetType mapAssetTypeToAllocationAssetType(AssetType assetType) {
        switch (assetType) {
            case STOCK:
            case WARRANT:
                return AssetType.STOCK;
            case OPTION:
                return AssetType.OPTION;
            case FUTURES:
                return AssetType.FUTURES;
            case FUTURES_OPTION:
                return AssetType.FUTURES_OPTION;
            case CRYPTO:
                return AssetType.CRYPTO;
            case BOND:
                return AssetType.BOND;
            case FIXED_INCOME:
                return AssetType.FIXED_INCOME;
            case INDEX:
                return AssetType.INDEX;
            default:
                return AssetType.UNKNOWN;
        }
    }

    static String mapAssetTypeToDisplayName(AssetType assetType) {
        AssetType convertedAssetType = mapAssetTypeToAllocationAssetType(assetType);
        // UNKNOWN gets the literal label "Other" instead of a text bundle lookup.
        if (convertedAssetType == AssetType.UNKNOWN) {
            return "Other";
        }
        return TextBundle.SECURITY.getNestedText(convertedAssetType);
    }

    static Map<AssetType, AllocationAssetTypeEntry> createAllocationEntries(TwAccount account) {
        CapitalRequirements capitalRequirements = account.getCapitalRequirements();
        Cost portfolioTotal = capitalRequirements.getTotalBuyingPower();

        Map<AssetType, AllocationAssetTypeEntry> securityEntriesMap = new HashMap<>();
        // computeIfAbsent creates a bucket only when its first entry arrives, so every bucket in
        // the map holds at least one entry.
        capitalRequirements.getGroups().stream()
                .map(group -> buildSecurityEntry(group, portfolioTotal))
                .filter(Objects::nonNull)
                .forEach(entry -> securityEntriesMap
                        .computeIfAbsent(entry.getAssetType(), AllocationAssetTypeEntry::new)
                        .addSecurityEntry(entry)
                );
        for (AllocationAssetTypeEntry allocationAssetTypeEntry : securityEntriesMap.values()) {
            List<AllocationSecurityEntry> securityEntries = allocationAssetTypeEntry.getSecurityEntries();
            securityEntries.sort(ENTRY_COMPARATOR);
            // The bucket is never empty, so the first and last entries both exist here.
            Percent max = ListUtil.getLast(securityEntries).getPercent();
            Percent min = ListUtil.getFirst(securityEntries).getPercent();
            // When all entries share one percent, including a single-entry bucket, min becomes
            // zero so the alpha divisor is not zero; a lone 40% entry then gets (0.4 - 0) / (0.4 -
            // 0) * 0.75 + 0.25 = 1.0.
            if (min.equals(max)) {
                min = Percent.ZERO;
            }
            for (AllocationSecurityEntry securityEntry : securityEntries) {
                securityEntry.setAlpha(calculateAlpha(securityEntry, min, max));
            }
        }
        return securityEntriesMap;
    }

    static double calculateAlpha(AllocationSecurityEntry securityEntry, Percent min, Percent max) {
        // This maps min linearly to 0.25 and max to 1.0; for example, with min 10%, max 50% and an
        // entry at 30%, the result is (0.3 - 0.1) / 0.4 * 0.75 + 0.25 = 0.625.
        return ((securityEntry.getPercent().getDecimal() - min.getDecimal()) / (max.getDecimal() - min.getDecimal())) * 0.75 + 0.25;
    }

    static AllocationSecurityEntry buildSecurityEntry(CapitalRequirementsGroup group, Cost portfolioTotalValue) {
        String symbol;
        AssetType assetType;
        // A group without an underlying takes its label from its description and its type from its
        // first position. A group with an underlying uses the translated symbol and the folded
        // asset type.
        if (group.getUnderlying() == null) {
            symbol = group.getDescription();
            assetType = calculateAssetTypeForNonUnderlying(group.getPositionEntries());
        } else {
            symbol = TwSymbolUtil.INSTANCE.translate(group.getUnderlying());
            assetType = mapAssetTypeToAllocationAssetType(group.getUnderlying().getAssetType());
        }
        // A missing buying power counts as zero, so that group is then skipped by returning null.
        Cost buyingPowerValue = NullSafeUtil.orDefault(group.getBuyingPower(), Cost.ZERO);
        if (buyingPowerValue.isZero() || buyingPowerValue.isDebit()) {
            return null;
        }
        // The percent is the share of the portfolio; for example, buying power 2,000 against a
        // total of 10,000 gives a decimal of 0.2.
        return new AllocationSecurityEntry(assetType, Percent.fromDecimal(buyingPowerValue.getValue() / portfolioTotalValue.getValue()), buyingPowerValue, symbol, hasOptions(group));
    }

    static AssetType calculateAssetTypeForNonUnderlying(List<CapitalRequirementsPositionEntry> positionEntries) {
        if (null != positionEntries && !positionEntries.isEmpty()) {
            // This returns the first position's asset type as is, without the folding done by
            // mapAssetTypeToAllocationAssetType.
            return positionEntries.get(0).getSecurity().getAssetType();
        }
        return AssetType.UNKNOWN;
    }

    static boolean hasOptions(CapitalRequirementsGroup group) {
        CapitalRequirementsPositionEntry first = ListUtil.getFirst(group.getPositionEntries());
        // Returns false when the first entry is null. Otherwise it returns true if any position's
        // security is option-like.
        return null != first && group.getPositionEntries().stream().anyMatch(entry -> entry.getSecurity().getAssetType().isOptionLike());
    }
}
