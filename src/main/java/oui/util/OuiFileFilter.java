package oui.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files with the given extensions.
 */
public class OuiFileFilter extends FileFilter {
   private String[] extensions;
   private String description;

   public OuiFileFilter(String[] extensions, String description) {
      this.extensions = extensions;
      this.description = description;
   }

   public boolean accept(File f) {
      // Folders always pass so the chooser can still be browsed into them.
      if (f.isDirectory()) return true;
      for (String ext : extensions) {
         // Case matters and the dot is added: "txt" accepts a.txt but not a.TXT or atxt.
         if (f.getName().endsWith("." + ext)) return true;
      }
      return false;
   }

   public String getDescription() {
      return description;
   }
}
