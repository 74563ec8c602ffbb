/*
 * Selects which profit/loss calculation a zone is evaluated with; each constant forwards to a
 * different CurveAnalysisManager method and carries its own label, and @JsType exposes the enum to
 * JavaScript.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.trade.model.Cost;

import jsinterop.annotations.JsType;

@JsType
public enum CurveAnalysisZoneMode {
    /**
     * Asks the manager for the theoretical P/L at the given price.
     */
    THEO {
        @Override
        public Cost calcProfitLossAt(CurveAnalysisManager analysisManager, double price) {
            return analysisManager.calcTheoProfitLossAt(price);
        }

        @Override
        public String getDisplayName() {
            return "P/L THEO";
        }
    },
    /**
     * Asks the manager for the P/L at expiration at the given price.
     */
    AT_EXP {
        @Override
        public Cost calcProfitLossAt(CurveAnalysisManager analysisManager, double price) {
            return analysisManager.calcExpirationProfitLossAt(price);
        }

        @Override
        public String getDisplayName() {
            return "P/L @ EXP";
        }
    },
    /**
     * The lone semicolon ends the constant list so the abstract methods can follow; every constant
     * must override both.
     */
    ;

    public abstract Cost calcProfitLossAt(CurveAnalysisManager analysisState, double price);
    public abstract String getDisplayName();
}
