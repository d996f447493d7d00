package usgs_dmis.hdb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import usgs_dmis.DmiFile;
import usgs_dmis.utils.MmsNodeMap;

/**
 * Stand-in for the DMI library's .dmi to HDB loader (see README, "Stand-ins"). HDB is an Oracle
 * database; this writes to a PostgreSQL stand-in through JDBC: each row of the .dmi file becomes a
 * row of the model data table m_day (stubs/hdb.sql), in one transaction. The .dmi file's PartB and
 * PartC columns hold the site and datatype ids.
 */
public class EspDmiFileToHdb {
   private static final String INSERT = "INSERT INTO m_day (model_run_id, site_id, datatype_id,"
         + " start_date_time, value, trace_year, probability) VALUES (?, ?, ?, ?, ?, ?, ?)";

   public EspDmiFileToHdb(String passwdUser, String appRole, String hdbLocal, String mmsWorkDir, String prob,
         String userName, String userPassword, String start, String end, String url, String dataBaseType,
         String modelRunId, Vector<MmsNodeMap> node_map, String dmiFile, String station, String year,
         boolean probabilityFlag) {
      try (Connection c = DriverManager.getConnection(url, userName, userPassword)) {
         c.setAutoCommit(false);
         PreparedStatement ps = c.prepareStatement(INSERT);
         for (DmiFile.Row r : DmiFile.read(dmiFile)) {
            ps.setInt(1, Integer.parseInt(modelRunId));
            ps.setInt(2, Integer.parseInt(r.partB));
            ps.setInt(3, Integer.parseInt(r.partC));
            ps.setTimestamp(4, Timestamp.valueOf(r.date));
            ps.setDouble(5, r.value);
            ps.setInt(6, Integer.parseInt(year));
            if (probabilityFlag) {
               ps.setDouble(7, Double.parseDouble(prob));
            } else {
               ps.setNull(7, Types.DOUBLE);
            }
            ps.executeUpdate();
         }
         c.commit();
      } catch (Exception e) {
         System.out.println("EspDmiFileToHdb: nothing written to " + url + ": " + e.getMessage());
      }
   }
}
