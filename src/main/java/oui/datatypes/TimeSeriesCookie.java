package oui.datatypes;

import java.util.Arrays;

/**
 * A time series: dates in Julian days and their values.
 */
public class TimeSeriesCookie {
   private double[] dates;
   private double[] vals;

   public TimeSeriesCookie(double[] dates, double[] vals) {
      this.dates = dates;
      this.vals = vals;
   }

   public double[] getDates() {
      return dates;
   }

   public double[] getVals() {
      return vals;
   }

   /**
    * Keeps the steps from start to end, both included.
    */
   public void trim(ModelDateTime start, ModelDateTime end) {
      int from = 0;
      while (from < dates.length && dates[from] < start.getJulian()) from++;
      int to = from;
      while (to < dates.length && dates[to] <= end.getJulian()) to++;
      dates = Arrays.copyOfRange(dates, from, to);
      vals = Arrays.copyOfRange(vals, from, to);
   }
}
