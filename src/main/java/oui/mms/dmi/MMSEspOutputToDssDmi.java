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

import usgs_dmis.dss.EspDmiFileToDss;
import usgs_dmis.utils.MmsNodeMap;

/**
 * This DMI writes MMS model results from an ESP run to a HEC-DSS file.  It uses the "nodemap" tags
 * in the XML layout file to associate MMS outputs with HEC-DSS addresses and then writes the ESP output
 * data for all years and all probabilities at one time.
 */
public class MMSEspOutputToDssDmi extends MmsModelTreeNode implements EspOutputDmi {
   private Node xmlNode = null;
   private String mmsWorkDir = null;
   private String partA = null;
   private String partF = null;
   private String dssFullFileName = null;

   public MMSEspOutputToDssDmi(Node xml_node) {
      super(xml_node);
      _type = "MMS Output ESP DMI";

      MmsProjectXml pxml = MmsProjectXml.getMmsProjectXml();
      xmlNode = xml_node;
      Node n = MmsProjectXml.selectSingleNode(xmlNode, "dssinfo");
      //Where to start looking for .statvar and .dmi files.
      mmsWorkDir = pxml.getPath(MmsProjectXml.getElementContent(n, "@path", "set mms path"));

      partA = MmsProjectXml.getElementContent(n, "@partA", "set partA");
      partF = MmsProjectXml.getElementContent(n, "@partFforecast", "set partFforecast");
      String dssFileTag = MmsProjectXml.getElementContent(n, "@dss_file", "set your dssfile!");

      pxml.getFileFile("dss", dssFileTag);
      dssFullFileName = pxml.getFileFullPath("dss", dssFileTag);


   }

   /**
    * This method is called from the Model Control Interface to cause this DMI to run
    * @param dmiStart User selected run starting date
    * @param dmiEnd User selected run ending date
    * @param years Years to be included in the ESP outputs
    * @param probs Probabilities to be included in the ESP output
    * @param espStationName Name of station for which ESP output is being reported.
    */
    public void runDmi( ModelDateTime dmiStart, ModelDateTime dmiEnd, String[] years, String[] probs, String espStationName ) {

      // One instance is reused for every row; setJul2Greg overwrites it before each getTabDateTime
      // call.
      ModelDateTime mdt = new ModelDateTime();  // Used to convert Julians to Gregorian dates.

      System.out.println("MMSEspOutputToDssDmi: run");

      // One .dmi file is written for each probability replicate and each file has fully independent time series.


      // The first step is to build the node map, which lists each MMS variable in order.
      // This MMS variable list gets built from the "nodemap" tags in the XML layout file.
      int num_rdb_vars = MmsProjectXml.selectNodes(xmlNode, "nodemap").getLength();
      // Entry j of node_map lines up with entry j of the part and path arrays, and the output loop
      // relies on this.
      Vector<MmsNodeMap> node_map = new Vector<MmsNodeMap>(num_rdb_vars);

      String[] partB = new String[num_rdb_vars];
      String[] partC = new String[num_rdb_vars];
      String[] espPath = new String[num_rdb_vars];
      String[] statVarFileNameBase = new String[num_rdb_vars];

      for( int j = 0; j < num_rdb_vars; ++j) {
         // The count comes from the number of nodemap tags, but lookup is by @index value, so
         // indexes must run 1..N without gaps or repeats.
         Node nodeNode = MmsProjectXml.selectSingleNode(xmlNode, "nodemap[@index='" + (j+1) + "']");

         // These are the MMS variable names.
         String rdb_var_name = MmsProjectXml.getElementContent(nodeNode, "@mmsvar", "set mmsvar name");

         // These are the DSS part B and part C names.
         partB[j] = MmsProjectXml.getElementContent(nodeNode, "@partB", "set partB");
         partC[j] = MmsProjectXml.getElementContent(nodeNode, "@partC", "set partC");

         // Directory holding the ESP .statvar output for the current MMS variable.
         espPath[j] = MmsProjectXml.getMmsProjectXml().getPath(
               MmsProjectXml.getElementContent(nodeNode, "@espPath", "set espPath"));

         // The .statvar files end in <year>.statvar.  "statvarFileNameBase"
         // is everything before the <year> value.  <year> is an extra argument to be filled in later when we actually
         // get the data to process.
         statVarFileNameBase[j] = MmsProjectXml.getElementContent(nodeNode, "@statVarFileNameBase", "set statVarFileNameBase");

         node_map.add(j, new MmsNodeMap(rdb_var_name, partB[j], partC[j], partB[j]));
      }

      // Each probability replicate goes to a different .dmi file. The first step is to loop over the replicates...
      for( int i = 0; i < years.length; ++i ) {
         // The file name comes from the probability, e.g. probs[i] = "0.5" gives
         // "ESPVariableValues_0.5.dmi". Repeated probabilities reuse the same file, which each
         // pass rewrites.
         String baseFile = "ESPVariableValues_" + probs[i] + ".dmi";
         String rdb_file = mmsWorkDir + "/output/" + baseFile;

         // All the data for the current probability replicate is stored on this array of TimeSeriesCookies.  Each
         // element corresponds to a sequential MMS variable.
         TimeSeriesCookie data[] = new TimeSeriesCookie[num_rdb_vars];

         // Each MMS variable has its own .statvar file; so read each variable one at a time.
         for( int j = 0; j < num_rdb_vars; ++j ) {
            // For example, espPath "/esp", base "run_" and year "1995" give
            // "/esp/run_1995.statvar".
            String fn = espPath[j] + "/" + statVarFileNameBase[j] + years[i] + ".statvar";
            MmsStatvarReader msr = new MmsStatvarReader(fn);
            data[j] = msr.getTimeSeries(node_map.elementAt(j).mms_variable);
            // Trimming cuts every series to the same run window, because the rows below use one
            // date index across all variables.
            data[j].trim(dmiStart, dmiEnd);
         }

         System.out.println("\nWriteEspRDB: writing file " + rdb_file + "\n");
         try (PrintWriter out = new PrintWriter(new FileWriter(rdb_file))) {
            out.println("# Generated by MMI WriteEspRDB");
            out.println("####");
            out.println(
                  "MMSVariable\tPartB\tPartC\tYear\tMonth\tDay\tHour\tMinute\tSecond\tVariable");
            // The first variable's dates drive every row. This needs at least one nodemap, and
            // every other series must have at least as many values.
            double[] dates = data[0].getDates();
            for( int j = 0; j < dates.length; ++j ) {
               mdt.setJul2Greg(dates[j]);
               for( int k = 0; k < num_rdb_vars; ++k ) {
                  MmsNodeMap nm = node_map.elementAt(k);
                  // Rows are grouped by date, with one row per variable. getTabDateTime must fill
                  // the six Year..Second header columns.
                  out.println(
                        nm.mms_variable + "\t" + partB[k] + "\t" + partC[k] + "\t" + mdt.getTabDateTime() + "\t" + data[k].getVals()[j]);
               }
            }
         } catch( IOException e ) {
            // A .dmi file that couldn't be written is not converted, nor is an older one in its place.
            System.out.println("Problems writing " + rdb_file);
            continue;
         }
         
          // The conversion runs once per replicate, after its .dmi file is closed. It gets the
          // bare file name plus mmsWorkDir, not the full path.
          new EspDmiFileToDss(mmsWorkDir, dmiStart.toString(), dmiEnd.toString(),node_map, 
                  dssFullFileName, partA, years[i], espStationName, probs[i], baseFile );

      }

   }
}
