package usgs_dmis.dss;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import usgs_dmis.DmiFile;
import usgs_dmis.utils.MmsNodeMap;

/**
 * Stand-in for the DMI library's .dmi to HEC-DSS converter (see README, "Stand-ins"). No served
 * package writes HEC-DSS files, so this appends a plain-text record to the DSS file for each node
 * map entry: its pathname /A/B/C/D/E/F/ on one line, then one "date&lt;TAB&gt;value" line a step,
 * then END.
 */
public class EspDmiFileToDss {

   public EspDmiFileToDss(String mmsWorkDir, String start, String end, Vector<MmsNodeMap> node_map,
         String dssFileName, String partA, String year, String station, String prob, String baseFile) {
      String dmiFile = mmsWorkDir + "/output/" + baseFile;
      String partD = LocalDate.parse(start.substring(0, 10))
            .format(DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.US)).toUpperCase();
      try (PrintWriter out = new PrintWriter(new FileWriter(dssFileName, true))) {
         List<DmiFile.Row> rows = DmiFile.read(dmiFile);
         for (MmsNodeMap nm : node_map) {
            out.println("/" + partA + "/" + nm.part_b + "/" + nm.part_c + "/" + partD + "/1DAY/"
                  + station + ":" + year + ":" + prob + "/");
            for (DmiFile.Row r : rows) {
               if (r.variable.equals(nm.mms_variable) && r.partB.equals(nm.part_b) && r.partC.equals(nm.part_c)) {
                  out.println(r.date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "\t" + r.value);
               }
            }
            out.println("END");
         }
      } catch (IOException | RuntimeException e) {
         System.out.println("EspDmiFileToDss: can't write " + dmiFile + " to " + dssFileName + ": " + e);
      }
   }
}
