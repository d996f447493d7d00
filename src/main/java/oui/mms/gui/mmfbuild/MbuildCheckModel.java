package oui.mms.gui.mmfbuild;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oui.mms.gui.mmfbuild.treetypes.DefaultMbuildTreeNode;

/**
 * Checks the order of a model's modules: a variable that a module gets must be declared by that
 * module or one before it. A getvar is marked 2 when only a later module declares it and 3 when no
 * module does; a module whose source can't be read is 3; a variable that an earlier module already
 * declares is 1. A module takes its worst child's status, the model its worst module's.
 */
public class MbuildCheckModel {

   public static void checkModel(boolean report, DefaultMbuildTreeNode root) {
      // Maps a variable name to the index of the first module that declares it. A later
      // declaration keeps the first index.
      Map<String, Integer> declaredBy = new HashMap<String, Integer>();
      for (int i = 0; i < root.getChildCount(); i++) {
         for (DefaultMbuildTreeNode var : root.getChildren().get(i).getChildren()) {
            // Each variable's status is cleared here, so marks from an earlier check don't linger
            // into this one.
            var.setStatus(0, "");
            if (!var.getSource().equals("declvar")) continue;
            // putIfAbsent gives back the earlier module's index when the name is taken, which
            // marks this declaration as a repeat.
            Integer first = declaredBy.putIfAbsent(var.toString(), i);
            if (first != null) {
               var.setStatus(1, var + " is also declared by " + root.getChildren().get(first));
            }
         }
      }

      StringBuilder text = new StringBuilder();
      root.setStatus(0, "");
      for (int i = 0; i < root.getChildCount(); i++) {
         DefaultMbuildTreeNode module = root.getChildren().get(i);
         module.setStatus(0, "");
         if (!new File(module.getSource()).canRead()) {
            module.setStatus(3, "can't read " + module.getSource());
         }
         for (DefaultMbuildTreeNode var : module.getChildren()) {
            Integer by = declaredBy.get(var.toString());
            boolean gets = var.getSource().equals("getvar");
            if (gets && by == null) {
               var.setStatus(3, var + " is declared by no module");
            } else if (gets && by > i) {
               var.setStatus(2, var + " is declared only by the later module " + root.getChildren().get(by));
            }
            worst(module, var);
         }
         worst(root, module);
         // Marks where this module's lines start. If none of its variables adds a line, the
         // module's own message is reported instead, such as an unreadable source.
         int lines = text.length();
         for (DefaultMbuildTreeNode var : module.getChildren()) {
            if (var.getStatus() > 0) text.append(module).append(": ").append(var.getStatusMessage()).append('\n');
         }
         if (text.length() == lines && module.getStatus() > 0) {
            text.append(module).append(": ").append(module.getStatusMessage()).append('\n');
         }
      }

      if (report) {
         JTextArea area = new JTextArea(text.length() > 0 ? text.toString() : "The model has no problems.");
         area.setEditable(false);
         JOptionPane.showMessageDialog(null, new JScrollPane(area), "Model Status Report",
               JOptionPane.INFORMATION_MESSAGE);
      }
   }

   private static void worst(DefaultMbuildTreeNode parent, DefaultMbuildTreeNode child) {
      if (child.getStatus() > parent.getStatus()) {
         // Only the model's message names the module, because the model alone has no parent. For
         // example, "snow: x is declared by no module".
         String prefix = (parent.getParent() == null) ? child + ": " : "";
         parent.setStatus(child.getStatus(), prefix + child.getStatusMessage());
      }
   }
}
