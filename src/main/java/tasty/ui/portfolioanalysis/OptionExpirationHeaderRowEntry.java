/*
 * Header row for one option expiration inside a price slice group. It owns that expiration's
 * position rows and order-leg rows, plus one summary cell per price slice. Rows enter through add,
 * which keeps each list sorted and attaches a shared observer to each child's include flag. The
 * header's own include flag follows its children and is pushed down to them. The update methods
 * roll the child values into per-slice builders, store the totals on the summary cells and fold
 * them into the caller's per-slice underlying summaries. A weak observer on the manager's
 * evaluate-at property keeps the days-to-expiration text current.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.NonNull;

import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.WeakObserver;
import com.dough.pricing.TheoPricingInput;
import com.dough.text.SecurityFormatter;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityComparators;
import com.dough.trade.model.SecurityEntry;
import com.dough.tw.riskcalculator.PositionRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.LambdaUtil;
import tasty.common.util.ListUtil;

public class OptionExpirationHeaderRowEntry extends BasePortfolioRiskAnalysisRowEntry
{
  /**
   * Orders rows by their security under SecurityComparators.DEFAULT. Each list is re-sorted with
   * it after every insert.
   */
  public static final Comparator<SecurityEntryRowEntry> COMPARATOR = (left, right) -> SecurityComparators.DEFAULT.compare(left.getSecurity(), right.getSecurity());

  enum Property implements Key
  {
    daysToExpirationText
  }

  private final List<SummarySliceCell> expirationSummary;
  private final List<PositionEntryRowEntry> positionEntryRowEntries = new ArrayList<>();
  private final List<OrderEntryLegRowEntry> orderEntryLegRowEntries = new ArrayList<>();
  private final Date expirationDate;
  private final BouleReadOnlyWrapperProperty<String> daysToExpirationText = new BouleReadOnlyWrapperProperty<>(this, Property.daysToExpirationText, "");
  /**
   * A child switching on turns the header on only once every child is on. A child switching off
   * turns the header off only once no child is on, and mixed states leave the header as it was.
   * For example, with three children where one is on, switching that one off turns the header off.
   */
  private final Observer<ChangeEvent> entryIncludeInCalcObserver = event -> {
    if ((Boolean)event.getNewValue()) {
      if (rowEntryStream().allMatch(BasePortfolioRiskAnalysisRowEntry::isIncludedInCalculations)) {
        setIncludeInCalculations(true);
      }
    }
    else {
      if (rowEntryStream().noneMatch(BasePortfolioRiskAnalysisRowEntry::isIncludedInCalculations)) {
        setIncludeInCalculations(false);
      }
    }
  };

  /**
   * Kept in a field because the manager is only given the WeakObserver that wraps it.
   */
  private final Observer<ChangeEvent> evaluateAtObserver = this::updateDaysToExpirationText;
  private final WeakObserver<ChangeEvent> evaluateAtWeakObserver = new WeakObserver<>(evaluateAtObserver);

  public OptionExpirationHeaderRowEntry(PriceSliceGroup priceSliceGroup, Date expirationDate)
  {
    // Header rows have no quote of their own.
    super(priceSliceGroup, null);
    // One summary cell per price slice, in slice order, so index i here lines up with slice i in
    // every per-slice list used below.
    this.expirationSummary = priceSliceGroup.getPriceSlices().stream()
        .map(slice -> new SummarySliceCell(priceSliceGroup, slice))
        .collect(LambdaUtil.toArrayList(priceSliceGroup.getPriceSlices()));

    this.expirationDate = expirationDate;
    // Setting the header's flag sets every child's flag. When the child observer has just turned
    // the header on because all children are on, this rewrites the same value on each child.
    includeInCalculationsProperty().addBooleanListener(flag -> rowEntryStream().forEach(entry -> entry.setIncludeInCalculations(flag)));

    PortfolioAnalysisManager portfolioAnalysisManager = priceSliceGroup.getPortfolioAnalysisManager();
    portfolioAnalysisManager.evaluateAtProperty().addObserver(evaluateAtWeakObserver);
    registerForTearDown(() -> portfolioAnalysisManager.evaluateAtProperty().removeObserver(evaluateAtWeakObserver));
  }

  List<PositionRequest> buildPositionRequests()
  {
    return rowEntryStream()
        .map(SecurityEntryRowEntry::buildPositionRequest)
        .collect(Collectors.toList());
  }

  /**
   * The event is ignored, and callers may pass null. The text is built from the first position's
   * security, or from the first order leg's security if there is no position, and is empty if
   * there are no rows.
   */
  private void updateDaysToExpirationText(ChangeEvent event)
  {
    Date evaluateAt = getPriceSliceGroup().getPortfolioAnalysisManager().getEvaluateAt();
    setDaysToExpirationText(getFirstSecurity().map(security -> SecurityFormatter.daysToExpiration(security, evaluateAt.getTime())).orElse(""));
  }

  @NonNull
  private Optional<Security> getFirstSecurity()
  {
    PositionEntryRowEntry position = ListUtil.getFirst(getPositionEntryRowEntries());
    if (null != position) {
      return Optional.of(position.getSecurity());
    }

    OrderEntryLegRowEntry orderLeg = ListUtil.getFirst(getOrderEntryLegRowEntries());
    if (null != orderLeg) {
      return Optional.of(orderLeg.getSecurity());
    }

    return Optional.empty();
  }

  @Override
  public BasePriceCell getPriceCell(int row)
  {
    return expirationSummary.get(row);
  }

  /**
   * A PositionEntry always gets a new row. For an OrderEntryLeg whose security already has a row,
   * that row is updated in place and empty is returned, so the caller adds nothing new. Other
   * entry types are ignored. New rows are also appended to the caller's sourceRows.
   */
  @NonNull
  public Optional<SecurityEntryRowEntry> add(Quote quote, SecurityEntry securityEntry, TheoPricingInput input, List<BasePortfolioRiskAnalysisRowEntry> sourceRows)
  {
    if (securityEntry instanceof PositionEntry) {
      PositionEntryRowEntry entry = new PositionEntryRowEntry(priceSliceGroup, quote, (PositionEntry)securityEntry, input, this);
      positionEntryRowEntries.add(entry);
      // Re-sorting after each insert keeps the list in COMPARATOR order.
      positionEntryRowEntries.sort(COMPARATOR);
      entry.includeInCalculationsProperty().addObserver(entryIncludeInCalcObserver);
      sourceRows.add(entry);
      // The new row may now be the first one, which changes the security the days text is built
      // from.
      updateDaysToExpirationText(null);
      return Optional.of(entry);
    }

    if (securityEntry instanceof OrderEntryLeg) {
      Optional<OrderEntryLegRowEntry> match = findMatchingOrderLeg(securityEntry);
      if (match.isPresent()) {
        match.get().updateOrderEntryLeg((OrderEntryLeg)securityEntry);
        return Optional.empty();
      }

      OrderEntryLegRowEntry entry = new OrderEntryLegRowEntry(priceSliceGroup, quote, (OrderEntryLeg)securityEntry, input, this);
      orderEntryLegRowEntries.add(entry);
      orderEntryLegRowEntries.sort(COMPARATOR);
      entry.includeInCalculationsProperty().addObserver(entryIncludeInCalcObserver);
      sourceRows.add(entry);
      updateDaysToExpirationText(null);
      return Optional.of(entry);
    }

    return Optional.empty();
  }

  @NonNull
  public Optional<SecurityEntryRowEntry> remove(SecurityEntry securityEntry)
  {
    if (securityEntry instanceof PositionEntry) {
      // The filter is used only to detach the include observer from the removed row, and it always
      // passes the row through.
      return SecurityEntryRowEntry.remove(positionEntryRowEntries, securityEntry)
          .filter(entry -> {
            entry.includeInCalculationsProperty().removeObserver(entryIncludeInCalcObserver);
            return true;
          });
    }

    if (securityEntry instanceof OrderEntryLeg) {
      return SecurityEntryRowEntry.remove(orderEntryLegRowEntries, securityEntry)
          .filter(entry -> {
            entry.includeInCalculationsProperty().removeObserver(entryIncludeInCalcObserver);
            return true;
          });
    }

    // Unlike add, which ignores other entry types, remove throws for them.
    throw new IllegalStateException("Unknown SecurityEntry: " + securityEntry);
  }

  @NonNull
  public List<PositionEntryRowEntry> getPositionEntryRowEntries()
  {
    // Returns the live list, not a copy, so new rows should go through add to get sorting and
    // observer wiring.
    return positionEntryRowEntries;
  }

  @NonNull
  public List<OrderEntryLegRowEntry> getOrderEntryLegRowEntries()
  {
    return orderEntryLegRowEntries;
  }

  @JsProperty
  @NonNull
  public Date getExpirationDate()
  {
    return expirationDate;
  }

  public void refreshImpliedVolatility()
  {
    rowEntryStream().forEach(entry -> entry.refreshImpliedVolatility());
  }

  public void setEvaluateAt(Date date)
  {
    rowEntryStream().forEach(entry -> entry.setEvaluateAt(date));
  }

  public boolean isEmpty()
  {
    return positionEntryRowEntries.isEmpty() && orderEntryLegRowEntries.isEmpty();
  }

  public void appendPriceSliceCells(Collection<BasePriceCell> acc)
  {
    // Appends the summary cells first, then each child's cells in rowEntryStream order.
    acc.addAll(expirationSummary);
    rowEntryStream().forEach(entry -> acc.addAll(entry.getPriceSliceCells()));
  }

  public void updateTheoNetLiqChange(List<CostBuilder> underlyingSummaries)
  {
    // Uses one fresh builder per slice. Each child is handed the whole list, and afterwards
    // builder i holds slice i's total. For example, if the children leave 100 and -40 in builder
    // 0, then summary cell 0 shows 60 and underlying summary 0 is adjusted by 60.
    // underlyingSummaries needs at least as many entries as there are slices.
    List<CostBuilder> expirationBuilders = expirationSummary.stream().map(key -> new CostBuilder()).collect(LambdaUtil.toArrayList(expirationSummary));

    rowEntryStream().forEach(entry -> entry.updateTheoNetLiqChange(expirationBuilders));

    ListIterator<CostBuilder> expirationIter = expirationBuilders.listIterator();
    while (expirationIter.hasNext()) {
      int index = expirationIter.nextIndex();
      Cost total = expirationIter.next().toCost();

      expirationSummary.get(index).setTheoNetLiqChange(total);
      underlyingSummaries.get(index).adjust(total);
    }
  }

  public void updateTheoNetLiqChangeSummaries(List<CostBuilder> underlyingSummaries)
  {
    // Same roll-up as updateTheoNetLiqChange, but the children run their summaries variant.
    List<CostBuilder> expirationBuilders = expirationSummary.stream().map(key -> new CostBuilder()).collect(LambdaUtil.toArrayList(expirationSummary));

    rowEntryStream().forEach(entry -> entry.updateTheoNetLiqChangeSummaries(expirationBuilders));

    ListIterator<CostBuilder> expirationIter = expirationBuilders.listIterator();
    while (expirationIter.hasNext()) {
      int index = expirationIter.nextIndex();
      Cost total = expirationIter.next().toCost();

      expirationSummary.get(index).setTheoNetLiqChange(total);
      underlyingSummaries.get(index).adjust(total);
    }
  }

  public void updateGreeks(List<GreeksResult> underlyingSummaryGreeks)
  {
    // Uses one zeroed GreeksResult per slice. Each summary cell keeps that instance itself, while
    // the underlying total only has its values added.
    List<GreeksResult> greeksPerExpiration = expirationSummary.stream().map(key -> new GreeksResult()).collect(LambdaUtil.toArrayList(expirationSummary));

    rowEntryStream().forEach(entry -> entry.updateGreeksResults(greeksPerExpiration));

    ListIterator<GreeksResult> iter = greeksPerExpiration.listIterator();
    while (iter.hasNext()) {
      int index = iter.nextIndex();
      GreeksResult total = iter.next();

      expirationSummary.get(index).setGreeksResult(total);
      underlyingSummaryGreeks.get(index).accumulate(total);
    }
  }

  public void updateGreeksSummaries(List<GreeksResult> underlyingSummaryGreeks)
  {
    // Same roll-up as updateGreeks, but the children run their summaries variant.
    List<GreeksResult> greeksPerExpiration = expirationSummary.stream().map(key -> new GreeksResult()).collect(LambdaUtil.toArrayList(expirationSummary));

    rowEntryStream().forEach(entry -> entry.updateGreeksResultsSummaries(greeksPerExpiration));

    ListIterator<GreeksResult> iter = greeksPerExpiration.listIterator();
    while (iter.hasNext()) {
      int index = iter.nextIndex();
      GreeksResult total = iter.next();

      expirationSummary.get(index).setGreeksResult(total);
      underlyingSummaryGreeks.get(index).accumulate(total);
    }
  }

  public int size()
  {
    return orderEntryLegRowEntries.size() + positionEntryRowEntries.size();
  }

  @NonNull
  Stream<SecurityEntryRowEntry> rowEntryStream()
  {
    // Order legs come before positions, and this order carries into buildPositionRequests and
    // appendPriceSliceCells.
    return Stream.concat(orderEntryLegRowEntries.stream(), positionEntryRowEntries.stream());
  }

  @JsMethod
  public void incrementImpliedVolatilityPercent()
  {
    rowEntryStream().forEach(SecurityEntryRowEntry::incrementImpliedVolatilityPercent);
  }

  @JsMethod
  public void decrementImpliedVolatilityPercent()
  {
    rowEntryStream().forEach(SecurityEntryRowEntry::decrementImpliedVolatilityPercent);
  }

  Optional<OrderEntryLegRowEntry> findMatchingOrderLeg(SecurityEntry securityEntry)
  {
    // A match is the first order-leg row whose security equals the entry's security.
    return orderEntryLegRowEntries.stream()
      .filter(rowEntry -> rowEntry.getSecurity().equals(securityEntry.getSecurity()))
      .findFirst();
  }

  public String getDaysToExpirationText()
  {
    return daysToExpirationText.get();
  }

  public ReadOnlyProperty<String> daysToExpirationTextProperty()
  {
    return daysToExpirationText.getReadOnlyProperty();
  }

  private void setDaysToExpirationText(String daysToExpirationText)
  {
    this.daysToExpirationText.set(daysToExpirationText);
  }

  @Override
  public String toString()
  {
    return expirationDate.toString();
  }
}
