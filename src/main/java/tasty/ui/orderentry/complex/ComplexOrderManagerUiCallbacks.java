/*
 * UI hooks exported to JavaScript that show the bracket view or pairs trading from an entry or a
 * status, each returning a RequestState.
 */
package tasty.ui.orderentry.complex;

import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.util.RequestState;

import jsinterop.annotations.JsType;

@JsType
public interface ComplexOrderManagerUiCallbacks {
    RequestState showBracketOrderView();
    RequestState openNewPairsTrading(ComplexOrderEntry complexOrderEntry);
    RequestState openEditPairsTrading(ComplexOrderStatus complexOrderStatus);
}
