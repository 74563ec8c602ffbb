/*
 * Converts between the chart's lowercase order-type strings and OrderType values, and builds the
 * price label shown for a chart order. Both conversions are stateless and throw
 * UnsupportedOperationException for anything they do not recognize. The price label uses a fixed
 * prefix for stop-market and limit orders.
 */
package tasty.ui.util;

import com.dough.text.OrderStatusFormatter;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Security;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.QuotePriceFormatter;

import tasty.ui.orderentry.TradingOnChartsOrder;

public class TradingOnChartsTranslateUtil {

	/**
	 * Matching is exact and case-sensitive, so "Stop" throws, and a null argument fails with
	 * NullPointerException.
	 */
	public static OrderType toOrderType(String dxType) {
		if(dxType.equals("stop")) {
			return OrderType.STOP_MARKET;
		} else if(dxType.equals("limit")) {
			return OrderType.LIMIT;
		} else if(dxType.equals("market")) {
			return OrderType.MARKET;
		} else {
			throw new UnsupportedOperationException(dxType + " is not supported yet. ");
		}
	}
	
	/**
	 * Stop-like is tested first, so a type that also counts as limit-like maps to "stop".
	 */
	public static String toDxOrderTypeString(OrderType orderType) {
		if(OrderType.isStopLike(orderType)) {
			return "stop";
		} else if(OrderType.isLimitLike(orderType)) {
			return "limit";
		} else if(OrderType.isMarketLike(orderType)) {
			return "market";
		} else {
			throw new UnsupportedOperationException(orderType.name() + " is not supported yet. ");
		}
	} 
	
	
	private static final String STOP_MARKET_PREFIX = "STP ";
	private static final String LIMIT_PREFIX = "LMT ";
	
	public static String toOrderPrice(TradingOnChartsOrder order) {
		// The parsed Security is passed to every price-formatting call below.
		Security security = TwSymbolUtil.INSTANCE.parse(order.security.getSymbol());
		if(order.originalOrderType == OrderType.STOP_MARKET) {
			return STOP_MARKET_PREFIX + QuotePriceFormatter.format(order.stopTriggerPrice, security);
		} else if(order.originalOrderType== OrderType.LIMIT) {
			return LIMIT_PREFIX + QuotePriceFormatter.format(order.limitPrice, security);
		} 
		// Any other original type goes to the generic formatter, with NaN as the last price
		// argument.
		return
		OrderStatusFormatter.formatPrice(order.originalOrderType, security, 
				order.limitPrice, order.stopTriggerPrice, Double.NaN);
	}
	
	
}
