/*
 * Defines the columns a position table can show, each pairing a boule field that reads a cell
 * value from a BasePositionRowEntry with a comparator that sorts rows by the same value, plus a
 * width and a text alignment. Each constant picks an overloaded constructor by the static type of
 * its first argument. Typed constructors wrap the field and the comparator with the same accessor
 * (quote, position statistics, position entry, underlying quote or option quote), so display and
 * sorting read one object. All constructors chain down to the four-argument one, which fills
 * defaults of SMALL width and RIGHT alignment where none is given.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.PositionComparators;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.QuoteComparators;
import com.dough.trade.model.StockQuoteComparators;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.model.UnderlyingQuoteComparators;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.util.ImmutableSet;

import java.util.Comparator;
import java.util.Set;
import java.util.function.Function;

import jsinterop.annotations.JsType;

import tasty.common.Percent;
import tasty.common.util.ComparatorUtil;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiBouleDelegateField;
import tasty.ui.boule.UiOptionQuote;
import tasty.ui.boule.UiPositionEntry;
import tasty.ui.boule.UiPositionStatistics;
import tasty.ui.boule.UiPositionStatisticsDirection;
import tasty.ui.boule.UiQuote;
import tasty.ui.boule.UiQuoteDirection;
import tasty.ui.boule.UiQuoteExpiration;
import tasty.ui.boule.UiStockQuote;
import tasty.ui.boule.UiStockQuoteMulti;
import tasty.ui.boule.UiUnderlyingQuote;
import tasty.ui.boule.UiUnderlyingQuoteDirection;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

/**
 * Column types for position rows, each combining a boule field with a comparator over
 * {@link BasePositionRowEntry}.
 */
