/*
 * Ordered zoom steps for the curve. Each holds a price interval and a label formatted once at
 * construction. increase and decrease move one step in declaration order and stop at either end.
 */
package tasty.ui.orderentry.curve;

import com.dough.util.StringBuilderUtil;

import jsinterop.annotations.JsProperty;

/** Zoom levels are defined in terms of the price interval between two horizontally adjacent cells. */
public enum CurveZoomLevel {
   ZERO(0.5),
   ONE(1),
   TWO(2.5),
   THREE(5),
   FOUR(10),
   FIVE(15),
   SIX(20),
   SEVEN(25),
   EIGHT(30),
   NINE(40),
   TEN(50),
   ELEVEN(100),
   ;

   /**
    * THREE gives a 5-point interval between adjacent cells.
    */
   public static final CurveZoomLevel DEFAULT = THREE;

   private final double interval;
   private final String intervalText;

   CurveZoomLevel(double interval) {
      this.interval = interval;
      // The label is formatted here, once per constant, so getIntervalText does no formatting per
      // call.
      this.intervalText =
            StringBuilderUtil.appendNumeric(new StringBuilder(),
                                            interval,
                                            false,
                                            false,
                                            0,
                                            2,
                                            StringBuilderUtil.ROUND_MODE)
                             .toString();
   }

   public double getInterval() {
      return interval;
   }

   @JsProperty
   public String getIntervalText() {
      return intervalText;
   }

   /**
    * Intervals rise with ordinal, so this widens the interval. ELEVEN returns itself, which keeps
    * repeated zoom-outs at 100.
    */
   public CurveZoomLevel increase() {
      if (values().length - 1 == ordinal()) {
         return this;
      }
      return values()[ordinal() + 1];
   }

   /**
    * ZERO returns itself, so repeated zoom-ins stay at 0.5.
    */
   public CurveZoomLevel decrease() {
      if (0 == ordinal()) {
         return this;
      }
      return values()[ordinal() - 1];
   }
}
