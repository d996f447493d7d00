package oui.gui.treetable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * The root, the listeners and the lookups that every tree table model shares; subclasses give the
 * children and the columns.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {
   protected Object root;
   protected EventListenerList listenerList = new EventListenerList();

   public AbstractTreeTableModel(Object root) {
      this.root = root;
   }

   public Object getRoot() {
      return root;
   }

   public boolean isLeaf(Object node) {
      return getChildCount(node) == 0;
   }

   public void valueForPathChanged(TreePath path, Object newValue) {
   }

   /**
    * -1 when child is not a child of parent.
    */
   public int getIndexOfChild(Object parent, Object child) {
      for (int i = 0; i < getChildCount(parent); i++) {
         if (getChild(parent, i) == child) return i;
      }
      return -1;
   }

   public void addTreeModelListener(TreeModelListener l) {
      listenerList.add(TreeModelListener.class, l);
   }

   public void removeTreeModelListener(TreeModelListener l) {
      listenerList.remove(TreeModelListener.class, l);
   }

   public void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
      TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
      for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) {
         l.treeStructureChanged(e);
      }
   }
}
