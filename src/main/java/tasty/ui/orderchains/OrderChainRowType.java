/*
 * Row kinds that rows are tested against through isA; exported to JavaScript.
 */
package tasty.ui.orderchains;

import jsinterop.annotations.JsType;

@JsType
public enum OrderChainRowType {
  CHAIN_HEADER,
  CHAINS_TOTALS,
  NODE_HEADER,
  PILL_VIEW,
}
