package usgs_dmis;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-ins for the DMI library (see README, "Stand-ins"): reads the rows of a .dmi
 * file, "MMSVariable PartB PartC Year Month Day Hour Minute Second Variable", tab separated.
 */
public class DmiFile {
   public static class Row {
      public String variable;
      public String partB;
      public String partC;
      public LocalDateTime date;
      public double value;
   }

   public static List<Row> read(String fileName) throws IOException {
      List<Row> rows = new ArrayList<Row>();
      try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
         String line;
         while ((line = in.readLine()) != null) {
            String[] t = line.split("\t");
            if (line.startsWith("#") || t.length < 10 || t[0].equals("MMSVariable")) continue;
            Row r = new Row();
            r.variable = t[0];
            r.partB = t[1];
            r.partC = t[2];
            r.date = LocalDateTime.of(Integer.parseInt(t[3]), Integer.parseInt(t[4]), Integer.parseInt(t[5]),
                  Integer.parseInt(t[6]), Integer.parseInt(t[7]), Integer.parseInt(t[8]));
            r.value = Double.parseDouble(t[9]);
            rows.add(r);
         }
      }
      return rows;
   }
}
