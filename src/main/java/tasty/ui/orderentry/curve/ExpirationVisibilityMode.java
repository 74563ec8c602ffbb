/*
 * Decides which option expirations the curve shows, as lists of OptionExpirationTuple that pair an
 * expiration, an option type and the matching QuoteExpiration of the underlying quote. LEGS
 * derives them from the order's legs: each leg is matched to the closest expiration of the
 * selected chain, duplicates are dropped and the list is sorted by date. ALL_PUT and ALL_CALL take
 * every selected expiration with a fixed type, and getOptionType reports that type (null for
 * LEGS).
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirations;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.util.NumericFindingMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jsinterop.annotations.JsType;

@JsType
public enum ExpirationVisibilityMode {

   /** All expirations of all legs. */
   LEGS(null) {
      @Override
      public List<OptionExpirationTuple> determineVisibleExpirations(
            final OrderEntry orderEntry,
            final OrderEntryOptionChainState optionChainState,
            final UnderlyingQuote quote) {
         final BouleArray<OrderEntryLeg> legs = orderEntry.getLegs();
         final List<OptionExpirationTuple> visibleExpirations = new ArrayList<>(legs.size());
         final OptionChain selectedOptionChain = optionChainState.getSelectedOptionChain();
         // Returns null rather than an empty list when no chain is selected, so callers must
         // handle both.
         if (null == selectedOptionChain) {
            return null;
         }
         final OptionExpirations optionExpirations = selectedOptionChain.getExpirations();
         for (final OrderEntryLeg leg : legs) {
            final Date expirationDate = leg.getExpirationDate();
            // Legs without an expiration date add nothing.
            if (null == expirationDate) {
               continue;
            }
            // CLOSEST maps a leg date that does not exactly match a listed expiration to the
            // nearest one, so two distinct leg dates can collapse onto one expiration.
            final OptionExpiration expiration =
                  optionExpirations.findExpiration(expirationDate, NumericFindingMode.CLOSEST);
            // With no expiration found in the chain, the leg is skipped.
            if (null == expiration) continue;

            // findOrCreate guarantees a QuoteExpiration entry for each visible expiration.
            final QuoteExpiration quoteExpiration = quote.getExpirations().findOrCreate(expiration);
            final OptionExpirationTuple tuple =
                  new OptionExpirationTuple(expiration, leg.getCallOrPut(), quoteExpiration);
            // Dedupe relies on the tuple's equality. Two legs with the same expiration and
            // call/put type yield one tuple, and the linear contains check suits the small number
            // of legs.
            if (visibleExpirations.contains(tuple)) {
               continue;
            }
            visibleExpirations.add(tuple);
         }
         // Sorting happens after dedupe, because legs may arrive in any date order.
         Collections.sort(visibleExpirations, OptionExpirationTuple.BY_DATE);
         return visibleExpirations;
      }
   },
   ALL_PUT(OptionType.PUT) {
      @Override
      public List<OptionExpirationTuple> determineVisibleExpirations(
            final OrderEntry orderEntry,
            final OrderEntryOptionChainState optionChainState,
            final UnderlyingQuote quote) {
         // The order's legs play no part here; every selected expiration is shown as a put.
         return ExpirationVisibilityMode.getTuples(optionChainState.getSelectedExpirations(), OptionType.PUT, quote);
      }
   },
   ALL_CALL(OptionType.CALL) {
      @Override
      public List<OptionExpirationTuple> determineVisibleExpirations(
            final OrderEntry orderEntry,
            final OrderEntryOptionChainState optionChainState,
            final UnderlyingQuote quote) {
         return ExpirationVisibilityMode.getTuples(optionChainState.getSelectedExpirations(), OptionType.CALL, quote);
      }
   },
   ;

   private final OptionType optionType;

   ExpirationVisibilityMode(final OptionType optionType) {
      this.optionType = optionType;
   }

   public abstract List<OptionExpirationTuple> determineVisibleExpirations(
         final OrderEntry orderEntry,
         final OrderEntryOptionChainState optionChainState,
         final UnderlyingQuote quote);

   public OptionType getOptionType() {
      return optionType;
   }

   /**
    * Builds one tuple per expiration in input order, without sorting or dedupe, all sharing the
    * given option type.
    */
   private static List<OptionExpirationTuple> getTuples(
         final List<OptionExpiration> expirations,
         final OptionType optionType,
         final UnderlyingQuote quote) {

      final List<OptionExpirationTuple> tuples = new ArrayList<>(expirations.size());
      for (final OptionExpiration expiration : expirations) {
         final QuoteExpiration quoteExpiration = quote.getExpirations().findOrCreate(expiration);
         tuples.add(new OptionExpirationTuple(expiration, optionType, quoteExpiration));
      }
      return tuples;
   }
}
