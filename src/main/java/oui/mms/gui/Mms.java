package oui.mms.gui;

/**
 * Helpers shared by the MMS windows.
 */
public class Mms {
   /**
    * Where the file name starts in path: just after its last / or \.
    */
   public static int fileNameIndex(String path) {
      // With no separator both indexes are -1, so the result is 0 and the whole string is the
      // name.
      return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1;
   }
}
