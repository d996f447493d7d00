package oui.mms.gui.mmfbuild;

import oui.mms.gui.mmfbuild.treetypes.DefaultMbuildTreeNode;

/**
 * What the model builder's parts share: the root of the model being built.
 */
public class Mbuild {
   /**
    * Null until setTreeRoot is called; each call replaces the root before it.
    */
   private static DefaultMbuildTreeNode treeRoot = null;

   public static void setTreeRoot(DefaultMbuildTreeNode root) {
      treeRoot = root;
   }
}
