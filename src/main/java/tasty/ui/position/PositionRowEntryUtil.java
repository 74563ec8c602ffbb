/*
 * Static helpers that build position table row entries and fetch the quotes they need. Quotes are
 * read from the QuoteService cache with peek first and requested with getQuote only when nothing
 * is cached. Position rows and the unique-entries header are each paired with a quote and an
 * underlying quote, while bond, fixed-income and working-order rows are built from their own
 * services or order status without quotes. The remaining helpers detect positions that span more
 * than one account and collect each row manager's header.
 */
package tasty.ui.position;

import com.dough.service.BondDetailsService;
import com.dough.service.FixedIncomeInstrumentsService;
import com.dough.service.QuoteService;
import com.dough.service.SettlementPricesService;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.ui.manager.UniquePositionEntries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tasty.common.util.CollectionUtil;
import tasty.common.util.LambdaUtil;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.FixedIncomePositionRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;
import tasty.ui.position.model.WorkingOrderSummaryPositionTableRowEntry;

/**
 * Utility functions for building position table row entries
 */
public enum PositionRowEntryUtil {
	/**
	 * The lone constant carries no state; all behaviour is in static methods.
	 */
	$;

	/**
	 * A null security yields null without touching the service; otherwise a cached quote wins, and
	 * getQuote is asked only on a cache miss.
	 */
	public static Quote getQuote(final QuoteService qs, final Security security) {
		if (null == security) {
			return null;
		}
		final Quote quote = qs.peek(security);
		if (null != quote) {
			return quote;
		}
		return qs.getQuote(security);
	}

	/**
	 * Unlike getQuote there is no null check here, so security must be non-null. Only an
	 * UnderlyingQuote is accepted: a cached quote of another type falls through to getQuote, and
	 * null is returned if that result is not an UnderlyingQuote either.
	 */
	public static UnderlyingQuote getUnderlyingQuote(final QuoteService qs, final Security security) {
		final Security underlyingSecurity = security.getUnderlyingSecurity();
		final Quote peek = qs.peek(underlyingSecurity);
		if (peek instanceof UnderlyingQuote) {
			return (UnderlyingQuote) peek;
		}
		final Quote underlyingQuote = qs.getQuote(underlyingSecurity);
		if (underlyingQuote instanceof UnderlyingQuote) {
			return (UnderlyingQuote) underlyingQuote;
		}
		return null;
	}

	public static PositionTableUniqueRowEntry buildHeader(final QuoteService quoteService,
	                                                      final PositionTableRowManager positionTableRowManager,
	                                                      final UniquePositionEntries upe,
	                                                      final SummaryPositionStatistics summaryPositionStatistics) {
		final Quote quote = getQuote(quoteService, upe.getUnderlyingSecurity());
		final UnderlyingQuote underlyingQuote = getUnderlyingQuote(quoteService, upe.getUnderlyingSecurity());
		return new PositionTableUniqueRowEntry(positionTableRowManager, upe, summaryPositionStatistics, quote, underlyingQuote);
	}

	public static PositionTablePositionRowEntry buildPositionRowEntry(
			final QuoteService qs,
			final PositionTableRowManager positionTableRowManager,
	    final PositionEntry positionInfo) {
		// The quote belongs to the position's own security, and the underlying quote to that
		// security's underlying; either one may be null.
		final Quote quote = getQuote(qs, positionInfo.getSecurity());
		final UnderlyingQuote underlyingQuote = getUnderlyingQuote(qs, positionInfo.getSecurity());
		return new PositionTablePositionRowEntry(positionTableRowManager, positionInfo, quote, underlyingQuote);
	}

	public static BondPositionTablePositionRowEntry buildBondPositionRowEntry(final PositionEntry positionEntry,
	                                                                          final BondDetailsService bds) {
		return new BondPositionTablePositionRowEntry(positionEntry, bds);
	}

	/**
	 * Returns a FixedIncomePositionRowEntry through the bond row return type. The constructor
	 * takes the fixed-income service before the settlement-price service, the reverse of this
	 * method's parameter order.
	 */
	public static BondPositionTablePositionRowEntry buildFixedIncomePositionRowEntry(final PositionEntry positionEntry,
	                                                                                 final SettlementPricesService settlementPricesService,
	                                                                                 final FixedIncomeInstrumentsService fixedIncomeInstrumentsService) {
		return new FixedIncomePositionRowEntry(positionEntry, fixedIncomeInstrumentsService, settlementPricesService);
	}

	public static List<PositionTablePositionRowEntry> buildPositionRowEntries(final QuoteService qs,
		                                                                        final PositionTableRowManager positionTableRowManager,
	                                                                          final List<PositionEntry> positions) {
		// Builds a new mutable list with one row per entry, in input order; empty input gives an
		// empty list.
		final List<PositionTablePositionRowEntry> positionRows = new ArrayList<>();
		for (final PositionEntry positionEntry : positions) {
			positionRows.add(buildPositionRowEntry(qs, positionTableRowManager, positionEntry));
		}
		return positionRows;
	}

	public static WorkingOrderSummaryPositionTableRowEntry buildOrderStatusRowEntry(
			final OrderStatus orderStatus) {
		return new WorkingOrderSummaryPositionTableRowEntry(orderStatus);
	}

	/**
	 * Same as the overload above, except that a row manager is also passed to the entry
	 * constructor.
	 */
	public static WorkingOrderSummaryPositionTableRowEntry buildOrderStatusRowEntry(
			final OrderStatus orderStatus,
	    final PositionTableRowManager positionTableRowManager) {
		return new WorkingOrderSummaryPositionTableRowEntry(orderStatus, positionTableRowManager);
	}

	/**
	 * Null or empty input gives false. Otherwise accounts are compared by equals through distinct,
	 * so entries on accounts A, A, B give a count of 2 and return true, while entries that all
	 * share one account return false.
	 */
	public static boolean doPositionsRepresentMultipleAccounts(final Collection<? extends PositionEntry> positionEntries) {
		if (CollectionUtil.isEmpty(positionEntries)) {
			return false;
		}
		return positionEntries.stream()
				.map(PositionEntry::getAccount)
				.distinct()
				.count() > 1;
	}

	/**
	 * Returns one header per row manager, in the collection's iteration order.
	 */
	static public List<PositionTableUniqueRowEntry> getHeaderRows(final Collection<PositionTableRowManager> positionTableRowManagers) {
		return positionTableRowManagers
				.stream()
				.map(PositionTableRowManager::getHeader)
				.collect(LambdaUtil.toArrayList(positionTableRowManagers));
	}

}
