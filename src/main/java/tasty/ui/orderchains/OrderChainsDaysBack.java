/*
 * Time ranges for filtering order chains, each with a day count and a display label. toStartAt
 * subtracts the day count from the given end date. TODAY instead returns the start of the current
 * day, and YEAR_TO_DATE counts back from the current time. fromDays and fromLabel return the first
 * constant that matches, or null.
 */
package tasty.ui.orderchains;

import com.dough.trade.model.DaysBack;
import com.dough.util.DateHelper;

import java.util.Arrays;
import java.util.Date;
import java.util.function.Predicate;

import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

@JsType
public enum OrderChainsDaysBack {
  TODAY(DaysBack.TODAY, "Today") {
    @Override
    public Date toStartAt(Date endAt) {
      // Start at 0:00 AM local time
      return new DateHelper().setToStartOfDay().toDate();
    }
  },

  YESTERDAY(DaysBack.YESTERDAY, "Yesterday"),

  ONE_WEEK(DaysBack.ONE_WEEK, "7 days"),

  TWO_WEEKS(DaysBack.TWO_WEEKS, "14 days"),

  ONE_MONTH(DaysBack.ONE_MONTH, "30 days"),

  TWO_MONTHS(DaysBack.TWO_MONTHS, "60 days"),

  /**
   * Given directly in days, unlike the entries above, which read their counts from DaysBack.
   */
  SIX_MONTHS(180, "180 days"),

  ONE_YEAR(365, "365 days"),

  YEAR_TO_DATE(DaysBack.YEAR_TO_DATE, "Year to Date") {
    @Override
    public Date toStartAt(Date endAt) {
      // The count is read from DaysBack at call time and subtracted from the current time, so
      // endAt has no effect here.
      final int days = DaysBack.YEAR_TO_DATE.getDays();
      return DateHelper.now().addDay(-1 * days).toDate();
    }
  };

  private final int days;
  private final String label;

  OrderChainsDaysBack(DaysBack daysBack, String label) {
    this(daysBack.getDays(), label);
  }

  OrderChainsDaysBack(int days, String label) {
    this.days = days;
    this.label = label;
  }

  @JsProperty
  public int getDays() {
    return days;
  }

  @JsProperty
  public String getLabel() {
    return label;
  }

  /**
   * Example: SIX_MONTHS with an endAt of noon on some day returns noon 180 days earlier, because
   * only whole days are subtracted.
   */
  public Date toStartAt(Date endAt) {
    return DateHelper.withDate(endAt)
        .addDay(-1 * days)
        .toDate();
  }

  /**
   * Scans in declaration order, so if two constants share a count the earlier one wins; returns
   * null when none match.
   */
  public static OrderChainsDaysBack fromDays(int days) {
    return from(dby -> dby.getDays() == days);
  }

  public static OrderChainsDaysBack fromLabel(String label) {
    // Compares each constant's label with equals, so a null or unknown label matches nothing and
    // yields null.
    return from(dby -> dby.getLabel().equals(label));
  }

  private static OrderChainsDaysBack from(Predicate<OrderChainsDaysBack> equalityCheck) {
    return Arrays.stream(values())
        .filter(equalityCheck)
        .findFirst()
        .orElse(null);
  }
}
