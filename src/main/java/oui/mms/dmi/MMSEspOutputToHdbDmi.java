package oui.mms.dmi;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import org.w3c.dom.Node;

import oui.datatypes.ModelDateTime;
import oui.datatypes.TimeSeriesCookie;
import oui.mms.MmsProjectXml;
import oui.mms.io.MmsStatvarReader;
import oui.mms.mmi.MmsModelTreeNode;

import usgs_dmis.hdb.EspDmiFileToHdb;
import usgs_dmis.utils.MmsNodeMap;

/**
 * Export starts in two stages: runDmi keeps the run arguments and shows a credentials window, and
 * the OK button then calls runDmiFromGui to do the work.
 */
public class MMSEspOutputToHdbDmi extends MmsModelTreeNode implements EspOutputDmi {
   private Node xmlNode = null;
   private String mmsWorkDir = null;
   private String url = null;
   private String dataBaseType = null;
   private String passwdUser = null;
   private String appRole = null;
   private String hdbLocal = null;
   private String modelRunId = null;
   private boolean probabilityFlag = true;

   private ModelDateTime dmiStart;
   private ModelDateTime dmiEnd;
   private String[] years;
   private String[] probs;
   private String espStationName;

   public MMSEspOutputToHdbDmi(Node xml_node) {
      super(xml_node);
      _type = "MMS Output ESP DMI";

      MmsProjectXml pxml = MmsProjectXml.getMmsProjectXml();
      xmlNode = xml_node;
      Node n = MmsProjectXml.selectSingleNode(xmlNode, "dssinfo");
      //Where to start looking for .statvar and .dmi files.
      mmsWorkDir = pxml.getPath(MmsProjectXml.getElementContent(n, "@path", "set mms path"));

      url = MmsProjectXml.getElementContent(n, "@Url", "set Url");
      dataBaseType = MmsProjectXml.getElementContent(n, "@DataBaseType", "set DataBaseType");
      passwdUser = MmsProjectXml.getElementContent(n, "@PasswdUser", "set PasswdUser");
      appRole = MmsProjectXml.getElementContent(n, "@AppRole", "set AppRole");
      hdbLocal = MmsProjectXml.getElementContent(n, "@HdbLocal", "set HdbLocal");
      modelRunId = MmsProjectXml.getElementContent(n, "@ModelRunId", "set ModelRunId");
      // parseBoolean gives true only for "true" in any letter case; any other text gives false.
      probabilityFlag = Boolean.parseBoolean(MmsProjectXml.getElementContent(n, "@ProbabilityFlag",
            "set ProbabilityFlag"));

   }

