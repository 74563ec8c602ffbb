/*
 * Base for chain rows drawn as pills; it tags each with the PILL_VIEW row type and provides an
 * expired flag and a formatted days-to-expiration string.
 */
package tasty.ui.orderchains;

import com.dough.text.SecurityFormatter;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.OptionUtil;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderChainNode;

import java.util.Date;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

/**
 * Represents a row that displays a {@link SecurityEntry} using the PillView UI.
 *
 * Subclasses of PillViewRow implement {@link #getPillViewEntry} to return the SecurityEntry to display.
 */
public abstract class PillViewRow extends BaseChainRowEntry {

    public PillViewRow(OrderChain orderChain, OrderChainNode orderChainNode) {
        super(orderChain, orderChainNode, OrderChainRowType.PILL_VIEW);
    }

    @JsMethod
    public abstract SecurityEntry getPillViewEntry();

    /**
     * Default for rows that cannot expire; OrderNodeLegRow overrides it.
     */
    public boolean isExpired() { return false; }

    @JsProperty
    public String getDaysToExpiration() {
        // Days are counted from when the node occurred, falling back to the chain's last
        // occurrence time, not from the current time; with neither date available the method
        // returns null instead of a string.
        Date occurredAt = getNode().getOccurredAt();
        if (null == occurredAt) occurredAt = getOrderChain().getComputedData().getLastOccurredAt();
        if (null == occurredAt) return null;
        SecurityEntry securityEntry = getPillViewEntry();
        // The AM-settled flag of the entry's security is passed along so the day count can follow
        // that settlement style.
        int daysToExpiration = OptionUtil.daysToExpiration(occurredAt.getTime(), securityEntry.getExpirationDate(), securityEntry.getSecurity().isAmSettled());

        return SecurityFormatter.daysToExpiration(daysToExpiration);
    }
}
