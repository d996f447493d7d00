package oui.mms.gui.mmfbuild.treetypes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A module of the model. Its children are the calls in its source file:
 * declvar(module, name, dimension, size, type, description, units, variable),
 * declparam(module, name, dimension, type, default, min, max, description, long description, units)
 * and getvar(module, name, dimension, type, variable). A source that can't be read has none.
 */
public class MbuildModule extends DefaultMbuildTreeNode {
   /**
    * \b keeps names such as mydeclvar from matching. The match ends just past the open paren,
    * which is where arguments starts reading.
    */
   private static final Pattern CALL = Pattern.compile("\\b(declvar|declparam|getvar)\\s*\\(");

   public MbuildModule(String sourceFile, DefaultMbuildTreeNode parent) {
      // The file name less its last extension, so /src/snow.f gives snow.
      super(new File(sourceFile).getName().replaceFirst("\\.[^.]*$", ""), parent);
      source = sourceFile;
      try {
         String text = new String(Files.readAllBytes(Paths.get(sourceFile)));
         Matcher m = CALL.matcher(text);
         while (m.find()) {
            addCall(m.group(1), arguments(text, m.end()));
         }
      } catch (IOException e) {
         System.out.println("MbuildModule: can't read " + sourceFile);
      }
   }

   /**
    * The arguments of the call that starts at from, unquoted. Line ends, and the continuation
    * marks & and + that begin or end a line, are left out.
    */
   static List<String> arguments(String text, int from) {
      List<String> args = new ArrayList<String>();
      StringBuilder arg = new StringBuilder();
      // Holds the opening quote character, or 0 outside quotes. Inside quotes, commas and parens
      // are plain text.
      char quote = 0;
      // Paren nesting within an argument, so the comma and ) in f(a, b) don't end it.
      int depth = 0;
      for (int i = from; i < text.length(); i++) {
         char c = text.charAt(i);
         if (quote != 0) {
            if (c == quote) quote = 0;
            else arg.append(c);
         } else if (c == '\'' || c == '"') {
            quote = c;
         } else if (c == ')' && depth == 0) {
            break;
         } else if (c == ',' && depth == 0) {
            args.add(arg.toString().trim());
            arg.setLength(0);
         } else if (c == '\n') {
            while (i + 1 < text.length() && " \t&+".indexOf(text.charAt(i + 1)) >= 0) i++;
         } else if (c != '&' && c != '\r') {
            depth += (c == '(') ? 1 : (c == ')') ? -1 : 0;
            arg.append(c);
         }
      }
      // The last argument is added even when the text ends before a closing paren.
      args.add(arg.toString().trim());
      return args;
   }

   private void addCall(String call, List<String> args) {
      // Sized 12 so that missing trailing arguments read as null instead of throwing. A call with
      // more arguments keeps them all.
      String[] a = args.toArray(new String[12]);
      DefaultMbuildTreeNode n = new DefaultMbuildTreeNode(a[1], this);
      n.source = call;
      n.dim = a[2];
      if (call.equals("declvar")) {
         n.size = a[3];
         n.desc = a[5];
         n.units = a[6];
         n.localVar = a[7];
      } else if (call.equals("declparam")) {
         n.defaultValue = a[4];
         n.min = a[5];
         n.max = a[6];
         n.desc = a[7];
         // a[8] is the long description, which is not kept; the units are the tenth argument.
         n.units = a[9];
      } else {
         n.localVar = a[4];
      }
      children.add(n);
   }

   public MbuildModule moveUp() {
      return swap(-1);
   }

   public MbuildModule moveDown() {
      return swap(1);
   }

   /**
    * Swaps this module with the neighbour step away and returns that neighbour; at either end
    * nothing moves and this module is returned.
    */
   private MbuildModule swap(int step) {
      Vector<DefaultMbuildTreeNode> siblings = parent.getChildren();
      int i = siblings.indexOf(this);
      int j = i + step;
      if (j < 0 || j >= siblings.size()) return this;
      // The cast holds only while every sibling is an MbuildModule.
      MbuildModule other = (MbuildModule) siblings.get(j);
      siblings.set(j, this);
      siblings.set(i, other);
      return other;
   }
}
