/*
 * Adapts DefaultMbuildTreeNode trees to a ten-column tree-table. Child counts and children come
 * straight from each node, and each column maps to one node getter. Column 0 returns the node
 * itself, which the frame's renderer and getSelectionFromTree cast back.
 */
package oui.mms.gui.mmfbuild;

import oui.gui.treetable.AbstractTreeTableModel;
import oui.gui.treetable.TreeTableModel;
import oui.mms.gui.mmfbuild.treetypes.DefaultMbuildTreeNode;
import oui.mms.gui.mmfbuild.treetypes.MbuildTreeNode;

public class MbuildTreeTableModel extends AbstractTreeTableModel implements TreeTableModel  {
    
    /**
     * Parallel to col_types and to the case numbers in getValueAt. Changing one means changing all
     * three.
     */
    protected static String[] col_names = 
        { "Name", "Source", "Description", "Local Variable", "Dimension", "Size",
        "Units", "Default", "Min", "Max"};
    
    /**
     * Only column 0 is typed TreeTableModel.class, and it is the column that holds the node.
     */
    protected static Class[] col_types = 
        { TreeTableModel.class, String.class, String.class, String.class, String.class,
        String.class, String.class, String.class, String.class, String.class };
    
    
    public MbuildTreeTableModel(MbuildTreeNode root) {
        super(root);
    }
    
    public MbuildTreeTableModel() {
        // The model has no root until one is supplied.
        super(null);
    }
    
    // returns child counts to the model.
    public int getChildCount( Object node) {
        DefaultMbuildTreeNode tnd = (DefaultMbuildTreeNode)node;
        return tnd.getChildCount();
    }
    
    public Object getChild( Object node, int i) {
        DefaultMbuildTreeNode tnd = (DefaultMbuildTreeNode)node;
        // Children are read by position, so i must lie between 0 and getChildCount(node) - 1.
        return tnd.getChildren().elementAt(i);
    }
    
    // returns the number of columns
    public int getColumnCount(){
        return col_names.length;
    }
    
    // returns the label name of the column
    public String getColumnName( int column) {
        return col_names[column];
    }
    
    // returns the class of the column
    public Class getColumnClass( int column) {
        return col_types[column];
    }
    
    // returns the value of the object.
    public Object getValueAt( Object node, int column) {
        
        DefaultMbuildTreeNode tnd = (DefaultMbuildTreeNode)node;
        
        switch(column){
            case 0: return tnd;
            case 1: return tnd.getSource();
            case 2: return tnd.getDesc();
            case 3: return tnd.getLocalVar();
            case 4: return tnd.getDim();
            case 5: return tnd.getSize();
            case 6: return tnd.getUnits();
            case 7: return tnd.getDefault();
            case 8: return tnd.getMin();
            case 9: return tnd.getMax();
        }
        // Any column outside 0 to 9 yields null.
        return null;
    }    
}
