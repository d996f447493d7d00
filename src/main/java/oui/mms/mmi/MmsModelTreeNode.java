package oui.mms.mmi;

import org.w3c.dom.Node;

/**
 * Base of the model's parts that an element of the project file describes; _type names the kind.
 */
public class MmsModelTreeNode {
   protected String _type = null;

   public MmsModelTreeNode(Node xml_node) {
   }
}
