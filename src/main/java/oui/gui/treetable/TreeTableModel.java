package oui.gui.treetable;

import javax.swing.tree.TreeModel;

/**
 * A tree model whose nodes also have a value in each of a number of columns. The column whose
 * class is TreeTableModel shows the tree itself.
 */
public interface TreeTableModel extends TreeModel {
   public int getColumnCount();

   public String getColumnName(int column);

   public Class getColumnClass(int column);

   public Object getValueAt(Object node, int column);
}