   /**
    * Returns as soon as the window is shown. A second call before OK is pressed overwrites the
    * stored arguments.
    */
   public void runDmi( ModelDateTime _dmiStart, ModelDateTime _dmiEnd, String[] _years, String[] _probs, String _espStationName ) {
      /*  Store the run arguments and open a window asking the user for the HDB user name and password.
       *  MmsEspOutputToHdbGui then calls runDmiFromGui.
       */
      dmiStart = _dmiStart;  //Used by runDmiFromGui
      dmiEnd = _dmiEnd;  //Used by runDmiFromGui
      years = _years;  //Used by runDmiFromGui
      probs = _probs;  //Used by runDmiFromGui
      espStationName =  _espStationName;//Used by runDmiFromGui
      (new MmsEspOutputToHdbGui(this)).setVisible(true);        
   }
    /**
     * Must follow runDmi, which sets years, probs and the run window used here. It runs on the
     * Swing event thread from the OK button.
     */
    public void runDmiFromGui(String userName, String userPassword) {
// Runs after the user name and password are gathered
      ModelDateTime mdt = new ModelDateTime();  // Used to convert Julians to Gregorian dates.
      // One .dmi file is written for each probability replicate and each file has fully independent time series.

      // The first step is to build the node map, which lists each MMS variable in order.
      // This MMS variable list gets built from the "nodemap" tags in the XML layout file.

      int num_rdb_vars = MmsProjectXml.selectNodes(xmlNode, "nodemap").getLength();
      Vector<MmsNodeMap> node_map = new Vector<MmsNodeMap>(num_rdb_vars);
      // In this export, site ids and datatype ids fill the PartB and PartC columns of the .dmi
      // file.
      String[] site_id = new String[num_rdb_vars];
      String[] datatype_id = new String[num_rdb_vars];
      String[] espPath = new String[num_rdb_vars];
      String[] statVarFileNameBase = new String[num_rdb_vars];
      String[] site_name = new String[num_rdb_vars];

      for( int j = 0; j < num_rdb_vars; ++j ) {
         Node nodeNode = MmsProjectXml.selectSingleNode(xmlNode, "nodemap[@index='" + (j + 1) + "']");

         // These are the MMS variable names.
         String rdb_var_name = MmsProjectXml.getElementContent(nodeNode, "@mmsvar", "set mmsvar name");

         // These are the HDB site and datatype ids.
         site_id[j] = MmsProjectXml.getElementContent(nodeNode, "@site_id", "set site_id");
         datatype_id[j] = MmsProjectXml.getElementContent(nodeNode, "@datatype_id", "set datatype_id");

         // Directory holding the ESP .statvar output for the current MMS variable.
         espPath[j] = MmsProjectXml.getMmsProjectXml().getPath(
               MmsProjectXml.getElementContent(nodeNode, "@espPath", "set espPath"));

         // The .statvar files end in <year>.statvar.  "statvarFileNameBase"
         // is everything before the <year> value.  <year> is an extra argument to be filled in later when we actually
         // get the data to process.
         statVarFileNameBase[j] = MmsProjectXml.getElementContent(nodeNode, "@statVarFileNameBase",
               "set statVarFileNameBase");
         site_name[j] = MmsProjectXml.getElementContent(nodeNode, "@name", "set name");

         // Unlike the DSS export, the fourth field here is the site name from @name.
         node_map.add(j, new MmsNodeMap(rdb_var_name, site_id[j], datatype_id[j], site_name[j] ));
      }
      // Each probability replicate goes to a different .dmi file. The first step is to loop over the replicates...
      for( int i = 0; i < years.length; ++i ) {
         String baseFile = "ESPVariableValues_" + probs[i] + ".dmi";
         // The full path, not just baseFile, is handed to the HDB conversion below.
         String rdb_file = mmsWorkDir + "/output/" + baseFile;

         // All the data for the current probability replicate is stored on this array of TimeSeriesCookies.  Each
         // element corresponds to a sequential MMS variable.
         TimeSeriesCookie data[] = new TimeSeriesCookie[num_rdb_vars];

         // Each MMS variable has its own .statvar file; so read each variable one at a time.    
        for( int j = 0; j < num_rdb_vars; ++j ) {
            String fn = espPath[j] + "/" + statVarFileNameBase[j] + years[i] + ".statvar";
            MmsStatvarReader msr = new MmsStatvarReader(fn);
            data[j] = msr.getTimeSeries(node_map.elementAt(j).mms_variable);
            data[j].trim(dmiStart, dmiEnd);
         }

         System.out.println("\nWriteEspRDB: writing file " + rdb_file + "\n");
         try (PrintWriter out = new PrintWriter(new FileWriter(rdb_file))) {
            out.println("# Generated by MMI WriteEspRDB");
            out.println("####");
            out.println( "MMSVariable\tPartB\tPartC\tYear\tMonth\tDay\tHour\tMinute\tSecond\tVariable");
            // The first variable's dates drive every row, so at least one nodemap is required.
            double[] dates = data[0].getDates();
            for( int j = 0; j < dates.length; ++j ) {
               mdt.setJul2Greg(dates[j]);
               for( int k = 0; k < num_rdb_vars; ++k ) {
                  MmsNodeMap nm = node_map.elementAt(k);
                  out.println(
                        nm.mms_variable + "\t" + site_id[k] + "\t" + datatype_id[k] + "\t" + mdt.getTabDateTime() + "\t" + data[k].getVals()[j]);
               }
            }
         } catch( IOException e ) {
            // A .dmi file that couldn't be written is not converted, nor is an older one in its place.
            System.out.println("Problems writing " + rdb_file);
            continue;
         }

         // The conversion runs once per replicate, using the credentials from the window plus the
         // connection settings read in the constructor.
         new EspDmiFileToHdb(passwdUser, appRole, hdbLocal, mmsWorkDir,probs[i], userName, userPassword,
               dmiStart.toString(), dmiEnd.toString(), url, dataBaseType, modelRunId, node_map, rdb_file, 
               espStationName, years[i], probabilityFlag );

      }
   }
}
