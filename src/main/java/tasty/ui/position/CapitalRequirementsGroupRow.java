/*
 * Turns a margin-calculation group into a table row whose totals come straight from the group, and
 * builds the row's subtree of child rows recursively. getChildren walks the group. A group without
 * nested groups yields one position-entry row per entry, while nested groups recurse through
 * groupedResult, each level indented one deeper than its parent. The constructor links every child
 * back to the new row as its parent. The entry lookups walk the group held in groupResult rather
 * than the child rows.
 */
package tasty.ui.position;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.amargination.CapitalRequirementsGroup;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsMethod;

public class CapitalRequirementsGroupRow extends CapitalRequirementsRow {
	protected final CapitalRequirementsGroup groupResult;

	/**
	 * Builds a row at indentation 0 with no children; an empty detailedDescription falls back to
	 * the subtotal label built by the full constructor.
	 */
	protected CapitalRequirementsGroupRow(CapitalRequirementsGroup groupResult, String description, String underlyingSecurity, String type, String detailedDescription) {
		this(groupResult, description, underlyingSecurity, type, detailedDescription, 0, Collections.emptyList());
	}

	/**
	 * When detailedDescription is empty, the label becomes underlyingSecurity, type and "Subtotal"
	 * joined by single spaces, so "ABC" and "Spread" give "ABC Spread Subtotal". A null
	 * detailedDescription would throw at the isEmpty call.
	 */
	protected CapitalRequirementsGroupRow(CapitalRequirementsGroup groupResult, String description, String underlyingSecurity, String type, String detailedDescription, int indentationLevel, List<CapitalRequirementsRow> children) {
		super(description,
				groupResult.getMarginRequirement(),
				groupResult.getInitialRequirement(),
				groupResult.getBuyingPower(),
				groupResult.getMaintenanceRequirement(),
				groupResult.getAlternativeMinimumCharge(),
				groupResult.getFinraAlternativeMinimumCharge(),
				groupResult.getAlternativeVegaMinimumCharge(),
				groupResult.getAlternativeExtrinsicMinimumCharge(),
				underlyingSecurity,
				type,
				detailedDescription.isEmpty() ? underlyingSecurity + " " + type + " Subtotal" : detailedDescription,
				indentationLevel,
				children,
				false,
				groupResult.getExpectedPriceRangeUp(),
				groupResult.getExpectedPriceRangeDown(),
				groupResult.getPointOfNoReturn(),
				groupResult.getHasElevatedEarningsRequirements()
		);
		// Parent links are set here because the child rows are built before this row exists.
		for (CapitalRequirementsRow child : children) {
			child.setParent(this);
		}
		this.groupResult = groupResult;
	}

	@Override
	@JsMethod
	public boolean isIncludesWorkingOrder() {
		return groupResult.isIncludesWorkingOrder();
	}

	public static CapitalRequirementsRow groupedResult(CapitalRequirementsGroup group, String description, String symbol, String type, int indentationLevel) {
		return new CapitalRequirementsGroupRow(group, description, symbol, type, "", indentationLevel, getChildren(group, indentationLevel));
	}

	public static CapitalRequirementsRow securityGroupRow(CapitalRequirementsGroup group) {
		// The group description is parsed as a symbol, and only asset types whose underlying is
		// futures take the futures row type; both kinds of row start at indentation 1.
		boolean isFutureLike = TwSymbolUtil.INSTANCE.parse(group.getDescription()).getAssetType().isUnderlyingFutures();
		return isFutureLike ?
				CapitalRequirementsFuturesSecurityRow.groupedResult(group, 1) :
				CapitalRequirementsSecurityRow.groupedResult(group, 1);
	}

	protected static List<CapitalRequirementsRow> getChildren(CapitalRequirementsGroup group, int indentationLevel) {
		String simpleDescription = group.getSimpleDescription();
		List<CapitalRequirementsRow> children = new ArrayList<>();
		if (group.getGroups().isEmpty()) {
			for (CapitalRequirementsPositionEntry positionEntry : group.getPositionEntries()) {
				children.add(CapitalRequirementsPositionEntryRow.positionEntry(
						positionEntry,
						TwSymbolUtil.INSTANCE.translate(positionEntry.getSecurity().getUnderlyingSecurity()),
						group.getMarginCalculationType(),
						indentationLevel + 1));
			}
		} else {
			for (CapitalRequirementsGroup nestedGroup : group.getGroups()) {
				// Nested groups pass an empty type and detailed description, so a nested row is
				// labelled with this group's simple description, a space, the empty type, another
				// space and "Subtotal".
				children.add(groupedResult(nestedGroup, nestedGroup.getSimpleDescription(), simpleDescription, "", indentationLevel + 1));
			}
		}
		return children;
	}

	public CapitalRequirementsGroup getGroupResult() {
		return groupResult;
	}

	@Override
	public List<PositionEntry> lookupPositionEntries(Account account) {
		// Collects entries into a fresh list on each call by walking groupResult through
		// appendEntries.
		List<PositionEntry> acc = new ArrayList<>();
		appendEntries(account, acc, groupResult);
		return acc;
	}

	@Override
	public List<CapitalRequirementsPositionEntry> getCapReqPositionEntries() {
		List<CapitalRequirementsPositionEntry> acc = new ArrayList<>();
		appendCapReqEntries(acc, groupResult);
		return acc;
	}
}
