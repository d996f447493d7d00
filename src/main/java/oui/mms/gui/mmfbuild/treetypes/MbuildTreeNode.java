package oui.mms.gui.mmfbuild.treetypes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import oui.mms.gui.mmfbuild.MbuildGui;

/**
 * The model: its modules, read from a .mmf_schem file. Line 1 is a title; line 2 the number N of
 * module locations; N lines, each a folder; then one module source file a line, in model order.
 */
public class MbuildTreeNode extends DefaultMbuildTreeNode {

   public MbuildTreeNode(MbuildGui gui, String schemFileName, DefaultMbuildTreeNode parent) throws IOException {
      super(new File(schemFileName).getName(), parent);
      List<String> lines = Files.readAllLines(Paths.get(schemFileName));
      int locCount = Integer.parseInt(lines.get(1).trim().split(" ")[0]);
      List<String> locations = lines.subList(2, 2 + locCount);
      for (String line : lines.subList(2 + locCount, lines.size())) {
         if (line.trim().length() > 0) {
            children.add(new MbuildModule(locate(line.trim(), locations), this));
         }
      }
   }

   /**
    * The absolute path of a module source: a relative name is looked up in the locations in
    * order; one found in none stays relative to the working folder.
    */
   public static String locate(String name, List<String> locations) {
      // An absolute name is used as it stands. Otherwise the first location that holds the file
      // wins.
      if (!new File(name).isAbsolute()) {
         for (String location : locations) {
            File f = new File(location.trim(), name);
            if (f.exists()) return f.getAbsolutePath();
         }
      }
      return new File(name).getAbsolutePath();
   }
}
