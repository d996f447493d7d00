package oui.mms;

import java.io.File;

import org.w3c.dom.Node;

import oui.util.OuiProjectXml;

/**
 * The current project seen as an MMS project. Paths in it are relative to the project file's
 * folder; &lt;file type="dss" name="..." path="..."/&gt; declares a file of a type.
 */
public class MmsProjectXml extends OuiProjectXml {

   private MmsProjectXml(OuiProjectXml project) {
      super(project);
   }

   public static MmsProjectXml getMmsProjectXml() {
      OuiProjectXml project = getOuiProjectXml();
      return (project == null) ? null : new MmsProjectXml(project);
   }

   /**
    * p resolved against the project file's folder when it is relative.
    */
   public String getPath(String p) {
      File f = new File(p);
      return f.isAbsolute() ? p : new File(file.getAbsoluteFile().getParentFile(), p).getPath();
   }

   public File getFileFile(String type, String name) {
      return new File(getFileFullPath(type, name));
   }

   public String getFileFullPath(String type, String name) {
      Node n = selectSingleNode(doc, "//file[@type='" + type + "' and @name='" + name + "']");
      return getPath(getElementContent(n, "@path", name));
   }
}
