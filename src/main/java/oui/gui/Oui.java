/*
 * Starts the application: main takes an optional project XML path and records it in
 * currentProjectFile. Oui loads that path through OuiProjectXml before it creates and shows the
 * OuiGui window. With two or more arguments, nothing starts.
 */
package oui.gui;

import oui.util.OuiProjectXml;

public class Oui {
   private OuiGui gui;
   public static String currentProjectFile;

   public Oui(String xml_file_name) {
      if (xml_file_name.length() > 0) {
         setProjectXml(xml_file_name);
      }
      gui = new OuiGui(this);
      gui.setSize(gui.getPreferredSize());
      gui.setVisible(true);
   }

   public void setProjectXml(String xml_file_name) {
      OuiProjectXml.OuiProjectXmlFactory(xml_file_name);
   }

   public void quit() {
      System.exit(0);
   }

   public static void main(String[] args) {
      if (args.length == 0) {
         currentProjectFile = "";
         new Oui("");
      } else if (args.length == 1) {
         currentProjectFile = args[0];
         new Oui(currentProjectFile);
      }
   }
}
