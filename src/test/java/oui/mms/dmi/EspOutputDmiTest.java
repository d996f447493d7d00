/*
 * Tests the ESP output exports: project() writes two years of statvar data and a project.xml with
 * a DSS and an HDB dmi node that share the same two node maps, and each test runs an export over 2
 * and 3 October 2001. The export runs with years 1995 and 1996 paired with probabilities 0.5 and
 * 0.9, and the tests check the files or the database rows that result. For HDB, okWith() answers
 * the login window the export opens, and first() reads back only the rows that carry this test's
 * run id.
 */
package oui.mms.dmi;

import static org.junit.Assert.*;
import static oui.Components.all;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Node;

import oui.datatypes.ModelDateTime;
import oui.util.OuiProjectXml;

/**
 * Runs both exports on a project with two variables and statvar files for two years. The HDB
 * export needs the database that .ci/run makes.
 */
public class EspOutputDmiTest {
   /**
    * Same address the hdb dmi node gets as its Url, so first() reads the database the export
    * writes to.
    */
   private static final String URL = "jdbc:postgresql://localhost:5432/hdb";
   private File dir;
   /**
    * Only rows with this id are counted, which keeps rows from earlier runs in the same database
    * out of the expected totals.
    */
   private int runId = (int) (System.nanoTime() % 1000000);

   @Before
   public void project() throws Exception {
      dir = Files.createTempDirectory("esp").toFile();
      new File(dir, "work/output").mkdirs();
      new File(dir, "esp").mkdirs();
      for (int year = 1995; year <= 1996; year++) {
         // Statvar header: the variable count, then one name and index per line, in the order of
         // the value columns below.
         StringBuilder sb = new StringBuilder("2\nbasin_cfs.strmflow 1\nbasin_snow 1\n");
         // Each record is its number, the date and time, then one value per variable; year 1996,
         // day 3 gives "3 2001 10 3 0 0 0 19963 3", so every expected number can be traced back to
         // a year and a day.
         for (int d = 1; d <= 5; d++) sb.append(d + " 2001 10 " + d + " 0 0 0 " + (year * 10 + d) + " " + d + "\n");
         Files.writeString(new File(dir, "esp/esp_" + year + ".statvar").toPath(), sb.toString());
      }
      // The node maps are listed with index 2 first, yet the expected .dmi rows put index 1
      // (basin_cfs.strmflow) first on each date.
      String nodemaps = "<nodemap index='2' mmsvar='basin_snow 1' partB='BASIN' partC='SWE' site_id='2' datatype_id='20'"
            + " name='b' espPath='esp' statVarFileNameBase='esp_'/>"
            + "<nodemap index='1' mmsvar='basin_cfs.strmflow 1' partB='DELN' partC='FLOW' site_id='1' datatype_id='10'"
            + " name='a' espPath='esp' statVarFileNameBase='esp_'/>";
      Files.writeString(new File(dir, "project.xml").toPath(), "<project><file type='dss' name='fc' path='work/fc.dss'/>"
            + "<dmi name='dss'><dssinfo path='work' partA='RIO' dss_file='fc'/>" + nodemaps + "</dmi>"
            + "<dmi name='hdb'><dssinfo path='work' Url='" + URL + "' ModelRunId='" + runId + "' ProbabilityFlag='true'/>"
            + nodemaps + "</dmi></project>");
      // Loads the new project so that OuiProjectXml.getOuiProjectXml(), which dmi() queries,
      // returns it.
      OuiProjectXml.OuiProjectXmlFactory(new File(dir, "project.xml").getPath());
   }

   private Node dmi(String name) {
      return OuiProjectXml.selectSingleNode(OuiProjectXml.getOuiProjectXml().getDocument(), "//dmi[@name='" + name + "']");
   }

   private void run(EspOutputDmi dmi) {
      dmi.runDmi(new ModelDateTime("2001-10-02"), new ModelDateTime("2001-10-03"),
            new String[] {"1995", "1996"}, new String[] {"0.5", "0.9"}, "STA");
   }

