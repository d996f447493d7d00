package oui.mms.gui.mmfbuild.treetypes;

import java.util.Vector;

/**
 * A node of the model builder's tree: the model, a module, or a variable or parameter of a module.
 * A module's source is its source file; a variable's or parameter's is the call that makes it
 * (declvar, declparam or getvar). The status is 0 (fine), 1 (a note), 2 (a warning that moving
 * modules mends) or 3 (an error), and its message says why.
 */
public class DefaultMbuildTreeNode {
   protected String name;
   protected String source = null;
   protected String desc = null;
   protected String localVar = null;
   protected String dim = null;
   protected String size = null;
   protected String units = null;
   protected String defaultValue = null;
   protected String min = null;
   protected String max = null;
   protected int status = 0;
   protected String statusMessage = "";
   protected DefaultMbuildTreeNode parent;
   /**
    * The live vector is returned by getChildren. Changing it reorders the tree, and swap in
    * MbuildModule relies on that.
    */
   protected Vector<DefaultMbuildTreeNode> children = new Vector<DefaultMbuildTreeNode>();

   public DefaultMbuildTreeNode(String name, DefaultMbuildTreeNode parent) {
      this.name = name;
      this.parent = parent;
   }

   public String getSource() {
      return source;
   }

   public String getDesc() {
      return desc;
   }

   public String getLocalVar() {
      return localVar;
   }

   public String getDim() {
      return dim;
   }

   public String getSize() {
      return size;
   }

   public String getUnits() {
      return units;
   }

   public String getDefault() {
      return defaultValue;
   }

   public String getMin() {
      return min;
   }

   public String getMax() {
      return max;
   }

   public int getStatus() {
      return status;
   }

   public String getStatusMessage() {
      return statusMessage;
   }

   public void setStatus(int status, String statusMessage) {
      this.status = status;
      this.statusMessage = statusMessage;
   }

   public DefaultMbuildTreeNode getParent() {
      return parent;
   }

   public Vector<DefaultMbuildTreeNode> getChildren() {
      return children;
   }

   public int getChildCount() {
      return children.size();
   }

   /**
    * The nodes from the root down to this one.
    */
   public DefaultMbuildTreeNode[] getPath() {
      int depth = 0;
      // The first walk counts the nodes. The second fills the array from its end, so the root
      // lands at index 0: a variable gives [model, module, variable].
      for (DefaultMbuildTreeNode n = this; n != null; n = n.parent) depth++;
      DefaultMbuildTreeNode[] path = new DefaultMbuildTreeNode[depth];
      for (DefaultMbuildTreeNode n = this; n != null; n = n.parent) path[--depth] = n;
      return path;
   }

   /**
    * The first node under root (root included) whose source is path, or null.
    */
   public static DefaultMbuildTreeNode findNodeForSource(String path, DefaultMbuildTreeNode root) {
      if (root == null) return null;
      // Calling equals on path rather than on root.source means nodes whose source is null are
      // passed over instead of throwing.
      if (path.equals(root.source)) return root;
      for (DefaultMbuildTreeNode child : root.children) {
         DefaultMbuildTreeNode found = findNodeForSource(path, child);
         if (found != null) return found;
      }
      return null;
   }

   public String toString() {
      return name;
   }
}
