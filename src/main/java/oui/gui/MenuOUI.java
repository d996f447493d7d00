/*
 * Builds project menus in the GUI's menu bar from the current project XML and handles clicks on
 * every menu item it creates. loadProject reads the menu list through OuiProjectXml's static
 * accessor and removes the menus between the bar's first and last entries. It then inserts one
 * JMenu per XML menu, naming each item after its submenu's "@name" attribute. This instance
 * listens to each created item, and actionPerformed dispatches on item text; "Load Project" passes
 * a chosen path to the factory and then rebuilds the menus.
 */
package oui.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import oui.util.OuiProjectXml;

public class MenuOUI implements ActionListener {
   private static Logger log = Logger.getLogger(MenuOUI.class.getName());

   private NodeList menus;
   private JMenuBar menu_bar;
   private OuiGui gui;

   public MenuOUI(OuiGui gui) {
      menus = null;
      this.gui = gui;
      menu_bar = gui.getJMenuBar();
   }

   public void loadProject() {
      OuiProjectXml pxml = OuiProjectXml.getOuiProjectXml();
      menus = pxml.getMenuList();

      if (menus != null) {
         try {
            // Remove the project menus between the first and the last menu
            for (int i = menu_bar.getMenuCount() - 2; i > 0; i--) {
               // Removing from the highest index downward keeps the lower indices valid; with five
               // menus, i takes 3, 2, 1, so indices 0 and 4 remain.
               menu_bar.remove(i);
            }
            for (int i = 0; i < menus.getLength(); i++) {
               Node node = menus.item(i);
               String menu_name = pxml.getMenuName(node);

               NodeList submenus = pxml.getSubMenu(node);
               int submenu_count = submenus.getLength();

               Object[] subs = new Object[submenu_count];
               for (int j = 0; j < submenu_count; j++) {
                  subs[j] = OuiProjectXml.getElementContent(submenus.item(j),
                        "@name", "No Name");
               }

               // The offset of one places project menus after the kept first menu, in XML order,
               // and before the kept last one.
               menu_bar.add(makeMenu(menu_name, subs, this), i + 1);
            }
            menu_bar.revalidate();
            menu_bar.repaint();
         }
         catch (Exception e) {
            // A failure partway through leaves the bar partly rebuilt, and only the message is
            // printed.
            System.out.println("MenuOUI: exception = " + e.getMessage());
         }
      }
   }

   /**
    * parent is either an existing JMenu to extend or a String label, and any other type returns
    * null. Items that are not a String, a JMenuItem or null are skipped.
    */
   private static JMenu makeMenu(Object parent, Object[] items, Object target) {
      JMenu m;

      if (parent instanceof JMenu) {
         m = (JMenu) parent;
      } else if (parent instanceof String) {
         m = new JMenu((String) parent);
      } else {
         return null;
      }

      // Loop through all the items in the menu
      for (int i = 0; i < items.length; i++) {
         // If the item is a string then a new menu item is made from it
         if (items[i] instanceof String) {
            JMenuItem mi = new JMenuItem((String) items[i]);

            if (target instanceof ActionListener)
               mi.addActionListener((ActionListener) target);
            m.add(mi);
         }

         // Else if this is a JMenuItem then we can add the item to the menu
         else if (items[i] instanceof JMenuItem) {
            JMenuItem mi = (JMenuItem) items[i];

            if (target instanceof ActionListener)
               mi.addActionListener((ActionListener) target);

            m.add(mi);
         }

         // Else if the item is null then we want to add a separator
         else if (items[i] == null) {
            m.addSeparator();
         }
      }
      return m;
   }

   public void actionPerformed(ActionEvent evt) {
      // Dispatch goes by visible text, so a project item labelled "Quit" also exits.
      JMenuItem c = (JMenuItem) evt.getSource();
      String arg = c.getText();
      log.info(arg);

      if (arg.equals("Quit")) {
         System.exit(0);
      } else if (arg.equals("Load Project")) {
         JFileChooser chooser = new JFileChooser();

         chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
         chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
         chooser.setDialogTitle("Load Project");
         chooser.setCurrentDirectory(new File("./"));

         int retval = chooser.showOpenDialog(gui);

         // Menus are rebuilt only when the user approves and the factory returns non-null for the
         // chosen path.
         if (retval == JFileChooser.APPROVE_OPTION
               && OuiProjectXml.OuiProjectXmlFactory(chooser.getSelectedFile().getPath()) != null) {
            loadProject();
         }
      } else if (arg.equals("No Help Available")) {
         System.out.println("No Help Available");
      }
   }
}
