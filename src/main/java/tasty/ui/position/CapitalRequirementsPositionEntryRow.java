/*
 * Table row for one position in a capital requirements breakdown. It wraps a single
 * CapitalRequirementsPositionEntry, carries no cost figures of its own and has no children, so it
 * is never expandable. The asset type is converted once, when the row is built.
 * lookupPositionEntries maps the wrapped entry to the account's live position.
 * getCapReqPositionEntries returns the entry itself, so parent rows and the sort comparator can
 * treat this row like any other.
 */
package tasty.ui.position;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.util.DataFormatUtil;
import com.dough.trade.util.OptionUtil;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import jsinterop.annotations.JsProperty;

public class CapitalRequirementsPositionEntryRow extends CapitalRequirementsRow {
    private CapitalRequirementsPositionEntry capitalRequirementsPositionEntry;
    private String instrumentType;

    private CapitalRequirementsPositionEntryRow(CapitalRequirementsPositionEntry capitalRequirementsPositionEntry, String underlyingSecurity, String type, int indentationLevel) {
        // Uses the shorter base constructor, so every cost and percent column stays null, the
        // child list is empty and the row starts collapsed. The security symbol becomes the
        // detailed description, and the description itself is null.
        super(null, null, null, null, null, null, null, null, null,
              underlyingSecurity, type, indentationLevel, capitalRequirementsPositionEntry.getSecurity().getSymbol(), null,
              null, null, false);
        this.capitalRequirementsPositionEntry = capitalRequirementsPositionEntry;
        this.instrumentType = TwSymbolUtil.toTwAssetType(capitalRequirementsPositionEntry.getSecurity().getAssetType());
    }

    public CapitalRequirementsPositionEntry getCapitalRequirementsPositionEntry() {
        return capitalRequirementsPositionEntry;
    }

    public String getInstrumentType() {
        return instrumentType;
    }

    @JsProperty
    public Security getSecurity() {
        return capitalRequirementsPositionEntry.getSecurity();
    }

    @JsProperty
    public String getQuantity() {
        return DataFormatUtil.quantity(capitalRequirementsPositionEntry.getQuantity(), capitalRequirementsPositionEntry.getPositionType(), capitalRequirementsPositionEntry.getSecurity());
    }

    @Override
    public List<PositionEntry> lookupPositionEntries(Account account) {
        final PositionEntry positionEntry = lookupPositionEntry(capitalRequirementsPositionEntry, account);
        // A missing position or a fixed-income-like security gives an empty list, the same filter
        // appendEntries applies. With an empty list, shouldHideCheckbox hides this row's checkbox.
        if (null != positionEntry && !positionEntry.getSecurity().getAssetType().isFixedIncomeLike()) {
            return Collections.singletonList(positionEntry);
        }
        return Collections.emptyList();
    }

    @Override
    public List<CapitalRequirementsPositionEntry> getCapReqPositionEntries() {
        return null == capitalRequirementsPositionEntry ? Collections.emptyList() : Collections.singletonList(capitalRequirementsPositionEntry);
    }

    public static CapitalRequirementsRow positionEntry(CapitalRequirementsPositionEntry capitalRequirementsPositionEntry, String symbol, String type, int indentationLevel) {
        return new CapitalRequirementsPositionEntryRow(capitalRequirementsPositionEntry, symbol, type, indentationLevel);
    }

    public boolean isExpired() {
        return OptionUtil.isExpired(capitalRequirementsPositionEntry.getSecurity(), new Date());
    }
}