   @Test
   public void dssExportWritesADmiFileForEachReplicateAndARecordForEachVariable() throws Exception {
      run(new MMSEspOutputToDssDmi(dmi("dss")));

      // The file for probability 0.9 holds the 1996 trace, so day 2 of basin_cfs.strmflow reads
      // 1996 * 10 + 2 = 19962.
      String dmi = Files.readString(new File(dir, "work/output/ESPVariableValues_0.9.dmi").toPath());
      assertTrue(dmi.endsWith("basin_cfs.strmflow 1\tDELN\tFLOW\t2001\t10\t2\t0\t0\t0\t19962.0\n"
            + "basin_snow 1\tBASIN\tSWE\t2001\t10\t2\t0\t0\t0\t2.0\n"
            + "basin_cfs.strmflow 1\tDELN\tFLOW\t2001\t10\t3\t0\t0\t0\t19963.0\n"
            + "basin_snow 1\tBASIN\tSWE\t2001\t10\t3\t0\t0\t0\t3.0\n"));
      String dss = Files.readString(new File(dir, "work/fc.dss").toPath());
      // The DSS pathname's D part is the start date, and its F part is station, year and
      // probability.
      assertTrue(dss, dss.contains("/RIO/DELN/FLOW/02OCT2001/1DAY/STA:1995:0.5/\n"
            + "2001-10-02 00:00:00\t19952.0\n2001-10-03 00:00:00\t19953.0\nEND\n"));
      assertTrue(dss, dss.contains("/RIO/BASIN/SWE/02OCT2001/1DAY/STA:1996:0.9/\n"
            + "2001-10-02 00:00:00\t2.0\n2001-10-03 00:00:00\t3.0\nEND\n"));
   }

   /** The first row that the query selects from this run's rows, its columns joined by spaces. */
   private String first(String columns, String order) throws Exception {
      try (Connection c = DriverManager.getConnection(URL, "hdb_user", "hdb_pass");
            PreparedStatement ps = c.prepareStatement("SELECT " + columns + " FROM m_day WHERE model_run_id = ?" + order)) {
         ps.setInt(1, runId);
         ResultSet rs = ps.executeQuery();
         rs.next();
         StringBuilder sb = new StringBuilder();
         for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) sb.append(i > 1 ? " " : "").append(rs.getString(i));
         return sb.toString();
      }
   }

   private void okWith(String password) throws Exception {
      // The export runs, then waits for a login window instead of writing straight away.
      run(new MMSEspOutputToHdbDmi(dmi("hdb")));
      MmsEspOutputToHdbGui gui = null;
      for (Window w : Window.getWindows()) {
         if (w instanceof MmsEspOutputToHdbGui && w.isShowing()) gui = (MmsEspOutputToHdbGui) w;
      }
      final MmsEspOutputToHdbGui window = gui;
      // Fields are filled and OK is clicked on the event thread, and the window must be closed
      // afterwards whether or not the login worked.
      SwingUtilities.invokeAndWait(() -> {
         all(window, JTextField.class).get(0).setText("hdb_user");
         all(window, JPasswordField.class).get(0).setText(password);
         all(window, JButton.class).get(0).doClick();
      });
      assertFalse(window.isShowing());
   }

   @Test
   public void hdbExportWritesEveryRowWithTheRightPasswordAndNothingWithAWrongOne() throws Exception {
      okWith("wrong");
      // A wrong password leaves no rows for this run.
      assertEquals("0", first("count(*)", ""));
      okWith("hdb_pass");
      // 2 years times 2 variables times 2 days gives 8 rows.
      assertEquals("8", first("count(*)", ""));
      // The largest value is 19963, which is site 1, datatype 10, 3 October, trace year 1996 and
      // probability 0.9.
      assertEquals("1 10 2001-10-03 00:00:00 19963 1996 0.9", first("site_id, datatype_id, start_date_time, value,"
            + " trace_year, probability", " ORDER BY value DESC"));
   }
}
