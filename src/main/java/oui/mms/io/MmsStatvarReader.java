package oui.mms.io;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import oui.datatypes.ModelDateTime;
import oui.datatypes.TimeSeriesCookie;

/**
 * Reads an MMS .statvar file: line 1 the number of variables N; N lines "name index"; then one
 * line a time step: "record year month day hour minute second v1 ... vN".
 */
public class MmsStatvarReader {
   private String file;
   private List<String> names = new ArrayList<String>();
   /** One row a time step: the Julian date, then the N values. */
   private List<double[]> rows = new ArrayList<double[]>();

   /**
    * A file that can't be read is reported, and gives empty series.
    */
   public MmsStatvarReader(String file) {
      this.file = file;
      try (BufferedReader in = new BufferedReader(new FileReader(file))) {
         // A missing or non-numeric first line throws into the catch below, so no series are read.
         int n = Integer.parseInt(in.readLine().trim());
         for (int i = 0; i < n; i++) {
            // Runs of blanks fold to one space, so "runoff  2" matches "runoff 2" in
            // getTimeSeries.
            names.add(in.readLine().trim().replaceAll("\\s+", " "));
         }
         String line;
         while ((line = in.readLine()) != null) {
            String[] t = line.trim().split("\\s+");
            // Short lines are skipped. A line needs 7 leading fields plus N values, so N = 2 needs
            // 9.
            if (t.length < n + 7) continue;
            double[] row = new double[n + 1];
            // t[0], the record number, is not kept.
            row[0] = new ModelDateTime(Integer.parseInt(t[1]), Integer.parseInt(t[2]), Integer.parseInt(t[3]),
                  Integer.parseInt(t[4]), Integer.parseInt(t[5]), Integer.parseInt(t[6])).getJulian();
            for (int i = 0; i < n; i++) row[i + 1] = Double.parseDouble(t[i + 7]);
            rows.add(row);
         }
      } catch (Exception e) {
         System.out.println("MmsStatvarReader: can't read " + file + ": " + e);
         // A failure partway through drops what was already read, so a bad file gives nothing
         // rather than part of its data.
         names.clear();
         rows.clear();
      }
   }

   /**
    * The column of the variable named "name index"; a name that the file lacks is reported and
    * gives an empty series.
    */
   public TimeSeriesCookie getTimeSeries(String name) {
      // indexOf gives -1 for a missing name, so col 0 means not found. Column 0 of a row holds the
      // date, so the first variable is col 1.
      int col = names.indexOf(name.trim().replaceAll("\\s+", " ")) + 1;
      if (col == 0) {
         System.out.println("MmsStatvarReader: " + file + " has no variable " + name);
         return new TimeSeriesCookie(new double[0], new double[0]);
      }
      double[] dates = new double[rows.size()];
      double[] vals = new double[rows.size()];
      for (int i = 0; i < dates.length; i++) {
         dates[i] = rows.get(i)[0];
         vals[i] = rows.get(i)[col];
      }
      return new TimeSeriesCookie(dates, vals);
   }
}
