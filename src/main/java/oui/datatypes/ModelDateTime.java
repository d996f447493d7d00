package oui.datatypes;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * A model date and time, convertible to and from Julian days.
 */
public class ModelDateTime {
   private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
   /** The Julian day of 1970-01-01 00:00. */
   private static final double EPOCH_JULIAN = 2440587.5;

   private LocalDateTime time = LocalDateTime.of(1970, 1, 1, 0, 0);

   public ModelDateTime() {
   }

   /**
    * Reads "yyyy-mm-dd" or "yyyy-mm-dd hh:mm:ss", as toString writes it.
    */
   public ModelDateTime(String text) {
      text = text.trim();
      time = (text.length() <= 10) ? LocalDate.parse(text).atStartOfDay() : LocalDateTime.parse(text, FORMAT);
   }

   public ModelDateTime(int year, int month, int day, int hour, int minute, int second) {
      time = LocalDateTime.of(year, month, day, hour, minute, second);
   }

   public double getJulian() {
      return EPOCH_JULIAN + time.toEpochSecond(ZoneOffset.UTC) / 86400.0;
   }

   public void setJul2Greg(double julian) {
      time = LocalDateTime.ofEpochSecond(Math.round((julian - EPOCH_JULIAN) * 86400.0), 0, ZoneOffset.UTC);
   }

   /**
    * Year, month, day, hour, minute and second, tab separated.
    */
   public String getTabDateTime() {
      return time.getYear() + "\t" + time.getMonthValue() + "\t" + time.getDayOfMonth() + "\t"
            + time.getHour() + "\t" + time.getMinute() + "\t" + time.getSecond();
   }

   public String toString() {
      return time.format(FORMAT);
   }
}
