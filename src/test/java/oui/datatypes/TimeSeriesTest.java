/*
 * Checks Julian date conversion in both directions, the trimming of a time series to a date
 * window, and how the statvar reader finds a column from its name and index and what it returns
 * when the name or the file is missing.
 */
package oui.datatypes;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import oui.mms.io.MmsStatvarReader;

public class TimeSeriesTest {

   @Test
   public void julianDaysConvertBothWays() {
      // 2451545.0 is the Julian date of 2000-01-01 at noon; adding 1.5 days and 30 seconds gives
      // midnight two days later plus 30 s.
      assertEquals(2451545.0, new ModelDateTime(2000, 1, 1, 12, 0, 0).getJulian(), 1e-9);
      ModelDateTime mdt = new ModelDateTime();
      mdt.setJul2Greg(2451545.0 + 1.5 + 30.0 / 86400);
      assertEquals("2000\t1\t3\t0\t0\t30", mdt.getTabDateTime());
      assertEquals("2000-01-03 00:00:30", mdt.toString());
      assertEquals(mdt.getJulian(), new ModelDateTime(mdt.toString()).getJulian(), 1e-9);
   }

   @Test
   public void trimKeepsBothEndsOfTheWindow() {
      double[] dates = new double[5];
      for (int i = 0; i < 5; i++) dates[i] = new ModelDateTime(2001, 10, i + 1, 0, 0, 0).getJulian();
      TimeSeriesCookie ts = new TimeSeriesCookie(dates, new double[] {1, 2, 3, 4, 5});
      // The window's first and last days are both kept, so 2 through 4 remain; a window after all
      // the dates leaves nothing.
      ts.trim(new ModelDateTime("2001-10-02"), new ModelDateTime("2001-10-04"));
      assertArrayEquals(new double[] {2, 3, 4}, ts.getVals(), 0);
      ts.trim(new ModelDateTime("2001-11-01"), new ModelDateTime("2001-11-04"));
      assertEquals(0, ts.getDates().length);
   }

   @Test
   public void statvarColumnsAreFoundByNameAndIndex() throws Exception {
      File f = File.createTempFile("run", ".statvar");
      // The second name has two spaces; the reader collapses whitespace on both sides, so "runoff
      // 2" finds column 2 with 7 and 8.
      Files.writeString(f.toPath(), "2\nrunoff 1\nrunoff  2\n1 2001 10 1 0 0 0 5.5 7\n2 2001 10 2 0 0 0 6.5 8\n");
      MmsStatvarReader reader = new MmsStatvarReader(f.getPath());
      TimeSeriesCookie ts = reader.getTimeSeries("runoff 2");
      assertArrayEquals(new double[] {7, 8}, ts.getVals(), 0);
      assertEquals(new ModelDateTime("2001-10-02").getJulian(), ts.getDates()[1], 1e-9);
      assertEquals(0, reader.getTimeSeries("runoff 3").getVals().length);
      // An unreadable file yields an empty series instead of throwing.
      assertEquals(0, new MmsStatvarReader("no/such.statvar").getTimeSeries("runoff 1").getDates().length);
   }
}
