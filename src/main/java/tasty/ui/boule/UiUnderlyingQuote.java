package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.QuotePriceFormatter;

import java.util.function.ToDoubleFunction;

import jsinterop.annotations.JsType;

/**
 * Fields of UnderlyingQuote
 */
@JsType
public enum UiUnderlyingQuote implements UiBouleField<Quote> {
	IV_INDEX(UnderlyingQuote.Property.impliedVolatilityIndex, (UiFormatter<UnderlyingQuote>) quote -> DataFormatUtil.ivIndex(quote.getImpliedVolatilityIndex())),
	IV_RANK(UnderlyingQuote.Property.impliedVolatilityRank, (UiFormatter<UnderlyingQuote>) quote -> DataFormatUtil.ivRank(quote.getImpliedVolatilityRank())),
	/**
	 * IV_PERCENTILE through IV_HV_30_DAY_DIFF all format through DataFormatUtil.ivRank, so they
	 * share its output style.
	 */
	IV_PERCENTILE(UnderlyingQuote.Property.impliedVolatilityPercentile, (UiFormatter<UnderlyingQuote>)quote -> DataFormatUtil.ivRank(quote.getImpliedVolatilityPercentile())),
	IV_30_DAY(UnderlyingQuote.Property.impliedVolatility30Day, (UiFormatter<UnderlyingQuote>)quote -> DataFormatUtil.ivRank(quote.getImpliedVolatility30Day())),
	HV_30_DAY(UnderlyingQuote.Property.historicalVolatility30Day, (UiFormatter<UnderlyingQuote>)quote -> DataFormatUtil.ivRank(quote.getHistoricalVolatility30Day())),
	HV_60_DAY(UnderlyingQuote.Property.historicalVolatility60Day, (UiFormatter<UnderlyingQuote>)quote -> DataFormatUtil.ivRank(quote.getHistoricalVolatility60Day())),
	HV_90_DAY(UnderlyingQuote.Property.historicalVolatility90Day, (UiFormatter<UnderlyingQuote>)quote -> DataFormatUtil.ivRank(quote.getHistoricalVolatility90Day())),
	IV_HV_30_DAY_DIFF(UnderlyingQuote.Property.ivHv30DayDifference, (UiFormatter<UnderlyingQuote>)quote -> DataFormatUtil.ivRank(quote.getIvHv30DayDifference())),
	LIQUIDITY_RATING(UnderlyingQuote.Property.liquidityRating, (UiFormatter<UnderlyingQuote>)quote -> DataFormatUtil.liquidityRating(quote.getLiquidityRating())),
	DIVIDEND_YIELD(UnderlyingQuote.Property.dividendYield, (UiFormatter<UnderlyingQuote>)quote -> DataFormatUtil.dividendYield(quote.getDividendYield())),
	BETA(UnderlyingQuote.Property.beta, (UiFormatter<UnderlyingQuote>)quote -> DataFormatUtil.beta(quote.getBeta())),
	HIGH_LIMIT_PRICE(UnderlyingQuote::getHighLimitPrice, UnderlyingQuote.Property.highLimitPrice),
	LOW_LIMIT_PRICE(UnderlyingQuote::getLowLimitPrice,UnderlyingQuote.Property.lowLimitPrice),
	YEAR_LOW(UnderlyingQuote::getYearLow,UnderlyingQuote.Property. yearLow),
	YEAR_HIGH(UnderlyingQuote::getYearHigh,UnderlyingQuote.Property.yearHigh),
	/**
	 * SECTOR and INDUSTRY show the getter's string unchanged.
	 */
	SECTOR(UnderlyingQuote.Property.sector, (UiFormatter<UnderlyingQuote>)UnderlyingQuote::getSector),
	INDUSTRY(UnderlyingQuote.Property.industry, (UiFormatter<UnderlyingQuote>)UnderlyingQuote::getIndustry),
	;
	
	private final Key key;
	private final UiFormatter<Quote> formatter;
	
	/**
	 * Reads the double through leftCall and prices it with the quote's Security. This runs only
	 * after wrap has confirmed the quote's type.
	 */
	UiUnderlyingQuote(final ToDoubleFunction<UnderlyingQuote> leftCall, final Key key) {
		this.key = key;
		this.formatter = wrap(quote -> QuotePriceFormatter.format(leftCall.applyAsDouble(quote), quote.getSecurity()));
	}
	
	UiUnderlyingQuote(final Key key, final UiFormatter<UnderlyingQuote> formatter) {
		this.key = key;
		this.formatter = wrap(formatter);
	}

	/**
	 * Package-visible so that UiUnderlyingQuoteDirection can wrap its formatter the same way. A
	 * null or other Quote fails the instanceof check and yields null.
	 */
	static UiFormatter<Quote> wrap(final UiFormatter<UnderlyingQuote> formatter) {
		return quote -> {
			if (quote instanceof UnderlyingQuote) {
				return formatter.format((UnderlyingQuote)quote);
			}
			return null;
		};
	}
	
	@Override
	public Key getKey() {
		return key;
	}
	
	public UiFormatter<Quote> getFormatter() {
		return formatter;
	}
}
