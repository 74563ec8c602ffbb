/*
 * A CurveAnalysisSecurityEntry that has no account, no underlying SecurityEntry and no quantity.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.computed.ImmutableProperty;
import com.dough.trade.model.Account;
import com.dough.trade.model.SecurityEntry;

public class CurveAnalysisTotalsEntry extends CurveAnalysisSecurityEntry {
    /**
     * alwaysNull fixes the account at null, so accountProperty never reports one.
     */
    private final ReadOnlyProperty<Account> account = ImmutableProperty.alwaysNull();

    public CurveAnalysisTotalsEntry() {
        // Clears the quantity inherited from the base class.
        quantity.set(null);
    }

    @Override
    public ReadOnlyProperty<Account> accountProperty() {
        return account;
    }

    @Override
    public SecurityEntry getSecurityEntry() {
        return null;
    }
}