@JsType
public enum PositionRowColumnType implements BouleColumnType<BasePositionRowEntry> {
  /**
   * Goes through the UiPositionStatistics constructor, so both the field and the comparator read
   * from GET_POSITION_STATISTICS.
   */
  BETA(
      UiPositionStatistics.BETA,
      PositionComparators.BETA
  ),
  BETA_WEIGHTED_DELTA_NET(
      UiPositionStatistics.BETA_WEIGHTED_DELTA_NET,
      PositionComparators.BETA_WEIGHTED_DELTA),
  /**
   * The double comparator over PositionEntry is wrapped by ComparatorUtil.nullsLast and then
   * delegated through getPositionEntry by the UiPositionEntry constructor.
   */
  CLOSE_PRICE(
      UiPositionEntry.CLOSE_PRICE,
      ComparatorUtil.nullsLast(Comparator.comparingDouble(PositionEntry::getClosePrice))
  ),
  COST(
      UiPositionStatisticsDirection.COST,
      PositionComparators.COST),
  COST_PER_QTY(
      UiPositionStatisticsDirection.COST_PER_QTY,
      PositionComparators.COST_PER_QTY),
  CURRENT_VALUE(
      UiPositionStatisticsDirection.NET_LIQ,
      PositionComparators.NET_LIQ),
  CURRENT_VALUE_PER_QTY(
      UiPositionStatisticsDirection.NET_LIQ_PER_QTY,
      PositionComparators.CURRENT_VALUE_PER_QTY),
  DAY_GAIN(
      UiPositionStatisticsDirection.DAY_GAIN,
      PositionComparators.DAY_GAIN),
  DAY_GAIN_CHANGE(
      UiPositionStatisticsDirection.DAY_GAIN_CHANGE,
      PositionComparators.DAY_GAIN_CHANGE),
  DAY_GAIN_PER_QTY(
      UiPositionStatisticsDirection.DAY_GAIN_PER_QTY,
      PositionComparators.DAY_GAIN_PER_QTY),
  /**
   * Uses the same field and comparator as DAY_GAIN, so the two columns sort identically; within
   * this enum only the constant itself tells them apart.
   */
  DAY_GAIN_WITH_PERCENT(
      UiPositionStatisticsDirection.DAY_GAIN,
      PositionComparators.DAY_GAIN),
  DAYS_SINCE_CREATED(
      UiPositionStatistics.DAYS_SINCE_CREATED,
      PositionComparators.DAYS_SINCE_CREATED),
  DAYS_TO_EXPIRATION(
      UiPositionStatistics.DAYS_TO_EXPIRATION,
      PositionComparators.DAYS_TO_EXPIRATION
  ),
  DELTA_NET(
      UiPositionStatistics.DELTA_NET,
      PositionComparators.DELTA_NET),
  DELTA_PER_QTY(
      UiPositionStatistics.DELTA_PER_QTY,
      PositionComparators.DELTA_PER_QTY),
  /**
   * UiStockQuote has no matching constructor here, so the delegated field and comparator are built
   * inline on GET_QUOTE; the three-argument constructor then adds RIGHT alignment to the MEDIUM
   * width.
   */
  DIVIDEND_DATE(
      UiBouleBaseField.delegated(UiStockQuote.DIVIDEND_DATE, BasePositionRowEntry.GET_QUOTE),
      ComparatorUtil.delegated(StockQuoteComparators.DIVIDEND_DATE, BasePositionRowEntry.GET_QUOTE),
      WidthSize.MEDIUM
  ),
  /**
   * Matches the UiUnderlyingQuote constructor, which reads through getUnderlyingQuote;
   * forUnderlyingComparable turns an UnderlyingQuote getter into the Comparator<Quote> that
   * constructor expects.
   */
  DIVIDEND_YIELD(
      UiUnderlyingQuote.DIVIDEND_YIELD,
      QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getDividendYield)
  ),
  EARNINGS_DATE(
      UiBouleBaseField.delegated(UiStockQuote.EARNINGS_DATE, BasePositionRowEntry.GET_QUOTE),
      ComparatorUtil.delegated(StockQuoteComparators.EARNINGS_DATE, BasePositionRowEntry.GET_QUOTE),
      WidthSize.MEDIUM
  ),
  EXTRINSIC(
      UiPositionStatistics.EXT,
      PositionComparators.EXTRINSIC
  ),
  EXTRINSIC_RATE_OF_RETURN(
      UiPositionStatisticsDirection.EXTRINSIC_RATE_OF_RETURN,
      PositionComparators.EXTRINSIC_RATE_OF_RETURN
  ),
  GAIN(
      UiPositionStatisticsDirection.GAIN,
      PositionComparators.GAIN),
  GAIN_CHANGE(
      UiPositionStatisticsDirection.GAIN_CHANGE,
      PositionComparators.GAIN_CHANGE),
  GAIN_PER_QTY(
      UiPositionStatisticsDirection.GAIN_PER_QTY,
      PositionComparators.GAIN_PER_QTY),
  /**
   * Shares the field and comparator of GAIN, mirroring the DAY_GAIN pair above.
   */
  GAIN_WITH_PERCENT(
      UiPositionStatisticsDirection.GAIN,
      PositionComparators.GAIN),
  GAMMA_NET(
      UiPositionStatistics.GAMMA_NET,
      PositionComparators.GAMMA_NET),
  GAMMA_PER_QTY(
      UiPositionStatistics.GAMMA_PER_QTY,
      PositionComparators.GAMMA_PER_QTY),
  HV_30_DAY(
      UiUnderlyingQuote.HV_30_DAY,
      QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getHistoricalVolatility30Day)
  ),
  HV_60_DAY(
      UiUnderlyingQuote.HV_60_DAY,
      QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getHistoricalVolatility60Day)
  ),
  HV_90_DAY(
      UiUnderlyingQuote.HV_90_DAY,
      QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getHistoricalVolatility90Day)
  ),
  /**
   * The three-argument underlying-quote constructor fixes the width at LARGE and takes LEFT from
   * here, unlike the RIGHT default most columns get.
   */
  INDUSTRY(
      UiUnderlyingQuote.INDUSTRY,
      QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getIndustry),
      TextAlignment.LEFT
  ),
  /**
   * The cast fixes the target type of the method reference so nullsLast receives a key extractor
   * returning Percent; the option-quote constructor feeds it the result of getOptionQuote, which
   * is null for rows whose quote is not an OptionQuote.
   */
  ITM_PERCENT(
      UiOptionQuote.PROB_ITM,
      ComparatorUtil.nullsLast(
          (Function<OptionQuote, Percent>) OptionQuote::getProbabilityOfInTheMoney)),
  IV_30_DAY(
      UiUnderlyingQuote.IV_30_DAY,
      QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getImpliedVolatility30Day)),
  IV_HV_30_DAY_DIFF(
      UiUnderlyingQuote.IV_HV_30_DAY_DIFF,
      QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getIvHv30DayDifference)),
  /**
   * UiUnderlyingQuoteDirection has no constructor in this enum, so the field and comparator are
   * delegated to getUnderlyingQuote inline.
   */
  IV_INDEX_5_DAY_CHANGE(
      UiBouleBaseField.delegated(
          UiUnderlyingQuoteDirection.IV_INDEX_5_DAY_CHANGE,
          BasePositionRowEntry::getUnderlyingQuote),
      ComparatorUtil.delegated(
          UnderlyingQuoteComparators.IV_INDEX_5_DAY_CHANGE,
          BasePositionRowEntry::getUnderlyingQuote)
  ),
  /**
   * Reads from getQuoteExpiration rather than the row's quote and pairs it with
   * ComparatorUtil.noop() instead of a value comparator.
   */
  IV_PER_EXPIRATION(
      UiBouleBaseField.delegated(
          UiQuoteExpiration.IMPLIED_VOLATILITY,
          BasePositionRowEntry::getQuoteExpiration),
      ComparatorUtil.noop()
  ),
  IV_RANK(
      UiUnderlyingQuote.IV_RANK,
      QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getImpliedVolatilityRank)),
  MARGIN_REQUIREMENT(
      UiPositionStatistics.MARGIN_REQUIREMENT,
      PositionComparators.MARGIN_REQUIREMENT),
  OPTION_IMPLIED_VOLATILITY(
      UiOptionQuote.IMPLIED_VOLATILITY,
      ComparatorUtil.nullsLast((Function<OptionQuote, Percent>) OptionQuote::getImpliedVolatility)
  ),
  OPTION_OPEN_INTEREST(
      UiOptionQuote.OPEN_INTEREST,
      ComparatorUtil.nullsLast(Comparator.comparingDouble(OptionQuote::getOpenInterest))),
  OTM_PERCENT(
      UiOptionQuote.PROB_OTM,
      ComparatorUtil.nullsLast(
          (Function<OptionQuote, Percent>) OptionQuote::getProbabilityOfOutTheMoney)),
  POP(
      UiPositionStatistics.POP,
      PositionComparators.POP
  ),
  PROB_TOUCH(
      UiOptionQuote.PROB_TOUCH,
      ComparatorUtil.nullsLast(
          (Function<OptionQuote, Percent>) OptionQuote::getProbabilityOfTouching)),
  /**
   * Matches the UiQuoteDirection constructor, so the ask is read from the row's GET_QUOTE result
   * for both display and sorting.
   */
  QUOTE_ASK(
      UiQuoteDirection.ASK,
      QuoteComparators.ASK),
  QUOTE_BID(
      UiQuoteDirection.BID,
      QuoteComparators.BID),
  QUOTE_LAST(
      UiQuoteDirection.LAST_PRICE,
      QuoteComparators.LAST),
  /**
   * MID_PRICE is a UiQuote, not a UiQuoteDirection, so this constant goes through the UiQuote
   * constructor; both end up delegating to GET_QUOTE.
   */
  QUOTE_MID(
      UiQuote.MID_PRICE,
      QuoteComparators.MID),
  QUOTE_NET_CHANGE(
      UiQuoteDirection.NET_CHANGE,
      QuoteComparators.CHANGE),
  QUOTE_NET_CHANGE_PERCENT(
      UiQuoteDirection.NET_CHANGE_PERCENT,
      QuoteComparators.CHANGE_PERCENT_DECIMAL),
  REALIZED_DAY_GAIN(
      UiPositionStatisticsDirection.REALIZED_TODAY,
      PositionComparators.REALIZED_TODAY),
  REALIZED_DAY_GAIN_CLOSED(
      UiPositionStatisticsDirection.REALIZED_DAY_GAIN,
      PositionComparators.REALIZED_DAY_GAIN),
  SECTOR(
      UiUnderlyingQuote.SECTOR,
      QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getSector),
      TextAlignment.LEFT
  ),
  THEO_PRICE(
      UiOptionQuote.THEO_PRICE,
      ComparatorUtil.nullsLast(Comparator.comparingDouble(OptionQuote::getTheoreticalPrice))),
  THETA_NET(
      UiPositionStatistics.THETA_NET,
      PositionComparators.THETA_NET),
  THETA_PER_QTY(
      UiPositionStatistics.THETA_PER_QTY,
      PositionComparators.THETA_PER_QTY),
  /**
   * Built inline on GET_QUOTE with ComparatorUtil.noop() as the comparator.
   */
  UNDERLYING_INDICATORS(
      UiBouleBaseField.delegated(UiStockQuoteMulti.INDICATORS, BasePositionRowEntry.GET_QUOTE),
      ComparatorUtil.noop()),
  UNREALIZED_DAY_GAIN(
      UiPositionStatisticsDirection.UNREALIZED_DAY_GAIN,
      PositionComparators.UNREALIZED_DAY_GAIN),
  VEGA_NET(
      UiPositionStatistics.VEGA_NET,
      PositionComparators.VEGA_NET),
  VEGA_PER_QTY(
      UiPositionStatistics.VEGA_PER_QTY,
      PositionComparators.VEGA_PER_QTY),
  VOLUME(
      UiQuote.VOLUME,
      QuoteComparators.VOLUME),
  YTD_GAIN(
      UiPositionStatisticsDirection.YTD_SUMMARY_GAIN,
      PositionComparators.YEAR_GAIN);

  /* Columns hidden in the total row */
  public static final Set<PositionRowColumnType> HIDDEN_TOTAL_ROW_COLUMNS =
      ImmutableSet.of(
          CURRENT_VALUE_PER_QTY,
          MARGIN_REQUIREMENT,
          POP,
          GAIN_CHANGE,
          DAY_GAIN_CHANGE,
          GAMMA_PER_QTY,
          VEGA_PER_QTY,
          DELTA_NET,
          DAY_GAIN_PER_QTY,
          COST_PER_QTY,
          DAYS_SINCE_CREATED,
          DAYS_TO_EXPIRATION,
          BETA,
          EXTRINSIC_RATE_OF_RETURN,
          DELTA_PER_QTY);

  /**
   * The value type is a wildcard because the constants produce cells of different types; only the
   * row type is fixed.
   */
  private final UiBouleBaseField<?, BasePositionRowEntry> bouleField;
  /**
   * A comparator over any supertype of the row type is accepted, matching the return type of
   * getComparator.
   */
  private final Comparator<? super BasePositionRowEntry> comparator;
  private final WidthSize widthSize;
  private final TextAlignment textAlignment;

  /**
   * Two-argument form used by most constants; it adds SMALL width, and the next constructor adds
   * RIGHT alignment, so BETA ends up SMALL and RIGHT.
   */
  PositionRowColumnType(
      UiBouleBaseField<?, BasePositionRowEntry> bouleField,
      Comparator<? super BasePositionRowEntry> comparator) {
    this(bouleField, comparator, WidthSize.SMALL);
  }

  PositionRowColumnType(
      UiBouleBaseField<?, BasePositionRowEntry> bouleField,
      Comparator<? super BasePositionRowEntry> comparator,
      WidthSize widthSize) {
    this(bouleField, comparator, widthSize, TextAlignment.RIGHT);
  }

  /**
   * The only constructor that assigns fields; every other one chains here, so any new field must
   * be added to this signature and threaded through the chain.
   */
  PositionRowColumnType(
      UiBouleBaseField<?, BasePositionRowEntry> bouleField,
      Comparator<? super BasePositionRowEntry> comparator,
      WidthSize widthSize,
      TextAlignment textAlignment) {
    this.bouleField = bouleField;
    this.comparator = comparator;
    this.widthSize = widthSize;
    this.textAlignment = textAlignment;
  }

  /**
   * Wrapping the field and the comparator with the same GET_QUOTE accessor keeps the displayed
   * value and the sort key on the same quote object.
   */
  PositionRowColumnType(UiQuote quoteField, Comparator<Quote> quoteComparator) {
    this(
        new UiBouleDelegateField<>(quoteField, BasePositionRowEntry.GET_QUOTE),
        ComparatorUtil.delegated(quoteComparator, BasePositionRowEntry.GET_QUOTE));
  }

  /**
   * Same body as the UiQuote overload; it exists separately because UiQuoteDirection is a distinct
   * argument type that would not match that constructor.
   */
  PositionRowColumnType(UiQuoteDirection directionField, Comparator<Quote> quoteComparator) {
    this(
        new UiBouleDelegateField<>(directionField, BasePositionRowEntry.GET_QUOTE),
        ComparatorUtil.delegated(quoteComparator, BasePositionRowEntry.GET_QUOTE));
  }

  /**
   * Statistics columns read from GET_POSITION_STATISTICS; the comparator is typed on
   * BouleablePositionStatistics and is lifted to rows by ComparatorUtil.delegated.
   */
  PositionRowColumnType(
      UiPositionStatistics statsField, Comparator<BouleablePositionStatistics> statsComparator) {
    this(
        new UiBouleDelegateField<>(statsField, BasePositionRowEntry.GET_POSITION_STATISTICS),
        ComparatorUtil.delegated(statsComparator, BasePositionRowEntry.GET_POSITION_STATISTICS));
  }

  /**
   * Direction variant of the statistics constructor, used by the gain, cost and value columns; the
   * wiring is the same as the plain statistics form.
   */
  PositionRowColumnType(
      UiPositionStatisticsDirection statsDirField,
      Comparator<BouleablePositionStatistics> statsComparator) {
    this(
        new UiBouleDelegateField<>(statsDirField, BasePositionRowEntry.GET_POSITION_STATISTICS),
        ComparatorUtil.delegated(statsComparator, BasePositionRowEntry.GET_POSITION_STATISTICS));
  }

  /**
   * Position-entry columns use the getPositionEntry method reference as the accessor rather than a
   * shared constant.
   */
  PositionRowColumnType(UiPositionEntry entryField, Comparator<PositionEntry> entryComparator) {
    this(
        new UiBouleDelegateField<>(entryField, BasePositionRowEntry::getPositionEntry),
        ComparatorUtil.delegated(entryComparator, BasePositionRowEntry::getPositionEntry));
  }

  /**
   * The comparator is typed on Quote but is applied to whatever getUnderlyingQuote returns for the
   * row.
   */
  PositionRowColumnType(UiUnderlyingQuote quoteField, Comparator<Quote> quoteComparator) {
    this(
        new UiBouleDelegateField<>(quoteField, BasePositionRowEntry::getUnderlyingQuote),
        ComparatorUtil.delegated(quoteComparator, BasePositionRowEntry::getUnderlyingQuote));
  }

  /**
   * Only alignment is a parameter; the width is always LARGE, as used by INDUSTRY and SECTOR.
   */
  PositionRowColumnType(
      UiUnderlyingQuote quoteField,
      Comparator<Quote> quoteComparator,
      TextAlignment textAlignment) {
    this(
        new UiBouleDelegateField<>(quoteField, BasePositionRowEntry::getUnderlyingQuote),
        ComparatorUtil.delegated(quoteComparator, BasePositionRowEntry::getUnderlyingQuote),
        WidthSize.LARGE,
        textAlignment);
  }

  /**
   * Option-quote columns read through getOptionQuote, so the field and the comparator both receive
   * null on rows without an option quote.
   */
  PositionRowColumnType(UiOptionQuote uiOptionQuote, Comparator<OptionQuote> optionQuoteComparator) {
    this(
        new UiBouleDelegateField<>(uiOptionQuote, PositionRowColumnType::getOptionQuote),
        ComparatorUtil.delegated(optionQuoteComparator, PositionRowColumnType::getOptionQuote));
  }

  /**
   * Narrows the row's quote to OptionQuote when it is one and returns null otherwise; a null quote
   * also yields null, since instanceof is false for null.
   */
  @Nullable
  private static OptionQuote getOptionQuote(BasePositionRowEntry e) {
    Quote quote = e.getQuote();
    if (quote instanceof OptionQuote) {
      return (OptionQuote) quote;
    }
    return null;
  }

  /**
   * The getters below return the values fixed at construction; an enum constant's column settings
   * never change after class initialization.
   */
  @Override
  public UiBouleBaseField<?, BasePositionRowEntry> getBouleField() {
    return bouleField;
  }

  @Override
  public Comparator<? super BasePositionRowEntry> getComparator() {
    return comparator;
  }

  @Override
  public WidthSize getWidthSize() {
    return widthSize;
  }

  @Override
  public TextAlignment getTextAlignment() {
    return textAlignment;
  }
}
